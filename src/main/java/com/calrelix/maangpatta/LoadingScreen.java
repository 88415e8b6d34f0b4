/*
 * Shows a spinning splash while it signs the player in and loads their profile from Parse, then
 * opens HomeScreen. The Login extra picks one of three paths: Facebook sign-in through a child
 * activity whose result arrives in onActivityResult, an already signed-in user whose UserData row
 * is read, or a guest keyed by the Parse installation id. Each path is a chain of background
 * callbacks, where most steps start the next from inside the previous callback, and results are
 * kept in UserContext statics. Coin prices load alongside, independently of sign-in. Failures show
 * a toast and either return to Login or just close.
 */
package com.calrelix.maangpatta;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.calrelix.facebook.FacebookLoginActivity;
import com.calrelix.facebook.FacebookProfileRequesterActivity;
import com.calrelix.utils.UserContext;

import java.util.List;

public class LoadingScreen extends FacebookProfileRequesterActivity {
	
	/**
	 * Set from ParseUser.getCurrentUser() only on the paths that reuse an existing Parse session.
	 */
	private ParseUser currentUser;
	/**
	 * Request code for FacebookLoginActivity; onActivityResult continues sign-in only for results
	 * carrying it.
	 */
	private static final int FACEBOOK_LOGIN_CODE = 0;
	/**
	 * Starting balance read from GameConstraints for a newly signed-up Facebook user.
	 */
	private long startup_coins;
	private ImageView LoadingImageView;
	Intent intent;
	ParseUser parseuser=ParseUser.getCurrentUser();
	private String ROOM_ID;
	/**
	 * Public statics so other screens can read the installed version name and the rating link
	 * after this screen has set them.
	 */
	public static String versionCode;
	public static String linkToRate;
	
