/*
 * Holds, as static fields, the server endpoint URLs, the request key names, the path tokens and a
 * few build switches. Each endpoint URL is built once, when the class initializes, by joining a
 * path onto HOST_URL, which is PRODUCT_HOST_URL plus VERSION. PRODUCT_HOST_URL comes from the
 * "doctor.host" system property when that property is set. Java runs static initializers in
 * textual order, so the host fields must stay declared above the endpoints that read them. Some
 * URLs contain tokens such as ":UUID" and ":category", which the caller must replace before
 * sending a request. getUrlByVersion builds a URL for a different API version from the same host.
 */
package com.lanmevan.doctor.constant;

/**
 * Has only static members and no instance state, so it works as a namespace for shared strings and
 * flags.
 */
public class APIConstant {

	/**
	 * Token that appears as literal text inside GET_APPOINT_DOCTOR and GET_INSPECT_HOSPITAL. A
	 * caller swaps it for a real category: GET_APPOINT_DOCTOR.replace(CATEGORY, "abc") ends in
	 * "/services/users/abc/doctors". String matching is case-sensitive, so the token has to keep
	 * this exact lower-case spelling.
	 */
	public static final String CATEGORY = ":category";
	/**
	 * Differs from CATEGORY in both case and suffix, so replacing one token in a string never
	 * touches the other.
	 */
	public static final String CATEGORY_ID = ":CATEGORYID";
	public static final String CHANNEL_ID = ":CHANNELID";
	public final static String DOCTOR_ID = ":DOCTORID";
	/**
	 * Charset name in the form that Java APIs taking a charset string accept, for example
	 * URLEncoder.encode(String, String).
	 */
	public static final String ENCODE = "UTF-8";
	public static final String USER_ID = ":userId";
	/**
	 * Token embedded in UPLOAD_CERT, GET_STATUS and GET_ACCOUNT. Replacing it with an id gives the
	 * concrete path: with id 42, ".../applications/reg/:UUID/status" becomes
	 * ".../applications/reg/42/status".
	 */
	public static final String UUID = ":UUID";
	
	/**
	 * Two distinct int codes, so a receiver can tell a reply to the top-level item from a reply to
	 * another reply by value alone.
	 */
	public static final int REPLY_TO_MASTER=0;
	public static final int REPLY_TO_REPLY=1;
	/**
	 * Alternative host roots kept as literals. None of the derived URLs below are built from them,
	 * so moving to another environment means changing the value that PRODUCT_HOST_URL or HOST_URL
	 * takes.
	 */
	public static final String TEST_HOST_URL = "http://wx-test.medapp.example";
	public static final String TEST_WEB_HOST_URL = "http://web-test.medapp.example";
	public static final String TEST_DEV_HOST_URL = "http://203.0.113.10:8081";
	public static final String TEST_DEV_STATIC_HOST_URL = "http://203.0.113.10:8082";
	/**
	 * Read once, when the class initializes, so setting "doctor.host" after this class has loaded
	 * has no effect. PRODUCT_WEB_HOST_URL reads the same property. When it is set, both fields
	 * hold the same value; their defaults differ only when the property is absent.
	 */
	public static final String PRODUCT_HOST_URL = System.getProperty("doctor.host", "http://wx.medapp.example");
	public static final String PRODUCT_WEB_HOST_URL = System.getProperty("doctor.host", "http://web.medapp.example");
	/**
	 * Non-final, but URL_EMR was joined from it during initialization. Assigning a new host later
	 * changes only code that reads this field directly, not URL_EMR.
	 */
	public static String EMR_HOST_URL = PRODUCT_WEB_HOST_URL;
	/**
	 * Non-final, but WECHAT_SHARE_URL copied its value during initialization. A later assignment
	 * does not reach that URL.
	 */
	public static String WEB_HOST_URL = PRODUCT_WEB_HOST_URL;

	/**
	 * Compile-time constants, so any branch on them is settled when the code is built, not at run
	 * time. Changing one needs a rebuild.
	 */
	public static final boolean DEV = false;
	public static final boolean DEBUG = false;
	public static final boolean INTERNAL = false;

