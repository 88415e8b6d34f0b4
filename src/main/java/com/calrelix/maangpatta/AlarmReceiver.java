/*
 * Runs when a broadcast, such as a scheduled alarm, reaches this receiver. It posts a daily-reward
 * notification that opens Login, adds the daily bonus to the signed-in user's coin count on the
 * Parse server, and sets showPopUp in the "prefs" preferences. The coin update runs in the
 * background, so the flag is written whether or not that server update later succeeds.
 */
package com.calrelix.maangpatta;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.calrelix.utils.UserContext;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver
{
	/**
	 * Notification id. It rises by one after each notify on this receiver instance, so that
	 * instance's notifications get separate entries instead of replacing each other.
	 */
	int MID=0;
	private SharedPreferences sharedPreferences=null;
	private SharedPreferences.Editor editor;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
			  long when = System.currentTimeMillis();
			  NotificationManager notificationManager = (NotificationManager) context
		                .getSystemService(Context.NOTIFICATION_SERVICE);
		        Intent notificationIntent = new Intent(context, Login.class);
		        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        // Request code 0 with FLAG_UPDATE_CURRENT means every reward notification reuses
		        // one PendingIntent, updated in place.
		        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
		                notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
		                context).setSmallIcon(R.drawable.appicon).setContentTitle("MaangPatta")
		                .setContentText("Please Collect 10,000 coins daily reward from Maang Patta. Enjoy!!!")
		                .setSound(alarmSound).setAutoCancel(true)
		                .setWhen(when)
		                .setContentIntent(contentIntent)
		                 .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });

		       notificationManager.notify(MID,mNotifyBuilder.build());
		       MID++;		      
              calltoAddCoins(context);
             sharedPreferences = context.getSharedPreferences("prefs",Context.MODE_PRIVATE); 
             editor =  sharedPreferences.edit();
             editor.putBoolean("showPopUp", true);
             editor.commit();
             
	}
	
	/**
	 * Finds the UserData row whose username matches the stored user name. On success with at least
	 * one row, it writes the first row's coin plus UserContext.DAILY_BONUS to both
	 * UserContext.coins and the server. An error or an empty result changes nothing.
	 */
	private void calltoAddCoins(Context context) 
	{
		  UserContext userContext=new UserContext(context);
		  String userName=userContext.getUserName();
		 
			ParseQuery<ParseObject> query = ParseQuery.getQuery("UserData");
			query.whereEqualTo("username",userName);
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> scoreList, ParseException e) {
					if (e == null) {
						if(scoreList.size()>0)
			            {
						long coins=scoreList.get(0).getLong("coin");
						long finalCoins=coins+UserContext.DAILY_BONUS;
						UserContext.coins=finalCoins;
						scoreList.get(0).put("coin",finalCoins);
						scoreList.get(0).saveInBackground();
						}
					}
				}

			});	
	}
}
