/*
 * Gathers the app's shared compile-time constants in one place. These are SharedPreferences file
 * names and keys, activity request codes, HTTP settings, the database name and version,
 * screen-routing flags, intent action and extra keys, and notification ids. None of it holds state
 * or has methods, and the static final strings and ints are inlined into the classes that use
 * them, so changing a value needs those classes rebuilt. The Preferences enum's seven constants
 * carry no file names; the file names live in the PREFERENCES_NAME fields of the nested classes,
 * except PreferencesLastTime, which has none. PreferencesPushContent and PreferencesPushTime reuse
 * the same four key strings, so the two keep separate values only while each is read through its
 * own file.
 */
package com.evvodex.edutohome.constants;

/**
 * CHARSET and DEFAULT_CHARSET differ only in letter case, and Java looks up charset names without
 * regard to case, so both name the same encoding. The Flag values run without gaps from 0x1 to
 * 0x15, that is 1 to 21, with 0xa as 10 and 0x10 as 16. The request codes CHOOSE_SUBJECT_RESULT_OK
 * through CHOOSE_LEAVE_TYPE_RESULT_OK take 1 to 8, the same numbers as Flag.CHOICE_CLASS through
 * Flag.REVIEWS. So one result handler that receives both sets cannot tell them apart by number
 * alone.
 */
public class Constants {

	/**
	 * An intent action string placed under the app's own package name. The Intent that starts or
	 * matches the service must carry exactly this text, because actions are compared as whole
	 * strings.
	 */
	public static final String ACTION_START_SERVICE = "com.evvodex.edutohome.START_SERVICE";

	/** 首页 */
	public static final int FIRST_PAGE_INDEX = 1;

	/** 每页的row数量 */
	public static final int PAGE_NUM = 15;

	/** 请求码之选择科目 */
	public static final int CHOOSE_SUBJECT_RESULT_OK = 1;

	/** 请求码之选择类型 */
	public static final int CHOOSE_TYPE_RESULT_OK = 2;

	/** 请求码之选择班级 */
	public static final int CHOOSE_CLASS_RESULT_OK = 3;

	/** 请求码之选择学生 */
	public static final int CHOOSE_STUDENT_RESULT_OK = 4;

	/** 请求码之选择老师/学生 */
	public static final int CHOOSE_IDENTITY_RESULT_OK = 5;

	/** 请求码之选择成绩类型 */
	public static final int CHOOSE_SCORE_TYPE_RESULT_OK = 6;

	/** 请求码之选择请假对象 */
	public static final int CHOOSE_LEAVE_OBJECT_RESULT_OK = 7;

	/** 请求码之选择请假类型 */
	public static final int CHOOSE_LEAVE_TYPE_RESULT_OK = 8;

	/** 系统偏好设置 */
	public enum Preferences {

		/** 系统常用设置 */
		Common,

		/** 用户信息设置  */
		User,

		/** 家长 */
		Parent,

		/** 教师 */
		Teacher,
		
		/** 科讯聊天记录 */
		ChatRecord,

		/** 推送消息的内容 */
		PushContent,

		/** 推送消息的时间 */
		PushTime;

	}

	/** 系统常用设置 SharedPreferences */
	public static final class PreferencesCommon {

		/** 系统常用偏好设置文件 */
		public final static String PREFERENCES_NAME = "s_edutohome_common_preferences";

		/** 是否是第一次安装 */
		public static final String FIRST_INSTALLATION = "first_installation";

		/** 是否开启消息推送 */
		public final static String IS_NEWS_ALERT = "is_news_alert";

		/** 是否开启消息声音 */
		public final static String IS_SOUND = "is_sound";

		/** 是否开启消息震动 */
		public final static String IS_VIBRATE = "is_vibrate";

	}

	/** 用户信息配置 SharedPreferences */
	public static final class PreferencesUser {

		/** 用户偏好设置文件 */
		public final static String PREFERENCES_NAME = "s_edutohome_user_preferences";

		/** 当前用户的user_id */
		public static final String CUR_USER_ID = "cur_user_id";

		/** 当前用户的当前学生id */
		public static final String CUR_STUDENT_ID = "cur_student_id";

		/** 当前用户的user_role */
		public static final String CUR_USER_ROLE = "cur_user_role";

		/** 当前用户的当前角色Role */
		public static final String USER_ROLE = "user_role";

		/** 当前用户的真实姓名 */
		public final static String CUR_REALNAME = "cur_realname";

		/** 当前用户的登录用户名 */
		public final static String CUR_USER_NAME = "cur_user_name";

		/** 当前用户的头像地址 */
		public static final String USER_ICON_URL = "user_icon_url";

		/** 当前用户的所在的上学校（园） */
		public static final String CUR_SCHOOL_ID = "cur_school_id";

		/** 当前用户的token值 */
		public static final String CUR_TOKEN = "cur_token";

	}