	/**
	 * Path segment placed between the host and each HOST_URL endpoint, for example host + "/1" +
	 * "/info/cdn".
	 */
	public static final String VERSION = "/1";
	/**
	 * Non-final like the other host fields, yet each endpoint constant below captured its value
	 * during class initialization. Reassigning HOST_URL afterwards leaves them pointing at the old
	 * host. It must stay above its first use, because a static field cannot be read by simple name
	 * in an initializer placed before its declaration.
	 */
	public static String HOST_URL = PRODUCT_HOST_URL + VERSION;
	/**
	 * Built from PRODUCT_WEB_HOST_URL rather than the versioned HOST_URL, so the URL has no "/1"
	 * segment.
	 */
	public final static String DOCTOR_LICENCE = PRODUCT_WEB_HOST_URL + "/comm/marketing/specdoc_licence";
	/**
	 * Captures WEB_HOST_URL as it stands at this point of initialization, which is
	 * PRODUCT_WEB_HOST_URL.
	 */
	public static final String WECHAT_SHARE_URL = WEB_HOST_URL + "/marketing/wechatDownload";

	// 电子病历
	public static final String URL_EMR = EMR_HOST_URL + "/emr";

	/**************************** 转诊 合作 *******************************/
	public static final String GET_CDN_URL = HOST_URL + "/info/cdn";
	public static final String GET_HOSPITALS = HOST_URL + "/indexes/hospitals";
	public static final String GET_DEPARTMENTS = HOST_URL + "/indexes/departments";

	// 获取电子病历
	public static final String GET_EMR_DEPT = HOST_URL + "/emr/deptGrpTemplates";
	// 获取转诊申请医生
	public static final String GET_REFERRAL_DOCTORS = HOST_URL + "/summaries/doctorFindTransferTreatmentDoctors";
	// 获取合作申请
	public static final String GET_COOPERATION_APPLY = HOST_URL + "/apply/doctorFetchTTDoctors";
	// 回复申请
	public static final String POST_APPLICATION_ANSWER = HOST_URL + "/apply/transferTreatmentDoctor";
	// 转诊申请
	public static final String GET_TRANSFER_TREATMENT = HOST_URL + "/apply/transferTreatment";
	// 转诊申请
	public static final String POST_APPLY_REFERRAL = HOST_URL + "/apply/transferTreatment";
	// 合作申请
	public static final String POST_APPLY_COOPERATION = HOST_URL + "/apply/transferTreatmentDoctor";
	// 全部已读
	public static final String GET_ALL_READ = HOST_URL + "/apply/allRead";
	// 查询单个已读
	public static final String GET_READ_STATUS = HOST_URL + "/apply/isRead";
	// 未读消息数量
	public static final String GET_UNREAD_MSG_COUNT = HOST_URL + "/apply/unreadCount";

	/**************************** 转诊 合作 *******************************/

	/**************************** 与医生对话 *******************************/
	public static final String GET_APPOINT_DOCTOR = HOST_URL + "/services/users/:category/doctors";
	public static final String GET_STAR_DOCTORS = HOST_URL + "/services/doctors/recommended";
	/**************************** 与医生对话 *******************************/

	/**************************** 注册登录 *******************************/
	public static final String GET_REGION = HOST_URL+"/indexes/regions";
	public static final String GET_AUTH_CODE = HOST_URL+"/common/authcodes";
	public static final String POST_VERIFY_PHONENUM = HOST_URL+"/sessions/regd/phoneNumVerify";
	public static final String CHECK_AUTH_CODE = HOST_URL+"/common/authcodes/check";
	public static final String REGISTER_URL = HOST_URL+"/applications/reg";
	public static final String RESET_INFO = HOST_URL+"/applications/reReg";
	/**
	 * Contains the :UUID token (see UUID), so the id must be substituted before a request is sent;
	 * GET_STATUS on the next line follows the same rule.
	 */
	public static final String UPLOAD_CERT = HOST_URL+"/applications/reg/:UUID/cert";
	public static final String GET_STATUS = HOST_URL+"/applications/reg/:UUID/status";
	public static final String LOGIN = HOST_URL+"/sessions/logind";
	public static final String UPGRADE_URL = HOST_URL+"/versions/latest";
	public static final String POST_REGISTRATION_ID = HOST_URL+"/sessions/jpush/reg";
	/**************************** 注册登录 *******************************/

