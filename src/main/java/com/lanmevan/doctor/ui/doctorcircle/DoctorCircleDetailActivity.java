/*
 * Shows one doctor-circle share, loaded by its sharingId, and lets the user like it, comment on
 * it, reply to a comment, copy or delete comments, and delete the share. onCreate builds the
 * presenter and loading helper and starts the fetch. On success, the returned DoctorCircle is
 * stored in doctorCircle and initViewData fills the header, the image grid or record card, and the
 * like and comment block. User actions go to the presenter or DialogUtils, and results return
 * through mainInterface or a listener, which updates doctorCircle, broadcasts it so list views can
 * refresh, and re-renders. mSecPos holds the index of the comment being answered.
 */
package com.lanmevan.doctor.ui.doctorcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.DocCirImgsAdapter;
import com.lanmevan.doctor.adapter.ReplyListAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.DoctorCirEmr;
import com.lanmevan.doctor.bean.DoctorCircle;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.LikeBean;
import com.lanmevan.doctor.bean.Reply;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DocMainInterface;
import com.lanmevan.doctor.http.DoctorCircleTask;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.loading.LoadingHelper;
import com.lanmevan.doctor.loading.OnClickRetryListener;
import com.lanmevan.doctor.presenter.DoctorCirclePresenter;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.util.DialogUtils;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.TimeUtility;
import com.lanmevan.doctor.view.MyGridView;
import com.lanmevan.doctor.view.ScrollListView;
import com.lanmevan.doctor.view.photoview.PicShowDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class DoctorCircleDetailActivity extends BaseTopActivity {
    @Bind(R.id.doc_detail_layout)
    RelativeLayout mDocLayout;//布局
    @Bind(R.id.avatar)
    ImageView mAvatar;
    @Bind(R.id.doc_name)
    TextView mDocNameTv;
    @Bind(R.id.show_position)
    TextView mShowPositionTv;
    @Bind(R.id.show_depart)
    TextView mShowDepartTv;//科室
    @Bind(R.id.medium_line)
    TextView mMediumLineTv;
    @Bind(R.id.show_detail)
    TextView mShowDetail;//分享详情
    @Bind(R.id.show_imgs)
    MyGridView mShowImgs;//图片
    @Bind(R.id.show_time)
    TextView mShowTimeTv;//时间
    @Bind(R.id.show_delete)
    TextView mShowDeleteTv;//删除
    @Bind(R.id.show_zan)
    ImageView mShowZanImg;//点赞
    @Bind(R.id.show_reply)
    ImageView mShowReply;//回复
    @Bind(R.id.list_zan)
    TextView mListZanTv;//点赞列表
    @Bind(R.id.reply_list)
    ScrollListView mReplyList;
    @Bind(R.id.reply_linear)
    LinearLayout mReplyLayout;//回复气泡
    @Bind(R.id.reply_et)
    EditText mReplyEdit;
    @Bind(R.id.reply)
    TextView mReplyBtn;//回复按钮
    @Bind(R.id.emr_layout)
    RelativeLayout mEmrLayout;//病历布局
    @Bind(R.id.emr_icon)
    ImageView mEmrIcon;
    @Bind(R.id.emr_title)
    TextView mEmrTitle;
    @Bind(R.id.emr_content)
    TextView mEmrContent;
    @Bind(R.id.zan_and_reply)
    RelativeLayout mZanReplyLayout;//点赞和回复整体
    @Bind(R.id.view_line)
    View mZanLine;//点赞和回复  分割线
    @Bind(R.id.zan_icon)
    ImageView mZanIcon;//点赞icon


    /**
     * Read from the launching intent's "sharingId" extra and sent with every detail fetch,
     * including retries.
     */
    private String sharingId;//分享id
    private DisplayImageOptions mDisplayImageOptions;
    private DisplayImageOptions mShareImageOptions;
    /**
     * -1 means no comment is the reply target. A reply-row tap sets it, and the reply icon or a
     * tap outside the input resets it.
     */
    private int mSecPos = -1;//回复坐标
    /**
     * Toggled by the reply icon to decide whether the next tap hides or shows the keyboard.
     */
    private boolean isShow = false;
    InputMethodManager imm;

    /**
     * Handed to the copy dialog when a comment is long-pressed.
     */
    ClipboardManager cmb;//复制回复内容

    private LoadingHelper mLoadingHelper;//加载view
    /**
     * Null until the first successful fetch; the click handlers and callbacks below read it
     * without loading it again.
     */
    private DoctorCircle doctorCircle;//请求到的分享实体

    private DoctorCirclePresenter presenter;

    /**
     * The extra key must match the one read in onCreate, or sharingId ends up null.
     */
    public static Intent getStartIntent(Context context, String sharingId) {
        Intent intent = new Intent(context, DoctorCircleDetailActivity.class);
        intent.putExtra("sharingId", sharingId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_circle_detail);
        setMode(0);
        setTitleText(getString(R.string.doctor_detail_title));

        // mainInterface is an instance-field initializer, so it is already set when the presenter
        // receives it here.
        presenter = new DoctorCirclePresenter(mActivity, mainInterface);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
        mShareImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.icon);
        sharingId = getIntent().getStringExtra("sharingId");

        cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Must run after setContentView because the loading helper attaches to mDocLayout, which
        // has to be bound by this point.
        initLoadingHelper();
        getDoctorCircleData();
    }


    /**
     * 初始化异步加载view
     */
    private void initLoadingHelper() {
        // The helper is built only once; repeated calls just show the loading view again.
        if (mLoadingHelper == null) {
            mLoadingHelper = new LoadingHelper(new OnClickRetryListener() {
                @Override
                public void onClickRetry() {
                    // Retry repeats the same fetch with the same sharingId.
                    getDoctorCircleData();
                }
            });
            mLoadingHelper.onCreateView(LayoutInflater.from(mActivity), mDocLayout);
        }
        mLoadingHelper.showLoadingView();
    }


    /**
     * 获取分享详情
     */
    private void getDoctorCircleData() {
        DoctorCircleTask.getDocCirDetail(mActivity, sharingId, new AsyncTaskListener<DoctorCircle>() {
            @Override
            public void onSuccess(DoctorCircle bean) {
                // Switches from the loading or retry view to the content only if the content is
                // not already showing.
                if (mLoadingHelper != null && !mLoadingHelper.isContentViewVisible()) {
                    mLoadingHelper.showContentView();
                }
                doctorCircle = bean;
                initViewData();
            }

            @Override
            public void onFailure(FailureBean bean) {
                super.onFailure(bean);
                // On failure the stored doctorCircle is left unchanged and the retry view is
                // offered.
                if (mLoadingHelper != null) {
                    mLoadingHelper.showRetryView();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 刷新列表接口
     *
     * @param context
     * @param doctorCircle
     * @param isDelete
     */
    public static void sendBroadCast(Context context, DoctorCircle doctorCircle, boolean isDelete) {
        // The intent has no target class, so any receiver registered for this action gets it.
        // doctorCircle goes through one of Intent.putExtra's Serializable or Parcelable overloads.
        Intent intent = new Intent();
        intent.putExtra("doctorcircle", doctorCircle);
        intent.putExtra("isDelete", isDelete);
        intent.setAction("com.doctor.circle");
        context.sendBroadcast(intent);
    }

    private void initViewData() {
        if (doctorCircle != null) {
            if (!StringUtil.isNullOrEmpty(doctorCircle.getSharerAvatar())) {
                ImageLoaderHelper.getInstance().displayImage(doctorCircle.getSharerAvatar(), mAvatar,
                        mDisplayImageOptions);
            }
            mDocNameTv.setText(doctorCircle.getSharerName());
            mShowPositionTv.setText(doctorCircle.getSharerPosition());
            mShowDepartTv.setText(doctorCircle.getSharerDepartment());
            // The separator next to the department is hidden when the department is null or empty,
            // so no stray divider is shown.
            mMediumLineTv.setVisibility(StringUtil.isNullOrEmpty(doctorCircle.getSharerDepartment()) ? View.GONE : View.VISIBLE);
            mShowDetail.setVisibility(StringUtil.isNullOrEmpty(doctorCircle.getContent()) ? View.GONE : View.VISIBLE);
            mShowDetail.setText(doctorCircle.getContent());
            // Delete is shown only when the logged-in user's id equals the sharer's id.
            mShowDeleteTv.setVisibility(!UserManager.getUserId().equals(doctorCircle.getSharerId()) ?
                    View.GONE : View.VISIBLE);
            // createdAt is parsed as a decimal long before it is formatted for display.
            mShowTimeTv.setText(TimeUtility.getDocTimeFormatText(Long.valueOf(doctorCircle.getCreatedAt())));
            // Type 1 is a text-and-images post and type 2 is a shared record card. Any other type
            // leaves both areas as the layout set them.
            switch (doctorCircle.getType()) {
                case 1:
                    setDoctorMsg();
                    break;
                case 2:
                    setDoctorShare();
                    break;
            }
            setZanAndReply();
        }
    }

    @OnTextChanged(value = R.id.reply_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void clearOldTextChanged(Editable s) {
        // Whitespace-only input counts as empty. For example, "  " trims to "" and disables the
        // button, while " ok " enables it.
        if (!StringUtil.isNullOrEmpty(s.toString().trim())) {
            mReplyBtn.setEnabled(true);
        } else {
            mReplyBtn.setEnabled(false);
        }
    }

    /**
     * Rebuilds the like and comment block from doctorCircle and is safe to call again after each
     * change. A new ReplyListAdapter is set on every call.
     */
    private void setZanAndReply() {
        if (doctorCircle.isLiked()) {
            mShowZanImg.setImageResource(R.drawable.like_sel_new);
        } else {
            mShowZanImg.setImageResource(R.drawable.like_new);
        }
        if (doctorCircle.getLikedIdList().size() > 0) {
            mListZanTv.setText(getZanList(doctorCircle.getLikedIdList()));
        }

        mReplyList.setAdapter(new ReplyListAdapter(mActivity, doctorCircle.getComments()));

        // The whole block is hidden only when there are no comments and no likes.
        if ((doctorCircle.getComments() == null || doctorCircle.getComments().size() == 0) &&
                (doctorCircle.getLikedIdList() == null || doctorCircle.getLikedIdList().size() == 0)) {
            mZanReplyLayout.setVisibility(View.GONE);
        } else {
            mZanReplyLayout.setVisibility(View.VISIBLE);
        }
        // The divider is shown only when both likes and comments exist. For example, 0 comments
        // and 2 likes gives a visible block, no divider, visible like names and a hidden comment
        // list.
        if ((doctorCircle.getComments() == null || doctorCircle.getComments().size() == 0)
                || (doctorCircle.getLikedIdList() == null || doctorCircle.getLikedIdList().size() == 0)) {
            mZanLine.setVisibility(View.GONE);
        } else {
            mZanLine.setVisibility(View.VISIBLE);
        }
        if (doctorCircle.getLikedIdList() == null || doctorCircle.getLikedIdList().size() == 0) {
            mZanIcon.setVisibility(View.GONE);
            mListZanTv.setVisibility(View.GONE);
        } else {
            mZanIcon.setVisibility(View.VISIBLE);
            mListZanTv.setVisibility(View.VISIBLE);
        }
        if (doctorCircle.getComments() == null || doctorCircle.getComments().size() == 0) {
            mReplyList.setVisibility(View.GONE);
        } else {
            mReplyList.setVisibility(View.VISIBLE);
        }


    }

    /* 设置文字和图片 */
    private void setDoctorMsg() {
        mEmrLayout.setVisibility(View.GONE);
        // The grid is shown only when the post has at least one image, and the adapter is attached
        // only in that case.
        mShowImgs.setVisibility(doctorCircle != null && doctorCircle.getImgs().size() > 0 ? View.VISIBLE :
                View.GONE);
        if (mShowImgs.getVisibility() == View.VISIBLE) {
            DocCirImgsAdapter gridViewAdapter = new DocCirImgsAdapter(mActivity, doctorCircle.getImgs(), false);
            mShowImgs.setAdapter(gridViewAdapter);
        }
    }

    /* 设置分享 */
    private void setDoctorShare() {
        mShowImgs.setVisibility(View.GONE);
        mEmrLayout.setVisibility(View.VISIBLE);
        DoctorCirEmr doctorCirEmr = doctorCircle.getEmr();
        // If the post has no record object, the card stays visible but keeps whatever title,
        // content and icon it already had.
        if (doctorCirEmr != null) {
            if (!StringUtil.isNullOrEmpty(doctorCirEmr.getEmrIcon())) {
                ImageLoaderHelper.getInstance().displayImage(doctorCirEmr.getEmrIcon(), mEmrIcon,
                        mShareImageOptions);
            }
            mEmrTitle.setText(doctorCirEmr.getEmrTitle());
            mEmrContent.setText(doctorCirEmr.getEmrDesc());
        }
    }

    @OnClick({R.id.emr_layout, R.id.show_delete, R.id.show_reply, R.id.show_zan, R.id.reply})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.emr_layout://病历信息
                // The query parameter is added with '&', so the record URL is expected to already
                // contain a query string.
                startActivity(WebViewActivity.getStartIntent(mActivity, doctorCircle.getEmr().getEmrTitle(),
                        doctorCircle.getEmr().getEmrUrl() + "&isDoctorCircle=1", true));
                break;
            case R.id.show_delete://删除
                // The -1 and the 1 and -1 below fill the presenter's position arguments. The
                // outcome comes back through mainInterface.
                presenter.delDocCirById(doctorCircle.getId(), -1);
                break;
            case R.id.show_reply://回复icon
                clickReplyIcon();
                break;
            case R.id.show_zan://点赞
                presenter.getZanStatus(doctorCircle.getId(), 1, -1);
                break;
            case R.id.reply://回复
                // Sends the trimmed text together with mSecPos, then clears the input and hides
                // the keyboard. mSecPos is not reset here.
                presenter.funReplyTo(doctorCircle, mSecPos, mReplyEdit.getText().toString().trim());
                mReplyEdit.setText("");
                HideSoftInput();
                break;
        }
    }

    private void clickReplyIcon() {
        // Alternates on each tap: the first tap hides the keyboard, the next tap shows it. Either
        // way mSecPos is cleared so no comment is targeted.
        if (!isShow) {
            isShow = true;
            HideSoftInput();
        } else {
            isShow = false;
            ShowSoftInput();
        }
        mSecPos = -1;
    }

    @OnItemClick(R.id.show_imgs)
    public void onItemClick(int position) {
        // The dialog opens the full image list at the tapped position.
        if (doctorCircle.getImgs() != null && doctorCircle.getImgs().size() > 0) {
            final PicShowDialog dialog = new PicShowDialog(mActivity, doctorCircle.getImgs(), position);
            dialog.show();
        }
    }

    @OnItemClick(R.id.reply_list)
    public void onReplyItemClick(final int position) {
        // A tap on the user's own comment offers deletion. A tap on anyone else's comment starts a
        // reply to that comment.
        if (UserManager.getUserId().equals(doctorCircle.getComments().get(position).getFromId())) {
            HideSoftInput();
            DialogUtils.getInstance().showDelDialog(this, doctorCircle.getId(),
                    doctorCircle.getComments().get(position).getId(), new AsyncTaskListener<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement bean) {
                            // The comment is removed at the index captured when it was tapped, and
                            // the block is re-rendered from the updated list.
                            doctorCircle.getComments().remove(position);
                            setZanAndReply();
                        }
                    });

        } else {
            mReplyEdit.setHint(String.format(getString(R.string.doctor_circle_reply),
                    doctorCircle.getComments().get(position).getFromName()));
            ShowSoftInput();
            // The index is saved so the reply button sends the text as an answer to this comment.
            mSecPos = position;
        }
    }

    @OnItemLongClick(R.id.reply_list)
    public boolean onReplyItemLongClick(int position) {
        DialogUtils.getInstance().showCopyDialog(mActivity, cmb, doctorCircle.getComments().get(position).getContent());
        // Returning true consumes the long press, so the row's click handler does not also run.
        return true;
    }


    /**
     * 显示隐藏view
     * @param view
     */
    private void ShowHideView(View view) {
        // Toggles the view between GONE and VISIBLE, and shows or hides the keyboard to match.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            ShowSoftInput();
        } else {
            view.setVisibility(View.GONE);
            HideSoftInput();
        }
    }

    //显示输入框
    private void ShowSoftInput() {
        // The field is made focusable and focused before showSoftInput, because the input method
        // only opens for a view that has focus.
        mReplyEdit.setFocusable(true);
        mReplyEdit.setFocusableInTouchMode(true);
        mReplyEdit.requestFocus();
        imm.showSoftInput(mReplyEdit, 0);
    }

    //隐藏输入框
    private void HideSoftInput() {
        // Uses the input field's window token; flags 0 hides the keyboard whether or not it was
        // shown on request.
        imm.hideSoftInputFromWindow(mReplyEdit.getWindowToken(), 0);
    }


    /**
     * @param likedIdList
     * @return 拼装点赞列表
     */
    private CharSequence getZanList(List<LikeBean> likedIdList) {
        // The text starts with seven spaces, and the names are joined with commas and no trailing
        // comma. For example, the names A, B and C give "       A,B,C".
        StringBuffer strb = new StringBuffer("       ");
        for (int i = 0; i < likedIdList.size(); i++) {
            if (i < likedIdList.size() - 1) {
                strb.append(likedIdList.get(i).getName() + ",");
            } else {
                strb.append(likedIdList.get(i).getName());
            }
        }
        return strb;
    }

    /**
     * 点赞、回复、删除回调
     */
    DocMainInterface mainInterface = new DocMainInterface() {
        @Override
        public void getZanOrNot(int position, DoctorCircle bean) {
            // A null result is ignored. Otherwise the liked flag and liker list are copied into
            // the local entity, broadcast as an update and re-rendered.
            if (bean != null) {
                //是否点赞
                doctorCircle.setIsLiked(bean.isLiked());
                //更新列表中数据
                doctorCircle.setLikedIdList(bean.getLikedIdList());

                sendBroadCast(mActivity, doctorCircle, false);
                setZanAndReply();
            }
        }

        @Override
        public void getReply(int position, List<Reply> bean) {
            Log.e("NIRVANA", bean.size() + "");
            // The server's list replaces all local comments, so the display always shows the full
            // returned set.
            doctorCircle.setComments(bean);

            setZanAndReply();
        }

        @Override
        public void getDeleteStatus(int position) {
            // The broadcast's isDelete is true so receivers can drop the post. RESULT_OK tells the
            // caller before this screen closes.
            sendBroadCast(mActivity, doctorCircle, true);
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = true;
        // The keyboard check runs on finger lift and before super dispatches the event, so it
        // happens before the tapped view's click handler.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    mReplyEdit.setHint("评论");
                    // A lift on the reply button keeps mSecPos. Otherwise the target would be
                    // cleared before onClick sends the reply.
                    if (!isTouchInView(mReplyBtn, ev)) {
                        mSecPos = -1;
                    }
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            handled = super.dispatchTouchEvent(ev);
        } else if (getWindow().superDispatchTouchEvent(ev)) {
            handled = true;
        } else {
            handled = onTouchEvent(ev);
        }
        return handled;
    }


    /**
     * This uses the same strict-bounds test as isShouldHideInput, comparing event coordinates with
     * the view's window position; a touch on the edge counts as outside.
     */
    private boolean isTouchInView(View view, MotionEvent event) {
        int[] leftTop = {0, 0};
        view.getLocationInWindow(leftTop);
        return event.getX() > leftTop[0] && event.getX() < leftTop[0] + view.getWidth()
                && event.getY() > leftTop[1] && event.getY() < leftTop[1] + view.getHeight();
    }

    /**
     * 判断点击位置是否在输入框之外，是则需要隐藏软键盘
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean result = false;
        // The result is true only when the focused view is an EditText and the touch is outside
        // its rectangle. For example, with an input at top 1000, height 100, left 0 and width 720,
        // a lift at y = 900 returns true, while one at (10, 1050) returns false.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }
}