	private TextView loadingTextView;
	/**
	 * Installation object id, shared by the guest lookup and the guest insert;
	 * callToSaveinGuestTable relies on it already being set.
	 */
	private String objectId;
	/**
	 * Stays null below Honeycomb, which is why onDestroy checks it.
	 */
	private ObjectAnimator obAnim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_loading_screen);

		loadingTextView=(TextView)findViewById(R.id.loadingTextView);
		LoadingImageView=(ImageView) findViewById(R.id.LoadingImageView);
		// ObjectAnimator exists only from Honeycomb on, so older devices show a still image.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){	
			obAnim=	ObjectAnimator.ofFloat(LoadingImageView, "rotationY", 0.0f, 360f);
			// 1000 repeats of a 1000 ms turn give 1001 full turns, so the spin stops by itself
			// after about 1001 seconds.
			obAnim.setRepeatCount(1000);
			obAnim.setDuration(1000).start();
		}
		// Uses the typeface that Login loads into UserContext.font.
		loadingTextView.setTypeface(UserContext.font);
		
		// Coin prices load in parallel with sign-in; nothing below waits for them.
		calltoFetchFromParse();

		getVersioncode();
		
		intent =getIntent();
		try{
			// A missing extra makes the first comparison throw; the catch below absorbs it and no
			// sign-in path starts.
			String loginType = intent.getStringExtra("Login");
			// Hands the Facebook flow to FacebookLoginActivity; sign-in continues in
			// onActivityResult.
			if(loginType.equalsIgnoreCase("FbClicked")){

				Intent intent = new Intent(LoadingScreen.this,FacebookLoginActivity.class);
				startActivityForResult(intent, FACEBOOK_LOGIN_CODE); 
				loadingTextView.setText("Connecting with Facebook...");
				UserContext.isGuest=false;

			} 
			if(loginType.equalsIgnoreCase("UserExists")){
				currentUser = ParseUser.getCurrentUser();
				// The Facebook id stored on the Parse user is the key used to find the UserData
				// row.
				UserContext.myUserName = (String) currentUser.get("facebook_id");
				loadingTextView.setText("Getting your profile...");
				UserContext.isGuest=false;
				getUserData();
			}
			if(loginType.equalsIgnoreCase("Guest")){
				// Guests have no Parse user; they are keyed by this device's installation id.
				callToSetGuestUser();
				loadingTextView.setText("Please wait ...");
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Stores the installed versionName, not the numeric version code, in the static versionCode.
	 */
	private void getVersioncode() {
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionCode=pInfo.versionName;
	}

	private void callToSetGuestUser() {

		// For installation id X, a guest_user row with user_id X is reused if found, otherwise one
		// is created.
		objectId = ParseInstallation.getCurrentInstallation().getObjectId();
		ParseQuery<ParseObject> query = ParseQuery.getQuery("guest_user");
		query.whereEqualTo("user_id",objectId);
		// NETWORK_ELSE_CACHE tries the server first and falls back to a cached result if the
		// network call fails.
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> object, ParseException e) {
				if (e == null){
					// first check the user is there or not
					if(object.size()>0){
						System.out.println("objectId is there");
						// Existing guest: keeps the stored balance and rewrites name and device
						// fields before moving on.
						UserContext.coins=object.get(0).getLong("coin");
						UserContext.myUserName=objectId;
						object.get(0).put("username", UserContext.myUserName);
						object.get(0).put("real_name", UserContext.myDisplayName);
						object.get(0).put("Device", UserContext.deviceType);
						object.get(0).put("coin", UserContext.coins);
						// HomeScreen opens once this save finishes, whatever its result.
						object.get(0).saveInBackground(new SaveCallback(){
							@Override
							public void done(ParseException arg0) {
		// start next screen
								Intent intent = new Intent(LoadingScreen.this,HomeScreen.class);
								intent.putExtra("Login","Guest");
								callToSaveinInstallation();
								startActivity(intent);
								finish();
							}
						});
			}				
			else {
				System.out.println("objectId not there");
				// New guest: starts with the fixed GUEST_COINS balance.
				UserContext.coins=UserContext.GUEST_COINS;
				UserContext.myUserName=objectId;
				callToSaveinInstallation();
				// Creates the guest_user row; that save's callback opens HomeScreen.
				callToSaveinGuestTable();
			}				 

		} else {
			closeOnFailure();
		}
	}
});
}

	protected void callToSaveinGuestTable() {
		
		// Reached only for a guest with no existing row, after objectId holds the installation id.
		ParseObject gameScore = new ParseObject("guest_user");
		gameScore.put("user_id", objectId);
		gameScore.put("username", UserContext.myUserName);
		gameScore.put("real_name", UserContext.myDisplayName);
		gameScore.put("coin", UserContext.coins);
		// No Parse user owns a guest's row, so it stays writable for the guest's next sign-in.
		ParseACL guestACL = new ParseACL();
		guestACL.setPublicReadAccess(true);
		guestACL.setPublicWriteAccess(true);
		gameScore.setACL(guestACL);
		
		// Moving on to HomeScreen happens whatever the save result.
		gameScore.saveInBackground(new SaveCallback(){
			@Override
			public void done(ParseException arg0) {
	// start next screen
				Intent intent = new Intent(LoadingScreen.this,HomeScreen.class);
				intent.putExtra("Login","Guest");
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Tags this installation as a guest, so user_id holds the literal "guest" rather than a
	 * Facebook id; the save is not awaited.
	 */
	protected void callToSaveinInstallation() {
		ParseInstallation.getCurrentInstallation().put("name", UserContext.myDisplayName);
		ParseInstallation.getCurrentInstallation().put("device", UserContext.deviceType);
		ParseInstallation.getCurrentInstallation().put("user_id", "guest");	
		ParseInstallation.getCurrentInstallation().saveInBackground();		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request code continues sign-in; a cancelled or failed
		// Facebook activity goes back to Login.
		if (requestCode == FACEBOOK_LOGIN_CODE && resultCode == RESULT_OK) {
			// Parse finishes authentication with the returned data before logIn uses the Facebook
			// session.
			ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
			ParseFacebookUtils.logIn(this, new LogInCallback() {
				@Override
				public void done(ParseUser user, ParseException err) {
					if (user == null) {
						System.out.println("Uh oh. The user cancelled the Facebook login.");
						backToLogin();
					} else if (user.isNew()) {
						System.out.println("User signed up and logged in through Facebook!");
						loadingTextView.setText("Initialising game screen...");
						callToFetchFromGameConstraints(); 
						// These profile fields come from UserContext and are saved without
						// waiting; callToFetchFromGameConstraints is already running in parallel.
						user.put("real_name", UserContext.myDisplayName);
						user.put("email",UserContext.emailId);
						user.put("facebook_id", UserContext.myUserName);
						user.put("Image_URL",UserContext.myPicUrl);
						user.saveInBackground(); 
					} else {
						System.out.println("User logged in through Facebook!");
						loadingTextView.setText("Initialising game screen...");
						// Returning user: same profile lookup as the UserExists path.
						currentUser = ParseUser.getCurrentUser();
						UserContext.myUserName = (String) currentUser.get("facebook_id");
						loadingTextView.setText("Getting your profile...");
						getUserData();
					}
				}
			});
		} else if (requestCode == FACEBOOK_LOGIN_CODE) {
			backToLogin();
		}
		// Every result is also passed to the Facebook session, including results for other request
		// codes.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Copies only the first Coin_package row into UserContext prices and the rating link; on error
	 * or no rows the earlier values stay.
	 */
	private void calltoFetchFromParse(){

		ParseQuery<ParseObject> query=ParseQuery.getQuery("Coin_package");
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> scoreList, ParseException e) { 
				if (e == null){
					if(scoreList.size()>0){
					UserContext.INVITATION_COIN = scoreList.get(0).getLong("invitation");
					UserContext.DAILY_BONUS = scoreList.get(0).getLong("daily_bonus");
					UserContext.CARD_BOOTER_PRICE = scoreList.get(0).getLong("card_booster");
					UserContext.COIN_BOOTER_PRICE = scoreList.get(0).getLong("coin_booster");
					UserContext.SHIELD_BOOTER_PRICE = scoreList.get(0).getLong("shield_booster");
					linkToRate=scoreList.get(0).getString("linkforRating");
					}
				}
			}
		});
	}

	/**
	 * Sets a new Facebook user's starting balance and installation fields, then creates or loads
	 * the UserData row once the installation save completes.
	 */
	private void callToFetchFromGameConstraints(){
		ParseQuery<ParseObject> query=ParseQuery.getQuery("GameConstraints");
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> scoreList, ParseException e) { 
				if (e == null){
					// Only the first GameConstraints row is read.
					startup_coins=scoreList.get(0).getLong("startup_coin");
					UserContext.coins = startup_coins;
					ParseUser.getCurrentUser().put("coin",startup_coins);
					ParseUser.getCurrentUser().saveInBackground();

					ParseInstallation.getCurrentInstallation().put("name", UserContext.myDisplayName);
					ParseInstallation.getCurrentInstallation().put("device", UserContext.deviceType);
					ParseInstallation.getCurrentInstallation().put("user_id", UserContext.myUserName);
					ParseInstallation.getCurrentInstallation().put("name", UserContext.myDisplayName);
					ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback(){
						@Override
						public void done(ParseException arg0) {
							callToCreateNewUser();	
						}
					});
				} else {
					closeOnFailure();
				}}
		});
	}

	/**
	 * Looks up UserData by Facebook id: no row means insert one with zero matches and the starting
	 * coins, while one or more rows means load the existing profile through getUserData.
	 */
	private void callToCreateNewUser() {		

		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserData");
		query.whereEqualTo("username",UserContext.myUserName);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> scoreList, ParseException e) {
				if (e == null){
//					if scoreList.size()==0, create a new Row for his
					if(scoreList.size() == 0)
					{
						ParseObject gameScore = new ParseObject("UserData");
						gameScore.put("username", UserContext.myUserName);
						gameScore.put("real_name", UserContext.myDisplayName);
						gameScore.put("coin", UserContext.coins);
						gameScore.put("facebook_id", UserContext.myUserName);
						gameScore.put("email", UserContext.emailId);
						gameScore.put("Image", UserContext.myPicUrl);
						gameScore.put("total_match", 0);
						gameScore.put("won_match", 0);
						gameScore.put("Device", UserContext.deviceType);
						gameScore.saveInBackground(new SaveCallback(){
							@Override
							public void done(ParseException arg0) {
								Intent i = new Intent(LoadingScreen.this,HomeScreen.class);
								startActivity(i);
								finish();
							}
						});
					} else {
						getUserData();
					}
				}
			}
		});
	}

	/**
	 * Copies the first UserData row matching myUserName into UserContext, records the current
	 * device on both the row and the installation, and opens HomeScreen after the installation
	 * save; an error or no row closes the screen instead.
	 */
	private void getUserData() {

		ParseQuery<ParseObject> query=ParseQuery.getQuery("UserData");
		query.whereEqualTo("username", UserContext.myUserName);
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.findInBackground(new FindCallback<ParseObject>(){
			public void done(List<ParseObject> scoreList, ParseException e) {
				if(e==null && !scoreList.isEmpty()){
					UserContext.coins = scoreList.get(0).getLong("coin");
					UserContext.emailId = (String) scoreList.get(0).get("email");
					UserContext.myDisplayName = (String) scoreList.get(0).get("real_name");
					UserContext.myPicUrl = (String) scoreList.get(0).get("Image");
					// The casts expect won_match and total_match to come back as Integer values.
					UserContext.matchesWon = (Integer) scoreList.get(0).get("won_match");
					UserContext.matches = (Integer) scoreList.get(0).get("total_match");
					scoreList.get(0).put("Device", UserContext.deviceType);
					scoreList.get(0).saveInBackground();
					ParseInstallation.getCurrentInstallation().put("device", UserContext.deviceType);
					ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback(){
						@Override
						public void done(ParseException arg0) {
							
				    	    intent = new Intent(LoadingScreen.this,HomeScreen.class);
							startActivity(intent);
							finish();
						}
					});					
				} else {
					closeOnFailure();
				}
			}
		});
	}

	/** The Facebook sign-in failed: says so and goes back to Login. */
	private void backToLogin() {
		Toast.makeText(LoadingScreen.this, "Facebook login failed. Try again !!", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(LoadingScreen.this, Login.class));
		finish();
	}

	/** Loading the user failed: says so and closes, so that the user can start again. */
	private void closeOnFailure() {
		Toast.makeText(LoadingScreen.this, "Could not load your profile. Try again !!", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		// obAnim is null below Honeycomb; cancelling stops the repeating spin when the screen
		// closes.
		if (obAnim != null) {
			obAnim.cancel();
		}
		super.onDestroy();
	}
}
