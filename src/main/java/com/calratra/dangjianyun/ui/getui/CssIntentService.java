/*
 * Handles callbacks from the push SDK's intent service. Most of the callbacks only log what they
 * get. A transparent message's payload is parsed as JSON into a CssGetuiModel, and its type field
 * picks a screen to open from this service.
 */
package com.calratra.dangjianyun.ui.getui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calratra.dangjianyun.ui.TaskActivity;
import com.calratra.dangjianyun.ui.message.GroupChatActivity;
import com.calratra.dangjianyun.ui.pay.PayRecordActivity;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class CssIntentService extends GTIntentService {
	public static final String TAG = "CssIntentService";

	/**
	 * 此方法用于接收服务id
	 */
	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.e(TAG, "onReceiveServicePid -> pid = "+pid);
	}

	/**
	 * 此方法用于接收推送透传数据，按type跳转到对应页面
	 */
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		// A message with no payload is ignored.
		byte[] payload = msg.getPayload();
		if(payload != null){
			
			// The bytes are decoded with the platform default charset.
			String data = new String(payload);
			Log.i(TAG,data);
			
			CssGetuiModel model = new Gson().fromJson(data, CssGetuiModel.class);
			// Type "1" opens payment records, "2" and "3" both open the task screen, "4" opens a
			// group chat, and any other type opens nothing.
			if(TextUtils.equals("1", model.getType())){
				Intent i = new Intent(context, PayRecordActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从Service启动Activity需要该flag
				startActivity(i);
			}else if(TextUtils.equals("2", model.getType())){
				Intent task  = new Intent(context,TaskActivity.class);
				task.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(task);
			}else if(TextUtils.equals("3", model.getType())){
				Intent task  = new Intent(context,TaskActivity.class);
				task.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(task);
			}else if(TextUtils.equals("4", model.getType())){
				// The chat screen gets the payload's group id under "groupId".
				Intent task  = new Intent(context,GroupChatActivity.class);
				task.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				task.putExtra("groupId", model.getGroupId());
				startActivity(task);
			}
			
		}
	}

	/**
	 * 此方法用于接收唯一标识
	 */
	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e(TAG, "onReceiveClientId -> clientid = "+clientid);
	}

	/**
	 * 此方法用于处理在线或离线状态
	 */
	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.e(TAG, "onReceiveOnlineState -> online = "+online);
	}

	/**
	 * 此方法用于返回指定执行结果
	 */
	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.e(TAG, "onReceiveCommandResult -> cmdMessage = "+cmdMessage.getClientId());
	}
}
