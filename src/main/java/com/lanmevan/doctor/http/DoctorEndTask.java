/*
 * Wraps each doctor-side server call in one helper method that builds the request and hands it to
 * HttpHelper. GET and DELETE calls collect query values in a RequestParams. POST and PUT calls
 * build a Gson JsonObject and send its string form as the body. Each helper picks an endpoint from
 * APIConstant, sometimes filling a ":category" or ":UUID" placeholder first. It then wraps the
 * caller's AsyncTaskListener in an AsyncHttpListener along with the expected result type. Nothing
 * is returned, so results reach callers only through the listener. The only outside state read is
 * the user ids from UserManager that some URLs embed.
 */
package com.lanmevan.doctor.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanmevan.doctor.bean.CdnInfo;
import com.lanmevan.doctor.bean.Commercial;
import com.lanmevan.doctor.bean.Department;
import com.lanmevan.doctor.bean.DepartmentCategory;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.bean.EMR;
import com.lanmevan.doctor.bean.EmrGrpTemplates;
import com.lanmevan.doctor.bean.Hospital;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.bean.Region;
import com.lanmevan.doctor.bean.TreatmentsBean;
import com.lanmevan.doctor.bean.Upgrade;
import com.lanmevan.doctor.bean.Wallet;
import com.lanmevan.doctor.bean.WalletDetail;
import com.lanmevan.doctor.bean.Withdraw;
import com.lanmevan.doctor.constant.APIConstant;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.util.GsonUtils;
import com.lanmevan.doctor.util.MD5Utils;
import com.lanmevan.doctor.util.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * The class has no fields, so the calls share no state here. Each call depends only on its
 * arguments, plus UserManager for the few methods that put an id into the URL.
 */
public class DoctorEndTask {

    /*** 推荐医生 */
    public static void getReferralDoctors(Context context, String doctorId, int direction, int pageNum, int pageSize, AsyncTaskListener<List<Doctor>> listener) {
        // The paging values and the numeric direction always go into the query string, with
        // direction sent under the key "switch". Nothing is checked for emptiness here, so the
        // caller must supply every value.
        RequestParams params = new RequestParams();
        params.add("doctorId", doctorId);
        params.put("switch", direction);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // The anonymous TypeToken subclass keeps the full generic type List<Doctor>, which a class
        // literal cannot express because of erasure. The listener is therefore built for a list of
        // doctors rather than an untyped value.
        HttpHelper.get(context, APIConstant.GET_REFERRAL_DOCTORS, params,
                new AsyncHttpListener<List<Doctor>>(context, new TypeToken<List<Doctor>>() {
                }.getType(), listener));
    }

    /**
     * 合作申请列表
     */
    public static void getCooperationApply(Context context, String doctorId, AsyncTaskListener<List<Doctor>> asyncTaskListener) {
        // doctorId is the only query value, and it is added without an emptiness check. The
        // expected shape, a list of doctors, comes from the TypeToken below.
        RequestParams params = new RequestParams();
        params.add("doctorId", doctorId);
        HttpHelper.get(context, APIConstant.GET_COOPERATION_APPLY, params,
                new AsyncHttpListener(context, new TypeToken<List<Doctor>>() {
                }.getType(), asyncTaskListener));
    }

    /**
     * 处理合作请求
     * id：申请Id；approved：是否通过
     */
    public static void dealCooperationApply(Context context, String applicationId, boolean approved, AsyncTaskListener<JsonElement> listener) {
        // Produces a body such as {"id":"a1","approved":true}, with approved written as a JSON
        // boolean, not a number or string.
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("id", applicationId);
        jsonParams.addProperty("approved", approved);
        // The caller's listener is typed for JsonElement, so it receives the raw JSON tree and
        // reads any fields out itself.
        HttpHelper.put(context, APIConstant.POST_APPLICATION_ANSWER, jsonParams.toString(),
                new AsyncHttpListener(context, JsonElement.class, listener));
    }

    /**
     * 获取转诊请求列表
     * doctorId 医生id，stance：方向
     */
    public static void getTransferTreatment(Context context, String doctorId, int stance, int pageNum, int pageSize, AsyncTaskListener<List<TreatmentsBean>> listener) {
        // The endpoint is used as is; unlike getDoctors, no placeholder is replaced.
        String url = APIConstant.GET_TRANSFER_TREATMENT;
        RequestParams params = new RequestParams();
        // All four values are sent on every call. stance selects the direction of the list, and
        // pageNum and pageSize page through it.
        params.put("doctorId", doctorId);
        params.put("stance", stance);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        HttpHelper.get(context, url, params,
                new AsyncHttpListener<List<TreatmentsBean>>(context, new TypeToken<List<TreatmentsBean>>() {
                }.getType(), listener));
    }

    /**
     * 处理转诊请求
     * 参数1:id:转诊请求id
     * 参数2:ifConsented:同意状态
     * 参数3：reason:转诊回复
     */
    public static void dealTransferTreatment(Context context, String id, int ifConsented, String reason,  AsyncTaskListener<JsonElement> asyncTaskListener) {
        // ifConsented is an int, not a boolean. Gson's addProperty stores a null reason as a JSON
        // null instead of dropping the key.
        JsonObject params = new JsonObject();
        params.addProperty("id", id);
        params.addProperty("ifConsented", ifConsented);
        params.addProperty("reason", reason);
        // Uses the same endpoint constant as getTransferTreatment, but as a PUT with a JSON body
        // rather than a GET with query values.
        HttpHelper.put(context, APIConstant.GET_TRANSFER_TREATMENT, params.toString(),
                new AsyncHttpListener(context, JsonElement.class, asyncTaskListener));
    }

