/*
 * Entry screen that either forwards a signed-in Parse user straight to LoadingScreen or offers
 * Facebook and guest buttons. Before deciding, it loads the shared font and device name into
 * UserContext and records any challenge carried by a notification intent. Connectivity is checked
 * once at creation; without it an alert is shown and the buttons get no listeners.
 */
package com.calrelix.maangpatta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.parse.ParseAnalytics;
import com.parse.ParseUser;
import com.calrelix.utils.ConnectionDetector;
import com.calrelix.utils.DeviceType;
import com.calrelix.utils.UserContext;

import org.json.JSONObject;

public class Login extends Activity {

	JSONObject jObj;
	DeviceType dt;
	public ProgressDialog progressDialog;
	String jsonData;
	JSONObject data;
	private ImageView loginGuest,loginFb;
	private ConnectionDetector cd;
	Intent intent;
	/**
	 * Captured once in onCreate; the click handlers test this stored value rather than checking
	 * again.
	 */
	private Boolean isInternetPresent = false;

	private ParseUser currentUser;
	String PUSH_TYPE;
	String ROOM_ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		cd =new ConnectionDetector(getApplicationContext());	
		ParseAnalytics.trackAppOpened(getIntent());
		loginGuest=(ImageView)findViewById(R.id.loginGuest);
		loginFb=(ImageView)findViewById(R.id.loginFb);
		isInternetPresent = cd.isConnectingToInternet();

		currentUser = ParseUser.getCurrentUser();
		
		// LoadingScreen reads this font from UserContext, so it is loaded before the redirect
		// below.
		UserContext.font=Typeface.createFromAsset(getAssets(), "futura-condensed-medium.ttf");
		dt=new DeviceType();
		UserContext.deviceType=dt.getDeviceName();

		// Runs before the redirect so a challenge from a notification is recorded even for an
		// existing user.
		catchNotification();	
		// A cached Parse user skips the buttons; return keeps the rest of onCreate from running
		// after finish().
		if(currentUser!=null){
			intent = new Intent(Login.this,LoadingScreen.class);
			intent.putExtra("Login", "UserExists");
			startActivity(intent);
			finish();
			return;
		}

		if (!isInternetPresent){		
			showAlertDialog(Login.this, "No Internet Connection","You don't have internet connection.", false);
		} 
		else{
			loginFb.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isInternetPresent ){
						intent = new Intent(Login.this,LoadingScreen.class);
						intent.putExtra("Login", "FbClicked");
						startActivity(intent);
						finish();
					}else {
						showAlertDialog(Login.this, "No Internet Connection","You don't have internet connection.", false);
					}	
				} 
			});

			loginGuest.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					if (isInternetPresent ){							
						// Guests go to GuestScreen rather than LoadingScreen, still passing
						// Login=Guest.
						Intent intent = new Intent(Login.this,GuestScreen.class);
						intent.putExtra("Login", "Guest");
						startActivity(intent);
						finish();
					}else {
						showAlertDialog(Login.this, "No Internet Connection","You don't have internet connection.", false);
					}						
				}

			});
		}
	}

	private void catchNotification() {
		try{
			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears the notification posted with id 0.
			notificationManager.cancel(0);

			intent =getIntent();

			PUSH_TYPE =intent.getStringExtra("PUSH_TYPE");
			ROOM_ID =intent.getStringExtra("ROOM_ID");
			// Without a PUSH_TYPE extra this throws, and the catch leaves the challenge fields
			// unchanged.
			if(PUSH_TYPE.equalsIgnoreCase("CHALLENGE")){
				UserContext.isChallenged=true;
				UserContext.challengeRoomID=ROOM_ID;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Clears identity fields and marks the player authorized before opening HomeScreen; LOGIN_DATA
	 * is the string "null", not a null reference, and this screen stays open.
	 */
	public void onPlayGameClicked(View view){

		UserContext.myDisplayName="";
		UserContext.myUserName="";
		UserContext.authorized=true;
		UserContext.myPicUrl="";
		UserContext.emailId="";
		Intent intent = new Intent(this, HomeScreen.class);
		intent.putExtra("LOGIN_DATA","null");
		startActivity(intent);
	}

	/**
	 * Pressing OK finishes this screen; dismissing with back, allowed by setCancelable(true),
	 * leaves it open.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setCancelable(true);
		alertDialog.setMessage(message);  
		alertDialog.setIcon(R.drawable.fail);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}
}
