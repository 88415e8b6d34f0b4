/*
 * The screen after sign-in. onCreate fills name, coins and picture from UserContext, registers a
 * local receiver for "Challenge" broadcasts and makes itself the connection callback. It then
 * connects to the game server, schedules a daily alarm once, and may show an update dialog or the
 * first-run welcome popup. onResume refreshes the coins and shows the daily reward popup when a
 * stored flag asks for it. Play, Challenge and an accepted challenge set
 * UserContext.roomTypechallenge, isChallenged and the room id before starting the next activity,
 * which reads them. Two static helpers format coin amounts.
 */
package com.calrelix.maangpatta;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.calrelix.appwarp.SocialConnectionListener;
import com.calrelix.imageloader.ImageLoader;
import com.calrelix.utils.UserContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The screen after sign-in: the user's name, coins and picture, and the way to the tables. It
 * connects to the game server and shows the welcome, daily reward and challenge popups.
 */
public class HomeScreen extends Activity implements PopUp.Callback,
		SocialConnectionListener.Callback, View.OnClickListener {

	private TextView homeName, homeCoins;
	private ImageView homeAvatar;
	private PopUp popUp;
	private SharedPreferences sharedPreferences;
	/**
	 * This runs on the main thread for each local "Challenge" broadcast and passes four extras to
	 * the popup. popUp is assigned in onCreate before the receiver is registered, so it is set
	 * whenever this runs.
	 */
	private BroadcastReceiver challengeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			popUp.calltoNotificationPoPUp(HomeScreen.this, intent.getStringExtra("PUSH_TYPE"),
					intent.getStringExtra("ROOM_ID"), intent.getStringExtra("MESSAGE"),
					intent.getStringExtra("FROM_USER"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_home_screen);

		homeName = (TextView) findViewById(R.id.homeName);
		homeCoins = (TextView) findViewById(R.id.homeCoins);
		homeAvatar = (ImageView) findViewById(R.id.homeAvatar);
		findViewById(R.id.homePlay).setOnClickListener(this);
		findViewById(R.id.homeChallenge).setOnClickListener(this);
		findViewById(R.id.homeBuyCoins).setOnClickListener(this);
		homeName.setTypeface(UserContext.font);
		homeCoins.setTypeface(UserContext.font);

		homeName.setText(UserContext.myDisplayName);
		homeCoins.setText(formatText(UserContext.coins));
		if (UserContext.isGuest) {
			// For guests, the stored picture value is turned into a bundled drawable resource by
			// GuestScreen instead of being loaded from the network.
			homeAvatar.setImageResource(GuestScreen.callToGuestImage(UserContext.myPicUrl));
		} else {
			new ImageLoader(this).DisplayImage(UserContext.myPicUrl, homeAvatar);
		}

		popUp = new PopUp(this, this);
		LocalBroadcastManager.getInstance(this).registerReceiver(challengeReceiver,
				new IntentFilter("Challenge"));
		// This is set before connecting, so the reply reaches this screen's onConnectDone.
		SocialConnectionListener.setCallback(this);
		UserContext.warpClient.connectWithUserName(UserContext.myUserName);
		scheduleDailyReward();
		// Application loads the newest version; LoadingScreen the installed one and the store link.
		if (LoadingScreen.versionCode != null
				&& UserContext.new_version > Float.parseFloat(LoadingScreen.versionCode)) {
			// Example: new_version 1.3 against an installed versionCode of "1.2" reaches here. A
			// null versionCode skips the parse entirely.
			showUpdateDialog();
		}

		// The welcome popup shows on the first start on this device only.
		sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the flag is stored before the popup is even posted.
		if (!sharedPreferences.getBoolean("welcomeShown", false)) {
			sharedPreferences.edit().putBoolean("welcomeShown", true).commit();
			// Posting defers the call until homeName is attached to its window, so the popup
			// receives a view that is already in a window.
			homeName.post(new Runnable() {
				@Override
				public void run() {
					popUp.calltoWelcome(HomeScreen.this, homeName);
				}
			});
		}
	}

	private void showUpdateDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Update");
		alertDialog.setCancelable(true);
		alertDialog.setMessage("A new version is available.");
		alertDialog.setButton("Update", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LoadingScreen.linkToRate)));
			}
		});
		alertDialog.show();
	}

	private void scheduleDailyReward() {
		Intent intent = new Intent(this, AlarmReceiver.class);
		// An alarm already waiting keeps its trigger time.
		if (PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE) != null) {
			// Example: the first start sets the first trigger 24 hours ahead. Later starts find
			// the pending broadcast and keep that time instead of pushing it back.
			return;
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP uses wall-clock time and wakes the device. The alarm repeats every
		// INTERVAL_DAY (86,400,000 ms), inexactly from API 19 on.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// UserContext.coins is static and may have changed while this screen was paused, for
		// example by the daily reward.
		homeCoins.setText(formatText(UserContext.coins));
		UserContext.gameStatus = true;
		// AlarmReceiver sets the flag when it adds the daily reward.
		if (sharedPreferences.getBoolean("showPopUp", false)) {
			// The flag is cleared before the popup is posted, so each reward shows its popup once.
			sharedPreferences.edit().putBoolean("showPopUp", false).commit();
			homeName.post(new Runnable() {
				@Override
				public void run() {
					popUp.calltoDailyCoins(HomeScreen.this, homeName);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// This undoes the registration from onCreate. The receiver stays active through pause and
		// stop until this point.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(challengeReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.homePlay:
			UserContext.roomTypechallenge = false;
			startActivity(new Intent(this, MainActivity.class));
			break;
		case R.id.homeChallenge:
			// ChallengeActivity creates a challenge room.
			UserContext.roomTypechallenge = true;
			// false marks the user as the one who creates the challenge room. challengeAccepted
			// sets true for the one who joins.
			UserContext.isChallenged = false;
			startActivity(new Intent(this, ChallengeActivity.class));
			break;
		case R.id.homeBuyCoins:
			popUp.calltoPurchaseCoins(this, view);
			break;
		}
	}

	@Override
	public void challengeAccepted(String pushType, String roomId) {
		// ChallengeActivity joins the challenger's room.
		UserContext.isChallenged = true;
		UserContext.roomTypechallenge = true;
		// The room id has to be in UserContext before the activity starts, because
		// ChallengeActivity takes it from there.
		UserContext.challengeRoomID = roomId;
		startActivity(new Intent(this, ChallengeActivity.class));
	}

	@Override
	public void popItemClicked(String item) {
		// Nothing is bought on this screen.
	}

	@Override
	public void onConnectDone(final ConnectEvent event, String hostName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A result of 0 counts as connected. Any other code shows the toast and skips the
				// challenge path.
				if (event.getResult() != 0) {
					Toast.makeText(getApplicationContext(), "Could not connect to the game server.",
							Toast.LENGTH_SHORT).show();
				} else if (UserContext.isChallenged) {
					// Signed in from a challenge notification (Login).
					challengeAccepted("CHALLENGE", UserContext.challengeRoomID);
				}
			}
		});
	}

	@Override
	public void onDisconnectDone(ConnectEvent connectEvent) {
	}

	@Override
	public void onInitUDPDone(byte b) {
	}

	/**
	 * Coins with thousands separators: 1250000 gives "1,250,000".
	 */
	public static String formatText(long value) {
		// Locale.US fixes the comma as the separator whatever the device locale. A negative value
		// keeps its sign: -1500 gives "-1,500".
		return String.format(Locale.US, "%,d", value);
	}

	/**
	 * The short form of the booster prices: 999 stays, 1500 gives "1.5K", 2000000 gives "2M".
	 */
	public static String formatText2(long value) {
		// "#.#" keeps at most one decimal and drops a trailing zero. Default half-even rounding
		// makes 1250 give "1.2K" and 1260 give "1.3K".
		DecimalFormat format = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
		if (value < 1000) {
			return String.valueOf(value);
		} else if (value < 1000000) {
			return format.format(value / 1000.0) + "K";
		}
		return format.format(value / 1000000.0) + "M";
	}
}
