package com.jalsaren.impl;

import com.jalsaren.bean.Message;

/**
 * 聊天连接的事件回调(在连接线程中调用)
 */
public interface IhandleMessge {
	/**
	 * @param msg 收到的消息
	 * @param flag 1 新消息(追加)；5 登录后推送的历史消息(插到最前，msg.getFlag()==1 表示最后一条)
	 */
	void handleMsg(Message msg, int flag);
}
