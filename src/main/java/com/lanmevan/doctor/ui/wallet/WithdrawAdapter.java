/*
 * Adapts a list of WalletDetail records to list rows showing title, creation time and a signed,
 * coloured amount. The list is held by reference, so the count and items follow its current
 * contents. Rows are recycled: a new row is inflated only when the list view offers none, and its
 * ViewHolder travels in the view's tag.
 */
package com.lanmevan.doctor.ui.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.WalletDetail;
import com.lanmevan.doctor.util.DateUtils;
import com.lanmevan.doctor.util.NumberUtils;

import java.util.List;

public class WithdrawAdapter extends BaseAdapter {
    private Context mContext;
    private List<WalletDetail> mPaymentList;
    private LayoutInflater mInflater;

    public WithdrawAdapter(Context context, List<WalletDetail> payments) {
        mContext = context;
        mPaymentList = payments;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPaymentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPaymentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.wallet_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        final WalletDetail payment = mPaymentList.get(position);
        holder.mTips.setText(payment.getTitle());
        holder.mTime.setText(DateUtils.format(payment.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
        // The sign is read from the first character of the formatted cash: "-5.00" is shown as is
        // in black, while "30.00" becomes "+30.00" in orange; any value whose text does not start
        // with "-", zero included, takes the plus branch.
        if ("-".equals(NumberUtils.format(payment.getCash()).substring(0, 1))) {
            holder.mNum.setText(NumberUtils.format(payment.getCash()));
            holder.mNum.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            holder.mNum.setText("+" + NumberUtils.format(payment.getCash()));
            holder.mNum.setTextColor(mContext.getResources().getColor(R.color.wallet_orange));
        }
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.tips)
        TextView mTips;
        @Bind(R.id.create_time)
        TextView mTime;
        @Bind(R.id.num)
        TextView mNum;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
