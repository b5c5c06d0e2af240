/*
 * Holds the shared keys and codes that screens pass to each other: Intent extra names that a
 * sender and its receiving screen must both use, broadcast action strings, request codes for
 * startActivityForResult, and a few numeric and text settings. As fields of an interface, every
 * member is implicitly public static final, and any class may refer to them by name or by
 * implementing the interface. Several names share one text ("status" and "consultationId"), so
 * those names read and write the same extra.
 */
package com.lanmevan.doctor.constant;

public interface AppConstants {

	int ROUND_RADIUS = 3;

	int AVATAR_CROP_SIZE = 96;

	String ZLY_PHONE_NUMBER = "010-55550100";

	/* EMR详情 */
	String INTENT_EXTRA_ID = "id";
	String INTENT_EXTRA_EHR_ID = "ehrId";
	String INTENT_EXTRA_TITLE = "title";
	String INTENT_EXTRA_CHAT_GROUP_ID = "chatGroupId";
	String INTENT_EXTRA_URL = "url";
	String  INTENT_EXTRA_FROM_EMR_LIST = "fromEMRList";

	/**
	 * An extra key is only the map key inside the Intent, so a sender and a receiver match only
	 * when both use the same constant or the same text.
	 */
	String INTENT_EXTRA_TAG = "tag";
	String INTENT_EXTRA_WALLET_DETAIL = "walletDetail";
	String INTENT_EXTRA_INCOM = "incom";
	String INTENT_EXTRA_PAYMENT = "payment";

	/* 我的钱包详情 */
	String INTENT_EXTRA_TYPE = "type";
	String INTENT_EXTRA_AMOUNT = "amount";
	String INTENT_EXTRA_COUNT = "count";
	String INTENT_EXTRA_ORDER_ID = "orderId";

	String INTENT_EXTRA_REFRESH = "refresh";

	String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	String INTENT_EXTRA_CHECK_RIGHT = "isCheckRight";

	/* 传入文书历史详情界面的参数 */
	String INTENT_EXTRA_DOCTOT_EMRURL = "emrUrl";
	String INTENT_EXTRA_DOCTOR_EMRTITLE = "emrTitle";
	String INTENT_EXTRA_DOCTOT_EMRCONTENT = "emrContent";
	String INTENT_EXTRA_DOCTOT_EMRICON = "emrIcon";
	String INTENT_EXTRA_DEP_CATE = "department_category";
	/* 客户是否取消转诊 */
	String INTENT_EXTRA_TRANSFER_STATUS = "status";

	String INTENT_EXTRA_DIR_PATH = "dirPath";

	String INTENT_EXTRA_PHONE = "number";
	/**
	 * This has the same text as INTENT_EXTRA_TRANSFER_STATUS, so both names address one extra
	 * slot, and putting both into one Intent keeps only the value written last.
	 */
	String INTENT_EXTRA_STATUS = "status";
	String INTENT_EXTRA_CODE = "code";
	String INTENT_EXTRA_MESSAGE = "message";
	String INTENT_EXTRA_REASON = "reason";
	String INTENT_EXTRA_RESULT = "result";
	String INTENT_EXTRA_LOGOUT = "logout";

	String INTENT_EXTRA_PROVINCE_ID = "provinceId";
	String INTENT_EXTRA_AREA_ID = "areaId";
	String INTENT_EXTRA_AREA_NAME = "areaName";

	String INTENT_EXTRA_HOSPITAL_ID = "hospital_id";
	String INTENT_EXTRA_HOSPITAL_NAME = "hospital_name";
	String INTENT_EXTRA_DEPARTMENT_ID = "department_id";
	String INTENT_EXTRA_DEPARTMENT_NAME = "department_name";
	String INTENT_EXTRA_DOCTOR_ID = "doctor_id";
	String INTENT_EXTRA_DOCTOR_NAME = "doctorName";
	/* 权力扩散传入经手人id */
	String INTENT_EXTRA_MATTER_TAG = "matter_tag";
	/**
	 * This request code is declared next to its extra rather than in the REQUEST_CODE block below,
	 * which leaves 21 and 22 for this code and REAUEST_CODE_WEB_TAG.
	 */
	int REAUEST_CODE_MATTER_TAG = 21;
	/* 个人传播传入经手人ID */
	String INTENT_EXTRA_WEB_TAG = "web_tag";
	int REAUEST_CODE_WEB_TAG = 22;

	String INTENT_EXTRA_DOCTOR = "doctor";
	String INTENT_EXTRA_HOSPITAL = "hospital";
	String INTENT_EXTRA_APPLICATION = "application";

	String INTENT_EXTRA_ARGS = "args";

	String INTENT_EXTRA_SPECIALIZE_INTRO = "specializeintro";

	String INTENT_EXTRA_DOCTOR_FROM_NOTIFY = "fromNotify";

	String INTENT_EXTRA_UPDATE_AT = "updateAt";
	String INTENT_EXTRA_TREATMENT_STANCE = "stance";

	String INTENT_EXTRA_SWITCH_TAB = "switchTab";

	String INTENT_EXTRA_JSON = "json";

	String INTENT_EXTRA_MAIL = "mail";

	String INTENT_EXTRA_CAN_DEL = "if_delete_img";
	String INTENT_EXTRA_CURRENT_IMG = "current_img_url";
	String INTENT_EXTRA_IMGS = "img_urls";

	String INTENT_EXTRA_NEW_MESSAGE_COUNT = "newMessageCount";
	/**
	 * A receiver registered with an IntentFilter for this action gets only broadcasts whose action
	 * equals this exact text, so sender and receiver must share this constant.
	 */
	String RECEIVE_ACTION_NEW_MESSAGE = "com.maintab.msgcount";

