/*
 * Keeps session state in two separate places: public static fields shared across the whole process
 * (multiplayer client, room and challenge flags, bet limits, profile, prices, font), and instance
 * methods that save profile values to a private preferences file. Construct an instance first,
 * since every getter and setter uses the preferences and editor that the constructor sets up. The
 * class never copies stored values into the static fields or back, so callers keep the two in
 * step.
 */
package com.calrelix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

public class UserContext {
	public static WarpClient warpClient;
	public static Boolean ConnectionError;
	private SharedPreferences mSharedPreferences;
	/**
	 * One editor is created in the constructor and reused by every setter. Each setter commits
	 * right after its put, so no change waits for a later call.
	 */
	SharedPreferences.Editor mEditor;
	
	public static boolean gameStatus;
	public static String challengeRoomID;
	
	public static String roomId = "";
	public static boolean isChallenged;
	public static boolean roomTypechallenge;
	
	public static String AccessToken = "";
	
	public static int min_bet;
	public static int max_bet;
	public static int matches,matchesWon;

	public static String myPicUrl = "";
	public static String myDisplayName = "";
	public static String myUserName = "";
	public static long coins;

	public static boolean authorized = false;
	
	public static boolean isGuest;
	
	public static long GUEST_COINS; 
	
	public static long INVITATION_COIN;
	
	public static long COIN_BOOTER_PRICE,SHIELD_BOOTER_PRICE,CARD_BOOTER_PRICE,DAILY_BONUS;
	
	public static String accessToken = "";
	
	public static String emailId,deviceType;
	public static int picId;

	public static float clientTimer;
	
	public static int new_version;
	
	public static boolean isboosterActivated;
		
	public static Typeface font;
	
	public UserContext(Context context){
		mSharedPreferences = context.getSharedPreferences("maangPatta", Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

	}
	
	

	/**
	 * Only these three keys are fields; the other setters use inline literal keys. Renaming any
	 * key leaves values saved under the old key unreadable.
	 */
	private String USER_EMAIL="user_email";
	private String USER_NAME="user_name";
	private String GUEST_COINS_KEY="guest_coins";
	public void setUserEmail(String email)
	{
		mEditor.putString(USER_EMAIL, email);
		// commit writes to disk synchronously on the calling thread before it returns.
		mEditor.commit();
	}
	
	public String getUserEmail()
	{
		// Returns null until setUserEmail has stored a value.
		return mSharedPreferences.getString(USER_EMAIL, null);
	}
	
	/**
	 * Coins are stored as text, so callers parse and format the number themselves.
	 */
	public void setGuestCoins(String coins)
	{
		mEditor.putString(GUEST_COINS_KEY, coins);
		mEditor.commit();
	}
	public String getGuestCoins()
	{
		return mSharedPreferences.getString(GUEST_COINS_KEY, null);
	}
	
	public void setUserName(String username)
	{
		mEditor.putString(USER_NAME, username);
		mEditor.commit();
	}
	
	public String getUserName()
	{
		return mSharedPreferences.getString(USER_NAME, null);
	}
	

	public void setDisplayName(String mName)
	{
		mEditor.putString("myDisplayName", mName);
		mEditor.commit();
	}
	
	public String getDisplayName()
	{
		return mSharedPreferences.getString("myDisplayName", null);
	}
	
	public void setmyPicUrl(String myPicUrl)
	{
		mEditor.putString("myPicUrl", myPicUrl);
		mEditor.commit();
	}
	
	public String getmyPicUrl()
	{
		return mSharedPreferences.getString("myPicUrl", null);
	}
	
	/**
	 * Uses key "emailId", separate from USER_EMAIL, so the two stored emails can differ.
	 */
	public void setemailId(String emailId)
	{
		mEditor.putString("emailId", emailId);
		mEditor.commit();
	}
	
	public String getemailId()
	{
		return mSharedPreferences.getString("emailId", null);
	}
	
	public void setcoins(String coins)
	{
		mEditor.putString("coins", coins);
		mEditor.commit();
	}
	
	public String getcoins()
	{
		return mSharedPreferences.getString("coins", null);
	}
	public void setisGuest(Boolean isGuest)
	{
		// The Boolean is unboxed here, so passing null throws NullPointerException.
		mEditor.putBoolean("isGuest", isGuest);
		mEditor.commit();
	}
	
	public boolean getisGuest()
	{
		return mSharedPreferences.getBoolean("isGuest", false);
	}

}
