/*
 * Adapter over the fragment's hospital list, which it holds by reference. It shows each name with
 * a white background when selected and a letter heading on the first row of each letter group.
 * Section numbers are the character codes of the sort letters, and getPositionForSection finds the
 * first row for a code. Name taps go to OnClickItemListener with position + 1, to line up with the
 * ListView's single header.
 */
package com.lanmevan.doctor.ui.finddoctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Hospital;

import java.util.List;

public class HospitalFilterAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list, assigned directly, so changes the fragment makes appear after
     * notifyDataSetChanged.
     */
    private List<Hospital> mHospitals;
    private OnClickItemListener mOnClickItemListener;

    public interface OnClickItemListener {
        void onClickItem(View view, int position);
    }

    public HospitalFilterAdapter(Context context, List<Hospital> data) {
        this.mContext = context;
        this.mHospitals = data;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        mOnClickItemListener = onClickItemListener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return mHospitals == null ? 0 : mHospitals.size();
    }

    @Override
    public Object getItem(int position) {
        return mHospitals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final View view;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.filter_hd_hospital_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Hospital hospital = mHospitals.get(position);

        holder.hospital.setText(hospital.getName());

        if(hospital.isSelected()){
            holder.hospital.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.hospital.setBackgroundColor(mContext.getResources().getColor(R.color.activity_background));
        }

        // The heading shows only on the first row of its letter. With letters A, A, B, row 1's
        // first A is row 0, so it is hidden, while row 2 is the first B and shows "B".
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.mLetter.setVisibility(View.VISIBLE);
            holder.mView.setVisibility(View.VISIBLE);
            holder.mLetter.setText(hospital.getSortLetters());
        } else {
            holder.mLetter.setVisibility(View.GONE);
            holder.mView.setVisibility(View.GONE);
        }

        view = convertView;

        // Recreated on every bind, so a recycled row reports the position it currently shows.
        holder.hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickItemListener != null) {
                    // The +1 offsets for the fragment's "All" header, giving a ListView position.
                    mOnClickItemListener.onClickItem(view, position + 1);
                }
            }
        });

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mHospitals.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The sort letter's char is widened to its int code. This only matches
        // getPositionForSection when letters are already uppercase, as getData sets them.
        return mHospitals.get(position).getSortLetters().charAt(0);
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * Kept in the row's tag, so recycled rows reuse the bound views instead of looking them up
     * again.
     */
    class ViewHolder {
        @Bind(R.id.letter_textView)
        TextView mLetter;
        @Bind(R.id.letter_view)
        View mView;
        @Bind(R.id.hospital)
        TextView hospital;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
