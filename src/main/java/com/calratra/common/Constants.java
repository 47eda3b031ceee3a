/*
 * Holds the constants that screens, dialogs and transfer code share: result and status codes for
 * file transfers, dialog type numbers, intent extra and cache keys, and broadcast action names.
 * Most fields are compile-time constants that the compiler copies into callers. The action names
 * built from BaseApplication.getPackName() are not, so reading one of them first runs the class
 * initializer, which calls getPackName() once and fixes every such string for the life of the
 * process. Four fields are plain mutable statics that any code can read and overwrite.
 */
package com.calratra.common;

import com.rl01.lib.base.BaseApplication;

public class Constants {

    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * The transfer result codes below reuse values: 1 is both Create_Directory_Fail and
     * Remote_File_Noexist, and 2 is both File_Exits and Local_Bigger_Remote. A code therefore only
     * has meaning next to the operation that returned it, and one switch naming two equal
     * constants fails to compile with a duplicate case label.
     */
    public final static int Create_Directory_Fail = 1;

    public final static int Remote_File_Noexist = 1;

    public final static int Local_Bigger_Remote = 2;

    public final static int Remote_Bigger_Local = 3;

    public final static int File_Exits = 2;

    /**
     * The only transfer code with value 0; every other code in this group lies between 1 and 8.
     */
    public final static int Create_Directory_Success = 0;

    /**
     * The break-resume codes overlap too: Download_From_Break_Success equals Remote_Bigger_Local
     * (3), and Download_From_Break_Failed equals Upload_From_Break_Success (4).
     */
    public final static int Download_From_Break_Success = 3;

    public final static int Download_From_Break_Failed = 4;

    public final static int Delete_Remote_Faild = 5;

    public final static int Upload_New_File_Success = 6;

    public final static int Upload_New_File_Failed = 7;

    public final static int Upload_From_Break_Failed = 8;

    public final static int Upload_From_Break_Success = 4;

    /**
     * Download_New_Success (5) and Download_New_Failed (6) share their values with
     * Delete_Remote_Faild and Upload_New_File_Success.
     */
    public final static int Download_New_Success = 5;

    public final static int Download_New_Failed = 6;

    // 常量值-开始
    private static final int INTEGER_BEGIN = 10000;

    /**
     * View tags start at INTEGER_BEGIN, 10000, and dialog types at 10200 below. A tag range
     * counted up from here stays clear of dialog types only while it uses fewer than 200 numbers.
     */
    public static final int VIEW_TAG_BEGIN = INTEGER_BEGIN;

    public final static String PATH = "path";
    /**
     * Includes the leading dot, so it is appended straight to a base name: "clip" + SUFFIX_MP4
     * gives "clip.mp4".
     */
    public final static String SUFFIX_MP4 = ".mp4";
   
    /** 上次网络状态：0=无、1=wifi、2=2g、3=3g; */
    public static final String NET_TYPE_NULL = "0", NET_TYPE_WIFI = "1",
            NET_TYPE_2G = "2", NET_TYPE_3G = "3";
    /** 对应类型说明 */
    public static final String NET_TYPE_NAME_2G = "EDGE/GPRS",
            NET_TYPE_NAME_3G = "HSDPA";

    /**
     * Literal prefix of every package-scoped action below. A prefix test therefore matches
     * ACTION_DOWNLOAD and the others, but not the com.calratra.edu actions.
     */
    public static final String ACTION_START_WITH = "com.calratra.common.action.";
    /**
     * Built once when Constants is first loaded, so whatever BaseApplication.getPackName() returns
     * at that moment stays fixed for the process. Apps with different package names get different
     * strings, e.g. "com.calratra.common.action." + pkg + ".download.status".
     */
    public static final String ACTION_DOWNLOAD = "com.calratra.common.action."
            + BaseApplication.getPackName() + ".download.status";
    /**
     * Built the same way as ACTION_DOWNLOAD. The three transfer actions differ only in their last
     * segment, so a receiver compares the whole string, not just ACTION_START_WITH, to tell upload
     * status from download status.
     */
    public static final String ACTION_UPLOAD = "com.calratra.common.action."
            + BaseApplication.getPackName() + ".upload.status";
    /**
     * Shares everything up to ".download." with ACTION_DOWNLOAD, so a test on that shorter text
     * matches both status and finish broadcasts.
     */
    public static final String ACTION_DOWNLOAD_FINISH = "com.calratra.common.action."
            + BaseApplication.getPackName() + ".download.finish";
    /** 收到新聊天消息action */
    public static final String ACTION_RECEIVE_MESSAGE = "com.calratra.edu.action.P_MESSAGE_IDENTIFIER";
    
