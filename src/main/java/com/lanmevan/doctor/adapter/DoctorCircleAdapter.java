/*
 * Feeds a ListView with posts from a list of DoctorCircle items, drawing each post as one of two
 * row layouts. getItemViewType picks the layout from the item's type. getView then inflates or
 * reuses a row and its holder, and setViewShowHolder or setViewShareHolder fills that holder's
 * views. Both fill methods set every visibility on each call because rows are reused. Both also
 * wire click listeners that report the row position, plus a nested reply index or image index, to
 * the DocCirCleCallBack. The list is kept by reference, so changes to it appear only after
 * notifyDataSetChanged.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.DoctorCircle;
import com.lanmevan.doctor.bean.LikeBean;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.TimeUtility;
import com.lanmevan.doctor.view.MyGridView;
import com.lanmevan.doctor.view.ScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * A reused row always comes back with the holder of its own view type, because the two view types
 * below keep show rows and share rows apart.
 */
public class DoctorCircleAdapter extends BaseAdapter {

    /**
     * View-type ids must run from 0 to VIEW_COUNT - 1, because ListView uses them as indexes into
     * its recycle bins.
     */
    private static final int VIEW_SHOW = 0;
    private static final int VIEW_SHARE = 1;
    private static final int VIEW_COUNT = 2;

    /**
     * These values are compared with DoctorCircle.getType. Only DOCTOR_MSG is tested directly, and
     * every other type value falls to the share layout.
     */
    private static final int DOCTOR_MSG = 1;
    private static final int DOCTOR_SHARE = 2;

    private Context context;
    /**
     * This is the caller's list itself, not a copy. Positions passed to the callback index into it
     * as it was at bind time.
     */
    private List<DoctorCircle> mlist;

    private DocCirCleCallBack callback;
    private DisplayImageOptions mDisplayImageOptions;
    private DisplayImageOptions mEmrDisplayImageOptions;

