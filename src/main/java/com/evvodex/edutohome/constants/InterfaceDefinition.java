/*
 * Defines the constants the client uses to reach its backend: the push broker's host and port, one
 * shared request URL, and a nested interface per backend operation holding its packet number and
 * key names. Request interfaces extend ICommonKey, IStatus and IPath, and some also extend IPage,
 * so each one exposes the shared request keys, status keys and PATH next to its own. A constant
 * redeclared in a sub-interface hides the inherited one, which matters where the values differ.
 * The push interfaces (IPush*, ITopic) inherit nothing and use short keys. Everything is a
 * compile-time constant, with no methods or state.
 */
package com.evvodex.edutohome.constants;

/**
 * 后台通用接口规范
 */
public class InterfaceDefinition {

    /**
     * Paired with BROKER_PORT_NUMBER for the push connection. Like every constant here it is a
     * compile-time constant, so the classes that use it get the value inlined and must be
     * recompiled after a change.
     */
    public static final String BROKER_HOST_NAME = "203.0.113.15";
    /**
     * 1883 is the registered port for plain, unencrypted MQTT.
     */
    public static final int BROKER_PORT_NUMBER = 1883;
    /**
     * Flags travel as the strings "1" and "0", not as Java booleans, so a value read from a
     * response must be compared with equals against these constants.
     */
    public static final String TRUE = "1";
    public static final String FALSE = "0";

    /**
     * 请求地址规范
     */
    public static interface IPath {
        /**
         * Every interface that extends IPath inherits this. PATH below is built from it, so a new
         * host here moves all requests that use the inherited PATH, but not IOnLinePay.PATH, which
         * is a separate literal.
         */
        public static final String BASE_URL = "https://203.0.113.16";

        /**
         * All interfaces that inherit this share one endpoint. They differ only in their
         * PACKET_NO_DATA and key sets.
         */
        String PATH = BASE_URL + "/home/getresult.do";
    }

    /**
     * 请求参数key规范
     */
    public static interface ICommonKey {
        /**
         * Key names common to requests. An extending interface that redeclares one of these names
         * hides this field when referenced through that interface, for example
         * IDianDaoRecord.USER_ID.
         */
        String PACK_NO = "pack_no";
        String REQUEST_DATA = "requestData";
        String DATA = "data";
        String TOKEN = "token";
        String APP_VER = "app_ver";
        /**
         * Unlike its neighbours, this constant is a value, not a key name.
         */
        String REQ_CODE_DATA = "2";

        String REQ_DATE = "date";

        String REQ_CODE = "req_code";
        String STUDENT_ID = "studentid";
        String SCHOOL_ID = "schoolid";
        String USER_ID = "user_id";
        String ROLE = "role";
    }

    /**
     * 返回结果规范
     */
    public static interface IStatus {
        /**
         * IStatus adds STATUS, CODE and MESSAGE to every interface that extends it, next to the
         * interface's own response keys.
         */
        String STATUS = "status";

        String CODE = "code";

        String MESSAGE = "message";
    }

    /**
     * The codes are strings with leading zeros and must be compared as strings. Parsing them to
     * int would turn "000" into 0 and "011" into 11, losing the form they are defined in.
     */
    public static interface IStatusCode {
        // 调用成功状态码
        String SUCCESS = "000";
        // 部分发送成功
        String SEND_TYPE_PARTIALLY_SUCCESSFUL = "011";
    }

    /**
     * Role codes are strings, so a role value taken from a response matches TEACHER ("4") only
     * through equals, not through an int comparison.
     */
    public static interface IRole {
        // 管理员
        String SCHOOLMGR = "3";

        // 教师
        String TEACHER = "4";

        // 家长
        String PARENT = "5";
    }

    /**
     * 登录
     */
    public static interface ILogin extends ICommonKey, IStatus, IPath {
        // 使用 后台定义
        String PACKET_NO_DATA = "900109";

        // 发送键
        String USER_NAME = "username";

        String PASSWORD = "password";

        String PHONE_TYPE = "phoneType";

        String PHONE_MODEL = "phoneModel";

        // 返回结果键
        String ROLES = "roles";

        /**
         * This is lowercase "studentno", whereas IGetStudentList.STUDENT_NO is "studentNo". Take
         * the key from the interface that matches the response being read.
         */
        String STUDENT_NO = "studentno";

        String STUDENTS = "students";

        String STUDENT_NAME = "studentname";

        /**
         * SCHOOL_ID, USER_ID and TOKEN repeat ICommonKey with identical strings. The
         * redeclarations hide the inherited fields, so ILogin.TOKEN resolves here without changing
         * the wire key.
         */
        String SCHOOL_ID = "schoolid";

        // 学校名称
        String SCHOOL_NAME = "schoolname";

        String USER_ID = "user_id";

        String SCHOOL_TYPE = "schooltype";

        String SCHOOL_NO = "schoolno";

        String CLASS_ID = "classid";

        String CLASS_NAME = "classname";

        String TOKEN = "token";

        String CLASS_INFO = "classinfo";

