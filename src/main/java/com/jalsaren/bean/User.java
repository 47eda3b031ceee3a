package com.jalsaren.bean;

/**
 * 聊天连接的用户：id 为 "#sessionid#群组uuid"，ip/port 为聊天服务器地址。
 */
public class User {

	private String id;

	private String ip;

	private String port;

	private String userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