	/** 家长信息配置 SharedPreferences */
	public static final class PreferencesParent {

		/** 用户偏好设置文件 */
		public final static String PREFERENCES_NAME = "s_edutohome_parent_preferences";

		/** 当前家长角色下选中的学生id */
		public static final String CUR_STU_ID = "cur_stu_id";

		/** 当前家长角色下选中的学生真实姓名 */
		public static final String CUR_STU_NAME = "cur_stu_name";

		/** 当前家长角色下选中的学生的学校id */
		public static final String CUR_STU_SCHOOL_ID = "cur_stu_school_id";

		/** 当前家长角色下选中的学生的学校名称 */
		public static final String CUR_STU_SCHOOL_NAME = "cur_stu_school_name";

		/** 当前家长角色下选中的学生的班级id */
		public static final String CUR_STU_CLASS_ID = "cur_stu_class_id";

		/** 当前家长角色下选中的学生的班级名称 */
		public static final String CUR_STU_CLASS_NAME = "cur_stu_class_name";

	}

	/** 教师信息配置 SharedPreferences */
	public static final class PreferencesTeacher {

		/** 用户偏好设置文件 */
		public final static String PREFERENCES_NAME = "s_edutohome_teacher_preferences";

		/** 当前教师角色下选中的学校名称 */
		public static final String TEACHER_SCHOOL_NAME = "teacher_school_name";

		/** 当前教师角色下选中的学校id */
		public static final String TEACHER_SCHOOL_ID = "teacher_school_id";

		/** 当前教师的名字 */
		public static final String TEACHER_NAME = "teacher_name";

	}

	/** 上一次网络请求时间设置 SharedPreferences */
	public static final class PreferencesLastTime {

		/** 学习指导 */
		public static final String LEARNING_GUIDANCE = "learning_guidance";

		/** 点到记录 */
		public static final String DIAN_DAO_RECORD = "dian_dao_record";

		/** 成绩录入记录 */
		public static final String SEND_SCORE_RECORD = "send_score_record";

		/** 作业记录 教师*/
		public static final String HOMEWORK_RECORD = "home_workr_record";

		/** 作业记录 家长*/
		public static final String HOMEWORK_RECORD_FOR_PARENT = "home_workr_record_for_parent";

		/** 家长圈*/
		public static final String PARENTS_CLASS_ROOM = "parents_class_room";

		/** 资讯*/
		public static final String NEWS_INFORMATION = "news_information";
	}

	/** 上一次消息推送内容 SharedPreferences */
	public static final class PreferencesPushContent {

		/** 推送消息记录的存放文件 */
		public final static String PREFERENCES_NAME = "s_edutohome_push_content_preferences";

		/** 为老师推送的考勤消息的内容 */
		public static final String PUSH_ATTENDANCE_FOR_TEACHER = "push_attendance_for_teacher";

		/** 为家长推送的考勤消息的内容 */
		public static final String PUSH_ATTENDANCE_FOR_PARENT = "push_attendance_for_parent";

		/** 为老师推送的校园公告的内容 */
		public static final String PUSH_NOTICE_FOR_TEACHER = "push_notice_for_teacher";

		/** 为家长推送的校园公告的内容 */
		public static final String PUSH_NOTICE_FOR_PARENT = "push_notice_for_parent";

		/** 为家长推送的作业消息的内容 */
		public static final String PUSH_HOMEWORK_FOR_PARENT = "push_homework_for_parent";

		/** 为家长推送的成绩消息的内容 */
		public static final String PUSH_SCORE_FOR_PARENT = "push_score_for_parent";

		/** 为家长推送的评阅消息的内容 */
		public static final String PUSH_REVIEWS_FOR_PARENT = "push_reviews_for_parent";
	}

	/** 上一次消息推送时间 SharedPreferences */
	public static final class PreferencesPushTime {

		/** 推送消息记录的存放文件 */
		public final static String PREFERENCES_NAME = "s_edutohome_push_time_preferences";

		/** 为老师推送的考勤消息的时间 */
		public static final String PUSH_ATTENDANCE_FOR_TEACHER = "push_attendance_for_teacher";

		/** 为家长推送的考勤消息的时间 */
		public static final String PUSH_ATTENDANCE_FOR_PARENT = "push_attendance_for_parent";

		/** 为老师推送的校园公告的时间 */
		public static final String PUSH_NOTICE_FOR_TEACHER = "push_notice_for_teacher";

		/** 为家长推送的校园公告的时间 */
		public static final String PUSH_NOTICE_FOR_PARENT = "push_notice_for_parent";

	}

	/** 聊天记录配置 SharedPreferences */
	public static final class PreferencesChat {

		/** 聊天记录偏好设置文件 */
		public final static String PREFERENCES_NAME = "s_edutohome_chatrecord_preferences";

		/** 聊天记录 */
		public static final String RECORD_NAME = "s_edutohome_chatrecord_data";
	}