        String REAL_NAME = "realname";

        String GRADE = "grade";

        String AREA1 = "area1";

        String AREA2 = "area2";

        /**
         * The same key string appears in IPersonalInfo.USER_ICON_URL and
         * IUpdateUserIcon.USER_ICON_URL.
         */
        String USER_ICON_URL = "user_icon_url";
    }

    /**
     * 家长端获取基本信息
     * 
     */
    public static interface IParentBaseInfo extends ICommonKey, IStatus, IPath {
        // 使用 后台定义
        String PACKET_NO_DATA = "900101";

        // 返回结果键
        // 家长姓名
        String REAL_NAME = "realname";
        // 班级名称
        String CLASS_NAME = "classname";
        // 课程名称
        String ECI_ECINAME = "eci_eciName";
        // 学校名用
        String SCHOOL_NAME = "schoolname";
        // 课程
        String CURRICULUM = "curriculum";
        // 学生id
        String STUDENT_ID = "studentid";

        /**
         * The camel-case STUDENTNAME holds the same "studentname" string as ILogin.STUDENT_NAME.
         * The inherited STUDENT_ID from ICommonKey is hidden by this interface's own STUDENT_ID,
         * which has the same value.
         */
        String STUDENTNAME = "studentname";

        String ESI_SCHOLNAME = "esi_scholname";

        String ESI_NAME = "esi_name";
    }

    /**
     * 教师获取基本信息接口
     * 
     */
    public static interface ITeacherBaseInfo extends ICommonKey, IStatus, IPath {
        // 使用 后台定义
        String PACKET_NO_DATA = "900101";

        // 返回结果键
        // 老师姓名
        String REALNAME = "realname";
        // 班级名称
        String CLASS_NAME = "classname";
        // 课程名称
        String ECI_ECINAME = "eci_eciName";
        // 地址
        String ADDRESS = "address";
        // 学校名用
        String SCHOOL_NAME = "schoolname";
        // 课程
        String CURRICULUM = "curriculum";
    }

    /**
     * 获取个人信息
     * 
     */
    public static interface IPersonalInfo extends ICommonKey, IStatus, IPath {
        // 使用 后台定义
        String PACKET_NO_DATA = "900101";

        // 返回结果键
        // 用户名
        String USER_NAME = "user_name";
        // 课程名称
        String ECI_ECINAME = "eci_eciName";

        /**
         * IPersonalInfo uses the same packet number, 900101, and the same inherited PATH as
         * IParentBaseInfo and ITeacherBaseInfo. Only the response keys tell the three apart.
         */
        String COURSEINFO = "courseinfo";

        String DIC_CURRICULUMNAME = "dic_curriculumName";

        String ESI_NAME = "esi_name";

        String HEAD_TEACHER_NAME = "head_teacher_name";

        String HEAD_TEACHER_TEL = "head_teacher_tel";

        String ESI_ADDRESS = "esi_address";

        String TEACHER_INFO = "teacher_info";

        String USER_ICON_URL = "user_icon_url";
    }

    /**
     * 获取老师对应的班级
     * 
     */
    public static interface ITeacherClass extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900209";

        String CLASS_ID = "classid";

        String CLASS_NAME = "classname";

        String CURRICULUM = "curriculum";