	/**************************** 我的(个人信息) *******************************/
	public static final String RELIEVE_DOCTOR_RELATION = HOST_URL + "/summaries/relieveTTDoctor";
	public static final String PUT_DOCTORCIRCLE_LIKED = HOST_URL + "/summaries/sharing/like";
	public static final String PUT_DOCTORCIRCLE_COMMENT = HOST_URL + "/summaries/sharing/comment";
	/**************************** 我的(个人信息) *******************************/

	// 诊疗项目
	public static final String GRT_DOCTOR_MATTERS = HOST_URL + "/consultation/doctorMatters";
	/** 创建服务关注 */
	public static final String POST_APPLY_CONSULTATION = HOST_URL + "/apply/consultation";
	/** 关注更改状态 */
	public static final String PUT_APPLY_CONSULTATION = HOST_URL + "/apply/consultation";
	//创建电子病历
	public static final String POST_CREATE_EHR = HOST_URL + "/reports/doctorCreate";
	//获取报告详情
	public static final String GET_EHR_DETAIL = HOST_URL + "/reports/v2/userReportDetail";
	public static final String PUT_READ_MATTER = HOST_URL+"/consultation/doctorReadMatter";
	
	
	
	/**
	 * Holds the same URL string as GET_CALL_SETTING, so both names resolve to one endpoint.
	 */
	public static final String PUT_DOCTOR_SETTING = HOST_URL + "/summaries/settings";
	/**
	 * Holds the same URL string as GET_NO_OPERATION_DOCTOR.
	 */
	public final static String GET_UNCOOPERATIVE_DOCTORS = HOST_URL + "/summaries/findNoOperationDoctors";
	public final static String FEED_BACK = HOST_URL + "/suggestion/doctorCreate";
	// 传输字段名称
	public static final String REQUEST_PARAM_ID = "_id";
	/**
	 * Key "id" without the underscore that REQUEST_PARAM_ID carries. REQUEST_PARAM_TREAMENT_ID
	 * holds this same "id" key.
	 */
	public static final String REQUEST_PARAM_ID_L = "id";
	public static final String REQUEST_PARAM_PASSWORD = "password";
	/**
	 * Same key text as REQUEST_PARAM_PHONENUM, so either name puts "phoneNum" in the request.
	 */
	public static final String REQUEST_PARAM_PHONE_NUM = "phoneNum";
	public static final String REQUEST_PARAM_PHONENUM = "phoneNum";
	public static final String REQUEST_PARAM_AUTHCODE_ID = "authCodeId";
	public static final String REQUEST_PARAM_AUTHCODE = "authCode";
	public static final String REQUEST_PARAM_HOSPITAL_NAME = "hospitalName";
	public static final String REQUEST_PARAM_AREA_NAME = "areaName";
	public static final String REQUEST_PARAM_AVATAR = "avatar";
	public static final String REQUEST_PARAM_HOSPITAL_ID = "hospitalId";
	public static final String REQUEST_PARAM_AREA_ID = "areaId";
	public static final String REQUEST_PARAM_NAME = "name";
	/**
	 * Sends the one-letter key "q"; the longer key "query" is held by REQUEST_PARAM_Q.
	 */
	public static final String REQUEST_PARAM_QUERY = "q";
	public static final String REQUEST_PARAM_TYPE = "type";
	public static final String REQUEST_PARAM_REGION_ID = "regionId";
	public static final String REQUEST_PARAM_DEPARTMENT_ID = "departmentId";
	public static final String REQUEST_PARAM_ZLY_DEPT_ID = "zlyDeptId";
	public static final String REQUEST_PARAM_BROKER_ID = "brokerId";
	public static final String REQUEST_PARAM_CERT_IMG = "certImg";
	public static final String REQUEST_PARAM_TO_TEL = "toTel";
	public static final String REQUEST_PARAM_TO_ID = "toId";
	public static final String REQUEST_PARAM_FROM_ID = "fromId";
	public static final String REQUEST_PARAM_USER_ID = "userId";
	public static final String REQUEST_PARAM_TARGET_DOCTOR_ID = "targetDoctorId";
	public static final String REQUEST_PARAM_PROFILE_ID = "profileId";
	public static final String REQUEST_PARAM_CITY_ID = "cityId";
	public static final String REQUEST_PARAM_POSITION = "position";
	public static final String REQUEST_PARAM_DOCTORINTRO = "doctorIntro";
	public static final String REQUEST_PARAM_DESC = "desc";
	/**
	 * The key on the wire is "plf", not the field's name.
	 */
	public static final String REQUEST_PARAM_PLATFORM = "plf";
	public static final String REQUEST_PARAM_ENV = "env";
	public static final String REQUEST_PARAM_APP = "app";
	public static final String REQUEST_PARAM_REGISTRATION_ID = "regId";
	public static final String REQUEST_PARAM_Q = "query";
	/**
	 * Same "doctorId" key as REQUEST_PARAM_DOCTOREND_DOCTORID.
	 */
	public static final String REQUEST_PARAM_DOCTOR_ID = "doctorId";
	public static final String REQUEST_PARAM_PAGE_NUM = "pageNum";
	public static final String REQUEST_PARAM_PAGE_SIZE = "pageSize";
	public static final String REQUEST_PARAM_SPECIALIZE = "specialize";
	public static final String REQUEST_PARAM_CST_CALL = "cstCalled";
	public static final String REQUEST_PARAM_RECOMMENDABLE = "recommendable";
	public static final String REQUEST_PARAM_APPROVAL_IDS = "approvalIds";
	/**
	 * 历史报告id
	 */
	public static final String REQUEST_PARAM_EHR_ID = "reportId";
	/**
	 * 历史病历id
	 */
	public static final String REQUEST_PARAM_EMR_ID = "emrId";
	/** 申请人ID */
	public static final String REQUEST_PARAM_APPLICATION_ID = "applicantId";
	/** 转诊申请ID */
	public static final String REQUEST_PARAM_TREAMENT_ID = "id";
	/** 待诊医生ID */
	public static final String REQUEST_PARAM_APPROVAL_ID = "approvalId";
	/** 是否同意 */
	public static final String REQUEST_PARAM_APPROVED = "approved";
	/** 患者姓名 */
	public static final String REQUEST_PARAM_PATIENT_NAME = "patientName";
	/** 患者性别 */
	public static final String REQUEST_PARAM_PATIENT_SEX = "patientSex";
	/** 患者年龄 */
	public static final String REQUEST_PARAM_PATIENT_AGE = "patientAge";
	/** 患者电话 */
	public static final String REQUEST_PARAM_PATIENT_TEL = "patientTel";
	/** 患者病情描述 */
	public static final String REQUEST_PARAM_SITUATION = "situation";
	/** 申请ID */
	public static final String REQUEST_PARAM_APPLICATIONID = "applicationId";
	/** 申请状态 */
	public static final String REQUEST_PARAM_STATUS = "status";
	public static final String REQUEST_PARAM_DOCTOREND_STANCE = "stance";
	public static final String REQUEST_PARAM_DOCTOREND_DOCTORID = "doctorId";
	/** 问题描述 */
	public static final String REQUEST_PARAM_DISEASE_DESCRIPTION = "diseaseDescription";
	/** 反馈类容 */
	public static final String REQUEST_PARAM_FEEDBACK_CONTENT = "content";
	/** 问题描述图片 */
	public static final String REQUEST_PARAM_DISEASE_PICS = "diseasePics";
	/** 医生微信加 */
	public static final String REQUEST_PARAM_FEEDBACK_WECHAT = "wx";
	/**
	 * 手机短信及时
	 */
	public static final String REQUEST_PARAM_RECEIVABLE = "SMSReceivable";
	/**
	 * 是否接听患者呼叫
	 */
	public static final String REQUEST_PARAM_IFCONSENTED = "ifConsented";
	/** 原始密码 */
	public static final String REQUEST_PARAM_OLD_PWD = "oldPWD";
	/** 新密码 */
	public static final String REQUEST_PARAM_NEW_PWD = "newPWD";
	/** 确认密码 */
	public static final String REQUEST_PARAM_RETYPED_PWD = "retypedNewPWD";
	/**
	 * Key "repeatPwd" differs in spelling and case from "retypedNewPWD" in
	 * REQUEST_PARAM_RETYPED_PWD. Keys are compared as exact strings, so the two cannot stand in
	 * for each other.
	 */
	public static final String REQUEST_PARAM_REPEAT_PWD = "repeatPwd";
	/** 回复会诊内容 */
	public static final String REQUEST_PARAM_CONTENT = "content";
	/** 邀请码 */
	public static final String REQUEST_PARAM_INVITATION_CODE = "invitationCode";
	/** 会诊单ID */
	public static final String REQUEST_PARAM_CONSULTATION_ID = "consultationId";
	/**
	 * Key "customerCalled", distinct from the "cstCalled" key in REQUEST_PARAM_CST_CALL.
	 */
	public static final String REQUEST_PARAM_CUSTOMER_CALLED = "customerCalled";
	/** 拒绝原因 */
	public static final String REQUEST_PARAM_REASON = "reason";
	public static final String REQUEST_PARAM_POSTSCRIPT = "postscript";
	/** 转诊医生资料 */
	public static final String REQUEST_PARAM_CST_PROFILE_ID = "cstProfileId";
	/**
	 * 省份id
	 */
	public static final String REQUEST_PARAM_PROVINCE_ID = "provinceId";
	/**
	 * 省份名称
	 */
	public static final String REQUEST_PARAM_PROVINCE_NAME = "provinceName";
	/**
	 * 科室
	 */
	public static final String REQUEST_PARAM_DEPARTMENT_NAME = "departmentName";
	/** 主题名称 */
	public static final String REQUEST_PARAM_TOPIC = "topic";
	public static final String REQUEST_PARAM_SWITCH = "switch";
	public static final String REQUEST_PARAM_CST_SWITCH = "cstSwitch";
	public static final String REQUEST_PARAM_SORT_SWITCH = "sortSwitch";
	/** 电子病历老版本 */
	public static final String REQUEST_PARAM_REPORT_SELF = "reportSelf";
	/** 患者上传历史图片 */
	public static final String REQUEST_PARAM_CUSTOMER_IMAGES = "customerImgs";
	/** 患者上传历史图片 */
	public static final String REQUEST_PARAM_IMAGES = "imgs";
	/**
	 * 低价格
	 */
	public static final String REQUEST_PARAM_LOW_PRICE = "priceL";
	/**
	 * 高价格
	 */
	public static final String REQUEST_PARAM_HIGH_PRICE = "priceH";
	
