/*
 * Turns doctor-circle actions into asynchronous DoctorCircleTask requests. On success, a
 * DocMainInterface callback gets the result together with the position the caller passed in. On
 * failure, only the error message is shown as a toast, and the screen gets no callback.
 * clearUnreadMsg instead acts on success itself: it zeroes the stored unread count and opens the
 * message list.
 */
package com.lanmevan.doctor.presenter;

import android.content.Context;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.DoctorCircle;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Reply;
import com.lanmevan.doctor.constant.APIConstant;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DocMainInterface;
import com.lanmevan.doctor.http.DoctorCircleTask;
import com.lanmevan.doctor.ui.doctorcircle.DoctorMessageListActivity;
import com.lanmevan.doctor.util.JPushHelper;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.ToastUtil;

import java.util.List;

/**
 * Like, comment, delete and unread-clearing requests of the doctor circle screens. Results go back
 * through DocMainInterface with the list position the screen passed in (-1 on the detail screen).
 */
public class DoctorCirclePresenter {

    private Context mContext;
    private DocMainInterface mDocMainInterface;

    public DoctorCirclePresenter(Context context, DocMainInterface docMainInterface) {
        mContext = context;
        mDocMainInterface = docMainInterface;
    }

    /**
     * 点赞/取消点赞
     */
    public void getZanStatus(String id, int dataSign, final int position) {
        DoctorCircleTask.putDocCirLiked(mContext, id, dataSign, new AsyncTaskListener<DoctorCircle>() {
            @Override
            public void onSuccess(DoctorCircle bean) {
                // Returns the updated post with the same position, so the screen knows which list
                // item the result belongs to.
                mDocMainInterface.getZanOrNot(position, bean);
            }

            @Override
            public void onFailure(FailureBean result) {
                // Failure reaches the user only through this toast; the screen's state is left as
                // it was.
                ToastUtil.showToast(mContext, result.getMsg());
            }
        });
    }

    /**
     * 评论列表中第 firstPos 条讨论：secPos 为 -1 时评论讨论本身，否则回复它的第 secPos 条评论
     */
    public void funReplyTo(List<DoctorCircle> list, int firstPos, int secPos, String text) {
        // Takes the post from the list at firstPos, which must be in range, and reports firstPos
        // back as the position.
        reply(list.get(firstPos), firstPos, secPos, text);
    }

    public void funReplyTo(DoctorCircle doctorCircle, int secPos, String text) {
        // Always reports position -1 to getReply.
        reply(doctorCircle, -1, secPos, text);
    }

    private void reply(DoctorCircle doctorCircle, final int position, int secPos, String text) {
        String toId;
        int kind;
        // secPos -1 addresses the post's sharer with REPLY_TO_MASTER; any other index addresses
        // that comment's author. For example, secPos 2 sends toId =
        // getComments().get(2).getFromId() with REPLY_TO_REPLY.
        if (secPos == -1) {
            toId = doctorCircle.getSharerId();
            kind = APIConstant.REPLY_TO_MASTER;
        } else {
            toId = doctorCircle.getComments().get(secPos).getFromId();
            kind = APIConstant.REPLY_TO_REPLY;
        }
        DoctorCircleTask.putDocCirReply(mContext, doctorCircle.getId(), text, toId, kind, 1,
                new AsyncTaskListener<List<Reply>>() {
                    @Override
                    public void onSuccess(List<Reply> bean) {
                        // Hands the returned reply list to getReply with the post's position, not
                        // secPos.
                        mDocMainInterface.getReply(position, bean);
                    }

                    @Override
                    public void onFailure(FailureBean result) {
                        ToastUtil.showToast(mContext, result.getMsg());
                    }
                });
    }

    /**
     * 删除讨论
     */
    public void delDocCirById(final String id, final int position) {
        DoctorCircleTask.deleteDocCir(mContext, id, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement bean) {
                // The response body is ignored; success alone triggers getDeleteStatus.
                mDocMainInterface.getDeleteStatus(position);
            }

            @Override
            public void onFailure(FailureBean result) {
                ToastUtil.showToast(mContext, result.getMsg());
            }
        });
    }

    /**
     * 清空未读消息后打开消息列表，前 count 条为新消息
     */
    public void clearUnreadMsg(final Context context) {
        DoctorCircleTask.clearUnreadMsg(context, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement bean) {
                SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
                // Reads the count before zeroing it, so the message list still learns how many
                // leading entries are new. Swapping these two steps would always pass 0.
                int count = sp.getDocMsgCount();
                sp.setDocMsgCount(0);
                // Lets the feed hide its unread banner.
                JPushHelper.sendDocBroadCast(context, null);
                // Uses the context passed to this method, not mContext, for the broadcast, the
                // intent and the failure toast.
                context.startActivity(DoctorMessageListActivity.getStartIntent(context, count));
            }

            @Override
            public void onFailure(FailureBean result) {
                ToastUtil.showToast(context, result.getMsg());
            }
        });
    }
}
