/*
 * Runs a Facebook login and reports the outcome to the activity that started it. onCreate opens
 * the active session with a fixed list of read permissions. Once the status callback sees the
 * session OPENED, an AsyncTask sends a blocking /me request. Its callback copies the id, name,
 * email and a picture URL into static fields here and in UserContext, saves three of them to
 * preferences, and finishes with RESULT_OK plus a LOGIN_DONE extra. onActivityResult hands results
 * back to the session so the login UI flow can complete.
 */
package com.calrelix.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphLocation;
import com.facebook.model.GraphUser;
import com.calrelix.utils.UserContext;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginActivity extends Activity {
private boolean loginDone;
Handler mHandler;
UserContext mPreferences;
ProgressDialog mProgressDialog;
/**
 * These static profile fields outlive the activity, so other classes can read the last signed-in
 * user after finish(); each login overwrites them.
 */
public static String mProfileId;
public static String mName;
public static String mEmail;
public static String mProfilePic;
public static String about;
public static GraphLocation mLocation;
public static String work;
public static String interest;
JSONObject json,json_user;
int getSetting1=1;
String regId;
	
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	mPreferences=new UserContext(getApplicationContext());
	
	// Passing true lets the SDK show its login UI when no session is open; the status callback
	// runs on each session state change.
	Session.openActiveSession(this, true,
			Arrays.asList("user_location", "user_birthday", "user_friends",
					"user_status", "email", "public_profile", "user_about_me", "user_interests"),
			new Session.StatusCallback() {

				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
				    // An error reports RESULT_CANCELED and finishes, but execution still continues
				    // to the OPENED check below.
				    if (exception!=null)
				    {    
				    	System.out.println("exception "+exception.toString());
				    	setResult(RESULT_CANCELED);
				    	finish();
				    }
				    if (session.getState() == SessionState.OPENED) {
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(final Void... params) {
							Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
					            // callback after Graph API response with user object
					            @Override
					            public void onCompleted(GraphUser user, Response response) {
					                try {
					                	System.out.println("data received "+response.toString());
					                	mProfileId = user.getId();
					                	mName = user.getName();
					                	mEmail=user.getProperty("email").toString();
					                    mProfilePic = "https://graph.facebook.com/"+mProfileId+"/picture?type=large";
					                    UserContext.myDisplayName=mName;
				                    	UserContext.myUserName=mProfileId;
					                    UserContext.authorized=true;
					                    UserContext.myPicUrl=mProfilePic;
					                    UserContext.emailId=mEmail;
					                    
					                    //Store these credentials to preferences
					                    mPreferences.setUserEmail(mEmail);
					                    mPreferences.setDisplayName(mName);
					                    mPreferences.setUserName(mProfileId);
					                    
					                    
					                    loginDone=true;
					                	Intent i=new Intent();
					                	i.putExtra("LOGIN_DONE", loginDone);
					                	setResult(RESULT_OK,i);
					    				
					                	finish();
					                	
					                } catch (Exception e) {
					                	e.printStackTrace();
					                	setResult(RESULT_CANCELED);
					                	finish();
					                }
					            }
					          
					          });
							// executeAndWait blocks until the response arrives, which is why the
							// request runs on the AsyncTask's background thread and not on the
							// main thread.
							request.executeAndWait();
							return null;
						}

						
						
						@Override
						protected void onPostExecute(final Void result) {
							
						}
					}.execute();

				}
				}
			});
	
	

}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// The login UI returns here, and the session needs this result to reach OPENED and fire the
	// status callback that sends the profile request.
	Session.getActiveSession().onActivityResult(this, requestCode, resultCode,
			data);
}
}
