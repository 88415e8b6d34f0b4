package com.calrelix.maangpatta;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.calrelix.appwarp.SocialNotificationListener;
import com.calrelix.appwarp.SocialRoomRequestListener;
import com.calrelix.facebook.FacebookLoginActivity;
import com.calrelix.utils.UserContext;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the host's part (media, waiting on the main looper while Parse answers
 * from the running backend), following one screen to the next, and playing the game server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

	/** What the app sent to its room, and what it printed (private chats to others among it). */
	public final List<JSONObject> sent = new ArrayList<JSONObject>();
	public final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out = System.out;

	/** The Facebook id of this test's own account in the sign-in stand-in. */
	public static String facebookId;

	@Before
	public void startApp() throws Exception {
		// Each test signs in with an account of its own: the backend keeps the users of a run
		// and takes an email address once.
		facebookId = String.valueOf(System.nanoTime());
		JSONObject graph = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/facebook-graph.json")), "UTF-8"));
		graph.getJSONObject("me").put("id", facebookId).put("email", facebookId + "@example.com");
		File graphFile = File.createTempFile("facebook-graph", ".json");
		Files.write(graphFile.toPath(), graph.toString().getBytes("UTF-8"));
		System.setProperty("facebook.graph", graphFile.getPath());
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		System.setOut(new PrintStream(new TeeOutputStream(out, printed), true));
		waitFor(() -> UserContext.warpClient != null);
		UserContext.clientTimer = 1;
		UserContext.warpClient.addNotificationListener((NotifyListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { NotifyListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("onChatReceived")) {
						sent.add(new JSONObject(((ChatEvent) args[0]).getMessage()));
					}
					return null;
				}));
	}

	@After
	public void stopApp() throws Exception {
		System.setOut(out);
		// Robolectric keeps static state between tests: start each from a fresh app.
		// What Parse.destroy() does, but for its offline queue, which never started here.
		Object plugins = hidden("com.parse.ParseCorePlugins", "getInstance", null);
		hidden("com.parse.ParseCorePlugins", "reset", plugins);
		hidden("com.parse.ParsePlugins", "reset", null);
		UserContext.warpClient = null;
		UserContext.isGuest = false;
		UserContext.isChallenged = false;
		UserContext.gameStatus = false;
		UserContext.coins = 0;
		SocialRoomRequestListener.isRoomSubscribed = false;
		SocialNotificationListener.setCardSelectionCallback(null);
	}

	private static Object hidden(String className, String method, Object target) throws Exception {
		java.lang.reflect.Method m = Class.forName(className).getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(target);
	}

	/** The device loses its network. */
	public static void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	/** The host's Play Store: the given billing service answers the app's billing requests. */
	public static void installPlayStore(IInAppBillingService.Stub billing) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		ComponentName store = new ComponentName("com.android.vending", "InAppBillingService");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = store.getPackageName();
		info.serviceInfo.name = store.getClassName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(store.getPackageName()), info);
		shadowOf(app).setComponentNameAndServiceForBindService(store, billing);
	}

	/** Runs the main looper until the condition holds (Parse answers on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(expected.getName())) {
			fail("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** A new guest of the given name signs in from Login and reaches the home screen. */
	public static HomeScreen signInAsGuest(String name) throws Exception {
		return signInAsGuest(Robolectric.buildActivity(Login.class).setup().get(), name);
	}

	public static HomeScreen signInAsGuest(Login login, String name) throws Exception {
		waitFor(() -> ParseInstallation.getCurrentInstallation().getObjectId() != null);
		click(login, R.id.loginGuest);
		GuestScreen guest = next(login, GuestScreen.class);
		click(guest, R.id.guestImage2);
		((EditText) guest.findViewById(R.id.guestNameEditText)).setText(name);
		click(guest, R.id.guestSelectBtn);
		return next(next(guest, LoadingScreen.class), HomeScreen.class);
	}

	/** The sign-in stand-in's account signs in from Login and reaches the home screen. */
	public static HomeScreen signInWithFacebook() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(login, R.id.loginFb);
		LoadingScreen loading = next(login, LoadingScreen.class);
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		Intent started = shadowOf(loading).getNextStartedActivity();
		FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class,
				started).setup().get();
		waitFor(() -> facebook.isFinishing());
		shadowOf(loading).receiveResult(started, shadowOf(facebook).getResultCode(),
				shadowOf(facebook).getResultIntent());
		return next(loading, HomeScreen.class);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The view of the given id in the newest popup window that holds one. */
	public static View popupView(int id) {
		List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = windows.get(i).findViewById(id);
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	/** How many popup windows now show the given text. */
	public static int popupsWithText(String text) {
		int count = 0;
		for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
			ArrayList<View> found = new ArrayList<View>();
			window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (window.isAttachedToWindow() && !found.isEmpty()) {
				count++;
			}
		}
		return count;
	}

	public static void clickPopup(int id) {
		View view = popupView(id);
		assertNotNull("no popup view", view);
		view.performClick();
	}

	/** A message from the game server, as it reaches the room's subscribers. */
	public static void serverSays(String json) {
		tell(json);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The same, leaving the table's work on the main looper to the caller: while a turn runs, its
	 * timer floods the looper for clientTimer real seconds, so a test acts before idling.
	 */
	public static void tell(String json) {
		Application.socialNotificationListener.onChatReceived(
				new ChatEvent(json));
	}

	/** Runs the main looper's tasks one by one until the condition holds. */
	public static void runUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; !condition.call(); i++) {
			if (i > 100000) {
				fail("never happened");
			}
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** A message of the game server: its tag, then keys and values. */
	public static String message(String tag, Object... pairs) throws Exception {
		JSONObject json = new JSONObject().put("TAG", tag);
		for (int i = 0; i < pairs.length; i += 2) {
			json.put((String) pairs[i], pairs[i + 1]);
		}
		return json.toString();
	}

	/** A player as the game server lists it in ROOM_INFO (a guest with avatar 1). */
	public static JSONObject player(String id, String name, int coins, boolean fake, int card) throws Exception {
		return new JSONObject().put("DISPLAY_NAME", name).put("COINS", coins).put("USER_ID", id)
				.put("MATCHES", 0).put("USER_ACTIVE", true).put("GUEST", true).put("PROFILE_PIC", "1")
				.put("IS_FAKE", fake).put("CARD", card).put("CARD2", -1).put("SHIELD_BOOSTER", false)
				.put("COIN_BOOSTER", false).put("CARD_BOOSTER", false);
	}

	public static String roomInfo(JSONObject... players) throws Exception {
		return new JSONObject().put("TAG", "ROOM_INFO").put("ROOM_DATA", new JSONArray(players)).toString();
	}

	/** Seat 0 to 3 of a table are the other players', seat 4 the user's own. */
	public static View seat(Activity table, int index) {
		ViewGroup outerFrame = (ViewGroup) table.findViewById(R.id.outerFrame);
		return ((ViewGroup) outerFrame.getChildAt(0)).getChildAt(index);
	}

	public static int shownResource(View imageView) {
		return shadowOf(((android.widget.ImageView) imageView).getDrawable()).getCreatedFromResId();
	}

	/** Waits for the rows of a Parse class that match key = value. */
	public static List<ParseObject> rows(String table, String key, Object value) throws Exception {
		final List<List<ParseObject>> found = new ArrayList<List<ParseObject>>();
		ParseQuery<ParseObject> query = ParseQuery.getQuery(table);
		query.whereEqualTo(key, value);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> list, ParseException e) {
				found.add(list);
			}
		});
		waitFor(() -> !found.isEmpty());
		return found.get(0);
	}

	/** The last message of the given tag that the app sent to its room. */
	public JSONObject sent(String tag) {
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).optString("TAG").equals(tag)) {
				return sent.get(i);
			}
		}
		return null;
	}

	private static class TeeOutputStream extends java.io.OutputStream {
		private final java.io.OutputStream one, two;

		TeeOutputStream(java.io.OutputStream one, java.io.OutputStream two) {
			this.one = one;
			this.two = two;
		}

		@Override
		public synchronized void write(int b) throws java.io.IOException {
			one.write(b);
			two.write(b);
		}
	}
}