	/** 访问请求 */
	public static enum RequestMethod {
		/**
		 * The enum has only these two constants, so ordinal gives 0 for GET and 1 for POST. Any
		 * switch over it needs just these two branches to cover every value.
		 */
		GET, POST
	}

	/** HTTP编码 */
	public static final String CHARSET = "UTF-8";

	/** 请求超时时间 */
	public static final int TIME_OUT = 20000;

	/** 并发最大连接数 */
	public static final int MAX_CONNECTIONS = 10;

	/** 最大连接重试次数 */
	public static final int MAX_RETRIES = 3;

	/** 默认网络延迟 */
	public static final int DEFAULT_NETWORK_DELAY_MILLS = 500;

	/** 默认编码 */
	public final static String DEFAULT_CHARSET = "utf-8";

	/** 数据库名称常量 */
	public static final String DATABASE_NAME = "edu_to_home.db";

	/** 当前数据库版本号 */
	public static final int DATABASE_VERSION = 3;

	// 首页跳转 模块标识
	public static final class Flag {
		/** 班级选择 */
		public static final int CHOICE_CLASS = 0x1;
		/** 选择学生 */
		public static final int CHOICE_STUDENT = 0x2;
		/** 选择教师 */
		public static final int CHOICE_TEACHER = 0x3;
		/** 选择 宝贝/班级 */
		public static final int CHOICE_CHILD = 0x4;
		/** 教师身份选择 */
		public static final int CHOICE_ROLE = 0x5;
		/** 收集作业 */
		public static final int COLLECT = 0x6;
		/** 点抄作业 */
		public static final int HOMEWORK = 0x7;
		/** 作业评阅 */
		public static final int REVIEWS = 0x8;
		/** 成绩录入*/
		public static final int PERFORMANCE = 0x9;

		/** 更新图片 */
		public static final int UPDATE_IMG = 0xa;
		/** 联系人好友邀请 */
		public static final int CONTACT = 0xb;
		/** 聊天记录 */
		public static final int CHATRECORD = 0xc;
		/** 消息推送 */
		public static final int INFORMATION = 0xd;
		/** 家校圈 */
		public static final int TRADE = 0xe;
		/** 在发布资讯中新增用户准备发布的主题 */
		public static final int PUBNEWS = 0xf;
		/** 在发布资讯主页中显示的用户准备发布的资讯信息 */
		public static final int PUBNEWSDETAIL = 0x10;
		/** 在发布资讯中增加图片 */
		public static final int PUBINFO = 0x11;
		/** 选择公告 */
		public static final int CHOICE_BULLETIN = 0x12;
		/** 加载图片 */
		public static final int RESULT_LOAD_IMAGE = 0x13;

		/** 选择会话应用 */
		public static final int CHOOSE_APP_ST = 0x14;
		/** 考勤管理 */
		public static final int ATTENDANCE_ST = 0x15;
	}

	/**
	 * Table presence is reported as an int, not a boolean. Callers comparing a result should test
	 * against these two values rather than against other ints.
	 */
	public static final class TableFlag {
		/**
		 * One means the table was found.
		 */
		public static final int TABLE_EXIST = 1;
		/**
		 * Zero means the table is absent.
		 */
		public static final int TABLE_NOT_EXIST = 0;
	}

	/**
	 * Holds a single intent action string, the crop action handled by camera or gallery apps that
	 * offer cropping. If no installed activity answers it, startActivity throws
	 * ActivityNotFoundException, so a caller has to check for a handler first or catch that
	 * exception.
	 */
	public static final class Action {

		/** 图片裁剪 **/
		public static final String CROP_IMAGE = "com.android.camera.action.CROP";

	}

	/**
	 * Keys for Intent extras. The sending and receiving screens must use the same constant, since
	 * putExtra and the get...Extra calls match keys by exact string. These keys carry no package
	 * prefix, unlike ACTION_START_SERVICE, and a lookup under a key that is not present returns
	 * null or the supplied default.
	 */
	public static final class Extra {
		/** 请求附加数据 **/
		public static final String REQUEST_DATA = "request_data";
		/** 请求标识 **/
		public static final String REQUEST_FLAG = "request_flag";

		/** 返回附加数据 **/
		public static final String RESULT_DATA = "result_data";
		/** 返回标识 **/
		public static final String RESULT_FLAG = "result_flag";
		/** 位置 **/
		public static final String POSITION = "position";

		/** ID **/
		public static final String RESOURCE_ID = "resource_id";

		/** 标题 **/
		public static final String RESOURCE_TITLE = "resource_title";
		/** 是否允许为空 **/
		public static final String IS_ALLOW_EMPTY = "is_allow_empty";
	}

	/** Notification ID标识 **/
	/** 下载 **/
	public static final int NOTIFICATION_ID_DOWNLOAD = 0x00000001;
	/** 其他 **/
	public static final int NOTIFICATION_ID_OTHER = 0x00000002;

}
