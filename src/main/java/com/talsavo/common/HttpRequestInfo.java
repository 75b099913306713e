/*
 * Lists each server function the app calls as an enum constant holding the function code sent in
 * requests, the endpoint URL and a short description. Most constants use the two-argument
 * constructor, which fills in the URL from PlatformInfo.getPlatformActionUrl(). Each constant is
 * one shared instance for the whole process, so a setter call changes it for every user.
 */
package com.talsavo.common;

/**
 * The comment banners group constants by the screen that uses them.
 */
public enum HttpRequestInfo {

	// ----------------------------------------------------
	//  Function--{USER}User用户类 	AccountFragment类
	// ----------------------------------------------------
	
	APP_INDEX("app_index", "首页"),
	
	INDEX_IMAGEDETAIL("index_imageDetail", "首页图片详细"),
	
	INDEX_COURSEDETAIL("index_courseDetail", "首页课程详细"),

	USER_LOGIN("user_login", "用户登录"),
	
	USER_DEVICE_INFO("user_deviceInfo", "用户设备信息"),

	// ----------------------------------------------------
	//  Function--{COURSE_STUDY}课程学习类 	CourseStudyFragment类
	// ----------------------------------------------------
	
	MAIN_COURSELIST("main_courseList", "学习课程查询"),
	
	COURSE_ITEMDETAIL("course_itemDetail","课程章节详情"),
	
	COURSE_INTRO("course_intro","课程介绍"),
	
	HOMEWORK_LISTFROMCOURSE("homework_listFromCourse","作业列表"),
	
	HOMEWORK_DETAIL("homework_detail","作业详情"),
	
	HOMEWORK_QUERY_QUESTION_STRUCT("homework_queryQuestionStruct","题库作业详情"),
	
	HOMEWORK_SUBMIT("homework_submit","作业提交"),
	
	/**
	 * Has the same description as HOMEWORK_SUBMIT but a different function code.
	 */
	HOMEWORK_SUBMIT_VS("homework_submitVs","作业提交"),
	
	COURSE_ITEMPOPUPTOPIC("course_itemPopupTopic","视频弹题详情"),
	
	COURSE_ITEMPOPUPTOPICRECORD("course_itemPopupTopicRecord","视频弹题记录同步"),
	
	COURSE_LEARNTIMERECORD("course_learnTimeRecord","课程学习计时"),
	
	COURSE_UPDATELASTLEARNITEM("course_updateLastLearnItem","更新视频节点"),
	
	COURSE_OFFLINESTUDYFEEDBACK("course_offlineStudyFeedback","线下课程反馈"),
	
	COURSE_OFFLINESTUDYFEEDBACKSUBMIT("course_offlineStudyFeedbackSubmit","提交线下课程反馈"),
	
	// ----------------------------------------------------
	//  Function--{COURSE_STUDY}课程学习扩展类 	LearningCenterExtendFragment类
	// ----------------------------------------------------
	
	MY_NOTELIST("my_noteList","我的笔记"),
	
	SHARE_NOTELIST("share_noteList","共享笔记"),
	
	NOTE_ADD("note_add","添加笔记"),
	
	NOTE_UPDATE("note_update","修改笔记"),
	
	NOTE_DELETE("note_delete","删除笔记"),
	
	NOTE_SHAREUPDATE("note_shareUpdate","笔记分享修改"),
	
	COURSE_QUESTIONLIST("course_questionList","答疑问题列表"),
	
	FAVOURITE_QUESTIONLIST("favourite_questionList","收藏的问题列表"),
	
	QUESTION_FAVOURITE("question_favourite","收藏答疑修改"),
	
	QUESTION_ADD("question_add","添加问题"),
	
	QUESTION_CLOSE("question_close","关闭问题"),
	
	QUESTION_REPLYLIST("question_replyList","问题回复查询"),
	
	QUESTION_REPLY("question_reply","新增回复"),
	
	// ----------------------------------------------------
	//  Function--{SERVICE}服务模块类 	ServiceManageFragment类
	// ----------------------------------------------------
	
