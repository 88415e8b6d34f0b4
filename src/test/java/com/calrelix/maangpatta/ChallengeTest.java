/*
 * Robolectric tests of the challenge flow, built on Harness helpers for signing in, tapping,
 * feeding server messages and waiting. They cover opening a five-seat challenge table, betting on
 * it, and the friends list behind an empty seat, with online users from the UserData class and
 * Facebook friends. They also cover ticking, sending, closing and inviting from that list. Finally
 * they cover receiving a pushed challenge with the home screen on top, in the background, or with
 * the app away. Most tests begin with a guest sign-in, and state passes through UserContext
 * statics that the tests both set and read.
 */
package com.calrelix.maangpatta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calrelix.challenge.Friend;
import com.calrelix.invite.InviteActivity;
import com.calrelix.utils.UserContext;
import com.parse.ParseObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ChallengeTest extends Harness {

	/**
	 * The Facebook friends the list must show, in adapter order, each followed by ";" as names()
	 * builds it. There are three.
	 */
	private static final String FACEBOOK_FRIENDS = "Bram Kettleworth;Ines Marrowby;Odo Fenwarick;";

	/**
	 * The home screen from the latest sign-in. Tests start activities and popups from it.
	 */
	private HomeScreen home;

	/**
	 * Signs in, taps Challenge, then delivers room info listing only the user with 5000 coins, so
	 * exactly one seat is taken.
	 */
	private ChallengeActivity openChallengeTable() throws Exception {
		home = signInAsGuest("Ravi");
		click(home, R.id.homeChallenge);
		ChallengeActivity table = next(home, ChallengeActivity.class);
		serverSays(roomInfo(player(UserContext.myUserName, "Ravi", 5000, false, -1)));
		return table;
	}

	/** Taps an empty seat, which shows the friends list, once the online friends have loaded. */
	private ListView friendsList(ChallengeActivity table) throws Exception {
		// Seat 0 is free, because the first test finds the user's own name at index 4.
		seat(table, 0).findViewById(R.id.playerImage).performClick();
		ListView list = (ListView) table.findViewById(R.id.listToChallenge);
		// The adapter is set only once the list has loaded, so waiting on it marks the end of
		// loading.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** The same, showing the Facebook friends of the sign-in stand-in. */
	private ListView facebookFriends(ChallengeActivity table) throws Exception {
		ListView list = friendsList(table);
		click(table, R.id.myFriends);
		// The test waits for both the data and all three row views, since tests then tap into the
		// row children.
		waitFor(() -> names(list).equals(FACEBOOK_FRIENDS) && list.getChildCount() == 3);
		return list;
	}

	private static String names(ListView list) {
		// Example: an adapter holding A, B and C gives "A;B;C;".
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((Friend) list.getAdapter().getItem(i)).getName()).append(";");
		}
		return names.toString();
	}

	/** Zara, a user with a row of her own, whom the online friends list shows. */
	private void addOnlineFriendZara() throws Exception {
		ParseObject zara = new ParseObject("UserData");
		// The row is saved before the table opens, so the online friends query can find it.
		zara.put("username", "zara" + facebookId);
		zara.put("real_name", "Zara");
		zara.save();
	}

	/** A challenge as the Parse backend pushes it to this device, from user "zara" for room roomId. */
	private static void pushChallenge(String roomId) {
		Context context = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.parse.push.intent.RECEIVE");
		// ROOM_ID, PUSH_TYPE and FROM_USER use the same names as extras that HomeScreen's receiver
		// reads.
		push.putExtra("com.parse.Data", "{\"alert\":\"Zara challenged you in MaangPatta.\",\"ROOM_ID\":\""
				+ roomId + "\",\"PUSH_TYPE\":\"CHALLENGE\",\"FROM_USER\":\"zara\"}");
		context.sendBroadcast(push);
		// Idling the main looper runs the broadcast and everything it posts before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A guest signs in; the home screen is the top activity, which the push receiver asks for. */
	private void homeOnTop() throws Exception {
		home = signInAsGuest("Ravi");
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(home, HomeScreen.class);
		// With this task list in the shadow, a running-tasks query answers that HomeScreen is on
		// top.
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	/** The challenger's room on the game server. */
	private static String challengersRoom() {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("CHALLENGE", true);
		// Creating the room as the current client fills UserContext.roomId. The id is read, then
		// reset, so a later join can be checked by roomId changing to this room.
		UserContext.warpClient.createRoom("NewRoom", "Mangpatta", 5, properties);
		String room = UserContext.roomId;
		UserContext.roomId = "";
		return room;
	}

	@Test
	public void challengeOpensAFiveSeatChallengeRoomWithTheUserSeated() throws Exception {
		ChallengeActivity table = openChallengeTable();
		assertTrue(UserContext.roomTypechallenge);
		// Opening the table sends a game request to the server.
		assertNotNull(sent("GAME_REQUEST"));
		assertEquals("Ravi", ((TextView) seat(table, 4).findViewById(R.id.playerName)).getText().toString());
		// The friends list stays hidden until a seat is tapped.
		assertEquals(View.INVISIBLE, table.findViewById(R.id.challengeFragment).getVisibility());
		// Four more players fit in the room the table created.
		String room = UserContext.roomId;
		for (int i = 0; i < 4; i++) {
			UserContext.warpClient.connectWithUserName("friend" + i);
			UserContext.warpClient.joinRoom(room);
			assertEquals(room, UserContext.roomId);
		}
	}

	@Test
	public void aRefusedRaiseIsNotTakenBackAndTheNextHandStartsWithNoCardPicked() throws Exception {
		ChallengeActivity table = openChallengeTable();
		String me = UserContext.myUserName;
		tell(message("ROOM_BET_USER", "CURRENT_ROOM_BET", "2000", "USER_ID", me));
		runUntil(() -> text(table, R.id.betValueText).equals("2000"));
		// Two taps up and one down must leave the shown bet at the room bet of 2000, as checked
		// below.
		click(table, R.id.betIncreaseImg);
		click(table, R.id.betIncreaseImg);
		click(table, R.id.betDecreaseImg);
		assertEquals("2000", text(table, R.id.betValueText));
		ViewGroup row = (ViewGroup) table.findViewById(R.id.scrollContainer);
		// The first face-down card is picked before packing.
		row.getChildAt(0).performClick();
		click(table, R.id.betPackimg);
		serverSays(message("WINNER", "USER_ID", me, "USER_AMOUNT", "5000"));
		// The WINNER message ends the hand. Five seconds of main-looper time lets the table's
		// posted steps for the next hand run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		tell(message("ROOM_BET_USER", "CURRENT_ROOM_BET", "100", "USER_ID", me));
		runUntil(() -> text(table, R.id.betValueText).equals("100"));
		click(table, R.id.betChaalimg);
		// In the new hand no card has been picked yet, so chaal is refused with this toast.
		assertEquals("Please choose a card first.", toast());
		int cards = row.getChildCount();
		row.getChildAt(0).performClick();
		// Picking a card takes it out of the selection row.
		assertEquals(cards - 1, row.getChildCount());
	}

	@Test
	public void aSeatShowsOnlineAndFacebookFriends() throws Exception {
		addOnlineFriendZara();
		ChallengeActivity table = openChallengeTable();
		ListView list = friendsList(table);
		assertEquals(View.VISIBLE, table.findViewById(R.id.challengeFragment).getVisibility());
		assertTrue(names(list).contains("Zara;"));

		facebookFriends(table);
	}

	@Test
	public void challengeSendsEachTickedFriendAChallengeThenHidesTheList() throws Exception {
		addOnlineFriendZara();
		ChallengeActivity table = openChallengeTable();
		ListView list = friendsList(table);
		waitFor(() -> list.getChildCount() > 0);
		// The first online friend's id, later expected among the recipients.
		String online = ((Friend) list.getAdapter().getItem(0)).getId();
		((CheckBox) list.getChildAt(0).findViewById(R.id.singlefriendCheck)).performClick();
		// Then a Facebook friend, then all of them.
		click(table, R.id.myFriends);
		waitFor(() -> names(list).equals(FACEBOOK_FRIENDS) && list.getChildCount() == 3);
		((CheckBox) list.getChildAt(0).findViewById(R.id.singlefriendCheck)).performClick();
		click(table, R.id.challengeAll);
		click(table, R.id.challengeBtn);
		// There are four recipients: the ticked online friend plus the three Facebook friends from
		// challenge all. Ticks therefore survive switching lists, and each recipient gets one
		// printed "to <id>: " line.
		for (String id : Arrays.asList(online, "100000000000002", "100000000000003", "100000000000004")) {
			assertTrue(printed.toString().contains("to " + id + ": "));
		}
		assertTrue(printed.toString().contains("\"TAG\":\"CHALLENGE\""));
		assertTrue(printed.toString().contains("\"ROOM_ID\":\"" + UserContext.roomId + "\""));
		assertEquals(View.GONE, table.findViewById(R.id.challengeFragment).getVisibility());
		// Sending also unticks the friends.
		assertFalse(((Friend) list.getAdapter().getItem(0)).isCheckedStatus());
	}

	@Test
	public void challengeAndChallengeAllWaitForTheListToLoad() throws Exception {
		home = signInAsGuest("Ravi");
		List<Runnable> loading = new ArrayList<Runnable>();
		// AsyncTask work is collected here and never run, so the list stays loading while both
		// buttons are tapped.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		click(home, R.id.homeChallenge);
		ChallengeActivity table = next(home, ChallengeActivity.class);
		seat(table, 0).findViewById(R.id.playerImage).performClick();
		click(table, R.id.challengeAll);
		click(table, R.id.challengeBtn);
		// Challenge all stays unticked because there is no list to tick.
		assertFalse(((CheckBox) table.findViewById(R.id.challengeAll)).isChecked());
	}

	@Test
	public void withNoFacebookFriendsTheListShowsEmptyAndCloses() throws Exception {
		File graph = File.createTempFile("facebook-graph", ".json");
		Files.write(graph.toPath(), ("{\"me\":{\"id\":\"" + facebookId + "\",\"name\":\"Ravi\"},\"friends\":[]}")
				.getBytes("UTF-8"));
		// This is set before the table opens, so the friends load reads a graph with the user and
		// no friends.
		System.setProperty("facebook.graph", graph.getPath());
		ChallengeActivity table = openChallengeTable();
		ListView list = friendsList(table);
		click(table, R.id.myFriends);
		// The progress bar going away marks the load as finished, even with zero rows.
		waitFor(() -> table.findViewById(R.id.challengeProgressBar).getVisibility() == View.GONE);
		assertEquals(0, list.getAdapter().getCount());
		click(table, R.id.closeListView);
		assertEquals(View.GONE, table.findViewById(R.id.challengeFragment).getVisibility());
	}

	@Test
	public void closeUnticksAllAndHidesTheList() throws Exception {
		ChallengeActivity table = openChallengeTable();
		ListView list = facebookFriends(table);
		((CheckBox) list.getChildAt(0).findViewById(R.id.singlefriendCheck)).performClick();
		assertTrue(((Friend) list.getAdapter().getItem(0)).isCheckedStatus());
		click(table, R.id.closeListView);
		assertFalse(((Friend) list.getAdapter().getItem(0)).isCheckedStatus());
		assertEquals(View.GONE, table.findViewById(R.id.challengeFragment).getVisibility());
	}

	@Test
	public void inviteOpensTheInviteScreen() throws Exception {
		ChallengeActivity table = openChallengeTable();
		friendsList(table);
		click(table, R.id.invite);
		next(table, InviteActivity.class);
	}

	@Test
	public void aChallengeOnTheHomeScreenIsAcceptedIntoTheChallengersRoom() throws Exception {
		homeOnTop();
		// The room must exist on the server before the push, so accepting can join it.
		String room = challengersRoom();
		pushChallenge(room);
		assertEquals("Zara challenged you in MaangPatta.",
				((TextView) popupView(R.id.challengeNotifyDesc)).getText().toString());
		clickPopup(R.id.acceptChallenge);
		next(home, ChallengeActivity.class);
		// Accepting goes through challengeAccepted, which stores the pushed room id before
		// ChallengeActivity joins.
		assertEquals(room, UserContext.roomId);
	}

	@Test
	public void declineTellsTheChallenger() throws Exception {
		homeOnTop();
		pushChallenge("7");
		clickPopup(R.id.cancelChallenge);
		// The decline names the guest who signed in and goes privately to the pushing user.
		assertTrue(printed.toString().contains("to zara: {\"TAG\":\"DECLINE\",\"MSG\":\"Ravi declined your challenge.\"}"));
	}

	@Test
	public void aChallengeWhileTheHomeScreenIsInTheBackgroundStillShowsItsPopup() throws Exception {
		homeOnTop();
		// Pause and stop keep the activity alive. Its receiver is unregistered only in onDestroy,
		// so the popup can still appear.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
		pushChallenge("7");
		assertEquals("Zara challenged you in MaangPatta.",
				((TextView) popupView(R.id.challengeNotifyDesc)).getText().toString());
	}

	@Test
	public void aChallengeWhileAwayIsANotificationThatLeadsIntoTheRoomAfterSignIn() throws Exception {
		String room = challengersRoom();
		// With gameStatus false, pushes become notifications. HomeScreen sets it back to true on
		// every resume.
		UserContext.gameStatus = false;
		pushChallenge(room);
		// A second challenge, for another room, keeps a notification of its own.
		pushChallenge("7");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The two pushes, for different rooms, give two separate notifications.
		assertEquals(2, shadowOf(notifications).getAllNotifications().size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
		// The last saved intent is the one the notification starts when tapped.
		Intent open = opened[opened.length - 1];
		assertEquals(Login.class.getName(), open.getComponent().getClassName());

		Login login = Robolectric.buildActivity(Login.class, open).setup().get();
		HomeScreen home = signInAsGuest(login, "Ravi");
		// After sign-in, onConnectDone finds isChallenged set and opens ChallengeActivity in the
		// pushed room.
		next(home, ChallengeActivity.class);
		assertEquals(room, UserContext.roomId);
	}

	@Test
	public void aDeclineReachingTheTableShowsAsAToast() throws Exception {
		openChallengeTable();
		// The listener is called directly, as for a private chat from the game server. The MSG of
		// a DECLINE becomes the toast.
		Application.socialNotificationListener.onPrivateChatReceived("zara",
				"{\"TAG\":\"DECLINE\",\"MSG\":\"Zara declined your challenge.\"}");
		assertEquals("Zara declined your challenge.", toast());
	}
}
