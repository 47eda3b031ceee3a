/*
 * Holds the endpoint action names for the app's server API, a page size, two emoticon tables of
 * equal length, and static parsers that turn server JSON replies into model beans. Most parsers
 * read the "info" array of a reply, copy fields by key name onto a new bean for each element, and
 * return the beans in array order. jsonToPeople and jsonToVolunteerType2 take the array itself
 * instead. The class keeps no mutable state, so the parsers can be called in any order. Each
 * parser catches and logs any exception, so it always returns a non-null result, which may be
 * empty or hold only the items read before the failure.
 */
package com.calratra.dangjianyun;

import com.calratra.dangjianyun.model.CommentBean;
import com.calratra.dangjianyun.model.DyInfoBean;
import com.calratra.dangjianyun.model.GroupBean;
import com.calratra.dangjianyun.model.ImgColumn;
import com.calratra.dangjianyun.model.ImgWallPic;
import com.calratra.dangjianyun.model.MeetingBean;
import com.calratra.dangjianyun.model.NewsBean;
import com.calratra.dangjianyun.model.OrganTransferBean;
import com.calratra.dangjianyun.model.PartyMember;
import com.calratra.dangjianyun.model.People;
import com.calratra.dangjianyun.model.TreasureBoxBean;
import com.calratra.dangjianyun.model.VolunteerProject;
import com.calratra.dangjianyun.model.VolunteerType;
import com.jalsaren.bean.Message;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DJYConfig {

	/**
	 * Base address of the API. It ends with a slash, so it joins directly with a relative action
	 * name such as login.action and needs no extra separator.
	 */
	public static final String ROOT_URL = "https://api.example/mapi/";

	/* **************登陆界面 ************************************ */

	public static final String checkSession = "checkSession.action"; // 获取session

	/**
	 * Every endpoint value in this class is a bare action name ending in ".action", with no path
	 * or host.
	 */
	public static final String login = "login.action"; // 登陆

	/**
	 * Submits a request to move a member's organisation relation. The resulting records are read
	 * back through dirApiTransfer and parsed by jsonToOrgTransfer.
	 */
	public static final String addApiTransfer = "addApiTransfer.action"; // 提交组织关系转移申请

	public static final String getGUser = "getGUser.action";

	/* ************************************************************ */

	public static final String dirNewsApi = "dirNewsApi.action"; // 获取新闻列表

	/**
	 * Detail counterpart of dirNewsApi. The list endpoint returns summaries, which jsonToNewsBean
	 * maps, including a uuid that identifies the item.
	 */
	public static final String getNewsDetailApi = "getNewsDetailApi.action"; // 获取新闻详细

	public static final String dirTips = "dirTips.action"; // 活动/提醒列表

	public static final String dirApiNsNews = "dirApiNsNews.action"; // 获取电子期刊列表

	public static final String getApiNsNewsDetail = "getApiNsNewsDetail.action"; // 获取电子期刊详细

	public static final String dirApiTransfer = "dirApiTransfer.action"; // 获取最新转移的转移信息

	public static final String getApiBoxDetail = "getApiBoxDetail.action";

	public static final String getCardInfo = "getCardInfo.action";

	/**
	 * Returns the member record that jsonToDyInfo parses. That parser reads only
	 * info[0].dyInfo[0].
	 */
	public static final String getDyInfo = "getDyInfo.action"; // 获取党员信息

	public static final String setDyInfo = "setDyInfo.action"; // 设置党员信息

	public static final String dirAppMyCultivatorAction = "dirAppMyCultivatorAction.action"; // 我的推优党员

	public static final String setPasswordApi = "setPasswordApi.action"; // 设置用户密码

	public static final String dirApiChatGroup = "dirApiChatGroup.action"; // 获取党员群组列表

	public static final String getApiChatGroup = "getApiChatGroup.action"; // 获取群组详细信息

	public static final String dirApiCommentReply = "dirApiCommentReply.action"; // 获取话题评论回复

	/**
	 * Lists organisation topics. jsonToCommentBean matches the shape of these items, including
	 * issueDate and a delFlag boolean.
	 */
	public static final String dirApiComment = "dirApiComment.action"; // 获取组织生活中的组织话题

	public static final String delApiCommentReply = "delApiCommentReply.action"; // 删除话题评论回复

	public static final String delApiComment = "delApiComment.action"; // 删除组织话题

	public static final String addApiCommentReply = "addApiCommentReply.action"; // 新增话题评论回复

	public static final String addApiComment = "addApiComment.action"; // 新增组织话题

	public static final String dirApiMember = "dirApiMember.action"; // 获取群组成员

	public static final String getApiMyPoint = "getApiMyPoint.action"; // 获取我的得分

	public static final String dirApiServiceItems = "dirApiServiceItems.action"; // 获取志愿服务活动列表

	public static final String getApiServiceDetail = "getApiServiceDetail.action"; // 获取志愿服务详细信息

	public static final String addApiImgWall = "addApiImgWall.action"; // 新增照片墙

	public static final String delApiImgWall = "delApiImgWall.action"; // 删除照片墙

	public static final String dirApiImgWallPics = "dirApiImgWallPics.action"; // 获取所有照片墙图片

	/**
	 * The value differs from the field name. Callers get "dirApiMyImgs.action", so search for the
	 * string rather than the field when tracing server calls.
	 */
	public static final String dirApiMyImgWallPics = "dirApiMyImgs.action"; // 获取我的照片墙图片

	public static final String searchApiImgWall = "searchApiImgWall.action"; // 搜索照片墙

	/**
	 * The value contains "Api" although the field name does not. Only the string value matters to
	 * whatever builds the request.
	 */
	public static final String voteImgWall = "voteApiImgWall.action"; // 照片墙投票

	public static final String getApiImgWallDetail = "getApiImgWallDetail.action"; // 获取照片墙详细

	public static final String dirHistoryJson = "dirHistoryJson.action"; // 获取历史列表

	public static final String dirDevInf = "dirDevInf.action"; // 获取互动话题列表

	public static final String dirPayInf = "dirPayInf.action"; // 获取缴费列表

	public static final String dirUserPointList = "dirUserPointList.action"; // 获取积分列表

	public static final String dirDiscoveryMainJson = "dirDiscoveryMainJson.action"; // 发现列表

	public static final String getUserPointRank = "getUserPointRank.action"; // 获取排名列表

	public static final String dirDiscoveryCommentJson = "dirDiscoveryCommentJson.action"; // 获取发现评论列表

	public static final String addDiscoveryComment = "addDiscoveryComment.action"; // 添加发现评论内容

	public static final String delDiscoveryComment = "delDiscoveryComment.action"; // 删除评论内容

	public static final String addDiscoveryMain = "addDiscoveryMain.action"; // 新增发现内容

	public static final String delDiscoveryMain = "delDiscoveryMain.action"; // 删除发现内容

	public static final String getDiscoveryBackUrl = "getDiscoveryBackUrl.action"; // 发现内容回复网址

	public static final String addMobileQA = "addMobileQA.action"; // 提交问答

	public static final String getMobileQuestionDetail = "getMobileQuestionDetail.action"; // 获取问答信息

	public static final String likeWorkForApp = "likeWorkForApp.action"; // 作品点赞

	public static final String dirMobileQuestion = "dirMobileQuestion.action"; // 获取问答信息

	public static final String dirWxOneWjdc = "dirWxOneWjdc.action"; // 手机端调查信息

	public static final String addWxOneWjdc = "addWxOneWjdc.action"; // 新增调查信息

	public static final String dirWxEventInfoJson = "dirWxEventInfoJson.action"; // 获取活动列表

	public static final String addWxJoinVote = "addWxJoinVote.action"; // 参加投票

	public static final String dirGrDwgzbgJson = "dirGrDwgzbgJson.action"; // 个人获取党委工作报告

	public static final String getGrDwgzbg = "getGrDwgzbg.action"; // 获取工作报告详细

	public static final String dirWxAllWjdc = "dirWxAllWjdc.action"; // 获取可调查列表

	public static final String getPayMineApi = "getPayMineApi.action"; // 获取个人缴费详细

	public static final String getWxCommonAttend = "getWxCommonAttend.action"; // 获取一般活动内容

	public static final String getWxEventDetail = "getWxEventDetail.action"; // 获取活动详细

	public static final String addWxComment = "addWxComment.action"; // 手机端话题评论

	/**
	 * Paged list of people who have not signed in. Its page length is presumably tied to a page
	 * size such as PAGE_SIZE below, though that link is not visible here.
	 */
	public static final String dirApiMeetingPeopleMore = "dirApiMeetingPeopleMore.action"; // 查看获取未签到的人员分页列表

	public static final String getAppActCulAudit = "getAppActCulAudit.action"; // 获取活动情况详细

	public static final String dirLxyzmobileIndexNews = "dirLxyzmobileIndexNews.action"; // 获取在线党校首页列表

	public static final String getAppLxyzportalDetail = "getAppLxyzportalDetail.action"; // 获取在线党校首页详细

	public static final String dirLxyzmobileExams = "dirLxyzmobileExams.action"; // 获取做题题库列表

	public static final String getLxyzmobileExam = "getLxyzmobileExam.action"; // 获取题库详细

	// ------------------------------------------------------------

	public static final String getAppPpmIntInspect = "getAppPpmIntInspect.action";

	public static final String addPayMineApi = "addPayMineApi.action"; // 我要缴费提交

	public static final String addWxServiceAttend = "addWxServiceAttend.action"; // 申请角色

	public static final String addWxCommonAttend = "addWxCommonAttend.action"; // 报名参加

	public static final String delWxServiceAttend = "delWxServiceAttend.action"; // 取消申请

	public static final String delWxCommonAttend = "delWxCommonAttend.action";// 取消参加

	public static final String addMobilePraise = "addMobilePraise.action"; // 话题点赞

	/**
	 * The field and value both keep the spelling "Activety". Changing either one alters the string
	 * callers send or reference.
	 */
	public static final String scanCodeForPartyActivety = "scanCodeForPartyActivety.action";

	public static final String dirApiNotice = "dirApiNotice.action";// 获取通知列表

	public static final String dirShiftInf = "dirShiftInf.action"; // 获取转移列表

	// --------------------------- 会议 ---------------------------

	public static final String dirApiMeeting = "dirApiMeeting.action";// 获取会议列表

	/**
	 * Works together with dirApiMeeting: list items parsed by jsonToMeetingBean carry the uuid
	 * used to ask for one meeting's details.
	 */
	public static final String getApiMeetingDetail = "getApiMeetingDetail.action";// 获取会议详细

	/**
	 * Sign-in action for a meeting. The attendance lists come from dirApiMeetingPeople and its
	 * paged variant dirApiMeetingPeopleMore.
	 */
	public static final String signInMeeting = "signInMeeting.action";// 签到

	public static final String dirApiMeetingPeople = "dirApiMeetingPeople.action";// 获取应到与未到人员

	// --------------------------- 活动审核 ---------------------------

	public static final String saveOrUpdateActCulAudit = "saveOrUpdateActCulAudit.action";// 保存活动审核

	// --------------------------- 在线党校 ---------------------------

	public static final String lxyzportalAppNewsStudySign = "lxyzportalAppNewsStudySign.action";// 学习记录

	// --------------------------- 任务 ---------------------------

	public static final String dirTasks = "dirTasks.action"; // 任务列表

	// ------------------------------------------------------------

	public static final String dirImgColumnApi = "dirApiImgWallColumn.action"; // 获取照片墙类型

	/**
	 * Returns column items that jsonToBoxBean can map. Each item has uuid, parentId, columnName,
	 * content and columnId.
	 */
	public static final String dirApiBoxColumn = "dirApiBoxColumn.action"; // 获取栏目列表

	// --------------------------- 历史消息 ---------------------------

	public static final String dirApiHistoryMessage = "dirApiHistoryMessage.action"; // 获取历史消息

	/**
	 * Notification list, distinct from dirApiNotice. jsonToNewsBeanNotice and
	 * jsonToNewsBeanMessage read different keys ("title" versus "remark") for the title.
	 */
	public static final String dirApiNotification = "dirApiNotification.action"; // 获取消息通知

	// --------------------------- 组织 ---------------------------

	public static final String dirApiMyPartyMember = "dirApiMyPartyMember.action"; // 我的组织列表

	/**
	 * The value starts with a capital G, unlike every other action name here. It is kept exactly
	 * as written.
	 */
	public static final String GetApiTransferDyInfo = "GetApiTransferDyInfo.action"; // 获取党员信息列表

	/**
	 * PAGE_SIZE 分页信息
	 */
	public static final int PAGE_SIZE = 5;

	/**
	 * Emoticon identifiers with 24 entries, the same length as face_name, so one index is valid in
	 * both arrays. The numbers in the names are not contiguous, so an index cannot be derived from
	 * a name. For example, index 17 holds "face_18" and index 23 holds "face_96".
	 */
	public final static String[] face_img = { "face_0", "face_1", "face_2", "face_3", "face_4", "face_5", "face_6",
			"face_7", "face_8", "face_9", "face_10", "face_11", "face_12", "face_13", "face_14", "face_15",
			"face_16", "face_18", "face_19", "face_20", "face_21", "face_22", "face_23", "face_96" };

	/**
	 * Display names for the emoticons, 24 entries aligned by position with face_img. For example,
	 * index 0 "/惊讶 " sits beside "face_0". Each entry starts with a slash and ends with a trailing
	 * space, so text matching must include both.
	 */
	public final static String[] face_name = { "/惊讶 ", "/撇嘴 ", "/色 ", "/发呆 ", "/得意 ", "/流泪 ", "/害羞 ", "/闭嘴 ", "/睡 ",
			"/大哭 ", "/尴尬 ", "/发怒 ", "/调皮 ", "/呲牙 ", "/微笑 ", "/难过 ", "/酷 ", "/抓狂 ", "/吐 ", "/偷笑 ", "/可爱 ", "/白眼 ",
			"/傲慢 ", "/冷汗 " };

	public static final String dirApiServiceTypes = "dirApiServiceTypes.action";

	/*****************************************************************
	 * json解析
	 *********************************************************************************/

	public static DyInfoBean jsonToDyInfo(JSONObject json) {
		// The bean is created before the try block, so the method always returns a bean. Any
		// lookup failure leaves the remaining fields unset rather than returning null.
		DyInfoBean dyInfo = new DyInfoBean();
		try {
			// Only the first element of "info" is read. If "info" is absent, optJSONArray returns
			// null and the chained call throws. The catch block below then returns the still-empty
			// bean.
			JSONObject obj = json.optJSONArray("info").optJSONObject(0);
			if (obj != null) {
				JSONArray dyInfoArray = obj.optJSONArray("dyInfo");
				// Only the first entry of "dyInfo" is used and any others are ignored. A missing
				// "dyInfo" key makes dyInfoArray null, so this line throws and the bean is
				// returned without any fields set.
				JSONObject member = dyInfoArray.optJSONObject(0);
				dyInfo.setAge(JsonUtils.getString(member, "age"));
				dyInfo.setBirthday(JsonUtils.getString(member, "birthday"));
				dyInfo.setIdCard(JsonUtils.getString(member, "idCard"));
				dyInfo.setLastPayDate(JsonUtils.getString(member, "lastPayDate"));
				dyInfo.setLinkAddress(JsonUtils.getString(member, "linkAddress"));
				// Server key names do not always match bean property names. Here "mobile" feeds
				// linkMobile, the next-but-one line maps "organName" to originalOrg, and
				// "sexIdItem" and "userTypeItem" feed sexId and userType.
				dyInfo.setLinkMobile(JsonUtils.getString(member, "mobile"));
				dyInfo.setOriginalOrg(JsonUtils.getString(member, "organName"));
				dyInfo.setRealName(JsonUtils.getString(member, "realName"));
				dyInfo.setSexId(JsonUtils.getString(member, "sexIdItem"));
				dyInfo.setUserType(JsonUtils.getString(member, "userTypeItem"));
			}
		} catch (Exception e) {
			// The exception is only logged. The caller cannot tell a failed parse from a reply
			// that had no member data.
			logger.e(e);
		}
		return dyInfo;
	}

	/**
	 * 
	 * jsonToOrgTransfer:(组织关系查询). <br/>
	 * 
	 * @param json
	 * @return
	 */
	public static List<OrganTransferBean> jsonToOrgTransfer(JSONObject json) {
		// The list is created outside the try block. A failure at element n therefore returns the
		// n beans already added, and a missing "info" returns an empty list.
		List<OrganTransferBean> newsList = new ArrayList<OrganTransferBean>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				// Beans are appended in server order. No sorting or de-duplication happens, so
				// duplicate records in the reply appear twice in the list.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					OrganTransferBean bean = new OrganTransferBean();
					bean.setIsFinishName(JsonUtils.getString(obj, "isFinishName"));
					bean.setSubmitStatusName(JsonUtils.getString(obj, "submitStatusName"));
					bean.setToOrganName(JsonUtils.getString(obj, "toOrganName"));
					// The apply date comes from the "issueDate" key, not from a key named
					// applyDate.
					bean.setApplyDate(JsonUtils.getString(obj, "issueDate"));
					// pageTime is read as a long, unlike the date strings. It is a separate
					// numeric field from issueDate.
					bean.setPageTime(JsonUtils.getLong(obj, "pageTime"));
					newsList.add(bean);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return newsList;
	}

	/**
	 * Builds a flat list of column items. parentId is copied onto each bean, but no parent–child
	 * tree is built here.
	 */
	public static List<TreasureBoxBean> jsonToBoxBean(JSONObject json) {
		List<TreasureBoxBean> newsList = new ArrayList<TreasureBoxBean>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject returns null for an element that is not a JSON object. That
					// null is handed to JsonUtils as is.
					JSONObject obj = array.optJSONObject(i);
					TreasureBoxBean bean = new TreasureBoxBean();
					bean.setUuid(JsonUtils.getString(obj, "uuid"));
					bean.setParentId(JsonUtils.getString(obj, "parentId"));
					bean.setColumnName(JsonUtils.getString(obj, "columnName"));
					bean.setContent(JsonUtils.getString(obj, "content"));
					bean.setColumnId(JsonUtils.getString(obj, "columnId"));
					newsList.add(bean);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return newsList;
	}

	/**
	 * General news mapping used for list items that carry a link, a picture and a pageTime key.
	 * Notices and history messages have their own parsers because their keys differ.
	 */
	public static List<NewsBean> jsonToNewsBean(JSONObject json) {
		List<NewsBean> newsList = new ArrayList<NewsBean>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					NewsBean news = new NewsBean();
					news.setUuid(JsonUtils.getString(obj, "uuid"));
					news.setTitle(JsonUtils.getString(obj, "title"));
					news.setIssueDate(JsonUtils.getString(obj, "issueDate"));
					news.setPageTime(JsonUtils.getLong(obj, "pageTime"));
					news.setContent(JsonUtils.getString(obj, "content"));
					news.setLinkUrl(JsonUtils.getString(obj, "linkUrl"));
					// The server's "organName" key is stored as orgName on the bean.
					news.setOrgName(JsonUtils.getString(obj, "organName"));
					news.setPicUrl(JsonUtils.getString(obj, "picUrl"));
					newsList.add(news);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return newsList;
	}

	/**
	 * Builds NewsBean objects from notice items, whose layout differs from plain news. pageTime
	 * comes from "lIssueDate", and the body sits inside a nested "userNoticeContent" object.
	 * linkUrl and picUrl are never set.
	 */
	public static List<NewsBean> jsonToNewsBeanNotice(JSONObject json) {
		List<NewsBean> newsList = new ArrayList<NewsBean>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					NewsBean news = new NewsBean();
					news.setUuid(JsonUtils.getString(obj, "uuid"));
					news.setTitle(JsonUtils.getString(obj, "title"));
					news.setIssueDate(JsonUtils.getString(obj, "issueDate"));
					news.setPageTime(JsonUtils.getLong(obj, "lIssueDate"));
					// optJSONObject yields null when "userNoticeContent" is missing or not an
					// object. That null is passed straight to JsonUtils for the content lookup.
					JSONObject noticeContent = obj.optJSONObject("userNoticeContent");
					news.setContent(JsonUtils.getString(noticeContent, "content"));
					news.setOrgName(JsonUtils.getString(obj, "organName"));
					newsList.add(news);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return newsList;
	}

	/**
	 * 
	 * jsonToNewsBeanMessage:(历史消息). <br/>
	 * 
	 * @param json
	 * @return
	 */
	public static List<NewsBean> jsonToNewsBeanMessage(JSONObject json) {
		List<NewsBean> newsList = new ArrayList<NewsBean>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					NewsBean news = new NewsBean();
					news.setUuid(JsonUtils.getString(obj, "uuid"));
					// History messages have no "title" key, so the "remark" text is stored as the
					// title.
					news.setTitle(JsonUtils.getString(obj, "remark"));
					news.setIssueDate(JsonUtils.getString(obj, "issueDate"));
					// Like the notice parser, the numeric time comes from "lIssueDate" rather than
					// "pageTime".
					news.setPageTime(JsonUtils.getLong(obj, "lIssueDate"));
					// isRead is read as an int rather than a boolean. Callers compare numeric
					// values.
					news.setIsRead(JsonUtils.getInt(obj, "isRead"));
					newsList.add(news);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return newsList;
	}

	/**
	 * Maps meeting list items. The uuid kept here is what a detail request such as
	 * getApiMeetingDetail needs.
	 */
	public static List<MeetingBean> jsonToMeetingBean(JSONObject json) {
		List<MeetingBean> meetingList = new ArrayList<MeetingBean>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					MeetingBean meeting = new MeetingBean();
					meeting.setUuid(JsonUtils.getString(obj, "uuid"));
					meeting.setTitle(JsonUtils.getString(obj, "title"));
					meeting.setBeginTime(JsonUtils.getString(obj, "beginTime"));
					meeting.setOrganName(JsonUtils.getString(obj, "organName"));
					meeting.setTopic(JsonUtils.getString(obj, "topic"));
					// typeId is kept as a string even though it names a type. Any numeric
					// comparison has to happen in the caller.
					meeting.setTypeId(JsonUtils.getString(obj, "typeId"));
					meetingList.add(meeting);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return meetingList;
	}

	/**
	 * Maps topic or comment items, including both a display "content" and a separate "pageContent"
	 * value.
	 */
	public static List<CommentBean> jsonToCommentBean(JSONObject json) {
		List<CommentBean> commentBeenList = new ArrayList<CommentBean>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					CommentBean been = new CommentBean();
					been.setUuid(JsonUtils.getString(obj, "uuid"));
					been.setOrganCode(JsonUtils.getString(obj, "organCode"));
					been.setUserId(JsonUtils.getString(obj, "userId"));
					been.setContent(JsonUtils.getString(obj, "content"));
					been.setPageContent(JsonUtils.getString(obj, "pageContent"));
					been.setPic50(JsonUtils.getString(obj, "pic50"));
					been.setSexId(JsonUtils.getString(obj, "sexId"));
					been.setUserName(JsonUtils.getString(obj, "userName"));
					been.setItemId(JsonUtils.getString(obj, "itemId"));
					been.setModelId(JsonUtils.getString(obj, "modelId"));
					been.setCreateUserId(JsonUtils.getString(obj, "createUserId"));
					been.setIssueDate(JsonUtils.getString(obj, "issueDate"));
					// optBoolean returns false when "delFlag" is absent or cannot be read as a
					// boolean, so such items count as not deletable or not deleted. The setter
					// name setDelFag is used as it stands.
					been.setDelFag(obj.optBoolean("delFlag"));
					commentBeenList.add(been);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return commentBeenList;
	}

	/**
	 * Takes the member array directly rather than a whole reply. A null array gives an empty list
	 * instead of an exception.
	 */
	public static List<People> jsonToPeople(JSONArray array) {
		List<People> peopleList = new ArrayList<People>();
		try {
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					People people = new People();
					people.setUserId(JsonUtils.getString(obj, "userId"));
					people.setSexId(JsonUtils.getString(obj, "sexId"));
					people.setUserName(JsonUtils.getString(obj, "userName"));
					people.setPicUrl(JsonUtils.getString(obj, "picUrl"));
					peopleList.add(people);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return peopleList;
	}

	/**
	 * Reads contact entries from "info" using different keys from jsonToPeople. "realName" becomes
	 * userName, "pic50" becomes picUrl and "mobile" becomes number. userId and sexId are left
	 * unset.
	 */
	public static List<People> jsonToContentPeople(JSONObject json) {
		List<People> peopleList = new ArrayList<People>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					People people = new People();
					people.setUserName(JsonUtils.getString(obj, "realName"));
					people.setPicUrl(JsonUtils.getString(obj, "pic50"));
					people.setNumber(JsonUtils.getString(obj, "mobile"));
					peopleList.add(people);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return peopleList;
	}

	/**
	 * Maps chat groups. The count property carries the server's unread total for each group.
	 */
	public static List<GroupBean> jsonToGroupBean(JSONObject json) {
		List<GroupBean> groupList = new ArrayList<GroupBean>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					GroupBean groupBean = new GroupBean();
					groupBean.setIssueDate(JsonUtils.getString(obj, "issueDate"));
					groupBean.setUuid(JsonUtils.getString(obj, "uuid"));
					groupBean.setName(JsonUtils.getString(obj, "name"));
					groupBean.setPartDescription(JsonUtils.getString(obj, "partDescription"));
					groupBean.setPic50(JsonUtils.getString(obj, "pic50"));
					// unReadCount is stored through setCount. It is read as an int, not a string
					// like the other group fields.
					groupBean.setCount(JsonUtils.getInt(obj, "unReadCount"));
					groupList.add(groupBean);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return groupList;
	}

	/**
	 * The local list name says groups, but it holds PartyMember beans built from the "info" array.
	 */
	public static List<PartyMember> jsonToPartyMember(JSONObject json) {
		List<PartyMember> groupList = new ArrayList<PartyMember>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					PartyMember e = new PartyMember();
					e.setUuid(JsonUtils.getString(obj, "uuid"));
					// Several keys are renamed. "realName" becomes membername, "pic50" becomes
					// picurl, "nationalname" becomes national and "sexname" becomes gender.
					e.setMembername(JsonUtils.getString(obj, "realName"));
					e.setPicurl(JsonUtils.getString(obj, "pic50"));
					e.setNational(JsonUtils.getString(obj, "nationalname"));
					e.setGender(JsonUtils.getString(obj, "sexname"));
					e.setApplytime(JsonUtils.getString(obj, "applytime"));
					e.setOrganName(JsonUtils.getString(obj, "organName"));
					e.setUserTypeItem(JsonUtils.getString(obj, "userTypeItem"));
					e.setMobile(JsonUtils.getString(obj, "mobile"));
					// isPublicity is numeric. Callers test its int value.
					e.setIsPublicity(JsonUtils.getInt(obj, "isPublicity"));
					groupList.add(e);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return groupList;
	}

	/**
	 * Maps photo-wall pictures with their vote total and a per-picture vote flag. Both are read as
	 * ints.
	 */
	public static List<ImgWallPic> jsonToImgWallPic(JSONObject json) {
		List<ImgWallPic> groupList = new ArrayList<ImgWallPic>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					ImgWallPic e = new ImgWallPic();
					e.setUuid(JsonUtils.getString(obj, "uuid"));
					e.setPicUrl(JsonUtils.getString(obj, "picUrl"));
					e.setVoteNum(JsonUtils.getInt(obj, "voteNum"));
					e.setVoteFlag(JsonUtils.getInt(obj, "voteFlag"));
					groupList.add(e);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return groupList;
	}

	/**
	 * Minimal mapping for photo-wall columns: only uuid and columnName are kept from each item.
	 */
	public static List<ImgColumn> jsonToImgColumn(JSONObject json) {
		List<ImgColumn> groupList = new ArrayList<ImgColumn>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					ImgColumn e = new ImgColumn();
					e.setUuid(JsonUtils.getString(obj, "uuid"));
					e.setColumnName(JsonUtils.getString(obj, "columnName"));
					groupList.add(e);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return groupList;
	}

	/**
	 * Parses volunteer types two levels deep. Each top-level item gets its "subTypes" array parsed
	 * by jsonToVolunteerType2, which does not look for further subTypes, so deeper nesting is
	 * dropped.
	 */
	public static List<VolunteerType> jsonToVolunteerType(JSONObject json) {
		List<VolunteerType> groupList = new ArrayList<VolunteerType>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					VolunteerType e = new VolunteerType();
					e.setUuid(JsonUtils.getString(obj, "uuid"));
					e.setName(JsonUtils.getString(obj, "name"));
					e.setType(JsonUtils.getInt(obj, "type"));
					JSONArray subTypes = obj.optJSONArray("subTypes");
					// jsonToVolunteerType2 has its own try block. A bad sub-array therefore yields
					// a short or empty sub-list for that item without stopping the outer loop, and
					// a missing "subTypes" gives an empty sub-list.
					e.setSubType(jsonToVolunteerType2(subTypes));
					groupList.add(e);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return groupList;
	}

	/**
	 * Reads the same three fields as the outer parser but ignores "subTypes". Called with a null
	 * array it returns an empty list.
	 */
	public static List<VolunteerType> jsonToVolunteerType2(JSONArray array) {
		List<VolunteerType> groupList = new ArrayList<VolunteerType>();
		try {
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					VolunteerType e = new VolunteerType();
					e.setUuid(JsonUtils.getString(obj, "uuid"));
					e.setName(JsonUtils.getString(obj, "name"));
					e.setType(JsonUtils.getInt(obj, "type"));
					groupList.add(e);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return groupList;
	}

	/**
	 * Maps volunteer projects. Status and the run and attend status names are kept as strings, and
	 * "picUrl" is stored through setPicurl.
	 */
	public static List<VolunteerProject> jsonToVolunteerProject(JSONObject json) {
		List<VolunteerProject> groupList = new ArrayList<VolunteerProject>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					VolunteerProject e = new VolunteerProject();
					e.setUuid(JsonUtils.getString(obj, "uuid"));
					e.setName(JsonUtils.getString(obj, "name"));
					e.setServiceName(JsonUtils.getString(obj, "serviceName"));
					e.setPicurl(JsonUtils.getString(obj, "picUrl"));
					e.setIssueDate(JsonUtils.getString(obj, "issueDate"));
					e.setStatus(JsonUtils.getString(obj, "status"));
					e.setRunStatusName(JsonUtils.getString(obj, "runStatusName"));
					e.setAttendStatusName(JsonUtils.getString(obj, "attendStatusName"));
					groupList.add(e);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return groupList;
	}

	/**
	 * Converts chat history items into Message objects. The integer msgType also sets the picture
	 * and voice flags that decide how each message is shown.
	 */
	public static List<Message> jsonToChatMessage(JSONObject json) {
		List<Message> resultList = new ArrayList<Message>();
		try {
			JSONArray array = json.optJSONArray("info");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					Message message = new Message();
					message.setSend_person(JsonUtils.getString(obj, "send_person"));
					message.setSend_date(JsonUtils.getString(obj, "send_date"));
					// msgType is kept in a local because it is needed twice: once to store on the
					// message and once to pick the flags below.
					int msgType = JsonUtils.getInt(obj, "msgType");
					message.setMsgType(msgType);
					message.setRecordTime(JsonUtils.getLong(obj, "recordTime"));
					message.setRecord_path(JsonUtils.getString(obj, "record_path"));
					message.setUserPic(JsonUtils.getString(obj, "pic"));
					// The sender id comes from the "id" key and is stored through setCreatUserId,
					// separate from "msg_id", which identifies the message.
					message.setCreatUserId(JsonUtils.getString(obj, "id"));
					message.setMsgId(JsonUtils.getString(obj, "msg_id"));
					message.setSend_ctn(JsonUtils.getString(obj, "send_ctn"));

					// 1: 文字, 2: 图片, 3: 语音
					if (msgType == 1) {
						message.setIftupian(false);
						message.setIfyuyin(false);
					} else if (msgType == 2) {
						message.setIftupian(true);
					} else if (msgType == 3) {
						message.setIfyuyin(true);
					}
					// Each message is added after its flags are set, whatever its type, so unknown
					// msgType values still appear in the result.
					resultList.add(message);

				}
			}
		} catch (Exception e) {
			// As in every parser here, a failure mid-array is logged and the messages already
			// built are returned.
			logger.e(e);
		}
		return resultList;

	}
}
