/*
 * Builds the requests for the discussion feature: posting, listing, liking, replying to and
 * deleting discussion posts, plus message and unread-count calls. Each method packs its arguments
 * either as a JSON body for POST and PUT or as RequestParams for GET and DELETE, and hands them to
 * HttpHelper. It also wraps the caller's listener in an AsyncHttpListener that names the type the
 * response is parsed into.
 */
package com.lanmevan.doctor.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanmevan.doctor.bean.DoctorCircle;
import com.lanmevan.doctor.bean.DoctorMessage;
import com.lanmevan.doctor.bean.Reply;
import com.lanmevan.doctor.constant.APIConstant;
import com.lanmevan.doctor.util.GsonUtils;
import com.lanmevan.doctor.util.StringUtil;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DoctorCircleTask {

    /**
     * 发布讨论内容
     */
    public static void createDoctorCircle(Context context, String title, String sharingType,
                                          List<String> imgs, String content, String emrId,
                                          AsyncTaskListener<JsonElement> listener) {
        // 参数构造
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("type", sharingType);
        // The imgs key is left out entirely when the list is null or empty, instead of sending an
        // empty array.
        if (imgs != null && imgs.size() > 0) {
            // A TypeToken subclass is needed because List<String>.class cannot be written; the
            // subclass keeps the element type for Gson.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            JsonElement jsonElement = GsonUtils.getInstance().toJsonTree(imgs, type);
            jsonObject.add("imgs", jsonElement);
        }
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("emrId", emrId);
        // The reply is kept as a raw JsonElement, so the caller reads whatever fields it needs.
        HttpHelper.post(context, APIConstant.POST_PULISH_DOCTOR_CIRCLE, jsonObject.toString(),
                new AsyncHttpListener<>(context, JsonElement.class, listener));
    }

    /**
     * 加载讨论池内容
     */
    public static void getDoctorCircleList(Context context, String sharerId,
                                           int pageNum, int pageSize, AsyncTaskListener<List<DoctorCircle>> listener) {
        String path = APIConstant.GET_DOCTOR_CIRCLE_LIST;
        RequestParams params = new RequestParams();
        // sharerId is sent only when isNullOrEmpty returns false; otherwise the query carries just
        // the page number and size.
        if (!StringUtil.isNullOrEmpty(sharerId)) {
            params.put("sharerId", sharerId);
        }
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // The anonymous TypeToken carries List<DoctorCircle> at run time, so the response array is
        // parsed into that element type.
        HttpHelper.get(context, path, params, new AsyncHttpListener<List<DoctorCircle>>
                (context, new TypeToken<List<DoctorCircle>>() {
                }.getType(), listener));
    }

    /**
     * 点赞/取消点赞
     */
    public static void putDocCirLiked(Context context, String sharingId, int dataSign,
                                      AsyncTaskListener<DoctorCircle> mlistener) {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("sharingId", sharingId);
        jsonParams.addProperty("dataSign", dataSign);
        // A PUT with a JSON body; the response is parsed as a single DoctorCircle.
        HttpHelper.put(context, APIConstant.PUT_DOCTORCIRCLE_LIKED, jsonParams.toString(),
                new AsyncHttpListener<>(context, DoctorCircle.class, mlistener));
    }

    /**
     * 评论讨论帖
     */
    public static void putDocCirReply(Context context, String sharingId, String content, String toId, int kind, int dataSign,
                                      AsyncTaskListener<List<Reply>> mlistener) {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("sharingId", sharingId);
        jsonParams.addProperty("content", content);
        jsonParams.addProperty("toId", toId);
        jsonParams.addProperty("dataSign", dataSign);
        jsonParams.addProperty("kind", kind);
        // The response here is parsed as a list of Reply objects rather than a single one.
        HttpHelper.put(context, APIConstant.PUT_DOCTORCIRCLE_COMMENT, jsonParams.toString(),
                new AsyncHttpListener<>(context, new TypeToken<List<Reply>>() {
                }.getType(), mlistener));
    }

    /**
     * 获取讨论消息列表
     */
    public static void getMessage(Context context,
                                  AsyncTaskListener<ArrayList<DoctorMessage>> listener) {
        String path = APIConstant.GET_DOCTOR_MESSAGE;
        // An empty RequestParams is passed rather than null, so only the headers qualify the
        // request.
        RequestParams params = new RequestParams();
        HttpHelper.get(context, path, params, new AsyncHttpListener<ArrayList<DoctorMessage>>
                (context, new TypeToken<ArrayList<DoctorMessage>>() {
                }.getType(), listener));
    }

    /**
     * 删除讨论消息列表
     */
    public static void clearMessage(Context context, long createdAt,
                                    AsyncTaskListener<JsonElement> listener) {
        RequestParams params = new RequestParams();
        // createdAt goes in the query string of the DELETE.
        params.put("createdAt", createdAt);
        HttpHelper.delete(context, APIConstant.DELETE_DOCTOR_MESSAGE, params,
                new AsyncHttpListener<>(context, JsonElement.class, listener));
    }

    /**
     * 讨论帖详情
     */
    public static void getDocCirDetail(Context context, String shringId, AsyncTaskListener<DoctorCircle> listener) {
        RequestParams params = new RequestParams();
        params.put("sharingId", shringId);
        // The TypeToken of a non-generic class yields that plain class, so this parses the same
        // way as putDocCirLiked.
        HttpHelper.get(context, APIConstant.GET_DOCTOR_DETAIL, params,
                new AsyncHttpListener<DoctorCircle>(context, new TypeToken<DoctorCircle>() {
                }.getType(), listener));

    }

    /**
     * 删除讨论帖
     */
    public static void deleteDocCir(Context context, String sharingId, AsyncTaskListener<JsonElement> listener) {
        RequestParams params = new RequestParams();
        params.put("sharingId", sharingId);
        HttpHelper.delete(context, APIConstant.DELETE_DOCTOR_CIRCLE, params, new AsyncHttpListener<>(context,
                JsonElement.class, listener));
    }

    /**
     * 获取所有讨论内容未读消息数量
     */
    public static void getUnreadCount(Context context, AsyncTaskListener<JsonElement> listener) {
        // Null params are accepted; HttpHelper.get logs "params=null" for them.
        HttpHelper.get(context, APIConstant.GET_DOCCIR_UNREAD_COUNT, null,
                new AsyncHttpListener<>(context, JsonElement.class, listener));
    }

    /**
     * 清空讨论消息未读消息
     */
    public static void clearUnreadMsg(Context context, AsyncTaskListener<JsonElement> listener) {
        // A null body reaches HttpHelper.put, which then sends the PUT with no entity.
        HttpHelper.put(context, APIConstant.PUT_CLEAR_UNREAD, null, new AsyncHttpListener<>(context,
                JsonElement.class, listener));
    }

    /**
     * 删除回复
     */
    public static void deleteReply(Context context, String sharingId, String commentId, AsyncTaskListener<
            JsonElement> listener) {
        RequestParams params = new RequestParams();
        params.put("sharingId", sharingId);
        // Both ids go into the query string to identify the reply within its post.
        params.put("commentId", commentId);
        HttpHelper.delete(context, APIConstant.DELETE_REPLY, params, new AsyncHttpListener<>(context,
                JsonElement.class, listener));
    }
}
