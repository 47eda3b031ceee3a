// Stand-in for the Getui SDK's com.igexin.sdk.GTIntentService: the service the Getui push service starts to
// hand its events to the app. Here the start intent carries the pass-through payload (a byte[] extra named
// EXTRA_PAYLOAD), which reaches onReceiveMessageData the way the real push does; the service then stops.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

	public static final String EXTRA_PAYLOAD = "payload";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		byte[] payload = intent == null ? null : intent.getByteArrayExtra(EXTRA_PAYLOAD);
		if (payload != null) {
			onReceiveMessageData(this, new GTTransmitMessage(payload));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