	/**邮箱号*/
	public static final String REQUEST_PARAM_MAIL = "mail";

	/**
	 * ORDER_NO and REQUEST_PARAM_ORDER_NO on the next line hold the same "orderNo" key.
	 */
	public static final String ORDER_NO = "orderNo";
	public static final String REQUEST_PARAM_ORDER_NO = "orderNo";

	/** 创建电子病历参数签名 */
	public static final String REQUEST_PARAM_DATA_SIGN = "dataSign";
	/**
	 * Same "dataSign" key as REQUEST_PARAM_DATA_SIGN.
	 */
	public static final String REQUEST_DATASIGN = "dataSign";

	public static final String REQUEST_EMRDESC = "emrDesc";
	public static final String REQUEST_EMRICON = "emrIcon";
	public static final String REQUEST_EMRURL = "emrUrl";
	public static final String REQUEST_EMR_REPORT_ID = "emrReportId";
	public static final String REQUEST_EMSG_LIST = "emchatUserNames";
	/**
	 * Same "consultationId" key as REQUEST_PARAM_CONSULTATION_ID.
	 */
	public static final String REQUEST_CONSULATION_ID = "consultationId";
	public static final String REQUEST_CONSULTATION_TAGS = "tags";

	public final static String GET_DOCTOR_INDEX_INFO = HOST_URL + "/summaries/detail";
	/**
	 * Same URL as PUT_DOCTOR_SETTING.
	 */
	public final static String GET_CALL_SETTING = HOST_URL + "/summaries/settings";
	public final static String POST_CALL = HOST_URL +"/common/calls/doctorCallback";
	
	
	/**
	 * 重置环信密码
	 */
	public final static String PUT_RESET_EMCHAT_PASSWORD = HOST_URL +"/summaries/emchatReset";
	
	
	/** 忘记密码 **/
	public final static String POST_FORGET_PWD = HOST_URL + "/summary/accounts/changePwd";
	