    /**
     * 申请转诊
     * 送去的参数：申请方、审批方，病人资料：姓名，性别，年龄，主诉，图片
     */
    public static void applyReferral(Context context, TreatmentsBean treatmentsBean, AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonParams = new JsonObject();
        // If treatmentsBean is null, every field is skipped and the empty object "{}" is still
        // posted.
        if (treatmentsBean != null) {
            jsonParams.addProperty("applicantId", treatmentsBean.getApplicantId());
            jsonParams.addProperty("approvalId", treatmentsBean.getApprovalId());
            jsonParams.addProperty("patientName", treatmentsBean.getPatientName());
            jsonParams.addProperty("patientSex", treatmentsBean.getPatientSex());
            jsonParams.addProperty("patientAge", treatmentsBean.getPatientAge());
            jsonParams.addProperty("diseaseDescription", treatmentsBean.getDiseaseDescription());
            // The image list becomes a real JSON array, for example ["a.jpg","b.jpg"], rather than
            // one joined string. The explicit List<String> type tells Gson how to write it.
            JsonElement jsElement = GsonUtils.getInstance().toJsonTree(treatmentsBean.getImages(), new TypeToken<List<String>>() {
            }.getType());
            jsonParams.add("diseasePics", jsElement);
        }
        HttpHelper.post(context, APIConstant.POST_APPLY_REFERRAL, jsonParams.toString(),
                new AsyncHttpListener(context, JsonElement.class, listener));
    }


    /**
     * 申请合作
     * type 申请类型
     * approvalId 审批人id
     * postscript 申请备注
     */
    public static void applyCooperation(Context context, int type, String approvalId, String postscript, AsyncTaskListener<JsonElement> listener) {
        // Every field is added even when empty. A null approvalId or postscript is stored as a
        // JSON null by addProperty.
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("type", type);
        jsonParams.addProperty("approvalId", approvalId);
        jsonParams.addProperty("postscript", postscript);
        HttpHelper.post(context, APIConstant.POST_APPLY_COOPERATION, jsonParams.toString(),
                new AsyncHttpListener(context, JsonElement.class, listener));
    }

    /**
     * 标记各类消息为已读
     * type 消息类型
     */
    public static void sendReadInfo(Context context, int type, AsyncTaskListener<JsonElement> listener) {
        // The body carries only the message type; all messages of that type are affected at once.
        JsonObject params = new JsonObject();
        params.addProperty("type", type);
        HttpHelper.put(context, APIConstant.GET_ALL_READ, params.toString(),
                new AsyncHttpListener(context, JsonElement.class, listener));
    }


    /**
     * 获取未读状态
     * 参数1：stance：角色
     * 参数2：applicationId:请求Id
     */
    public static void getReadStatus(Context context, int stance, String applicationId, AsyncTaskListener<JsonElement> listener) {
        String url = APIConstant.GET_READ_STATUS;
        // The stance and applicationId travel in a JSON body sent by PUT, not as query values on a
        // GET.
        JsonObject params = new JsonObject();
        params.addProperty("stance", stance);
        params.addProperty("applicationId", applicationId);
        // TypeToken<JsonElement> has no generic part, so it yields the same type as
        // JsonElement.class used elsewhere.
        HttpHelper.put(context, url, params.toString(),
                new AsyncHttpListener<JsonElement>(context, new TypeToken<JsonElement>() {
                }.getType(), listener));
    }

    /**
     * 获取所有未读消息条数
     */
    public static void getUnReadMsgCount(Context context, AsyncTaskListener<JsonElement> listener) {
        // Passing null params means no query values are built here; the endpoint alone forms the
        // request.
        HttpHelper.get(context, APIConstant.GET_UNREAD_MSG_COUNT, null,
                new AsyncHttpListener<JsonElement>(context, new TypeToken<JsonElement>() {
                }.getType(), listener));
    }

    /**
     * 解除关系
     * 参数1:doctorId:你自己的id
     * 参数2:targetDoctorId:对方id
     * 参数3:switch:解除方式
     */
    public static void relieveDoctorRelation(Context context, String doctorId, String targetDoctorId, int type, AsyncTaskListener<JsonElement> listener) {
        // The type argument goes out under the key "switch", next to the two doctor ids.
        JsonObject params = new JsonObject();
        params.addProperty("doctorId", doctorId);
        params.addProperty("targetDoctorId", targetDoctorId);
        params.addProperty("switch", type);
        HttpHelper.put(context, APIConstant.RELIEVE_DOCTOR_RELATION, params.toString(),
                new AsyncHttpListener(context, JsonElement.class, listener));
    }


    /**
     * 模糊查询，未合作的
     *
     * @param keyWord 可空
     */
    public static void searchDoctors(Context context, String keyWord, int pageNum, int pageSize, AsyncTaskListener<List<Doctor>> listener) {
        RequestParams params = new RequestParams();
        // TextUtils.isEmpty is true for both null and "", so a blank keyword sends only pageNum
        // and pageSize.
        if (!TextUtils.isEmpty(keyWord))
            params.put("query", keyWord);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);