    /**
     * Mutable and shared by the whole process. It starts at -1, and because it is not final, every
     * read sees whatever value code last stored.
     */
    public static int CURRENTPLAYVIDEOURLHASHCODE = -1;
    /** 取消消息通知广播 */
    public final static String ACTION_CANCEL_NOTICE = "com.calratra.common.action."
            + BaseApplication.getPackName() + ".action.cancel.notice";
    /** 同一Fragment其它标签页刷新 */
    public final static String ACTION_REFRESH_UI = "com.calratra.common.action."
            + BaseApplication.getPackName() + ".action.refresh.ui";
    /** 网络改变 */
    public final static String NETWORKCHANGE = "com.calratra.common.action."
            + BaseApplication.getPackName() + ".action.network.change";
    /** 修改昵称 */
    public final static String ACTION_NIKENAME = "com.calratra.common.action."
            + BaseApplication.getPackName() + ".action.nikename.change";

    /**
     * Fixed literals under com.calratra.edu, unlike the package-built actions. They are the same
     * in every app built from this code and are inlined into callers at compile time.
     */
    public static final String ACTION_UPDATE_UI = "com.calratra.edu.common.action.update.ui";

    public static final String ACTION_MESG_SANMEI = "com.calratra.edu.common.action.mesg.sanmei";

    /**
     * Key and value are the same text. TEST_PAPER, TEST_QUESTIONS and TEST_POS follow this
     * pattern, while the TAG_ keys use shorter camel-case values.
     */
    public static final String TEST_EXTRA = "TEST_EXTRA";
    /** 试卷实体类 */

    public static final String TEST_PAPER = "TEST_PAPER";
    /** 题目实体类 */

    public static final String TEST_QUESTIONS = "TEST_QUESTIONS";
    /** 选中题目序号 */

    public static final String TEST_POS = "TEST_POS";

    /** 消息实体类 */
    public static final String TAG_MESSAGE_DETAIL = "MessageDetailList";
    /** 试卷信息上一次更新时间 */
    public static final String TAG_TEST_PAPER_NEWTIME = "testPaper_newtime";
    /** 试卷信息 */
    public static final String TAG_TEST_PAPER = "testPaper";
    /** 题目信息 */
    public static final String TAG_TEST_QUESTION = "testQuestion";

    public static final String TAG_CHANNEL_ID = "channelId";

    /**
     * Generic intent extra keys. Nothing here fixes the value type stored under a key, so sender
     * and receiver have to agree on it themselves.
     */
    public final static String EXTRA_STRING = "extra_string";

    public final static String EXTRA_PLAYER_EXTENDS = "extra_player_extends";

    public final static String EXTRA_LIST = "extra_list";
    
    public final static String EXTRA_BOOLEAN = "extra_boolean";
    
    public final static String EXTRA_MESG_PLAY = "extra_mesg_play";

    // 对话框选择-开始
    public final static int DIALOG_TYPE_BEGIN = INTEGER_BEGIN + 200;

    /**
     * Offset 1 gives 10201. Offsets 1 to 49 each appear exactly once in the list, though out of
     * order, so the dialog types run from 10201 to 10249 with no repeats and a new one can take
     * offset 50.
     */
    public final static int DIALOG_TYPE_REQUEST_TASK_PROCESS = DIALOG_TYPE_BEGIN + 1;
    