	/** 修改密码 **/
	public final static String PUT_CHANGE_PWD = HOST_URL + "/summaries/changePassword";
	
	
	public static final String REQUEST_SHARE_TYPE = "sharedType";
	/**
	 * This field and REQUESE_SHARINGID on the next line both hold "sharingId". REQUEST_SHAREID
	 * holds a different key, "sharerId".
	 */
	public static final String REQUEST_SHAREINGID = "sharingId";
	public static final String REQUESE_SHARINGID = "sharingId";
	public static final String REQUEST_SHAREID = "sharerId";
	/**
	 * Same "toId" key as REQUEST_PARAM_TO_ID.
	 */
	public static final String REQUEST_TOID = "toId";
	public static final String REQUEST_KIND = "kind";
	/**
	 * Holds "commentId", as REQUEST_COMMENTID on the next line does.
	 */
	public static final String REQUESE_COMMENTID = "commentId";
	public static final String REQUEST_COMMENTID = "commentId";
	/**
	 * "type" and "content" here repeat the keys in REQUEST_PARAM_TYPE and REQUEST_PARAM_CONTENT.
	 */
	public final static String REQUEST_DOCTOR_CIRCLE_TYPE = "type";
	public final static String REQUEST_DOCTOR_CIRCLE_TITLE = "title";
	public final static String REQUEST_DOCTOR_CIRCLE_CONTENT = "content";
	public static final String REQUEST_CREATEDAT="createdAt";
	/**
	 * Key "pwd", distinct from the "password" key in REQUEST_PARAM_PASSWORD.
	 */
	public static final String REQUEST_PARAM_PWD = "pwd";
	/** 会诊二级逻辑 */
	/** 获取各项目下的医院列表 */
	public static final String GET_INSPECT_HOSPITAL = HOST_URL + "/services/:category/hospitals";
	/** 获取各项目用户所在城市下的城市列表 */
	public static final String GET_SERVICE_REGION = HOST_URL + "/consultation/regions";
	/** 获取会诊单详情 */
	public static final String GET_CONSULTATION_MATTER = HOST_URL + "/consultation/getCstById";
	/** 转申请 */
	public static final String PUT_SHARE_EMR = HOST_URL + "/summaries/shareEmr";
	/** 获取关注、会诊预付验证码 */
	public static final String GET_CONSULTATION_VERIFY_CODE = HOST_URL + "/apply/consultationVerify";
	/** 获取账户余额 */
	public static final String GET_ACCOUNT = HOST_URL + "/users/:UUID/accounting";
	/** 获取提现列表 */
	public static final String GET_WITHDRAW_LIST = HOST_URL + "/transaction/incomeAndExpenseDetail";
	/** 提交提现申请 */
	public static final String APPLY_WITHDRAW = HOST_URL + "/summaries/applyWithdrawal";
	//获取banner
	public static final String GET_BANNER = HOST_URL + "/banner";
	// 创建电子病历模板
	public static final String POST_CREATE_EMR = HOST_URL + "/emr/create";
	