        String CLASS_NAME_INFO = "class_name_info";

    }

    /**
     * 发送点评
     * 
     */
    public static interface IAddReview extends ICommonKey, IStatus, IPath {

        /**
         * This is the request side of a review. SCHOOL_ID and STUDENT_ID repeat ICommonKey's
         * strings, so either reference produces the same key. CLASS_ID exists only here and in the
         * other interfaces that declare it.
         */
        String PACKET_NO_DATA = "900215";

        String SCHOOL_ID = "schoolid";

        String CLASS_ID = "classid";

        String STUDENT_ID = "studentid";

        String CURRICULUM = "curriculum";

        String CONTENT = "content";

        String MEDALS = "medals";
    }

    /**
     * 获取网点
     * 
     */
    public static interface IAppSt extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900231";

        /**
         * The trailing comments show sample values. Every one of them is quoted, including counts
         * and the USERATE figure, so numeric use needs parsing first.
         */
        String ROW_NUM = "rownum";// "2",
        String AREA1_NAME = "area1name";// "市级单位",
        String AREA2_NAME = "area2name";// "测试县",
        String SCHOOL_NAME = "schoolname";// "实际学校",
        String CLASS_NAME = "classname";// "一班",
        String GRADE_NAME = "gradename";// "一年级",
        String CLASSES = "classes";// "2",
        String TEACHERS = "teachers";// "3",
        String STUDENTS = "students";// "100",
        String ANRIDSUM = "anridsum";// "3",
        String APPLE_SUM = "applesum";// "3",
        String USESUM = "usesum";// "2",
        String NOUSE_SUM = "nousesum";// "1",
        String USERATE = "userate";// "66.67",
        String SSUM = "ssum";// "50"
    }

    /**
     * 获取班级考勤统计列表（园）
     * 
     */
    public static interface IAttendanceSt extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900233";

        String CLASS_ID = "classid";

        /**
         * START_TIME, END_TIME, SN, COUNT and TOTAL hold the same strings in IAttendanceSt and
         * IAttendance, so the keys match whichever interface is used.
         */
        String START_TIME = "starttime";// "2016-1-1"

        String END_TIME = "endtime";

        String SN = "sn";

        String COUNT = "count";// ："20",

        String RESULTS = "results";

        String TOTAL = "total";// ："3"
    }

    /**
     * 获取学生考勤
     * 
     */
    public static interface IAttendance extends ICommonKey, IStatus, IPath {

        String FIRSTDATE = "";
        String PACKET_NO_DATA = "900235";

        String START_TIME = "starttime";// "2016-1-1"

        String END_TIME = "endtime";

        String SN = "sn";

        String COUNT = "count";// ："20",

        /**
         * This interface defines both DATAS and RESULTS, whereas IAttendanceSt has RESULTS only.
         */
        String DATAS = "datas";

        String TOTAL = "total";// ":"3"

        String DATE = "date";// ："2016-2-2",

        String ABSENCE = "absence";// ："1",

        String DELAY = "delay";// ："1",

        String RESULTS = "results";
    }

    /**
     * 获取作业
     * 
     */
    public static interface IGetHomeWork extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900237";

        String CLASS_ID = "classid";

        /**
         * LAST_UPDATE_TIME and NEWEST recur in several fetch interfaces (scores, information,
         * chat, customer messages). Each interface declares its own copy of the same key string.
         */
        String LAST_UPDATE_TIME = "last_update_time";

        String CLASS_NAME = "classname";

        String HOMEWORKS = "homeworks";

        String NEWEST = "newest";

        String CURRICULUM = "curriculum";

        String CONTENT = "content";

        String SENDTIME = "sendtime";

        String HANDIN_TIME = "handintime";
    }

    /**
     * 发送作业
     * 
     */
    public static interface ISendHomeWork extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900211";

        String CLASS_ID = "classid";

        String SCHOOL_ID = "schoolid";

        /**
         * STUDENT_IDS is the plural key, separate from the singular STUDENT_ID inherited from
         * ICommonKey. Both names are visible on this interface.
         */
        String STUDENT_IDS = "studentids";

        String CURRICULUM = "curriculum";

        String CONTENT = "content";

        String HANDIN_TIME = "handintime";

    }

    /**
     * 获取班级的学生列表
     * 
     */
    public static interface IGetStudentList extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900213";

        String CLASS_ID = "classid";

        String SCHOOL_ID = "schoolid";

        /**
         * This redeclares ICommonKey.STUDENT_ID with the same value, so the key is unchanged.
         * STUDENT_NO below differs in case from ILogin's.
         */
        String STUDENT_ID = "studentid";

        String STUNAME = "stuName";

        String STUDENT_NO = "studentNo";

        String PATRPHONE = "patrPhone";

        String PHONETYPE = "phoneType";

        String STU_LIST_INFO = "stu_list_info";
    }

    /**
     * 获取课程表
     * 
     */
    public static interface ICurriculumInfo extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900219";

        String CLASS_ID = "classid";

        String COURSE_INFO = "course_info";

        String CURRICULUM = "curriculum";

        String LAST_UPDATE_TIME = "last_update_time";

        String UNM = "unm";

        /**
         * Day keys are case-sensitive and not uniformly abbreviated. THURS holds "Thurs" while the
         * other days use three letters, so lookups must go through these constants rather than
         * built strings.
         */
        String MON = "Mon";

        String TUE = "Tue";

        String WED = "Wed";

        String THURS = "Thurs";

        String FRI = "Fri";

        String SAT = "Sat";

        String SUN = "Sun";
    }

    /**
     * 获取成绩列表
     * 
     */
    public static interface IGetScore extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900241";

        String CLASS_ID = "classid";

        String LAST_UPDATE_TIME = "last_update_time";

        String NEWEST = "newest";

        String CURRICULUM = "curriculum";

        String EXAM_TYPE = "examtype";

        /**
         * This has the same constant name as ISendScore.TOTAL_SCORE but a different key,
         * "totalscore" against "total_score". The two interfaces cannot be swapped for one another
         * when building or reading score data.
         */
        String TOTAL_SCORE = "totalscore";

        String RECORD_ID = "recordid";

        /**
         * ID and RECORD_ID are separate keys ("id" and "recordid") within the same score data.
         */
        String ID = "id";

        String SCORE = "score";

        String STUDENT_NAME = "studentname";

        String SCORES = "scores";

        String SEND_TIME = "sendtime";
    }

    /**
     * 发送成绩
     * 
     */
    public static interface ISendScore extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900217";

        String CLASS_ID = "classid";

        String SCHOOL_ID = "schoolid";

        String STUDENT_ID = "studentid";

        String CURRICULUM = "curriculum";

        String EXAM_TYPE = "examtype";

        String TOTAL_SCORE = "total_score";

        String SCORE = "score";

        String SCORES = "scores";

        String LAST_UPDATE_TIME = "last_update_time";

        // 班级名称
        String CLASS_NAME = "className";

        /**
         * ISendScore sends this as "ep_etuStudentNo". IPushPerformance.EP_ETUSTUDENTNO, despite
         * the same name, maps to the short push key "sno".
         */
        String EP_ETUSTUDENTNO = "ep_etuStudentNo";
    }

    /**
     * 获取成绩时间
     * 
     */
    public static interface IGetScoreTime extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900245";

        String CLASS_ID = "classid";

        String EXAM_TYPE = "examtype";

        String MONTH = "month";

        String RECORD_ID = "recordid";

        String YEAR = "year";

        String TIMES = "times";

        String TIME = "time";
    }

    /**
     * 资讯
     * 
     */
    public static interface IInformation extends ICommonKey, IStatus, IPath {

        // 使用 后台定义
        String PACKET_NO_DATA = "900301";

        // 返回结果键

        String TITLE = "title";

        String CONTENT = "content";

        String TYPE = "type";

        String ADDTIME = "addtime";

        String NEWEST = "newest";

        /**
         * IMG_URLS ("img_urls") and IMGS ("imgs") are distinct keys, both declared on
         * IInformation.
         */
        String IMG_URLS = "img_urls";

        String LAST_UPDATE_TIME = "last_update_time";

        String USER_PIC = "userpic";

        String NEWS_TYPE = "newstype";// 1资讯2公告3活动

        String PUB_ID = "pub_id";

        String PUB_INFO = "pub_info";

        String CREATOR = "creator";

        String IMGS = "imgs";
    }

    /**
     * 获取通知
     * 
     */
    public static interface IPushNotice {

        /**
         * Push payload keys are short abbreviations. The push interfaces inherit nothing, so they
         * carry no PATH, status keys or common request keys.
         */
        String IS_ALL = "is_all";

        /**
         * The keys "id", "rn", "con" and "ct" recur across the notice, homework, review and
         * performance push interfaces under different constant names. What such a key holds
         * depends on the push type of the message.
         */
        String ETN_ETNID = "id";

        String UID = "uid";

        String REAL_NAME = "rn";

        String ETN_CONTENT = "con";

        String ETN_NOTITYPE = "tit";

        String ETN_CREATETIME = "ct";
    }

    public static interface IPushPerformance {
        // "sno":"学生编号",
        // "id": "成绩的id",
        // "rn": "公布人",
        // "ec": "科目",
        // "eet": "考试类型",
        // "sco": "分数",
        // "ct": "创建时间"
        String EP_ETUSTUDENTNO = "sno";

        /**
         * The existing comment list above gives the field meanings. The constants map those same
         * short keys in the same order.
         */
        String EP_EPEID = "id";

        String REAL_NAME = "rn";

        String EP_EPECURRICULUM = "ec";

        String EP_EPEEXAMTYPE = "eet";

        String EP_EPESCORE = "sco";

        String EP_CREATETIME = "ct";

    }

    /**
     * 获取作业推送
     * 
     */
    public static interface IPushHomework {
        // “ec”: “作业科目”,
        // “sno”: “家长student code”,
        // “id”: “作业id”,
        // “con”: “作业内容”,
        // “ct”: “创建时间”
        String EH_ETUSTUDENTNO = "sno";

        String EH_EHOID = "id";

        /**
         * IS_ALL is the same "is_all" key in the notice, homework, review and chat push
         * interfaces.
         */
        String IS_ALL = "is_all";

        String EH_EHOCURRICULUM = "ec";

        String EH_EHOCONTENT = "con";

        String EH_CREATETIME = "ct";

        String REAL_NAME = "rn";
    }

    /**
     * 获取点评推送
     * 
     */
    public static interface IPushReviews {
        // "sno": “家长studentcode”,
        // "id": "点评id",
        // “rn”:“点评人”,
        // "con": "点评内容"
        // “ct”:”创建时间”
        String ER_ETUSTUDENTNO = "sno";

        String ER_EREID = "id";

        String IS_ALL = "is_all";

        String REAL_NAME = "rn";

        String ER_EPECONTECT = "con";

        String ER_CREATETIME = "ct";
    }

    /**
     * 获取聊天内容
     * 
     */
    public static interface IIOSChatContent extends ICommonKey, IStatus, IPath {

        // 使用 后台定义
        String PACKET_NO_DATA = "900223";

        String PUSH_ID = "push_id";

        String CONTENT = "content";

    }

    public static interface IIOSHomeworkAndReviews extends ICommonKey, IStatus, IPath {

        // 使用 后台定义
        String PACKET_NO_DATA = "900221";

        /**
         * The three IIOS interfaces each pair PUSH_ID with CONTENT and differ only by packet
         * number. Only IIOSHomeworkAndReviews adds TYPE.
         */
        String PUSH_ID = "push_id";

        String TYPE = "type";

        String CONTENT = "content";

    }

    public static interface IIOSNotifiDetail extends ICommonKey, IStatus, IPath {

        // 使用 后台定义
        String PACKET_NO_DATA = "900229";

        String PUSH_ID = "push_id";

        String CONTENT = "content";

    }

    /**
     * IUpdateUserIcon and IUpdateHead declare the same packet number and the same two keys with
     * the same values, so either one builds an identical icon-update request.
     */
    public static interface IUpdateUserIcon extends ICommonKey, IStatus, IPath {
        // 使用 后台定义
        String PACKET_NO_DATA = "900225";

        String USER_ICON_URL = "user_icon_url";

        String USER_ICON = "user_icon";

    }

    /**
     * 聊天记录
     * 
     */
    public static interface IChatRecord extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900243";

        String CHATS = "chats";

        String FROMUSERNAME = "fromusername";

        String FROMUSERID = "fromuserid";

        String TOUSERID = "touserid";

        String TOUSERNAME = "tousername";

        String TOREALNAME = "torealname";

        String FROMREALNAME = "fromrealname";

        String CONTENT = "content";

        String ADDTIME = "addtime";

        String USERPIC = "userpic";

        String FROM = "from";

        /**
         * Here FROM_VALUE is "0", whereas IContact.FROM_VALUE under the same "from" key is "1".
         * Use the constant of the interface the request belongs to.
         */
        String FROM_VALUE = "0";

        String MEMBERID = "memberid";

        String LAST_UPDATE_TIME = "last_update_time";

    }

    /**
     * 抽取通用的发送接口
     * 
     */
    public static interface ISendChatMessage extends ICommonKey, IStatus, IPath {
        String PACKET_NO_DATA = "900205";

        String ECI_ECIID = "eci_eciId";

        String ECI_ESINO = "eci_esiNo";

        String EUE_USERNAME = "eue_userName";

        String ECI_ECTFROMUSERNAME = "eci_ectFromUserName";

        /**
         * The long key "eci_ectToRole" is used for sending. The push form of the same field is
         * IPushChatInteract.ECI_ECTTOROLE, the short key "tr".
         */
        String ECI_ECTTOROLE = "eci_ectToRole";

        String ECI_ECTCONTENT = "eci_ectContent";

        String ECI_CREATETIME = "eci_createTime";

        String ECI_ECTTOSTUDENTNO = "eci_ectToStudentNo";

        String ECI_ECTTOUSERPHONE = "eci_ectToUserPhone";
    }

    /**
     * 缴费周期类型
     * 
     */
    public static interface ITradeType extends ICommonKey, IStatus {
        // 学期
        String TERM = "1";

        // 年
        String YEAR = "2";
    }

    /**
     * 收费类型
     * 
     */
    public static interface IChargeType {
        /**
         * Charge types are the strings "1" to "4". ITradeType reuses "1" and "2" with other
         * meanings, so a bare "1" can only be read correctly together with its key.
         */
        String CHARGE = "1";

        String TRY = "2";

        String FREE = "3";

        String NOT_OPEN = "4";
    }

    /**
     * 获取所有老师
     * 
     */
    public static interface IGetTeacherList extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900255";

        String TEACHERS = "teachers";

        String USER_NAME = "username";

        String USER_ID = "user_id";

        String REALNAME = "realname";

        /**
         * This repeats ICommonKey.ROLE with the same "role" string. USER_ID here also equals
         * ICommonKey.USER_ID.
         */
        String ROLE = "role";
    }

    /**
     * 聊天消息的收发方向
     * 
     */
    public static interface IChatInteractType {
        // 接收
        String RECEIVER = "R";

        // 发送
        String SENDER = "S";
    }

    /**
     * 只定义输入参数，其返回结果为通用
     * 
     */
    public static interface IUpdateHead extends ICommonKey, IStatus, IPath {
        // 使用 后台定义
        String PACKET_NO_DATA = "900225";

        String USER_ICON_URL = "user_icon_url";

        String USER_ICON = "user_icon";
    }

    public static interface IPushAttendance {

        String ESAL_ESALID = "id";

        String ESAL_ETUSTUDENTNO = "sno";

        String ESAL_CREATETIME = "ct";

        String EAT_EATSERIAL_NUM = "tb";

        String EAT_EATSTARTTIME_AND_EAT_EATENDTIME = "se";
    }

    public static interface IPushType {
        /**
         * The key string "type" is shared with TYPE in several request interfaces. Only here are
         * its values ints.
         */
        String TYPE = "type";

        /**
         * Push types are ints from 1 to 11 with no gaps, unlike the string codes elsewhere. A
         * value read under TYPE must be parsed before it can be compared with these.
         */
        int ATTENDANCE = 1;

        int HOMEWORK = 2;

        int REVIEWS = 3;

        int PERFORMANCE = 4;

        int CHATINTERACT = 5;

        int NOTICE = 6;

        int CALL = 7;

        int LEAVE = 8;

        int LEAVEAUDIT = 9;

        int TEANOTIFY = 10;

        int MSGREPLY = 11;

    }

    /**
     * 聊天互动推送
     * 
     */
    public static interface IPushChatInteract {

        String IS_ALL = "is_all";

        String ECI_ECTFROMUSERPHONE = "fup";

        String ECI_ECTTOROLE = "tr";

        String ECI_ECTTOSTUDENTNO = "tsn";

        String ECI_ECTROLE = "er";

        String ECI_ECTTOUSERPHONE = "tup";

        String ECI_ECTFROMSTUDENTNO = "fsn";

        String ECI_ECTCONTENT = "con";

        /**
         * This key is "Iid" with a capital first letter. Keys are case-sensitive, so this field is
         * not found under the "id" key used by the other push types.
         */
        String ECI_ECTID = "Iid";

        String ECI_CREATETIME = "ct";
    }

    /**
     * 推送主题
     * 
     */
    public static interface ITopic {
        /**
         * Each topic begins with "/", and the slash is part of the topic name. To an MQTT broker
         * "/chat" and "chat" are different topics.
         */
        String ATTENDANCE = "/attendance";

        String CHAT = "/chat";

        String HOMEWORK = "/homework";

        String NOTIFICATION = "/notification";

        String PERFORMANCE = "/performance";

        String REVIEWS = "/reviews";

        String TEST = "/test";
    }

    /**
     * 获取最后更新时间
     * 
     */
    public static interface ILastUpdateTimeType {
        /**
         * The four codes run in the same order as the four time keys in IInformationUpdate:
         * school, class, schedule, teacher.
         */
        String PUB_SCHOOL = "1";

        String PUB_CLASS = "2";

        String PUB_SCHEDULE = "3";

        String PUB_TEACHER = "4";
    }

    /**
     * 获取信息更新时间
     * 
     */
    public static interface IInformationUpdate extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900303";

        String SCHOOL_LAST_UPDATE_TIME = "school_last_update_time";

        String CLASS_LAST_UPDATE_TIME = "class_last_update_time";

        String SCHEDULE_LAST_UPDATE_TIME = "schedule_last_update_time";

        String TEACHER_LAST_UPDATE_TIME = "teacher_last_update_time";

        /**
         * This key is camel-case "isUpdate", unlike the snake-case time keys above it.
         */
        String ISUPDATE = "isUpdate";
    }

    /**
     * 公布-捐助-杂支接口，请求数据所需参数只有公共部分
     * 
     */
    public static interface IPublicNewsDonate extends ICommonKey, IStatus, IPage, IPath {
        /**
         * This interface adds IPage, so the request also has PAGE_NUM, CURRENT_PAGE and
         * LAST_UPDATE_TIME. IPage is declared further down, which Java allows for nested members.
         */
        String PACKET_NO_DATA = "900305";

        String DONATE_INFO = "donate_info";

        String PUB_ID = "pub_id";

        String EDD_EDDTITLE = "edd_eddTitle";

        String EDD_CREATETIME = "edd_createTime";

        String EDD_EPIDONATEPRICE = "edd_epiDonatePrice";
    }

    /**
     * 荣誉榜请求列表，请求参数只有公共部分
     * 
     */
    public static interface IHonorList extends ICommonKey, IStatus, IPage, IPath {
        /**
         * IHonorList shares EDD_EDDTITLE ("edd_eddTitle") with IPublicNewsDonate and adds
         * EPI_TOTALMONEY for the amount.
         */
        String PACKET_NO_DATA = "900307";

        String HONOR_LIST_INFO = "honor_list_info";

        // 荣誉榜的内容时显示捐助 杂支的名称
        String EDD_EDDTITLE = "edd_eddTitle";

        String EPI_TOTALMONEY = "epi_totalMoney";

    }

    public static interface IPage {
        /**
         * These paging keys are mixed into IPublicNewsDonate, IHonorList, IEduContent and
         * IEduContentComment. None of those four redeclares these names, and no other parent
         * declares them, so a reference such as IHonorList.PAGE_NUM resolves without ambiguity.
         */
        String PAGE_NUM = "page_num";

        String CURRENT_PAGE = "current_page";

        String LAST_UPDATE_TIME = "last_update_time";

    }

    /**
     * 获取教学内容
     * 
     */
    public static interface IEduContent extends ICommonKey, IStatus, IPage, IPath {

        String PACKET_NO_DATA = "900309";

        String EDU_CONTENT_INFO = "edu_content_info";

        /**
         * The same "etc_id" key appears in IEduContentComment and ISendEduContentComment, which
         * ties comments to a content item.
         */
        String ETC_ID = "etc_id";

        String EC_ETCNAME = "ec_etcName";

        String EC_CREATETIME = "ec_createTime";

        String EC_CREATOR = "ec_creator";

        String EC_ETCFILEPATH = "ec_etcFilePath";

        String EC_ETCABSTRACT = "ec_etcAbstract";
    }

    /**
     * 获取教学内容评论
     * 
     */
    public static interface IEduContentComment extends ICommonKey, IStatus, IPage, IPath {

        String PACKET_NO_DATA = "900311";

        String COMMENT_INFO = "comment_info";

        String ECC_COMMENTTITLE = "ecc_commentTitle";

        String ECC_ECTCONTENT = "ecc_ectContent";

        String ETC_ID = "etc_id";

        String ECC_ECTCREATETIME = "ecc_ectCreateTime";
    }

    /**
     * 发送教学内容评论
     * 
     */
    public static interface ISendEduContentComment extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900313";

        String ETC_ID = "etc_id";

        String ECC_ECTCONTENT = "ecc_ectContent";

    }

    /**
     * 发送通知
     * 
     */
    public static interface ISendNotice extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900315";

        String CLASS_ID = "classid";

        String TYPE = "type";

        String TITLE = "title";

        String CONTENT = "content";

        String IMG_URLS = "img_urls";
    }

    /**
     * 通知类型
     * 
     */
    public static interface NoticeType {

        /**
         * Notice types are the strings "4", "5" and "6". They overlap values in IRole and
         * IChargeType, so only the key tells what a value means.
         */
        String SCHOOL_NOTICE_TYPE = "4";

        String TEACHER_NOTICE_TYPE = "5";

        String CLASS_NOTICE_TYPE = "6";
    }

    /**
     * 发送图片
     * 
     */
    public static interface ISendImage extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900319";

        /**
         * PIC and PIC_URL are separate keys, "pic" and "pic_url".
         */
        String PIC = "pic";

        String PIC_URL = "pic_url";
    }

    /**
     * 请求考勤信息
     * 
     */
    public static interface IParentAttendance extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900251";

        String RECORDS = "records";

        String ID = "id";

        String TITLE = "title";

        String ADDTIME = "addtime";

        String NEWEST = "newest";

        String REALNAME = "realname";

        /**
         * This redeclares the IStatus key with the same "status" string. IParentAttendance.STATUS
         * therefore resolves here without changing the key.
         */
        String STATUS = "status";

    }

    /**
     * 视频
     * 
     */
    public static interface IVideo extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900247";

        /**
         * These constant names do not match the keys they hold. AREA1 maps to "area1name"
         * (ILogin.AREA1 is "area1"), START maps to "starttime" and ID maps to "cameraid".
         */
        String AREA1 = "area1name";

        String AREA2 = "area2name";

        String SCHOOLNAME = "schoolname";

        String START = "starttime";

        String TYPE = "type";

        String DESC = "desc";

        String ID = "cameraid";

        String URL = "url";

        String VIDEOS = "videos";

    }

    /**
     * 点到
     * 
     */
    public static interface IDianDao extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900249";

        String CLASSID = "classid";

        String TITLE = "title";

        String TEACHERS = "teachers";

        String STUDENTS = "students";

    }

    /**
     * 点到处理结果
     * 
     */
    public static interface IDianDaoRecord extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900251";

        String CALLS = "calls";

        String REAL_NAME = "realname";

        String CLASS_ID = "classid";

        String LAST_UPDATE_TIME = "last_update_time";

        /**
         * This key is "userid" and hides ICommonKey.USER_ID ("user_id"). IDianDaoRecord.USER_ID
         * and ICommonKey.USER_ID therefore name different keys.
         */
        String USER_ID = "userid";

        String ADD_TIME = "addtime";

        String TITLE = "title";

        String RECORDS = "records";

    }

    /**
     * 历史缴费
     * 
     */
    public static interface IPayHistory extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900103";

        String PAY_HIS_INFO = "pay_his_info";

        String TITLE = "title";

        String MONEY = "money";

        String STUDENT_ID = "studentid";

        String ADD_TIME = "addtime";

        String START_TIME = "starttime";

        String END_TIME = "endtime";

        // 年/学期
        String PRICE_TYPE = "pricetype";

        String DAYS = "days";

        String PRICE = "price";

        String TYPE = "type";

        String CHARGE_TYPE = "chargetype";

        String CHARGELIST = "chargelist";

        String desc = "desc";

    }

    /**
     * 在线支付
     * 
     */
    public static interface IOnLinePay extends ICommonKey, IStatus, IPath {

        /**
         * This redeclares PATH and hides IPath.PATH, so IOnLinePay.PATH is a separate payment
         * endpoint while IOnLinePay.BASE_URL is still the inherited one. This literal does not
         * follow changes to BASE_URL.
         */
        String PATH = "https://203.0.113.16/home/getalipaypayno.do";

        String STUDENTID = "studentid";

        String TYPE = "type";

        String TOTALFEE = "totalfee";

        String INFO = "info";
    }

    /**
     * 修改登录密码
     * 
     */
    public static interface IModifyPass extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900107";

        String OLD_PASSWORD = "old_password";

        String NEW_PASSWORD = "new_password";
    }

    public static interface ICheckUpdate extends ICommonKey, IStatus, IPath {

        /**
         * This packet number lies outside the 900xxx range used by the other interfaces. It is
         * still paired with the inherited PATH.
         */
        String PACKET_NO_DATA = "800207";

        String EAV_EAVVERSIONURL = "eav_eavVersionUrl";

        String UPDATE_STATUS = "update_status";
    }

    public static interface IContacts extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900203";

        String ES_ETUSTUDENTNO = "es_etuStudentNo";

        String ES_ETUNAME = "es_etuName";

        String ECI_ECINAME = "eci_eciName";

        String ECI_ESINO = "eci_esiNo";

        String ECI_ECIID = "eci_eciId";

        String USER_ID = "user_id";

        String ROLE_NAME = "role_name";

        String EUE_USERNAME = "eue_userName";

        String CONTACT_ICON_URL = "contact_icon_url";

        String CONTACTS_INFO = "contacts_info";

    }

    public static interface IContact extends ICommonKey, IStatus, IPath {

        /**
         * This uses the same packet number as IContacts but a grouped key layout: top-level
         * teachers, managers and classes, where each class entry holds its own classid, classname,
         * teachers and parents.
         */
        String PACKET_NO_DATA = "900203";

        String FROM = "from";

        // 老师值为1
        String FROM_VALUE = "1";

        /**
         * These two are display labels, the Chinese words for teacher and administrator, not
         * response keys like the constants that follow.
         */
        String GROUP_SHOW_TEACHERS = "教师";

        String GROUP_SHOW_MANAGERS = "管理员";

        // 之后会用到的班级与成员列表
        String GROUP_TEACHERS = "teachers";

        String GROUP_MANAGERS = "managers";

        String GROUP_CLASSES = "classes";

        // 班级的键值对 id与名称
        String GROUP_CLASSES_CLASSID = "classid";

        String GROUP_CLASSES_CLASSNAME = "classname";

        /**
         * This is the same "teachers" string as GROUP_TEACHERS. Which list it finds depends on
         * whether it is looked up at the top level or inside a class entry.
         */
        String GROUP_CLASSES_TEACHER = "teachers";

        String GROUP_CLASSES_PARENTS = "parents";

        // 老师家长的键值对
        String GROUP_CLASSES_PARENTS_ROLE = "role";

        String GROUP_CLASSES_PARENTS_REALNAME = "realname";

        String GROUP_CLASSES_PARENTS_USERNAME = "username";

        String GROUP_CLASSES_PARENTS_USERID = "user_id";

        String GROUP_CLASSES_PARENTS_USERPIC = "userpic";
    }

    /**
     * 发送留言，其结果抽象规范为通用
     * 
     */
    public static interface ISendLeaveMsg extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900115";

        String ELM_LEAVE_MSG = "elm_leaveMsg";

    }

    // type 0表示发送 1表示回复
    public static interface ILeaveMsgType {

        String SEND = "0";

        String REPLY = "1";

    }

    public static interface ICustomerMessage extends ICommonKey, IStatus, IPath {

        /**
         * This uses the same packet number as ISendLeaveMsg, but the message text goes under MSG
         * ("msg") rather than ELM_LEAVE_MSG.
         */
        String PACKET_NO_DATA = "900115";

        String MSG = "msg";

        String MSGID = "msgid";

    }

    public static interface ICustomerGetMessage extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900117";

        String MSGS = "msgs";

        /**
         * MSGID names a message, REPLIES holds the answers to it, and ID is a separate "id" key.
         */
        String MSGID = "msgid";

        String CONTENT = "content";

        String ADDTIME = "addtime";

        String REPLIES = "replies";

        String ID = "id";

        String LAST_UPDATE_TIME = "last_update_time";
    }

    /**
     * 对请假的终审操作，之后待终审，审核通过，不通过会用到
     * 
     */
    public static interface IDoLeave extends ICommonKey, IStatus, IPath {

        String PACKET_NO_DATA = "900253";

        String LEAVE_ID = "leaveid";

        String REAL_NAME = "realname";

        String EXPLAIN = "explain";

        String START_TIME = "starttime";

        String END_TIME = "endtime";

        String CONTENTS = "contents";

        String ADD_TIME = "addtime";

        String LEAVE_TYPE = "leavetype";

        String TYPE = "type";

        String AUDITMEMBER_ID = "auditmemberid";

        String AUDITREAL_NAME = "auditrealname";

        String MEMBER_ID = "memberid";

        String USER_NAME = "username";

        String AUDITTIME = "audittime";

        // agree 1表示同意，2表示不同意 pending 0表示待审核
        String AGREE = "1";

        /**
         * Two encodings coexist here. The audit status uses "0", "1" and "2", while the flag under
         * AGREE_TAG is "1" or "0". REFUSE ("2") is therefore not a valid value for that flag.
         */
        String REFUSE = "2";

        String PENDING = "0";

        // 1为同意0为不同意
        String AGREE_TAG = "agree";

        String AUDITS = "audits";

        // 0为待审核，1为审核通过，2为审核不通过
        String AUDITSTATUS = "auditstatus";

        // auditresult为审核的原因
        String AUDIT_RESULT = "auditresult";

        /**
         * AUDIT_ID ("auditid") and LEAVE_ID ("leaveid") are distinct keys within the same leave
         * data.
         */
        String AUDIT_ID = "auditid";

        String LEAVEMSGS = "leavemsgs";

        String ACTION = "action";
    }

}
