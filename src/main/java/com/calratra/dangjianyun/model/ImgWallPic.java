/*
 * Mutable holder for one photo-wall picture, with its address, vote count and vote state.
 */
package com.calratra.dangjianyun.model;

/**
 * 照片墙图片，由 DJYConfig.jsonToImgWallPic 填充。pageTime 不由解析填入，保持 0。
 */
public class ImgWallPic {

	private String uuid;

	private String picUrl;

	/**
	 * Set independently of voteFlag; nothing here keeps the count in step with the flag.
	 */
	private int voteNum;

	private int voteFlag;// 1、2 两种投票状态

	/**
	 * Has a getter but no setter.
	 */
	private long pageTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}

	public int getVoteFlag() {
		return voteFlag;
	}

	public void setVoteFlag(int voteFlag) {
		this.voteFlag = voteFlag;
	}

	public long getPageTime() {
		return pageTime;
	}

}
