/*
 * Checks three things: the help pager reached from a table, the daily alarm that pays a bonus and
 * posts a notification, and that opening the home screen again leaves the alarm as it was. The
 * reward test fires the alarm's pending intent by hand. It then pauses and resumes the home screen
 * so that the screen shows the reward popup.
 */
package com.calrelix.maangpatta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calrelix.utils.UserContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class HelpAndRewardTest extends Harness {

	@Test
	public void helpHasSixPagesBrowsedToTheirEnds() throws Exception {
		HomeScreen home = signInAsGuest("Ravi");
		click(home, R.id.homePlay);
		MainActivity table = next(home, MainActivity.class);
		click(table, R.id.info);
		HelpActivity help = next(table, HelpActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		assertEquals(6, pager.getAdapter().getCount());

		// Five clicks go from page 0 to page 5, the last of six, where next is hidden and previous
		// shown; five clicks back return to page 0 with the reverse.
		for (int i = 0; i < 5; i++) {
			click(help, R.id.nextHelp);
		}
		assertEquals(5, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, help.findViewById(R.id.nextHelp).getVisibility());
		assertEquals(View.VISIBLE, help.findViewById(R.id.previousHelp).getVisibility());
		for (int i = 0; i < 5; i++) {
			click(help, R.id.previousHelp);
		}
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, help.findViewById(R.id.previousHelp).getVisibility());
		assertEquals(View.VISIBLE, help.findViewById(R.id.nextHelp).getVisibility());

		click(help, R.id.backButton);
		assertTrue(help.isFinishing());
	}

	@Test
	public void theDailyAlarmPaysTheBonusAndTheHomeScreenSaysSo() throws Exception {
		HomeScreen home = signInWithFacebook();
		AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// Fires the alarm's operation as the system would when its interval ends.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		// Each check runs a fresh query of the user's row, so this waits until the saved coins
		// reach 20000.
		waitFor(() -> rows("UserData", "username", facebookId).get(0).getLong("coin") == 20000);
		assertEquals(20000, UserContext.coins);

		// Pausing and resuming lets onResume see the flag the alarm left and show the popup once.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, popupsWithText("Daily reward: coins added to your account"));
	}

	@Test
	public void openingTheHomeScreenAgainKeepsTheAlarmsTriggerTime() throws Exception {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		long first = alarms.peekNextScheduledAlarm().getTriggerAtMs();
		// After this pause a recomputed trigger time would differ from the first, so equal times
		// show that the second screen kept the existing alarm.
		Thread.sleep(10); // the trigger time comes from the wall clock
		Robolectric.buildActivity(HomeScreen.class).setup();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(first, alarms.peekNextScheduledAlarm().getTriggerAtMs());
	}
}