    public DoctorCircleAdapter(Context context, List<DoctorCircle> list, DocCirCleCallBack callback) {
        this.context = context;
        this.callback = callback;
        mlist = list;
        // The circle options, with a doctor placeholder, are used for sharer avatars in both row
        // types.
        mDisplayImageOptions = ImageLoaderHelper.getInstance()
                .getCircleImageOptions(R.drawable.avatar_doctor);
        // Plain options with the app icon as placeholder are used only for the shared record's
        // icon in share rows.
        mEmrDisplayImageOptions = ImageLoaderHelper.getInstance()
                .getDisplayOptions(R.drawable.icon);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a type of 1 gives VIEW_SHOW, while 2, or any other value, gives VIEW_SHARE.
        if (mlist.get(position).getType() == DOCTOR_MSG) {
            return VIEW_SHOW;
        } else {
            return VIEW_SHARE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowHolder showHolder = null;
        ShareHolder shareHolder = null;
        int type = getItemViewType(position);
        // A null convertView means a fresh row: its layout is inflated, and its holder is built
        // and stored as the tag. Otherwise the tag set here earlier is read back. Only one of the
        // two holder locals is ever non-null, and which one is fixed by type.
        if (convertView == null) {
            switch (type) {
                case VIEW_SHOW:
                    convertView = View.inflate(context, R.layout.item_doc_chat_show, null);
                    showHolder = new ShowHolder(convertView);
                    convertView.setTag(showHolder);
                    break;
                case VIEW_SHARE:
                    convertView = View.inflate(context, R.layout.item_doc_chat_share, null);
                    shareHolder = new ShareHolder(convertView);
                    convertView.setTag(shareHolder);
                    break;
            }
        } else {
            switch (type) {
                case VIEW_SHOW:
                    showHolder = (ShowHolder) convertView.getTag();
                    break;
                case VIEW_SHARE:
                    shareHolder = (ShareHolder) convertView.getTag();
                    break;
            }
        }

        // The item is read after the holder is ready, so the fill method always gets a bound
        // holder of the matching layout.
        final DoctorCircle doctorCircle = mlist.get(position);
        switch (type) {
            case VIEW_SHOW:
                setViewShowHolder(showHolder, doctorCircle, position);
                break;
            case VIEW_SHARE:
                setViewShareHolder(shareHolder, doctorCircle, position);
                break;
        }
        return convertView;
    }

    /**
     * Fills a share row. Every visibility below is set on both branches, because a reused row
     * still carries the previous item's state. The item must have a non-null getEmr, since its
     * title, description and icon are read without a check.
     */
    private void setViewShareHolder(ShareHolder holder, final DoctorCircle doctorCircle,
                                    final int position) {
        ImageLoaderHelper.getInstance().displayImage(doctorCircle.getSharerAvatar(),
                holder.mAvatarIv, mDisplayImageOptions);
        holder.mDocNameTv.setText(doctorCircle.getSharerName());
        // Hospital and department are joined with a spaced bar, for example "Hospital A  |
        // Cardiology".
        holder.mDepartTv.setText(doctorCircle.getSharerHospital() + "  |  "
                + doctorCircle.getSharerDepartment());
        holder.mShareTitleTv.setText(doctorCircle.getEmr().getEmrTitle());
        holder.mShareDetailTv.setText(doctorCircle.getEmr().getEmrDesc());

        ImageLoaderHelper.getInstance().displayImage(doctorCircle.getEmr().getEmrIcon(),
                holder.mShareIconIv, mEmrDisplayImageOptions);

        // The creation time is converted with Long.valueOf before TimeUtility formats it for
        // display.
        holder.mShareTimeTv.setText(TimeUtility.getDocTimeFormatText(Long.valueOf(doctorCircle.getCreatedAt())));
        // TextUtils.isEmpty counts both null and "" as empty, so a share without its own text
        // hides the text line.
        if (TextUtils.isEmpty(doctorCircle.getContent())) {
            holder.mTitleDetailTv.setVisibility(View.GONE);
        } else {
            holder.mTitleDetailTv.setVisibility(View.VISIBLE);
            holder.mTitleDetailTv.setText(doctorCircle.getContent());
        }

        //评论和点赞列表是否都为空
        if ((doctorCircle.getComments() != null && doctorCircle.getComments().size() != 0)
                || (doctorCircle.getLikedIdList() != null && doctorCircle.getLikedIdList().size() != 0)) {
            // The likes-and-replies block shows if either list has entries. The reply adapter is
            // only replaced here, so when both lists are empty the list keeps an old adapter but
            // stays hidden.
            holder.mZanReplyLayout.setVisibility(View.VISIBLE);
            holder.mReplyListLv.setAdapter(new ReplyListAdapter(context, doctorCircle.getComments()));
        } else {
            holder.mZanReplyLayout.setVisibility(View.GONE);
        }

        if (doctorCircle.getLikedIdList() != null && doctorCircle.getLikedIdList().size() > 0) {
            // For example, likes from A and B show as seven spaces followed by "A,B". An empty
            // list clears the text instead, so no old names remain.
            holder.mShowZanTv.setText(getZanList(doctorCircle.getLikedIdList()));
        } else {
            holder.mShowZanTv.setText("");
        }

        //评论和点赞列表都不为空时显示 横线
        if ((doctorCircle.getComments() != null && doctorCircle.getComments().size() != 0)
                && (doctorCircle.getLikedIdList() != null && doctorCircle.getLikedIdList().size() != 0)) {
            // The divider needs both lists to be non-empty. For example, 2 comments and 0 likes
            // give a visible block, a hidden divider, a hidden like icon and name line, and a
            // visible reply list.
            holder.mViewLine.setVisibility(View.VISIBLE);
        } else {
            holder.mViewLine.setVisibility(View.GONE);
        }

        //点赞列表不为空时显示
        if (doctorCircle.getLikedIdList() == null || doctorCircle.getLikedIdList().size() == 0) {
            holder.mZanIcon.setVisibility(View.GONE);
            holder.mShowZanTv.setVisibility(View.GONE);
        } else {
            holder.mZanIcon.setVisibility(View.VISIBLE);
            holder.mShowZanTv.setVisibility(View.VISIBLE);
        }

        //评论列表不为空时显示
        if (doctorCircle.getComments() == null || doctorCircle.getComments().size() == 0) {
            holder.mReplyListLv.setVisibility(View.GONE);
        } else {
            holder.mReplyListLv.setVisibility(View.VISIBLE);
        }

        //非本人的文章不能删除
        if (UserManager.getUserId().equals(doctorCircle.getSharerId())) {
            // Only the sharer's own posts show the delete control. The comparison is repeated
            // through isCanDelete at the end of this method with the same result.
            holder.mShareDelTv.setVisibility(View.VISIBLE);
        } else {
            holder.mShareDelTv.setVisibility(View.GONE);
        }

        // The filled like icon marks posts the current user has already liked.
        if (doctorCircle.isLiked()) {
            holder.mShareZanIv.setImageResource(R.drawable.like_sel_new);
        } else {
            holder.mShareZanIv.setImageResource(R.drawable.like_new);
        }

        // One listener serves all clickable views and dispatches on the clicked view's id. Avatar
        // and name both open the sharer. A new listener is made on each bind, so the final
        // position it captures is always the row now shown.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar:
                    case R.id.doc_name:
                        callback.ClickAvatar(position);
                        break;
                    case R.id.share_reply:
                        callback.ClickMasterReply(position);
                        break;
                    case R.id.share_zan:
                        callback.ClickLike(position);
                        break;
                    case R.id.share_delete:
                        callback.deleteItem(position);
                        break;
                    case R.id.share_body:
                        callback.ClickShareBody(position);
                        break;
                }
            }
        };

        // Setting the listeners again on every bind replaces the ones left by the row's previous
        // item.
        holder.mDocNameTv.setOnClickListener(listener);
        holder.mAvatarIv.setOnClickListener(listener);
        holder.mShareDelTv.setOnClickListener(listener);
        holder.mShareZanIv.setOnClickListener(listener);
        holder.mShareReply.setOnClickListener(listener);
        holder.mShareBodyRel.setOnClickListener(listener);

        // secPos is the index inside this post's reply list, and position is the post's index in
        // mlist.
        holder.mReplyListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int secPos, long id) {
                callback.ClickitemReply(position, secPos);
            }
        });
        // Returning true consumes the long press so the item click does not also fire.
        holder.mReplyListLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int secPos, long id) {
                callback.ReplyItemLongClick(position, secPos);
                return true;
            }
        });
        holder.mShareDelTv.setVisibility(isCanDelete(doctorCircle.getSharerId()) == true ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills a post row. It differs from the share row in its image grid, its like control being an
     * ImageView, and its reply adapter being set last on every call, whatever the lists hold.
     */
    private void setViewShowHolder(ShowHolder holder, final DoctorCircle doctorCircle,
                                   final int position) {
        ImageLoaderHelper.getInstance().displayImage(doctorCircle.getSharerAvatar(),
                holder.mAvatarIv, mDisplayImageOptions);
        holder.mDocNameTv.setText(doctorCircle.getSharerName());
        holder.mDepartTv.setText(doctorCircle.getSharerHospital() + "  |  "
                + doctorCircle.getSharerDepartment());
        holder.mShowDetailTv.setText(doctorCircle.getContent());
        // The text line is hidden when StringUtil.isNullOrEmpty reports the content as empty.
        holder.mShowDetailTv.setVisibility(StringUtil.isNullOrEmpty(doctorCircle.getContent()) ? View.GONE : View.VISIBLE);
        holder.mShowDelTv.setVisibility(isCanDelete(doctorCircle.getSharerId()) == true ? View.VISIBLE : View.GONE);
        holder.mShowTimeTv.setText(TimeUtility.getDocTimeFormatText(Long.valueOf(doctorCircle.getCreatedAt())));

        //评论和点赞列表是否都为空
        if ((doctorCircle.getComments() != null && doctorCircle.getComments().size() != 0)
                || (doctorCircle.getLikedIdList() != null && doctorCircle.getLikedIdList().size() != 0)) {
            // The block is shown if either comments or likes exist. Its parts are then switched
            // one by one below.
            holder.mZanReplyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mZanReplyLayout.setVisibility(View.GONE);
        }

        //先加入获取的名称  在设置评论列表
        if (doctorCircle.getLikedIdList() != null && doctorCircle.getLikedIdList().size() > 0) {
            // The like names go into mListZan here. In this layout, mShowZanTv is the like button
            // image.
            holder.mListZan.setText(getZanList(doctorCircle.getLikedIdList()));
        } else {
            holder.mListZan.setText("");
        }

        //评论和点赞列表都不为空时显示 横线
        if ((doctorCircle.getComments() != null && doctorCircle.getComments().size() != 0)
                && (doctorCircle.getLikedIdList() != null && doctorCircle.getLikedIdList().size() != 0)) {
            holder.mViewLine.setVisibility(View.VISIBLE);
        } else {
            holder.mViewLine.setVisibility(View.GONE);
        }

        //点赞列表不为空时显示
        if (doctorCircle.getLikedIdList() == null || doctorCircle.getLikedIdList().size() == 0) {
            holder.mZanIcon.setVisibility(View.GONE);
            holder.mListZan.setVisibility(View.GONE);
        } else {
            holder.mZanIcon.setVisibility(View.VISIBLE);
            holder.mListZan.setVisibility(View.VISIBLE);
        }

        //评论列表不为空时显示
        if (doctorCircle.getComments() == null || doctorCircle.getComments().size() == 0) {
            holder.mReplyLv.setVisibility(View.GONE);
        } else {
            holder.mReplyLv.setVisibility(View.VISIBLE);
        }

        // A new DocCirImgsAdapter is made for each bind. The grid is hidden when the post has no
        // images, so no old images show.
        if (doctorCircle.getImgs() != null && doctorCircle.getImgs().size() > 0) {
            holder.mShowGrid.setVisibility(View.VISIBLE);
            DocCirImgsAdapter adapter = new DocCirImgsAdapter(context, doctorCircle.getImgs(), false);
            holder.mShowGrid.setAdapter(adapter);
        } else {
            holder.mShowGrid.setVisibility(View.GONE);
        }
        //查看该动态是否被当前用户点赞
        if (doctorCircle.isLiked()) {
            // The button image reflects whether the current user has liked this post.
            holder.mShowZanTv.setImageResource(R.drawable.like_sel_new);
        } else {
            holder.mShowZanTv.setImageResource(R.drawable.like_new);
        }
        //非本人的文章不能删除
        if (UserManager.getUserId().equals(doctorCircle.getSharerId())) {
            holder.mShowDelTv.setVisibility(View.VISIBLE);
        } else {
            holder.mShowDelTv.setVisibility(View.GONE);
        }
        // Unlike share rows, no body click is wired here. The ids handled are this layout's show_*
        // ids.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar:
                    case R.id.doc_name:
                        callback.ClickAvatar(position);
                        break;
                    case R.id.show_reply:
                        callback.ClickMasterReply(position);
                        break;
                    case R.id.show_zan:
                        callback.ClickLike(position);
                        break;
                    case R.id.show_delete:
                        callback.deleteItem(position);
                        break;
                }
            }
        };
        holder.mDocNameTv.setOnClickListener(listener);
        holder.mAvatarIv.setOnClickListener(listener);
        holder.mShowDelTv.setOnClickListener(listener);
        holder.mShowZanTv.setOnClickListener(listener);
        holder.mShowReplyIv.setOnClickListener(listener);

        holder.mReplyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int secPos, long id) {
                callback.ClickitemReply(position, secPos);
            }
        });
        holder.mReplyLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int secPos, long id) {
                callback.ReplyItemLongClick(position, secPos);
                return true;
            }
        });
        // imgPosition is the index within this post's images, and position is the post's index in
        // mlist.
        holder.mShowGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int imgPosition, long id) {
                callback.ClickImag(position, imgPosition);
            }
        });

        // Done after the listeners are set, so the reply list always shows this item's comments,
        // even after reuse.
        holder.mReplyLv.setAdapter(new ReplyListAdapter(context, doctorCircle.getComments()));
    }

    /**
     * A null shareId gives false, because String.equals(null) returns false. UserManager.getUserId
     * must be non-null, or the call throws.
     */
    private boolean isCanDelete(String shareId) {
        return UserManager.getUserId().equals(shareId) ? true : false;
    }

    /**
     * Joins liker names with commas after seven leading spaces. For example, names A, B and C give
     * "       A,B,C". An empty list gives only the spaces. The StringBuffer is returned directly
     * as a CharSequence.
     */
    private CharSequence getZanList(List<LikeBean> likedIdList) {
        StringBuffer strb = new StringBuffer("       ");
        for (int i = 0; i < likedIdList.size(); i++) {
            if (i < (likedIdList.size() - 1)) {
                strb.append(likedIdList.get(i).getName() + ",");
            } else {
                strb.append(likedIdList.get(i).getName());
            }
        }
        return strb;
    }

    /**
     * Holds the views of the item_doc_chat_show layout. Its fields are filled by ButterKnife.bind
     * in the constructor, so every id here must exist in that layout.
     */
    class ShowHolder {

        @Bind(R.id.avatar)
        ImageView mAvatarIv;
        @Bind(R.id.doc_name)
        TextView mDocNameTv;
        @Bind(R.id.show_depart)
        TextView mDepartTv;
        @Bind(R.id.show_delete)
        TextView mShowDelTv;
        @Bind(R.id.show_time)
        TextView mShowTimeTv;
        /**
         * The like button here is an ImageView, whereas ShareHolder binds the same id to a
         * TextView that lists liker names.
         */
        @Bind(R.id.show_zan)
        ImageView mShowZanTv;
        @Bind(R.id.show_detail)
        TextView mShowDetailTv;
        @Bind(R.id.show_reply)
        ImageView mShowReplyIv;
        @Bind(R.id.list_zan)
        TextView mListZan;
        @Bind(R.id.reply_list)
        ScrollListView mReplyLv;
        @Bind(R.id.show_imgs)
        MyGridView mShowGrid;
        @Bind(R.id.zan_reply_layout)
        View mZanReplyLayout;
        @Bind(R.id.view_line)
        View mViewLine;
        @Bind(R.id.zan_icon)
        ImageView mZanIcon;

        public ShowHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the views of the item_doc_chat_share layout. The constructor binds them the same way,
     * so every id here must exist in that layout.
     */
    class ShareHolder {

        @Bind(R.id.avatar)
        ImageView mAvatarIv;
        @Bind(R.id.doc_name)
        TextView mDocNameTv;
        @Bind(R.id.share_delete)
        TextView mShareDelTv;
        @Bind(R.id.share_zan)
        ImageView mShareZanIv;
        @Bind(R.id.share_depart)
        TextView mDepartTv;
        @Bind(R.id.share_reply)
        ImageView mShareReply;
        @Bind(R.id.share_body)
        RelativeLayout mShareBodyRel;
        @Bind(R.id.share_icon)
        ImageView mShareIconIv;
        @Bind(R.id.share_title)
        TextView mShareTitleTv;
        @Bind(R.id.share_detail)
        TextView mShareDetailTv;
        @Bind(R.id.share_time)
        TextView mShareTimeTv;
        @Bind(R.id.show_zan)
        TextView mShowZanTv;
        @Bind(R.id.reply_list)
        ScrollListView mReplyListLv;
        @Bind(R.id.zan_reply_layout)
        View mZanReplyLayout;
        @Bind(R.id.title_detail)
        TextView mTitleDetailTv;
        @Bind(R.id.view_line)
        View mViewLine;
        @Bind(R.id.zan_icon)
        ImageView mZanIcon;


        public ShareHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


    /**
     * Receives row events. itemPos is the index in the adapter's list at bind time. replyPos and
     * imgPos are indexes within that post's reply list and image grid.
     */
    public interface DocCirCleCallBack {
        void ClickImag(int itemPos, int imgPos);

        void ClickAvatar(int itemPos);

        void ClickMasterReply(int itemPos);

        void ClickLike(int itemPos);

        void ClickitemReply(int itemPos, int replyPos);

        void ClickShareBody(int itemPos);

        void ReplyItemLongClick(int itemPos, int replyPos);

        void deleteItem(int pos);
    }
}