    public final static String EXTRA_REQUEST_TASK_DIALOG_TITLE = "request_task_dialog_title";
    public final static String EXTRA_REQUEST_TASK_DIALOG_CONTENT = "request_task_dialog_content";
    public final static String EXTRA_REQUEST_TASK_DIALOG_CAN_CANCEL = "request_task_dialog_can_cancel";
   
  
    /**
     * Offsets from here on are not in order (33 is declared before 32, and 6 comes after 31).
     * Check the whole list before picking a number, because two equal dialog types cannot be told
     * apart.
     */
    public final static int DIALOG_TYPE_TESTPAPER_BY = DIALOG_TYPE_BEGIN + 18;
    public final static int DIALOG_TYPE_TRUE_OR_NOT = DIALOG_TYPE_BEGIN + 25;
    public final static int DIALOG_TYPE_SET_WIRELESS = DIALOG_TYPE_BEGIN + 26;
    public final static int DIALOG_TYPE_CHOOSE_TIME = DIALOG_TYPE_BEGIN + 27;
    public final static int DIALOG_TYPE_CHOOSE_DATE = DIALOG_TYPE_BEGIN + 28;
    public final static int DIALOG_TYPE_PLAN_TURE_FALSE = DIALOG_TYPE_BEGIN + 29;
    public final static int DIALOG_TYPE_NEARBY = DIALOG_TYPE_BEGIN + 30;
    public final static int DIALOG_TYPE_DELETE_MESG = DIALOG_TYPE_BEGIN + 31;
    public final static int DIALOG_MSG_DEL_ENSURE = DIALOG_TYPE_BEGIN + 33;
    public final static int DIALOG_LONG_CLICK = DIALOG_TYPE_BEGIN + 32;
    /** 录像课右滑菜单 */
    public final static int DIALOG_TYPE_CONTEXT_MENU = DIALOG_TYPE_BEGIN + 6;
  /** 录像课右滑菜单, 笔记 */
    public final static int DIALOG_TYPE_VIDEO_NOTE = DIALOG_TYPE_BEGIN + 22;
    /** 录像课右滑菜单, 辅导 */
    public final static int DIALOG_TYPE_VIDEO_COACH = DIALOG_TYPE_BEGIN + 23;
    /** 录像课右滑菜单, 试卷 */
    public final static int DIALOG_TYPE_VIDEO_PAPER = DIALOG_TYPE_BEGIN + 24;
    /** 设置频率时间 */
    public final static int DIALOG_TYPE_SETUP_TIMESPAN = DIALOG_TYPE_BEGIN + 20;
    /** 安全退出 */
    public final static int DIALOG_TYPE_EXIT = DIALOG_TYPE_BEGIN + 21;
    /** 通知播放 **/
    public final static int DIALOG_TYPE_NOTICE_PLAY = DIALOG_TYPE_BEGIN + 19;
    /** 通知购买 **/
    public final static int DIALOG_TYPE_NOTICE_TO_BUY= DIALOG_TYPE_BEGIN + 17;
    /** 加好友 * */
    public final static int DIALOG_TYPE_ADD_FRIEND = DIALOG_TYPE_BEGIN + 3;
    /** 点播退出确定 */
    public final static int DIALOG_TYPE_CONFIRM_DELETE = DIALOG_TYPE_BEGIN + 10;
    /** 创建手写笔记 */
    public final static int DIALOG_TYPE_CREATE_HANDNOT = DIALOG_TYPE_BEGIN + 8;
    /** 添加到购车车结果 */
    public final static int DIALOG_TYPE_CART_ADD_RESULT = DIALOG_TYPE_BEGIN + 11;
    /** 提示购买课程和考级**/
    public final static int DIALOG_TYPE_REMIND_BUY = DIALOG_TYPE_BEGIN + 13;
    /** 对错*/
    public final static int DIALOG_TYPE_TRUE_OR_FALSE= DIALOG_TYPE_BEGIN + 12;
    /** 课编笔记收藏弹出框，确定按钮 */
    public final static int DIALOG_TYPE_CONFIRM = DIALOG_TYPE_BEGIN + 14;
    /** 课编笔记收藏提交 */
    public final static int DIALOG_TYPE_NOTE_SUBMIT = DIALOG_TYPE_BEGIN + 15;
    /** 确认取消收藏 */
    public final static int DIALOG_TYPE_ENSURE_CANCLE_COLLECT = DIALOG_TYPE_BEGIN + 16;
    /**
     * 显示订单ID
     */
    public final static int DIALOG_TYPE_SHOW_ORDERID = DIALOG_TYPE_BEGIN + 9;