	/**
	 * Differs from POST_CREATE_EMR only in its last path segment.
	 */
	public static final String PUT_UPDATE_EMR = HOST_URL + "/emr/update";
	
	public static final String GET_DOCTOR_EMR = HOST_URL + "/emr/doctor";
	
	//获取推荐电子病历模板
	public static final String GET_RECOMMEND_EMR = HOST_URL + "/emr/templates/recommend";
	
	//每周排行
	public static final String GET_RECOMMEND_DOCTOR = HOST_URL + "/summaries/recommend";
	
	/**
	 * Same URL string as GET_UNCOOPERATIVE_DOCTORS.
	 */
	public static final String GET_NO_OPERATION_DOCTOR = HOST_URL + "/summaries/findNoOperationDoctors";
	
	public static final String PUT_CLEAR_UNREAD = HOST_URL + "/summaries/sharing/unreadCountClear";
	
	/**
	 * Same URL as PUT_DOCTORCIRCLE_COMMENT; the two constants share one string.
	 */
	public static final String DELETE_REPLY = HOST_URL + "/summaries/sharing/comment";
	
	/**
	 * DELETE_DELETE_MATTER and PUT_RECOVERY_MATTER resolve to the same
	 * "/consultation/doctorMatter" URL.
	 */
	public static final String DELETE_DELETE_MATTER = HOST_URL + "/consultation/doctorMatter";
	
