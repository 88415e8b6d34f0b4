/*
 * Sets up process-wide services when the app starts: it initializes the Parse client, saves the
 * current installation, records screen density and sets a default ACL of public read with no
 * public write. When the device is online, it reads game settings from the first GameConstraints
 * row into Application's and UserContext's static fields. Only after the AppWarp key and host
 * arrive does it start the WarpClient and register the five social listeners. If the device is
 * offline at start, onCreate does none of the server settings or AppWarp setup.
 */
package com.calrelix.maangpatta;

import android.util.DisplayMetrics;

import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.calrelix.appwarp.SocialChatRequestListener;
import com.calrelix.appwarp.SocialConnectionListener;
import com.calrelix.appwarp.SocialNotificationListener;
import com.calrelix.appwarp.SocialRoomRequestListener;
import com.calrelix.appwarp.SocialZoneListener;
import com.calrelix.utils.ConnectionDetector;
import com.calrelix.utils.UserContext;

import java.util.List;

public class Application extends android.app.Application {

	/**
	 * Filled only by fetchAppkeyfromParse and read by initAppwarp; both stay null until that query
	 * succeeds.
	 */
	public static String APP_KEY;
	public static String HOST_NAME;
	public static float DEVICE_DENSITY;
	/**
	 * Set by initilizeListeners and kept in static fields, so other code can reach the same
	 * listener objects that are registered with the WarpClient.
	 */
	public static SocialRoomRequestListener socialRoomRequestListener = null;
	public static SocialChatRequestListener socialChatRequestListener = null;
	public static SocialNotificationListener socialNotificationListener = null;
	public static SocialZoneListener socialZoneListener = null;
	public static SocialConnectionListener socialConnectionListener=null;
	private ConnectionDetector cd;
	// Boolean to store the internet connection status
	private Boolean isInternetPresent = false;
  
	@Override
	public void onCreate() {

		super.onCreate();
		// Initialize Cloud Service
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId("YOUR_PARSE_APPLICATION_ID")
				.clientKey("YOUR_PARSE_CLIENT_KEY")
				.server(getString(R.string.parse_server)).build());
		// The guest sign-in takes the installation's objectId, which it gets once saved.
		ParseInstallation.getCurrentInstallation().saveInBackground();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		DEVICE_DENSITY = metrics.density;
		ParseACL defaultACL = new ParseACL();
		
		 cd = new ConnectionDetector(getApplicationContext());		 
	     isInternetPresent = cd.isConnectingToInternet();
		// If you would like all objects to be private by default, remove this
		// line.
		defaultACL.setPublicReadAccess(true);
		defaultACL.setPublicWriteAccess(false);

		// The true flag also gives the current user read and write access on objects created from
		// here on, in addition to the default ACL.
		ParseACL.setDefaultACL(defaultACL, true);

		if(isInternetPresent){
			fetchAppkeyfromParse();
		}
		
	}

	public void fetchAppkeyfromParse() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("GameConstraints");
		// Tries the network first and falls back to the cached result, so a previously fetched
		// configuration can still be used if the network call fails.
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> scoreList, ParseException e) {
				if (e == null) {
					if (scoreList.size() > 0) {
						
						APP_KEY = scoreList.get(0).getString(
								"maangpatta_server_api");
						HOST_NAME = scoreList.get(0)
								.getString("maangpatta_server");
						
						int min_bet=scoreList.get(0).getInt("initial_bet");
						int max_bet=scoreList.get(0).getInt("max_bet");
						// client_wait is read as an int and widened to float, so 15 becomes 15.0f.
						float client_wait=scoreList.get(0).getInt("client_wait");
						int version=scoreList.get(0).getInt("new_version");
						int guest_Coins=scoreList.get(0).getInt("guest_coin");
						UserContext.max_bet=max_bet;
						UserContext.min_bet=min_bet;
						UserContext.clientTimer=client_wait;
						UserContext.new_version=version;
						UserContext.GUEST_COINS=guest_Coins;
	                     // Must come after the APP_KEY and HOST_NAME assignments above, because
	                     // WarpClient.initialize uses them.
	                     initAppwarp();
					}
				}
			}
		});

	}

	private void initAppwarp() {
		// Any exception is printed and swallowed. If initialize throws, warpClient is not assigned
		// and no listeners are registered.
		try {
			WarpClient.initialize(APP_KEY, HOST_NAME);
			UserContext.warpClient = WarpClient.getInstance();
			initilizeListeners();

		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	/**
	 * Requires UserContext.warpClient to be assigned first. Each call creates fresh listener
	 * objects, replaces the static references and adds the new objects to the client.
	 */
	public void initilizeListeners() {
		socialRoomRequestListener = new SocialRoomRequestListener();
		socialChatRequestListener = new SocialChatRequestListener();
		socialNotificationListener = new SocialNotificationListener();
		socialZoneListener = new SocialZoneListener();
		socialConnectionListener=new SocialConnectionListener();

		UserContext.warpClient
				.addChatRequestListener(socialChatRequestListener);
		UserContext.warpClient.addRoomRequestListener(socialRoomRequestListener);
		UserContext.warpClient
				.addNotificationListener(socialNotificationListener);
		UserContext.warpClient.addZoneRequestListener(socialZoneListener);
		UserContext.warpClient.addConnectionRequestListener(socialConnectionListener);
	}

}