    /** 新开辟一个进度条 **/
    public final static int DIALOG_TYPE_UPLOAD_FTP_PROGRESS = DIALOG_TYPE_BEGIN + 2;
    /** 测试结束进度条 **/
    public final static int DIALOG_TYPE_TESTING_END = DIALOG_TYPE_BEGIN + 4;
    /** 付费视频提示对话框 **/
    public final static int DIALOG_TYPE_VIDEO_BUY = DIALOG_TYPE_BEGIN + 5;
    /** 定制三美 **/
    public final static int DIALOG_TYPE_SAN_MEI = DIALOG_TYPE_BEGIN + 7;
    /** 定制蝴蝶 */
    public final static int DIALOG_TYPE_BUTTERFLY = DIALOG_TYPE_BEGIN + 40;
    /** 弹出蓝牙 */
    public final static int DIALOG_TYPE_BLUETOOTH = DIALOG_TYPE_BEGIN + 39;
    /** 选择录像课编 **/
    public final static int DIALOG_TYPE_CHOOSE_VIDEO = DIALOG_TYPE_BEGIN + 34;
    /** 课程下载提示 **/
    public final static int DIALOG_TYPE_CHOOSE_DOWNLOAD = DIALOG_TYPE_BEGIN + 35;
    /** 返回直播选择直播 **/
    public final static int DIALOG_TYPE_RETURN_LIVE= DIALOG_TYPE_BEGIN + 36;
    /** 正在直播 **/
    public final static int DIALOG_TYPE_LIVE_PROCESS = DIALOG_TYPE_BEGIN + 37;
    /** 创建直播描述 ， 标题，封面，描述**/
    public final static int DIALOG_TYPE_CREATE_LIVE_DESC =DIALOG_TYPE_BEGIN + 38;
    /** 我的视屏选择功能 **/
    public final static int DIALOG_TYPE_MY_VIDEO= DIALOG_TYPE_BEGIN + 43;
    /** 正在加载框 **/
    public final static int DIALOG_TYPE_LOADING =DIALOG_TYPE_BEGIN + 41;
    /** 过程动画进度**/
    public final static int DIALOG_TYPE_PROGRES =DIALOG_TYPE_BEGIN + 42;
    /** 全选**/
    public final static int DIALOG_TYPE_CHOOSE_ALL =DIALOG_TYPE_BEGIN + 47;
    /** 删除正在上传 **/
    public final static int DIALOG_TYPE_UPLOADING_DELETE =DIALOG_TYPE_BEGIN + 44;
    /** 清除缓存 **/
    public final static int DIALOG_TYPE_CLEAN_CACHE =DIALOG_TYPE_BEGIN + 46;
    /** 删除目录旧包 **/
    public final static int DIALOG_TYPE_REMOVE_OLD_PACKAGE=DIALOG_TYPE_BEGIN + 45;
    /** 选择专区类型 **/
    public final static int DIALOG_ENTERPRISE_TYPE=DIALOG_TYPE_BEGIN + 48;
    /** 进入下载管理 **/
    public final static int DIALOG_TYPE_ENTER_DOWNLOADMANGER=DIALOG_TYPE_BEGIN + 49;
    // 对话框选择-结束
    
    public static final String EXTRA_DIALOG_CONTEXT = "EXTRA_DIALOG_CONTEXT";

    /**
     * Sender and receiver should both use these constants rather than retyping the text;
     * EXTRA_OTHER_OBJECT's value is spelled "extra_ohter_object".
     */
    public static final String EXTRA_OBJECT = "extra_object";
    
    public static final String EXTRA_OTHER_OBJECT = "extra_ohter_object";
    
    /** 课程对象 **/
    public static final String EXTRA_IVIDEO ="extra_ivideo";

    public static final String QUESTION_LIST = "QUESTION_LIST";

    public final static String EXTRA_SUPPORTOFFLINE = "extra_supportoffline";
  
    public final static String EXTRA_NEED_J_UPDATE = "need_j_update";

    /**
     * The picture limit is an inclusive 9 only if callers compare with <=.
     */
    public static final int DISCOVERY_MAX_PICTURE_COUNT = 9;

    public static final int PICTURE_QUALITY = 100;

    /**
     * Value 1 is also REQUESTCODE_CREATE_PLAN, so an activity that waits for both results has to
     * tell them apart by something other than the request code.
     */
    public static final int INTENT_REQESTCODE_LOCATION = 1;

    public static final String LATITUDE = "latitude";

    public static final String LONGITUDE = "longitude";

    public static final String LOCATION_ADDRESS = "location_address";

    
    public static final String VIDEO = "video";
    
    /**
     * Read is 0 and unread is 1, so an int field left at Java's default of 0 reads as read.
     */
    public static final int MESSAGE_STATUS_READ = 0;
    public static final int MESSAGE_STATUS_UNREAD = 1;

    public static final String KEY_USER_INFO = "key.user.info";

    public static final String KEY_FRIEND_LIST_INFO = "key.friend.list.info";

    public static final String KEY_VIDEO_ID = "key.videoid.info";

    public final static String KEY_MESSAGES_INFO = "key.messages.info";
    
    public static final String KEY_VIDEO_TITLE = "key.videotitle.info";
    public static final String KEY_TEST_PAPER = "KEY_TEST_PAPER";
    public static final String KEY_VIDEO = "KEY_VIDEO";
    public static final String KEY = "msg";
    public static final String STATE = "state";
    public static final String CUR_POS = "curPos";
    public static final String DURATION = "duration";
    public static final int ERROR_PLAY_TIMES=3;
    
    public static final String EXTRA_PIC_URL ="extra_pic_url";
    
    
    public static final String CATALOGBEAN = "catalogBean";
    
    /**
     * The XML_ codes run from 0 to 9 with no gaps or repeats, so one switch can cover all of them.
     */
    public static final int XML_CONFIG = 0;
    