	public static final String PUT_RECOVERY_MATTER = HOST_URL + "/consultation/doctorMatter";
	
	public static final String PUT_RECOVERY_CONSULTATION = HOST_URL + "/consultation/recoverApplications";
	
	public static final String PUT_UPDATE_INFO = HOST_URL + "/summaries/updateInfo";
	
	//撤销转诊申请
	public static final String DELETE_TRANSFER_TREATMENT = HOST_URL + "/apply/transferTreatmentDoctor";
	
	//获取消息列表
	public static final String GET_MSG_LIST = HOST_URL + "/summaries/emchatIdsFetchDoctors";
	
	//点评电子病历
	public static final String POST_EMR_COMMENT = HOST_URL + "/emreport/comment";
	
	//添加tag
	public static final String POST_CONSULTATION_TAGS = HOST_URL + "/consultation/updateTags";
	
	//发表朋友圈
	public static final String POST_PULISH_DOCTOR_CIRCLE = HOST_URL + "/summaries/sharing";
	
	/**
	 * Same path as POST_PULISH_DOCTOR_CIRCLE and DELETE_DOCTOR_CIRCLE.
	 */
	public static final String GET_DOCTOR_CIRCLE_LIST = HOST_URL + "/summaries/sharing";
	
	/**
	 * GET_DOCTOR_MESSAGE and DELETE_DOCTOR_MESSAGE hold the same messages URL.
	 */
	public static final String GET_DOCTOR_MESSAGE = HOST_URL + "/summaries/sharing/messages";
	
	public static final String DELETE_DOCTOR_MESSAGE = HOST_URL + "/summaries/sharing/messages";
	
	public static final String GET_DOCTOR_DETAIL = HOST_URL + "/summaries/sharing/getById";
	//删除朋友圈
	public final static String DELETE_DOCTOR_CIRCLE = HOST_URL + "/summaries/sharing";
	//朋友圈未读数
	public static final String GET_DOCCIR_UNREAD_COUNT = HOST_URL+ "/summaries/sharing/unreadCount";
	/**
	 * Builds a URL for any API version by joining PRODUCT_HOST_URL, "/", the version number and
	 * url. For example, ("/info/cdn", 2) gives PRODUCT_HOST_URL + "/2/info/cdn". It starts from
	 * PRODUCT_HOST_URL, not HOST_URL, so a reassigned HOST_URL does not affect the result. url
	 * must begin with "/" or it runs straight into the number. Java string concatenation turns a
	 * null url into the text "null".
	 */
	public static String getUrlByVersion(String url, int version) {
		return PRODUCT_HOST_URL + "/" + version + url;
	}

	/**
	 * Keys for withdrawal requests. WITHDRAW_UUID is the lower-case key "uuid" and has no link to
	 * the ":UUID" path token.
	 */
	public static final String WITHDRAW_UUID = "uuid";
	public static final String WITHDRAW_ALI = "withdrawali";
	public static final String WITHDRAW_BANK = "withdrawbank";

}