        HttpHelper.get(context, APIConstant.GET_UNCOOPERATIVE_DOCTORS, params,
                new AsyncHttpListener(context, new TypeToken<List<Doctor>>() {
                }.getType(), listener));
    }

    /**
     * 获取医生
     *
     * @param keyWord 查询关键字
     */
    public static void getDoctors(Context context, String keyWord, int pageNum, int pageSize, AsyncTaskListener<List<Doctor>> listener) {
        // Fills every other filter with 0 or null, which getDoctors below treats as absent. Only
        // customerCategory is fixed, at 1. Example: ("heart", 2, 20) requests the URL with
        // ":category" set to "1" and sends query=heart, pageNum=2, pageSize=20.
        getDoctors(context, keyWord, 0, 0, null, 0, null, null, null, null, 1, pageNum, pageSize, listener);
    }


    /**
     * 获取医生，空的条件不传
     */
    public static void getDoctors(Context context, String keyWord, int priceL, int priceH, String brokerId, int type, String hospitalId, String departmentId, String position, String status, int
            customerCategory, int pageNum, int pageSize, AsyncTaskListener<List<Doctor>> listener) {
        // The ":category" placeholder in the endpoint is replaced by the number. For example,
        // customerCategory 3 turns ".../:category/..." into ".../3/...".
        String url = APIConstant.GET_APPOINT_DOCTOR.replace(":category", String.valueOf(customerCategory));
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("query", keyWord);
        }
        // A zero or negative price counts as "no filter", so a price bound of exactly 0 can never
        // be sent. The same rule applies to type.
        if (priceL > 0) {
            params.put("priceL", priceL);
        }
        if (priceH > 0) {
            params.put("priceH", priceH);
        }
        if (type > 0) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(hospitalId)) {
            params.put("hospitalId", hospitalId);
        }
        if (!TextUtils.isEmpty(departmentId)) {
            params.put("departmentId", departmentId);
        }
        if (!TextUtils.isEmpty(position)) {
            params.put("position", position);
        }
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        if (!TextUtils.isEmpty(brokerId)) {
            params.put("brokerId", brokerId);
        }
        // Paging is sent even when every filter above was skipped.
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);

        HttpHelper.get(context, url, params,
                new AsyncHttpListener(context, new TypeToken<List<Doctor>>() {
                }.getType(), listener));
    }

    /**
     * 获取医生收藏列表
     */
    public static void getStarDoctors(Context context, AsyncTaskListener<List<Doctor>> listener) {
        // No parameters are sent; the endpoint alone selects the list.
        String url = APIConstant.GET_STAR_DOCTORS;
        HttpHelper.get(context, url, null,
                new AsyncHttpListener(context, new TypeToken<List<Doctor>>() {
                }.getType(), listener));
    }

    /**
     * 获取地区
     *
     * @param parentId 可空
     */

    public static void getRegions(Context context, String parentId, AsyncTaskListener<List<Region>> listener) {
        RequestParams params = new RequestParams();
        // The parentId argument goes out under the key "regionId". It is left out entirely when
        // empty, which leaves only the bare endpoint.
        if (!TextUtils.isEmpty(parentId)) {
            params.put("regionId", parentId);
        }
        HttpHelper.get(context, APIConstant.GET_REGION, params,
                new AsyncHttpListener(context, new TypeToken<List<Region>>() {
                }.getType(), listener));
    }


    /**
     * 获取服务地区
     */

    public static void getServiceRegions(Context context, int branchItem, String brokerId, AsyncTaskListener<List<Region>> listener) {

        // branchItem fills the ":category" placeholder, the same substitution getDoctors uses.
        String url = APIConstant.GET_SERVICE_REGION.replace(":category", String.valueOf(branchItem));
        RequestParams params = new RequestParams();
        // brokerId is included only when StringUtil.isNullOrEmpty returns false, otherwise the
        // query is empty.
        if (!StringUtil.isNullOrEmpty(brokerId)) {
            params.put("brokerId", brokerId);
        }
        HttpHelper.get(context, url, params,
                new AsyncHttpListener(context, new TypeToken<List<Region>>() {
                }.getType(), listener));
    }


    /**
     * 获取医院列表
     */
    public static void getHospitals(Context context, String provinceId, String areaId, String provinceName, String query, int pageNum, int pageSize, AsyncTaskListener<List<Hospital>> listener) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(provinceId)) {
            params.put("provinceId", provinceId);
        }
        if (!TextUtils.isEmpty(areaId)) {
            params.put("areaId", areaId);
        }
        if (!TextUtils.isEmpty(provinceName)) {
            params.put("provinceName", provinceName);
        }
        if (!TextUtils.isEmpty(query)) {
            // The free-text search goes out as "q", not "query" as in the doctor searches.
            params.put("q", query);
        }
        // A negative value is the way to omit paging; 0 still passes the check. For example,
        // pageNum -1 sends no pageNum, while pageNum 0 sends pageNum=0.
        if (pageNum >= 0) {
            params.put("pageNum", pageNum);
        }
        if (pageSize >= 0) {
            params.put("pageSize", pageSize);
        }
        HttpHelper.get(context, APIConstant.GET_HOSPITALS, params,
                new AsyncHttpListener(context, new TypeToken<List<Hospital>>() {
                }.getType(), listener));
    }


    /**
     * 获取医生网络中的医院
     */
    public static void getDoctorNetworkHospitals(Context context, int branchItem, String brokerId, String regionId, AsyncTaskListener<List<Hospital>> listener) {

        // branchItem fills the ":category" placeholder before the query values are attached.
        String url = APIConstant.GET_INSPECT_HOSPITAL.replace(":category", String.valueOf(branchItem));

        RequestParams params = new RequestParams();
        // brokerId is added only when non-empty; with both arguments blank the request carries no
        // query values.
        if (!TextUtils.isEmpty(brokerId)) {
            params.put("brokerId", brokerId);
        }
        if (!TextUtils.isEmpty(regionId)) {
            params.put("status", regionId);
        }


        HttpHelper.get(context, url, params,
                new AsyncHttpListener(context, new TypeToken<List<Hospital>>() {
                }.getType(), listener));
    }

    /**
     * 获取科室
     */
    public static void getDepartments(Context context, String hospitalId, AsyncTaskListener<List<Department>> listener) {
        RequestParams params = new RequestParams();
        // hospitalId is always sent, with no emptiness check.
        params.put("hospitalId", hospitalId);
        HttpHelper.get(context, APIConstant.GET_DEPARTMENTS, params,
                new AsyncHttpListener(context, new TypeToken<List<Department>>() {
                }.getType(), listener));
    }


    /**
     * Posts the phone number so a verification code is issued. The optional authCodeId field is
     * handled the same way in checkAuthCode, so both calls build the body the same way.
     */
    public static void getAuthCode(Context context, String phoneNumber, String authCodeId,
                                   AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("phoneNum", phoneNumber);
        // authCodeId is added only when non-empty; otherwise the body holds just phoneNum.
        if (!TextUtils.isEmpty(authCodeId)) {
            jsonParams.addProperty("authCodeId", authCodeId);
        }
        HttpHelper.post(context, APIConstant.GET_AUTH_CODE, jsonParams.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * 手机号有效性验证／是否注册过
     */
    public static void phoneNumVerify(Context context, String phoneNum, AsyncTaskListener<JsonElement> listener) {
        RequestParams params = new RequestParams();
        // The phone number is sent as a query value on a GET, although the constant's name starts
        // with POST.
        params.put("phoneNum", phoneNum);
        HttpHelper.get(context, APIConstant.POST_VERIFY_PHONENUM, params,
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * Posts the phone number and the code the user typed. The body has phoneNum and authCode, plus
     * authCodeId only when one is given.
     */
    public static void checkAuthCode(Context context, String phoneNumber, String authCodeId, String authCode, AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("phoneNum", phoneNumber);
        if (!TextUtils.isEmpty(authCodeId)) {
            jsonParams.addProperty("authCodeId", authCodeId);
        }
        jsonParams.addProperty("authCode", authCode);
        HttpHelper.post(context, APIConstant.CHECK_AUTH_CODE, jsonParams.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * 获取CDN信息
     */

    public static void getCdnInfo(Context context, AsyncTaskListener<CdnInfo> listener) {

        // No parameters; the reply is typed as a single CdnInfo object through the TypeToken.
        HttpHelper.get(context, APIConstant.GET_CDN_URL, null,
                new AsyncHttpListener<CdnInfo>(context, new TypeToken<CdnInfo>() {
                }.getType(), listener));
    }


    /**
     * 注册，有applicationId时为修改资料
     *
     * @param phoneNum         手机号
     * @param password         密码
     * @param authCode         验证码
     * @param departmentId     科室id
     * @param departmentName   科室名
     * @param hospitalName     医院名
     * @param position         职位
     * @param avatar           头像
     * @param invitationCode   邀请码
     * @param mail             邮箱
     * @param areaId           地区code
     * @param applicationId    申请id
     */
    public static void register(Context context, String applicationId, String invitationCode, String hospitalName, String departmentName, String name, String phoneNum,
                                String authCode, String password, String departmentId, String areaId, String provinceId, String position,
                                String mail, String avatar, AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonParams = new JsonObject();
        // A non-empty applicationId is both added to the body and, on the url line below, switches
        // the target endpoint.
        if (!TextUtils.isEmpty(applicationId)) {
            jsonParams.addProperty("applicationId", applicationId);
        }
        if (!TextUtils.isEmpty(invitationCode)) {
            jsonParams.addProperty("invitationCode", invitationCode);
        }
        // name and phoneNum are always written. Most other fields below are added only when
        // TextUtils.isEmpty is false.
        jsonParams.addProperty("name", name);
        jsonParams.addProperty("phoneNum", phoneNum);
        if (!TextUtils.isEmpty(authCode)) {
            jsonParams.addProperty("authCode", authCode);
        }
        if (!TextUtils.isEmpty(password)) {
            jsonParams.addProperty("password", password);
        }
        if (!TextUtils.isEmpty(departmentId)) {
            jsonParams.addProperty("departmentId", departmentId);
        }
        if (!TextUtils.isEmpty(areaId)) {
            jsonParams.addProperty("areaId", areaId);
        }
        if (!TextUtils.isEmpty(provinceId)) {
            jsonParams.addProperty("provinceId", provinceId);
        }
        if (!TextUtils.isEmpty(departmentName)) {
            jsonParams.addProperty("departmentName", departmentName);
        }
        if (!TextUtils.isEmpty(hospitalName)) {
            jsonParams.addProperty("hospitalName", hospitalName);
        }

        // position is written without an emptiness check, unlike the optional fields around it.
        jsonParams.addProperty("position", position);
        if (!TextUtils.isEmpty(avatar)) {
            jsonParams.addProperty("avatar", avatar);
        }
        if (!TextUtils.isEmpty(mail)) {
            jsonParams.addProperty("mail", mail);
        }
        // An empty or null applicationId posts to REGISTER_URL; any other value posts to
        // RESET_INFO. For example, applicationId "" registers a new account, while "x1" sends the
        // same body to RESET_INFO.
        String url = (TextUtils.isEmpty(applicationId)) ? APIConstant.REGISTER_URL : APIConstant.RESET_INFO;
        HttpHelper.post(context, url, jsonParams.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * Uploads a certificate image, already encoded as a Base64 string, to the address built from
     * the approval id.
     */
    public static void uploadCert(Context context, String imgBase64, AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonParams = new JsonObject();

        final String id = UserManager.getApproveId();
        // getApproveId must not return null: String.replace throws NullPointerException when the
        // replacement is null.
        String url = APIConstant.UPLOAD_CERT.replace(":UUID", id);

        // The image goes inline in the JSON body as one string field, so large images make the
        // body large.
        jsonParams.addProperty("certImg", imgBase64);
        HttpHelper.post(context, url, jsonParams.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }


    /**
     * 登录
     *
     * @param phoneNum 手机号
     * @param password 密码，发送前做MD5
     */
    public static void login(Context context, String phoneNum, String password, AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("phoneNum", phoneNum);
        // The password is hashed with MD5Utils.md5 before it is added, so only the hash is sent.
        // The plain value never enters the body.
        jsonParams.addProperty("password", MD5Utils.md5(password));

        HttpHelper.post(context, APIConstant.LOGIN, jsonParams.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }


    /**
     * 获取审批状态
     */
    public static void getStatus(Context context, AsyncTaskListener<JsonElement> listener) {
        // Builds the URL the same way as uploadCert, so the same non-null approval id is needed.
        String url = APIConstant.GET_STATUS.replace(":UUID", UserManager.getApproveId());
        HttpHelper.get(context, url, null,
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * 检查更新
     */
    public static void getUpgrade(Context context, AsyncTaskListener<Upgrade> listener) {
        // Sends three fixed identifiers for app, platform and environment. On a fresh
        // RequestParams, add and put each leave one value per key.
        RequestParams params = new RequestParams();
        params.add("app", "zlydoc");
        params.put("plf", "android");
        params.add("env", "production");
        // Upgrade is not generic, so a plain class literal is enough here instead of a TypeToken.
        HttpHelper.get(context, APIConstant.UPGRADE_URL, params,
                new AsyncHttpListener<Upgrade>(context, Upgrade.class, listener));
    }

    /**
     * 发送推送ID
     */
    public static void sendRegId(Context context, String regId, AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonObject = new JsonObject();
        // The push registration id is the only field posted.
        jsonObject.addProperty("regId", regId);

        HttpHelper.post(context, APIConstant.POST_REGISTRATION_ID, jsonObject.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }


    /**
     * 获取医生关注的病历
     */
    public static void getDoctorMatters(Context context, List<String> tags, AsyncTaskListener<List<Matter>> listener) {
        RequestParams params = new RequestParams();
        // The tags are attached only when the list is non-null and non-empty, so an empty list
        // sends no tags key at all.
        if (tags != null && tags.size() > 0)
            params.put("tags", GsonUtils.getInstance().toJsonTree(tags, new TypeToken<List<String>>() {
            }.getType()));
        HttpHelper.get(context, APIConstant.GRT_DOCTOR_MATTERS, params,
                new AsyncHttpListener<List<Matter>>(context, new TypeToken<List<Matter>>() {
                }.getType(), listener));
    }



    ///////////////////////////共用方法////////////////////////////


    /**
     * 由医生发起多人远程会诊
     */
    public static void applyConsultation(Context context, List<String> approvalIds, String emrId, String topic, String desc, List<String> imgs, String patientName, String patientTel, String orderNo, AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonObject = new JsonObject();
        // approvalIds is always serialized into a JSON array, even when it has one entry.
        jsonObject.add("approvalIds", GsonUtils.getInstance().toJsonTree(approvalIds, new TypeToken<List<String>>() {
        }.getType()));
        jsonObject.addProperty("topic", topic);
        // emrId is checked with TextUtils.isEmpty, while the other optional fields below go
        // through StringUtil.isNullOrEmpty.
        if (!TextUtils.isEmpty(emrId))
            jsonObject.addProperty("emrId", emrId);
        if (!StringUtil.isNullOrEmpty(desc))
            jsonObject.addProperty("desc", desc);
        // Images are attached as a JSON array only when the list has at least one entry.
        if (imgs != null && imgs.size() > 0)
            jsonObject.add("imgs", GsonUtils.getInstance().toJsonTree(imgs, new TypeToken<List<String>>() {
            }.getType()));
        if (!StringUtil.isNullOrEmpty(patientName))
            jsonObject.addProperty("patientName", patientName);
        if (!StringUtil.isNullOrEmpty(patientTel))
            jsonObject.addProperty("patientTel", patientTel);
        if (!StringUtil.isNullOrEmpty(orderNo))
            jsonObject.addProperty("orderNo", orderNo);

        HttpHelper.post(context, APIConstant.POST_APPLY_CONSULTATION, jsonObject.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * Answers a consultation request with a PUT. approved is a JSON boolean, the request id goes
     * out under "_id", and dataSign is always included.
     */
    public static void dealConsultation(Context context, boolean approved, String id, String reason, int dataSign, AsyncTaskListener<JsonElement> listener) {
        JsonObject params = new JsonObject();
        params.addProperty("approved", approved);
        params.addProperty("_id", id);
        // reason is left out when StringUtil.isNullOrEmpty returns true, so a plain approval can
        // carry no reason at all.
        if (!StringUtil.isNullOrEmpty(reason)) {
            params.addProperty("reason", reason);
        }
        params.addProperty("dataSign", dataSign);
        HttpHelper.put(context, APIConstant.PUT_APPLY_CONSULTATION, params.toString(),
                new AsyncHttpListener(context, JsonElement.class, listener));
    }


    /**
     * @param consultationId 接诊单ID
     */
    public static void createEHR(Context context, String consultationId, int dataSign, String describe, List<String> images, AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonObject = new JsonObject();
        // dataSign and consultationId are always sent. The optional fields below are posted under
        // different keys than their parameter names.
        jsonObject.addProperty("dataSign", dataSign);
        jsonObject.addProperty("consultationId", consultationId);
        // The describe argument is posted as "reportSelf".
        if (!StringUtil.isNullOrEmpty(describe))
            jsonObject.addProperty("reportSelf", describe);
        // The images argument is posted as "customerImgs".
        if (images != null && images.size() > 0)
            jsonObject.add("customerImgs", GsonUtils.getInstance().toJsonTree(images, new TypeToken<List<String>>() {
            }.getType()));

        HttpHelper.post(context, APIConstant.POST_CREATE_EHR, jsonObject.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * Fetches one report detail; the id is sent as the query value "reportId".
     */
    public static void getEHRDetail(Context context, String ehrId, AsyncTaskListener<JsonElement> listener) {
        RequestParams params = new RequestParams();
        params.put("reportId", ehrId);
        HttpHelper.get(context, APIConstant.GET_EHR_DETAIL, params,
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }


    /**
     * 根据条目id标记病历已读
     *
     * @param id        病历id
     * @param profileId 用户Id
     */
    public static void setReadMatter(Context context, String id, String profileId, AsyncTaskListener<JsonElement> listener) {
        JsonObject params = new JsonObject();
        // Both ids go into a PUT body, with the record id under "_id".
        params.addProperty("_id", id);
        params.addProperty("profileId", profileId);
        HttpHelper.put(context, APIConstant.PUT_READ_MATTER, params.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }


    /**
     * Each Boolean is tri-state: null omits the field, true sends 1 and false sends 0. For
     * example, (true, null, false, null) sends {"cstCalled":1,"SMSReceivable":0}.
     */
    public static void setDoctorSetting(Context context, Boolean cstCalled, Boolean recommendable, Boolean SMSReceivable, Boolean customerCalled, AsyncTaskListener<JsonElement> listener) {
        JsonObject params = new JsonObject();
        if (cstCalled != null)
            params.addProperty("cstCalled", cstCalled ? 1 : 0);
        if (recommendable != null)
            params.addProperty("recommendable", recommendable ? 1 : 0);
        if (SMSReceivable != null)
            params.addProperty("SMSReceivable", SMSReceivable ? 1 : 0);
        if (customerCalled != null)
            params.addProperty("customerCalled", customerCalled ? 1 : 0);
        HttpHelper.put(context, APIConstant.PUT_DOCTOR_SETTING, params.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }


    /**
     * 意见反馈
     *
     * @param content 反馈内容
     * @param wx      微信号
     */
    public static void feedback(Context context, String content, String wx, AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonObject = new JsonObject();
        // content is always sent; wx is added only when non-empty.
        jsonObject.addProperty("content", content);
        if (!TextUtils.isEmpty(wx))
            jsonObject.addProperty("wx", wx);
        HttpHelper.post(context, APIConstant.FEED_BACK, jsonObject.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }


    /**
     * Reads the call settings for one id, passed as the query value "id".
     */
    public static void getCallSetting(Context context, String id, AsyncTaskListener<JsonElement> listener) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpHelper.get(context, APIConstant.GET_CALL_SETTING, params,
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * @param fromId 哪方回拨
     * @param toId   被叫方id
     * @param toTel  被叫方手机号
     */
    public static void postCallback(Context context, String fromId, String toId, String toTel, AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonObject = new JsonObject();
        // fromId is always sent; toId and toTel are each optional, so a caller may name the callee
        // by id, by phone, or by both.
        jsonObject.addProperty("fromId", fromId);
        if (!StringUtil.isNullOrEmpty(toId))
            jsonObject.addProperty("toId", toId);
        if (!StringUtil.isNullOrEmpty(toTel))
            jsonObject.addProperty("toTel", toTel);
        HttpHelper.post(context, APIConstant.POST_CALL, jsonObject.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }


    /**
     * Sends a PUT whose body has the account under "phoneNum" and the password hashed with
     * MD5Utils.md5, as login does.
     */
    public static void resetEMChatPassword(Context context, String account, String password, AsyncTaskListener<JsonElement> listener) {
        JsonObject params = new JsonObject();
        params.addProperty("phoneNum", account);
        params.addProperty("password", MD5Utils.md5(password));
        HttpHelper.put(context, APIConstant.PUT_RESET_EMCHAT_PASSWORD, params.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }


    /**
     * 忘记密码
     *
     * @param phoneNum  手机号
     * @param pwd       新密码
     * @param repeatPwd 确认密码
     */
    public static void forgetPwd(Context context, String phoneNum, String pwd, String repeatPwd, AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phoneNum", phoneNum);
        // Both the new password and its repetition are hashed before sending, so any comparison of
        // the two works on the hashes.
        jsonObject.addProperty("pwd", MD5Utils.md5(pwd));
        jsonObject.addProperty("repeatPwd", MD5Utils.md5(repeatPwd));
        HttpHelper.post(context, APIConstant.POST_FORGET_PWD, jsonObject.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * 修改密码
     * oldPWD	老密码
     * newPWD	新密码
     * retypedNewPWD	确认新密码
     */
    public static void changePwd(Context context, String oldPWD, String newPWD, String retypedNewPWD, AsyncTaskListener<JsonElement> listener) {
        JsonObject params = new JsonObject();
        // All three passwords are hashed with MD5Utils.md5 before they enter the body; the plain
        // values are never sent.
        params.addProperty("oldPWD", MD5Utils.md5(oldPWD));
        params.addProperty("newPWD", MD5Utils.md5(newPWD));
        params.addProperty("retypedNewPWD", MD5Utils.md5(retypedNewPWD));
        HttpHelper.put(context, APIConstant.PUT_CHANGE_PWD, params.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * 获取医生的各种信息（医生首页上面部分）
     * profileId 用户的id
     */
    public static void getDoctorIndexInfo(Context context, String profileId, AsyncTaskListener<Doctor> listener) {
        RequestParams params = new RequestParams();
        // profileId is added without a check; the reply is one Doctor object, not a list.
        params.add("profileId", profileId);
        HttpHelper.get(context, APIConstant.GET_DOCTOR_INDEX_INFO, params,
                new AsyncHttpListener<Doctor>(context, new TypeToken<Doctor>() {
                }.getType(), listener));

    }

    /**
     * 新建病历
     */
    public static void createEmr(Context context, String content, int dataSign, AsyncTaskListener<JsonElement> listener) {
        JsonObject jsonObject = new JsonObject();
        // The record content goes as one string field; dataSign is always included.
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("dataSign", dataSign);
        HttpHelper.post(context, APIConstant.POST_CREATE_EMR, jsonObject.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }


    /**
     * @param id             为病历版Id
     * @param consultationId 接诊单Id
     * @param content        修改后病历
     */
    public static void updateEmr(Context context, String id, String consultationId, String content, AsyncTaskListener<JsonElement> listener) {
        JsonObject params = new JsonObject();
        params.addProperty("_id", id);
        // consultationId is optional, while _id and the new content are always sent.
        if (!StringUtil.isNullOrEmpty(consultationId))
            params.addProperty("consultationId", consultationId);
        params.addProperty("content", content);
        HttpHelper.put(context, APIConstant.PUT_UPDATE_EMR, params.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * 获取病历列表
     * 参数1:切换，全部接诊过的病历或者单个用户接诊过的病历
     * 参数2:用户id
     * 参数3:排序切换
     * 参数4: 分页参数
     * 参数5：分页参数（页容量）
     */

    public static void getEmr(Context context, int cstSwitch, String cstProfile_id, int sortSwitch, int pageNum, int pageSize, AsyncTaskListener<List<EMR>> listener) {
        RequestParams params = new RequestParams();
        params.put("cstSwitch", cstSwitch);
        // The parameter cstProfile_id is sent under the key "cstProfileId". All five values go out
        // on every call.
        params.put("cstProfileId", cstProfile_id);
        params.put("sortSwitch", sortSwitch);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        HttpHelper.get(context, APIConstant.GET_DOCTOR_EMR, params,
                new AsyncHttpListener<List<EMR>>(context, new TypeToken<List<EMR>>() {
                }.getType(), listener));
    }


    /**
     * 获得商业广告
     */
    public static void getCommercial(Context context, AsyncTaskListener<List<Commercial>> listener) {
        RequestParams params = new RequestParams();
        // The banner endpoint is always queried with the fixed type value 4; callers cannot choose
        // another type.
        params.put("type", 4);
        HttpHelper.get(context, APIConstant.GET_BANNER, params,
                new AsyncHttpListener<List<Commercial>>(context, new TypeToken<List<Commercial>>() {
                }.getType(), listener));
    }

    /**
     * 获取推荐病例
     */
    public static void getRecommendEmr(Context context, int pageNum, int pageSize, AsyncTaskListener<List<DepartmentCategory>> listener) {
        RequestParams params = new RequestParams();
        // Only paging is sent; the list is grouped by department category in the reply type.
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        HttpHelper.get(context, APIConstant.GET_RECOMMEND_EMR, params,
                new AsyncHttpListener<List<DepartmentCategory>>(context, new TypeToken<List<DepartmentCategory>>() {
                }.getType(), listener));
    }

    /**
     * 获取推荐医生
     */
    public static void getRecommendDoctor(Context context, int pageNum, int pageSize, AsyncTaskListener<List<Doctor>> listener) {
        RequestParams params = new RequestParams();
        // Only paging is sent; the reply is a list of doctors.
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        HttpHelper.get(context, APIConstant.GET_RECOMMEND_DOCTOR, params,
                new AsyncHttpListener<List<Doctor>>(context, new TypeToken<List<Doctor>>() {
                }.getType(), listener));
    }


    /**
     * Searches doctors with optional filters. Each filter is added only when
     * StringUtil.isNullOrEmpty returns false, while pageNum and pageSize are always sent.
     */
    public static void getNoOperationDoctors(Context context, String query, String provinceId, String cityId, String hospitalId, String departmentId, String position, int pageNum, int pageSize, AsyncTaskListener<List<Doctor>> listener) {

        RequestParams params = new RequestParams();
        if (!StringUtil.isNullOrEmpty(query)) {
            params.put("query", query);
        }
        if (!StringUtil.isNullOrEmpty(provinceId)) {
            params.put("provinceId", provinceId);
        }
        if (!StringUtil.isNullOrEmpty(cityId)) {
            params.put("cityId", cityId);
        }
        if (!StringUtil.isNullOrEmpty(hospitalId)) {
            params.put("hospitalId", hospitalId);
        }
        if (!StringUtil.isNullOrEmpty(departmentId)) {
            params.put("departmentId", departmentId);
        }
        if (!StringUtil.isNullOrEmpty(position)) {
            params.put("position", position);
        }
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        HttpHelper.get(context, APIConstant.GET_NO_OPERATION_DOCTOR, params,
                new AsyncHttpListener<List<Doctor>>(context, new TypeToken<List<Doctor>>() {
                }.getType(), listener));
    }


    /**
     * 单个删除病历
     */
    public static void deleteMatter(Context context, String id, AsyncTaskListener<JsonElement> listener) {
        RequestParams params = new RequestParams();
        // The record id is sent as the query value "_id" on an HTTP DELETE, not in a body.
        params.put("_id", id);
        HttpHelper.delete(context, APIConstant.DELETE_DELETE_MATTER, params,
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }


    /**
     * 单个恢复已删除病历
     */
    public static void recoveryMatter(Context context, String id, AsyncTaskListener<JsonElement> listener) {
        JsonObject params = new JsonObject();
        // Restores a deleted record by sending its id under "_id" in a PUT body.
        params.addProperty("_id", id);
        HttpHelper.put(context, APIConstant.PUT_RECOVERY_MATTER, params.toString(),
                new AsyncHttpListener(context, JsonElement.class, listener));
    }

    /**
     * The applicationId argument goes out as "_id", the same body shape recoveryMatter uses.
     */
    public static void recoverConsultation(Context context, String applicationId, AsyncTaskListener<JsonElement> listener) {
        JsonObject params = new JsonObject();
        params.addProperty("_id", applicationId);
        HttpHelper.put(context, APIConstant.PUT_RECOVERY_CONSULTATION, params.toString(),
                new AsyncHttpListener(context, JsonElement.class, listener));
    }


    /**
     * Fetches grouped templates; zlyDeptId is passed only when non-empty, otherwise the request
     * has no query values.
     */
    public static void getEmrs(Context context, String zlyDeptId, AsyncTaskListener<List<EmrGrpTemplates>> listener) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(zlyDeptId))
            params.put("zlyDeptId", zlyDeptId);
        HttpHelper.get(context, APIConstant.GET_EMR_DEPT, params,
                new AsyncHttpListener<List<EmrGrpTemplates>>(context, new TypeToken<List<EmrGrpTemplates>>() {
                }.getType(), listener));
    }

    /**
     * 修改资料，为null的字段不传
     *
     * @param specialize 擅长
     */
    public static void changeInfo(Context context, String specialize, String doctorIntro, String mail, String avatar, AsyncTaskListener<JsonElement> listener) {

        JsonObject params = new JsonObject();
        // Only null leaves a field out here; an empty string passes the check and is sent. This
        // differs from the TextUtils checks used elsewhere.
        if (specialize != null)
            params.addProperty("specialize", specialize);
        if (doctorIntro != null)
            params.addProperty("doctorIntro", doctorIntro);
        if (mail != null)
            params.addProperty("mail", mail);
        if (avatar != null)
            params.addProperty("avatar", avatar);

        HttpHelper.put(context, APIConstant.PUT_UPDATE_INFO, params.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * 删除合作申请
     */
    public static void deleteCooperationApply(Context context, String applyId, AsyncTaskListener<JsonElement> asyncTaskListener) {
        RequestParams params = new RequestParams();
        // The application id goes out as the query value "_id" on an HTTP DELETE.
        params.put("_id", applyId);
        HttpHelper.delete(context, APIConstant.DELETE_TRANSFER_TREATMENT, params,
                new AsyncHttpListener(context, JsonElement.class, asyncTaskListener));
    }

    /**
     * 多个环信用户名问诊人详细信息
     */
    public static void getEmChatDoctor(Context context, List<String> emchatUserNames, AsyncTaskListener<List<Doctor>> asyncTaskListener) {
        RequestParams params = new RequestParams();
        // The emchatUserNames list must not be null, because size() is called on it first. An
        // empty list is sent as its string form "[]" so the key is still present.
        if (emchatUserNames.size() > 0) {
            params.put("emchatUserNames", emchatUserNames);
        } else {
            params.put("emchatUserNames", emchatUserNames.toString());
        }
        HttpHelper.get(context, APIConstant.GET_MSG_LIST, params,
                new AsyncHttpListener(context, new TypeToken<List<Doctor>>() {
                }.getType(), asyncTaskListener));
    }

    /**
     * 评论病历
     */
    public static void commentEmr(Context context, JSONObject jsonObject, AsyncTaskListener<JsonElement> listener) {
        // The caller's org.json JSONObject is posted as it is. This method adds no fields, so the
        // caller builds the whole body.
        HttpHelper.post(context, APIConstant.POST_EMR_COMMENT, jsonObject.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    public static void updateTags(Context context, String consultationId, List<String> tags, AsyncTaskListener<JsonElement> listener) {
        JsonObject params = new JsonObject();
        params.addProperty("consultationId", consultationId);
        // tags is always serialized into a JSON array; there is no emptiness check, unlike
        // getDoctorMatters.
        params.add("tags", GsonUtils.getInstance().toJsonTree(tags, new TypeToken<List<String>>() {
        }.getType()));

        HttpHelper.put(context, APIConstant.POST_CONSULTATION_TAGS, params.toString(),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));
    }

    /**
     * 根据consultationId获取咨询单
     */
    public static void getMatter(Context context, String consultationId, AsyncTaskListener<Matter> asyncTaskListener) {
        RequestParams params = new RequestParams();
        // The consultation id is the only query value; the reply is one Matter.
        params.put("consultationId", consultationId);
        HttpHelper.get(context, APIConstant.GET_CONSULTATION_MATTER, params,
                new AsyncHttpListener<Matter>(context, new TypeToken<Matter>() {
                }.getType(), asyncTaskListener));
    }


    /**
     * 分享病历
     * sharedType： 分享类型
     * emrId:  病历id
     * content ： 自定义内容
     * emrDesc: 病例描述
     * emrIcon： 首图
     * emrUrl: 病历链接
     */
    public static void shareEmr(Context context, int sharedType, String emrId, String content, String emrDesc, String emrIcon, String emrUrl, AsyncTaskListener<JsonElement> listener) {
        JsonObject params = new JsonObject();
        // sharedType and emrId are always sent; the text, icon and link fields are each added only
        // when non-empty.
        params.addProperty("sharedType", sharedType);
        params.addProperty("emrId", emrId);
        if (!StringUtil.isNullOrEmpty(content)) {
            params.addProperty("content", content);
        }
        if (!StringUtil.isNullOrEmpty(emrDesc)) {
            params.addProperty("emrDesc", emrDesc);
        }
        if (!StringUtil.isNullOrEmpty(emrIcon)) {
            params.addProperty("emrIcon", emrIcon);
        }
        if (!StringUtil.isNullOrEmpty(emrUrl)) {
            params.addProperty("emrUrl", emrUrl);
        }
        HttpHelper.put(context, APIConstant.PUT_SHARE_EMR, params.toString(),
                new AsyncHttpListener(context, JsonElement.class, listener));
    }


    /**
     * Looks up the verification code for an order, with orderNo sent as the only query value.
     */
    public static void verifyCode(Context context, String orderNo, AsyncTaskListener<JsonElement> asyncTaskListener) {
        RequestParams params = new RequestParams();
        params.put("orderNo", orderNo);
        HttpHelper.get(context, APIConstant.GET_CONSULTATION_VERIFY_CODE, params,
                new AsyncHttpListener(context, new TypeToken<JsonElement>() {
                }.getType(), asyncTaskListener));
    }



    /*********************************** My Wallet ************** Start ********************************************************************/

    /** * 获取用户余额及其他信息
     */

    public static void getAccount(Context context, AsyncTaskListener<Wallet> listener)
    {

        // Unlike getStatus, this URL fills ":UUID" with UserManager.getUserId, not the approval
        // id.
        String url = APIConstant.GET_ACCOUNT.replace(":UUID", UserManager.getUserId());

        HttpHelper.get(context, url , null,
                new AsyncHttpListener<Wallet>(context, new TypeToken<Wallet>() {
                }.getType(), listener));
    }


    /**
     * Pages through wallet records with a POST whose JSON body holds pageNum and pageSize, not
     * with query values.
     */
    public static void GetWithdrawalList(Context context, int pageNum, int pageSize, AsyncTaskListener<List<WalletDetail>> listener){
        JsonObject params = new JsonObject();
        params.addProperty("pageNum", pageNum);
        params.addProperty("pageSize", pageSize);
        HttpHelper.post(context, APIConstant.GET_WITHDRAW_LIST, params.toString(),
                new AsyncHttpListener<List<WalletDetail>>(context, new TypeToken<List<WalletDetail>>() {
                }.getType(), listener));

    }

    /** 申请提现接口*/
    public void applyWithdraw(Context context , Withdraw withdraw , AsyncTaskListener<JsonElement> listener){
        String url = APIConstant.APPLY_WITHDRAW;
        // The whole Withdraw object is turned into JSON by Gson, so the posted keys follow that
        // class's fields. This is an instance method, so it needs a DoctorEndTask object to call.
        HttpHelper.post(context, url , GsonUtils.getInstance().toJson(withdraw),
                new AsyncHttpListener<JsonElement>(context, JsonElement.class, listener));

    }
    /*********************************** My Wallet ************** End ********************************************************************/
}