    public static final int XML_VIDEO_SQUARE = 1;   // 课编广场
    
    public static final int XML_ATTENTION = 2;    //课编关注
    
    public static final int XML_COUPON = 3;    //课编优惠券
    
    public static final int XML_MY_VIDEO = 4;   //我的录像课
    
    public static final int XML_FRIEND = 5;   //好友列表
    
    public static final int XML_MESSAGE = 6;     //消息列表
    
    public static final int XML_TEAM= 7;     //提醒列表
    
    public static final int XML_MONITOR= 8;     //频道列表

    public static final int XML_TEST_QUESTION = 9;
	   
	 /**
	  * Another package-built action. It is computed at class initialization together with the
	  * others and does not start with the com.calratra.edu prefix.
	  */
	 public static final String ACTION_EXIT = "com.calratra.common.action."
		            + BaseApplication.getPackName() + ".action.exit";
	   
	  /**
	   * The upload flags take each value from 1 to 7 exactly once, though declared out of order:
	   * START 1, PROCESS 2, CANCEL 3, FAIL 4, FINISH 5, DEL 6, EXISTS 7.
	   */
	  public static final int FLAG_UL_DEL = 6;
	   
	  public static final int FLAG_UL_CANCEL = 3;
	   
	  public static final int FLAG_UL_EXISTS = 7;
	  
	  public static final int FLAG_UL_START = 1;
	   
	  public static final int FLAG_UL_FAIL = 4;
	   
	  public static final int FLAG_UL_FINISH = 5;
	   
	  public static final int FLAG_UL_PROCESS = 2;
	  
	  /**
	   * Paper type exists as an int (1, 2) and as a String ("1", "2"). Calling equals between a
	   * boxed 1 and TYPE_TRAINING never matches, because an Integer is never equal to a String.
	   */
	  public static final int TYPE_TRAIN_PAPER = 1;
	  
	  public static final int TYPE_TEST_PAPER = 2;
	  
	  public static final String TYPE_TRAINING = "1";
	  
	  public static final String TYPE_TEST = "2";

	  /**
	   * The friend types are strings "1" to "3" and are compared as text, not parsed to numbers.
	   */
	  public static final String TYPE_FRIENDS_PER_TYPE = "1";

	  public static final String TYPE_FRIENDS_ENT_TYPE = "2";

	  public static final String TYPE_FRIENDS_GROUP_TYPE = "3";
	  
	  /**
	   * The plan request codes 1 to 5 are distinct from each other.
	   */
	  public static final int REQUESTCODE_CREATE_PLAN=1;
	  
	  public static final int REQUESTCODE_PLAN_LIST=2;
	  
	  public static final int REQUESTCODE_PLAN_VIDEO=3;
	  
	  public static final int REQUESTCODE_PLAN_TESTPAPER=4;
	  
	  public static final int REQUESTCODE_PLAN_WORD=5;
	  
	  /**
	   * Every Java runtime is required to support UTF-8, so looking up a charset by this name
	   * cannot fail for lack of support.
	   */
	  public static final String ENCODING = "UTF-8";

	  /**
	   * The attachment types take values 0 to 4, each used once.
	   */
	  public static final int ATTACHMENT_TYPE_NULL = 0;

	  public static final int ATTACHMENT_TYPE_PHOTO = 1;

	  public static final int ATTACHMENT_TYPE_AUDIO = 2;

	  public static final int ATTACHMENT_TYPE_VIDEO = 3;

	  public static final int ATTACHMENT_TYPE_LOCATION = 4;
    
    /**
     * 关于活动宣传－传参，及定义
     */
    public static final String EXTRA_ACTIVITY_HAVE_TITLE_STRING = "activity_have_title";
	public static final String OPTIONTITLE = "OPTIONTITLE";
	
	// 移动支付
	public static final String BROADCAST_TO_SERVER_PAY = "BROADCAST_TO_SERVER_PAY";
	/**
	 * Plain names with no package part, so unlike the package-built actions they are identical in
	 * every build.
	 */
	public static final String BROADCAST_TO_PAYINFO_EXTRA = "BROADCAST_TO_PAYINFO_EXTRA";
    
    /**
     * The login fields start empty rather than null, so string calls on them do not throw before
     * anything is assigned. They hold whatever value code last stored and are lost when the
     * process ends.
     */
    public static String LOGIN_USER_ID = "";
    public static String LOGIN_USER_ACCOUNT = "";
    public static String LOGIN_USER_PIC_URL = "";

	/**
	 * A bare 18 with no unit attached; the call that applies it decides the unit.
	 */
	public final static int VIEW_TEXT_SIZE = 18;
}
