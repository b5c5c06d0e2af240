/*
 * Binds WeChatBean items to icon, title and detail rows through LanmevanBaseAdapter; the holder
 * caches the three views once per inflated row and initItemData copies one bean's values into them
 * on every bind.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.LanmevanBaseAdapter;
import com.lanmevan.doctor.bean.WeChatBean;

import java.util.List;

/**
 * Rows of the add-cooperating-doctor screen: icon, title and a line of detail.
 */
public class WeChatShareAdapter extends LanmevanBaseAdapter<WeChatBean, WeChatShareAdapter.ViewHolder> {

    public WeChatShareAdapter(Context context, List<WeChatBean> list) {
        super(context, list);
    }

    @Override
    protected int getConvertViewId() {
        return R.layout.item_wechat_share;
    }

    @Override
    protected ViewHolder getHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected void initItemData(ViewHolder holder, WeChatBean item) {
        // getIcon is passed as a drawable resource id, not as a URL or bitmap.
        holder.mIconIv.setImageResource(item.getIcon());
        holder.mTitleTv.setText(item.getTitle());
        holder.mDetailTv.setText(item.getDetail());
    }

    /**
     * Kept as the tag of a recycled row, so a reused row skips these three lookups instead of
     * searching the view tree on each bind.
     */
    static class ViewHolder {
        ImageView mIconIv;
        TextView mTitleTv;
        TextView mDetailTv;

        ViewHolder(View view) {
            mIconIv = (ImageView) view.findViewById(R.id.wechat_share_icon);
            mTitleTv = (TextView) view.findViewById(R.id.wechat_share_title);
            mDetailTv = (TextView) view.findViewById(R.id.wechat_share_detail);
        }
    }
}