	String INTENT_EXTRA_TRANSFER_TREATMENT="transferTreatment";

	String INTENT_EXTRA_COOPERATE_COUNT="cooperateCount";

	String INTENT_EXTRA_IS_HIDE="isHide";

	String RECEIVE_ACTION_COOPERATE = "com.cooperate.count";

	String INTENT_EXTRA_IS_INTRO = "isIntro";

	String INTENT_EXTRA_MODE = "mode";

	String INTENT_EXTRA_SELECTED_LIST = "selectedList";

	String INTENT_EXTRA_ACCOUNT_ABNORMAL = "abnormal";
	String INTENT_EXTRA_DOCTOR_CIRCLE = "doctorcircle";

	/**
	 * Like the other RECEIVE_ACTION strings, this must differ from every other action text, or one
	 * receiver would also get broadcasts meant for another.
	 */
	String RECEIVE_ACTION_DOCTOR_CIRCLE = "com.doctor.circle";

	String INTENT_EXTRA_CURRENT_POSITION = "currentPosition";

	/**
	 * 聊天的ID
	 */
	String INTENT_EXTRA_CONSULTATION_ID = "consultationId";

	String RECEIVE_ACTION_BANNER = "com.webview.banner";

	String INTENT_EXTRA_IS_EDIT = "isEdit";

	String INTENT_EXTRA_IS_FROM_BANNER = "isFromBanner";

	/**
	 * 圈子消息
	 */
	String INTENT_EXTRA_DOCCIR_COUNT = "docCirMsg";
	String RECEIVE_ACTION_DOCTOR_CIRCLE_MESSAGE = "com.doccir.message";
	/**
	 * 圈子公告显示隐藏
	 */
	String INTENT_EXTRA_ISCHECKPROMPT = "isCheckPrompt";

	String INTENT_EXTRA_IMAGE_BEANS = "imageBeans";

	/**
	 * 消息状态改变
	 */
	String INTENT_EXTRA_ISREADCHANGE = "mIsReadChange";

	/**
	 * 共享病例共享ID
	 */
	String INTENT_EXTRA_CONSULATION_ID = "consultationId";
	String INTENT_EXTRA_DOCTOR_SHARED_TYPE = "sharedType";

	/**
	 * 传入文书分享参数
	 */
	String INTENT_EXTRA_DOCTOR_EMRID = "emrId";
	String INTENT_EXTRA_DOCTOR_SHARERID = "sharerId";
	String INTENT_EXTRA_DOCTOR_SHARERNAME = "sharerName";
	String INTENT_EXTRA_DOCTOR_SHARINGID = "sharingId";
	String INTENT_EXTRA_DOCTOR_ISDELETE = "isDelete";
	String INTENT_EXTRA_DOCTOR_UNREAD = "unread";

	/**
	 *发表朋友圈
	 */
	String INTENT_EXTRA_MATTER="matter";

	/**
	 *我的转诊跳转转诊详情
	 */
	String INTENT_EXTRA_MATTER_ID = "matterId";

	String INTENT_EXTRA_ISAPPROVALREAD = "isApprovalRead";
	String INTENT_EXTRA_ISAPPLICANTREAD = "isApplicantRead";

	/**
	 * 是否从聊天界面发送消息进去的
	 */
	String INTENT_EXTRA_SEND_MESSAGE = "isSendMessage";

	/**
	 * 微信充值完成
	 */
	String INTENT_EXTRA_WXRECHARGE_SUCCESS = "wxRechargeSuccess";
	String INTENT_EXTRA_WITHDRAW = "withdraw";

	/**
	 * 是否终止
	 */
	String INTENT_EXTRA_IF_FINISH = "ifFinish";

	String INTENT_EXTRA_FROM_INDEX = "fromIndex";

	/**
	 * onActivityResult can tell which launch returned only by this number, so a new code must
	 * differ from every code the same activity already uses, including 21 and 22 declared above.
	 */
	int REQUEST_CODE_ADD_DOCTOR = 1;
	int REQUEST_CODE_DOCTOR_DETAIL = 2;
	int REQUEST_PARAM_PHOTO_VIEWPAGER = 3;
	int REQUEST_PARAM_RECORD_CODE = 4;

	int REQUEST_PARAM_COOPERATION = 5;
	int REQUEST_PARAM_RECODE_MYTRANSFER = 6;

	int REQUEST_PARAM_TRANSFER_DETAIL = 7;
	int REQUEST_PARAM_APPLY_COOPERATION = 8;
	int REQUEST_CODE_CONTEXT_MENU = 9;
	int REQUEST_CODE_SEND_EHR = 10;

	int REQUEST_CODE_CHAT = 11;
	int REQUEST_CODE_CONSULTATION = 12;
	int REQUEST_CODE_DETAIL = 13;
	int REQUEST_CODE_REASON = 14;
	int REQUEST_CODE_WEBVIEW = 15;
	int REQUEST_CODE_CHANGE_INFO = 16;
	int REQUEST_CODE_CHANGE_MAIL = 17;
	int REQUEST_CODE_CHAT_MESSAGE = 18;
	int REQUEST_CODE_SELECT_VIDEO = 19;
	/**
	 * After 20 the numbering continues with 21 and 22 declared with their extras above, then 23;
	 * 24 is not assigned in this interface.
	 */
	int REAUEST_CODE_TAG = 20;


	int REQUEST_CODE_PERSONAL_CIR = 23;

	int REQUEST_CODE_DOC=25;
	/**
	 * The camera and album codes start at 31, apart from the 1 to 25 block.
	 */
	int REQUEST_CODE_LAUNCH_CAMERA = 31;
	int REQUEST_CODE_LAUNCH_ALBUM = 32;

}
