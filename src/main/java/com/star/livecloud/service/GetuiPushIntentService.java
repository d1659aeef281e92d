/*
 * Receives callbacks from the Getui push SDK, turning pass-through messages into a local
 * notification and saving the client id it is assigned. A message payload is decoded to text and
 * parsed as JSON, and its notify_detail.content becomes the notification text. Tapping the
 * notification opens NotifyActionActivity with the raw message attached as an extra. The other SDK
 * callbacks do nothing.
 */
package com.star.livecloud.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.star.livecloud.R;
import com.star.livecloud.activity.NotifyActionActivity;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.utils.APPBaseDBUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiPushIntentService extends GTIntentService
{

	private int FREQUENCY = 1;
	@Override
	public void onReceiveServicePid(Context context, int i) {
		
	}
	
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage tMsg) {
		// A null payload is logged and dropped, so no notification is shown.
		byte[] payload = tMsg.getPayload();
		if (payload == null){
			Log.e("GTIntentService", "receiver payload = null");
		} else {
			// Decodes with the platform default charset.
			String data = new String(payload);
			processMsg(context,data);
		}
	}

	private void processMsg(Context context,String msg){
		// An empty message returns before parsing, so it never raises a notification.
		if (msg.isEmpty()){
			return;
		}
		
		Log.i("--------processMsg",msg);
		try
		{
			JSONObject jsonObject=new JSONObject(msg);
			Intent intent1 = new Intent();
			intent1.setClass(context, NotifyActionActivity.class);
			intent1.putExtra("getui_passthrough", msg);
			// The fixed request code 1234 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
			// its extra is overwritten with the latest message.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 1234,
					intent1, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"1234")
					.setDefaults(3)
					// 状态栏上显示小图标
					.setSmallIcon(R.mipmap.ic_launcher)
					// 设置点击该通知后的跳转activity
					.setContentIntent(pendingIntent)
					// 设置点击通知后自动取消
					.setAutoCancel(true)
					.setChannelId("1234");
			Notification	notification = builder.build();
			RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.notification_simple);
			// Throws JSONException if notify_detail or content is missing; the catch below then
			// skips the notification entirely.
			rvs.setTextViewText(R.id.notification_text_content_tv, jsonObject.getJSONObject("notify_detail").getString("content"));
			notification.contentView = rvs;
			NotificationManager notifyMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// On Android 8 and later the notification needs channel "1234" to exist, matching
			// setChannelId above; creating it again each time with the same id is allowed.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				NotificationChannel channel =  new NotificationChannel("1234","会话消息" ,NotificationManager.IMPORTANCE_DEFAULT);
				notifyMgr.createNotificationChannel(channel);
			}
			// The fixed id 1234 makes each new message replace the previous notification instead
			// of stacking.
			notifyMgr.notify(1234, notification);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		
		
	}
	
	
	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
		AppBaseBeanDB appBaseBeanDB = APPBaseDBUtils.getAPPBaseDB();
		// The client id is stored whenever it differs from the saved one, so a later id from the
		// SDK replaces the earlier one.
		if(!clientid.equals(appBaseBeanDB.getC_id())){
			appBaseBeanDB.setC_id(clientid);
			APPBaseDBUtils.upData(appBaseBeanDB);
		}
	}

	/**
	 * Online state changes, command results and SDK notification events are all ignored.
	 */
	@Override
	public void onReceiveOnlineState(Context context, boolean b) {
		
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
		
	}

	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
		
	}

	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
		
	}
}
