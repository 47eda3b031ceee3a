package com.jalsaren.bean;

/**
 * 一条群聊消息。历史消息由 DJYConfig.jsonToChatMessage 填充，实时消息由 MessageService 填充，
 * 由 ChatMsgViewAdapter 显示。msgType：1 文字、2 图片、3 语音。
 */
public class Message {

	private String send_person;// 发送人

	private String send_date;

	private int msgType;

	private long recordTime;// 语音时长(毫秒)

	private String record_path;// 图片/语音地址

	private String userPic;// 发送人头像

	private String creatUserId;// 发送人id

	private String msgId;

	private String send_ctn;// 文字内容

	private boolean iftupian;// 是否图片

	private boolean ifyuyin;// 是否语音

	private int flag;// 由 MessageService 设置；为 1 时聊天界面关闭等待框

	public String getSend_person() {
		return send_person;
	}

	public void setSend_person(String send_person) {
		this.send_person = send_person;
	}

	public String getSend_date() {
		return send_date;
	}

	public void setSend_date(String send_date) {
		this.send_date = send_date;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public String getRecord_path() {
		return record_path;
	}

	public void setRecord_path(String record_path) {
		this.record_path = record_path;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getCreatUserId() {
		return creatUserId;
	}

	public void setCreatUserId(String creatUserId) {
		this.creatUserId = creatUserId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getSend_ctn() {
		return send_ctn;
	}

	public void setSend_ctn(String send_ctn) {
		this.send_ctn = send_ctn;
	}

	public void setIftupian(boolean iftupian) {
		this.iftupian = iftupian;
	}

	public void setIfyuyin(boolean ifyuyin) {
		this.ifyuyin = ifyuyin;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
