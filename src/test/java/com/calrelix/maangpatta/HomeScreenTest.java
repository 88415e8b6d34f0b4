/*
 * Checks what the home screen shows after a guest signs in, the update prompt when the server's
 * version is newer, the coin formatters, and the welcome and daily-reward popups. Several tests
 * build HomeScreen straight without signing in, with UserContext set by hand. Popup checks count
 * the attached windows that hold a given text, so a count staying at 1 means no second popup
 * appeared.
 */
package com.calrelix.maangpatta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calrelix.purchase.CoinPurchase;
import com.calrelix.utils.UserContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeScreenTest extends Harness {

	@Test
	public void aSignedInUserSeesNameAndCoinsAndIsConnectedToTheGameServer() throws Exception {
		HomeScreen home = signInAsGuest("Ravi");
		assertEquals("Ravi", text(home, R.id.homeName));
		// A new guest starts with 5000 coins.
		assertEquals(HomeScreen.formatText(5000), text(home, R.id.homeCoins));
		assertEquals(0, UserContext.warpClient.getConnectionState());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aNewerVersionOnTheServerAsksToUpdateFromTheStore() throws Exception {
		// Set before sign-in so the loading flow sees 2 as the server's version. The test then
		// waits for LoadingScreen.linkToRate before pressing the dialog's positive button.
		UserContext.new_version = 2;
		HomeScreen home = signInAsGuest("Ravi");
		waitFor(() -> LoadingScreen.linkToRate != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.calrelix.maangpatta", view.getDataString());
	}

	@Test
	public void coinAmountsAreWrittenWithSeparatorsAndPricesShort() {
		// formatText groups every three digits with commas. formatText2 keeps 999 whole and
		// divides by 1000 or 1,000,000, adding K or M, with a decimal only when it is not zero:
		// 1500 gives 1.5K but 2000000 gives 2M.
		assertEquals("1,250,000", HomeScreen.formatText(1250000));
		assertEquals("999", HomeScreen.formatText(999));
		assertEquals("999", HomeScreen.formatText2(999));
		assertEquals("1K", HomeScreen.formatText2(1000));
		assertEquals("1.5K", HomeScreen.formatText2(1500));
		assertEquals("2M", HomeScreen.formatText2(2000000));
		assertEquals("2.5M", HomeScreen.formatText2(2500000));
	}

	@Test
	public void theWelcomeShowsOnTheFirstOpenOnly() throws Exception {
		signInAsGuest("Ravi");
		assertEquals(1, popupsWithText("Welcome to Maang Patta!"));
		Robolectric.buildActivity(HomeScreen.class).setup();
		assertEquals(1, popupsWithText("Welcome to Maang Patta!"));
	}

	@Test
	public void theDailyRewardShowsOnceAfterTheAlarmFlaggedIt() throws Exception {
		UserContext.coins = 5000;
		ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
		assertEquals(0, popupsWithText("Daily reward: coins added to your account"));
		SharedPreferences prefs = home.get().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// commit writes at once, so the flag is in place before the resume that reads it.
		prefs.edit().putBoolean("showPopUp", true).commit();

		home.pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, popupsWithText("Daily reward: coins added to your account"));
		// Showing the popup clears the flag, so the next resume adds no second popup.
		assertFalse(prefs.getBoolean("showPopUp", true));
		home.pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, popupsWithText("Daily reward: coins added to your account"));
	}

	@Test
	public void buyCoinsShowsThePopupWhoseBuyOpensThePurchaseScreen() throws Exception {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		click(home, R.id.homeBuyCoins);
		clickPopup(R.id.buycoinPopBtn);
		next(home, CoinPurchase.class);
	}
}
