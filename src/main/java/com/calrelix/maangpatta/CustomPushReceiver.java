/*
 * Handles incoming Parse push messages in place of the library's default handling; each push's
 * JSON payload supplies a message, a room id and a push type. While a game is in progress, the
 * push is forwarded as a local "Challenge" broadcast, but only when the top activity is HomeScreen
 * or MainActivity; otherwise it is dropped. When no game is in progress, it becomes a system
 * notification that wakes the screen and opens Login with the room details. onReceive stores the
 * parsed values in instance fields that notify then reads, so notify must run after them.
 */
package com.calrelix.maangpatta;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParsePushBroadcastReceiver;
import com.calrelix.utils.UserContext;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPushReceiver extends ParsePushBroadcastReceiver {

	private String ROOM_ID, PUSH_TYPE;
	private String FROM_USER;
	private String MESSAGE;
	/**
	 * Static, so one counter is shared by all instances. notify uses it as both the PendingIntent
	 * request code and the notification id, then increments it.
	 */
	public static int count = 0;

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			if (intent == null)
				return;
			// Other actions are ignored. Because super.onReceive is never called, Parse's own push
			// handling does not run for any action.
			if (intent.getAction().equals("com.parse.push.intent.RECEIVE")) {
				final JSONObject data = new JSONObject(intent.getExtras()
						.getString("com.parse.Data"));
				System.out.println("data " + data + " channel UserContext.gameStatus "
						+ UserContext.gameStatus);
				
				// The text comes from "alert" when present, else from "MSG". ROOM_ID and PUSH_TYPE
				// are required: a missing key throws JSONException, which is printed, and handling
				// ends with nothing shown.
				MESSAGE = data.optString("alert", null);
				if (MESSAGE == null) {
					MESSAGE = data.getString("MSG");
				}
				ROOM_ID = data.getString("ROOM_ID");
				PUSH_TYPE = data.getString("PUSH_TYPE");
				if (UserContext.gameStatus) {
					ActivityManager manager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					// Reads only the single most recent task to find which activity is in front.
					ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
					if (cn.getClassName().equals(
							"com.calrelix.maangpatta.HomeScreen")
							|| cn.getClassName().equals(
									"com.calrelix.maangpatta.MainActivity")) {

						LocalBroadcastManager broadcastManager = LocalBroadcastManager
								.getInstance(context);
						Intent challengeIntent = new Intent("Challenge");
						challengeIntent.putExtra("ROOM_ID", ROOM_ID);
						challengeIntent.putExtra("PUSH_TYPE", PUSH_TYPE);
						challengeIntent.putExtra("MESSAGE", MESSAGE);
						if (data.has("FROM_USER")) {
							FROM_USER = data.getString("FROM_USER");
							challengeIntent.putExtra("FROM_USER", FROM_USER);
						}
						broadcastManager.sendBroadcast(challengeIntent);
					}
				} else {

					notify(context, intent, data);
				}
			}
		} catch (JSONException e) {
			System.out.println("Exception : " + e.getMessage());
		}

	}

	private void notify(Context context, Intent intent, JSONObject dataObject)
			throws JSONException {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setSmallIcon(R.drawable.appicon);
		mBuilder.setContentTitle("MaangPatta");
		mBuilder.setContentText(MESSAGE);
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		mBuilder.setAutoCancel(true);
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		final PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on when the
		// notification arrives.
		final PowerManager.WakeLock mWakelock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "GCM_PUSH");
		mWakelock.acquire();

		// Release the wake lock after five seconds
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mWakelock.release();
				timer.cancel();
			}
		};
		timer.schedule(task, 5000);

		Intent resultIntent = new Intent(context, Login.class);
		resultIntent.putExtra("ROOM_ID", ROOM_ID);
		resultIntent.putExtra("PUSH_TYPE", PUSH_TYPE);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Builds a back stack from Login's declared parent activities, so Back from the opened
		// Login follows that chain.
		stackBuilder.addParentStack(Login.class);

		stackBuilder.addNextIntent(resultIntent);
		// Each notification keeps its own room.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(count,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(count++, mBuilder.build());
	}

}