	MAIN_SERVICELIST("main_serviceList", "服务模块列表"),
	
	SERVICE_QUERYSCORE("service_queryScore", "成绩查询服务"),
	
	SERVICE_QUERYSCOREEVALUATION("service_queryScoreEvaluation", "课程评教"),
	
	SERVICE_QUERYSCOREEVALUATIONSUBMIT("service_queryScoreEvaluationSubmit", "提交评教信息"),
	
	SERVICE_QUERYCLASSSCHEDULE("service_queryClassSchedule", "课表查询服务"),
	
	SERVICE_TEACHINGCALENDAR("service_teachingCalendar", "查看教学日历"),
	
	SERVICE_QUERYEXEMPTION("service_queryExemption", "免考查询服务"),
	
	SERVICE_QUERYRECOURSE("service_queryRecourse", "重修查询服务"),
	
	SERVICE_QUERYGRADEEXAMINATION("service_queryGradeExamination", "等级考试查询服务"),
	
	SERVICE_QUERYCHANGEINFO("service_queryChangeInfo", "异动信息查询服务"),
	
	SERVICE_QUERYSTUDYPROGRESS("service_queryStudyProgress", "学习进度查询服务"),
	
	SERVICE_QUERYSTUDYCOURSEPROGRESS("service_queryStudyCourseProgress", "课程学习进度查询"),
	
	SERVICE_INDUSTRYFUTUREINTRODUCE("service_industryFutureIntroduce", "行业前景介绍"),
	
	SERVICE_VOCATIONALCOUNSELINTRODUCE("service_vocationalCounselIntroduce", "就业指导介绍"),

	// ----------------------------------------------------
	//  Function--{SERVICE}服务模块类 	ConsultFragment类
	// ----------------------------------------------------
	
	CONSULT_QUERYLIST("consult_queryList","资讯列表查询"),
	
	CONSULT_REPLYLIST("consult_replyList","咨询回复查询"),
	
	CONSULT_UPDATEOFUSE("consult_updateOfUse","咨询有用无用更新"),
	
	CONSULT_REPLY("consult_reply","咨询回复"),
	
	// ----------------------------------------------------
	//  Function--{NOTIFYINFO}通知信息类 	NotifyInfoCenterFragment类
	// ----------------------------------------------------
	
	MAIN_NOTIFY("main_notify","公告列表"),
	
	NOTIFY_NOTICELIST("notify_noticeList","通知公告列表"),
	
	NOTICE_DETAIL("notice_detail","通知公告详情"),
	
	NOTIFY_WARMPROMPTLIST("notify_warmPromptList","温馨提示列表"),
	
	// ----------------------------------------------------
	//  Function--{MORE}更多设置类 	MoreSettingFragment类
	// ----------------------------------------------------
	
	ME_BASEINFO("me_baseInfo","基本信息"),
	
	HEADER_IMAGE("header_image","头像信息修改"),
	
	MORE_FEATUREINTRODUCE("more_featureIntroduce","功能介绍"),
	
	MORE_COMMONPROBLEMLIST("more_commonProblemList","常见问题"),
	
	COMMONPROBLEM_DETAIL("commonProblem_detail","常见问题详情"),
	
	FEEDBACK_SUBMIT("feedback_submit","我要反馈"),
	
	/**
	 * Its code string is spelled the same way as the constant name.
	 */
	CONTACK_US("contack_us","关于我们"),
	
	/**
	 * Ends the constant list, so fields and constructors can follow.
	 */
	;
	/**
	 * The value used for the FUNCTION_CODE request parameter.
	 */
	private String code;
	
	private String url;
	
	private String desc;

	private HttpRequestInfo(String code, String desc) {
		// Runs once per constant when the enum class is initialised. Later changes to the platform
		// URL do not reach these constants unless setUrl is called.
		this(code, PlatformInfo.getPlatformActionUrl(), desc);
	}
	
	private HttpRequestInfo(String code, String url, String desc) {
		this.code = code;
		this.url = url;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Changes the enum instance itself, so the new value is seen everywhere for the rest of the
	 * process.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
