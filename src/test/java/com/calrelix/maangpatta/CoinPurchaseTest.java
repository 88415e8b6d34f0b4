/*
 * Drives the coin purchase screen from a guest's home screen. Harness installs a billing service
 * that stands in for the Play Store. Each test checks the coins both in UserContext and in the
 * guest's Parse row. PaidBillingService answers a buy request with a pending intent, and the tests
 * play the store's reply by calling the screen's onActivityResult themselves. A guest starts at
 * 5000 coins, so an assertion of 5000 means nothing was added.
 */
package com.calrelix.maangpatta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.UnpaidBillingService;
import com.calrelix.invite.InviteActivity;
import com.calrelix.purchase.CoinPurchase;
import com.calrelix.utils.UserContext;
import com.parse.ParseInstallation;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class CoinPurchaseTest extends Harness {

	/** A store that takes the money: it hands out a buy intent, which the test then answers. */
	static class PaidBillingService extends UnpaidBillingService {
		/**
		 * Response code 0 with a BUY_INTENT lets the screen go on to launch the store, and
		 * FLAG_IMMUTABLE is set because recent Android versions refuse a pending intent without a
		 * mutability flag.
		 */
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}
	}

	/** The home screen's buy-coins popup opens the purchase screen, which shows the kits. */
	private CoinPurchase openPurchase(HomeScreen home) throws Exception {
		click(home, R.id.homeBuyCoins);
		clickPopup(R.id.buycoinPopBtn);
		CoinPurchase purchase = next(home, CoinPurchase.class);
		// Waits until the first kit's label no longer starts with "Coin", which means the screen
		// has written the kits' amounts that the tests then read.
		waitFor(() -> !text(purchase, R.id.productOneTxt).startsWith("Coin"));
		return purchase;
	}

	@Test
	public void theKitsShowTheirCoinsAndAnUnpaidPurchaseAddsNone() throws Exception {
		installPlayStore(new UnpaidBillingService());
		HomeScreen home = signInAsGuest("Ravi");
		CoinPurchase purchase = openPurchase(home);
		assertEquals("10,000", text(purchase, R.id.productOneTxt));
		assertEquals("25,000", text(purchase, R.id.productTwoTxt));
		assertEquals("50,000", text(purchase, R.id.productThreeTxt));
		assertEquals("100,000", text(purchase, R.id.productFourTxt));
		assertEquals("250,000", text(purchase, R.id.productFiveTxt));

		// With the unpaid service the store gives nothing back, so the guest still holds 5000
		// coins in memory and in the row.
		click(purchase, R.id.productThree);
		// A condition that is already true makes waitFor idle the main looper just once.
		waitFor(() -> true);
		assertEquals(5000, UserContext.coins);
		assertEquals(5000, rows("guest_user", "user_id", ParseInstallation.getCurrentInstallation().getObjectId())
				.get(0).getLong("coin"));
	}

	@Test
	public void aPaidPurchaseStillNeedsTheStoresSignature() throws Exception {
		installPlayStore(new PaidBillingService());
		HomeScreen home = signInAsGuest("Ravi");
		CoinPurchase purchase = openPurchase(home);
		click(purchase, R.id.productOne);
		Intent paid = new Intent();
		paid.putExtra("RESPONSE_CODE", 0);
		// This reply names kit_1, and its signature must pass the screen's check before any coins
		// are credited.
		paid.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"kit_1\",\"purchaseToken\":\"t1\"}");
		paid.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		shadowOf(purchase).callOnActivityResult(10001, Activity.RESULT_OK, paid);
		waitFor(() -> true);
		// Coins stay at 5000 and the screen stays open, so the purchase was not credited.
		assertEquals(5000, UserContext.coins);
		assertTrue(!purchase.isFinishing());
	}

	@Test
	public void freeCoinsInviteForFacebookUsersOnly() throws Exception {
		HomeScreen guestHome = signInAsGuest("Ravi");
		CoinPurchase purchase = openPurchase(guestHome);
		click(purchase, R.id.getFreeCoins);
		assertEquals("This feature is available with facebook login.", toast());

		// Clearing the guest flag alone, without a Facebook sign-in, is enough for the invite
		// screen to open, and stopApp sets it back.
		UserContext.isGuest = false;
		click(purchase, R.id.getFreeCoins);
		next(purchase, InviteActivity.class);
	}

	@Test
	public void freeCoinsNeedTheNetwork() throws Exception {
		goOffline();
		// The screen is built straight, with no sign-in; goOffline has removed the active network,
		// so the button shows the no-connection dialog.
		CoinPurchase purchase = Robolectric.buildActivity(CoinPurchase.class).setup().get();
		click(purchase, R.id.getFreeCoins);
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void addedCoinsAreSavedToTheGuestsRowWithoutTheGameServer() throws Exception {
		HomeScreen home = signInAsGuest("Ravi");
		CoinPurchase purchase = openPurchase(home);
		// The Warp client is set up but never connected here, so the coins must reach Parse
		// without the game server.
		WarpClient.initialize(Application.APP_KEY, Application.HOST_NAME);
		UserContext.warpClient = WarpClient.getInstance();
		purchase.addcoins(2500);
		// addcoins finishes the screen when done, and 5000 plus 2500 gives the 7500 checked in
		// both places.
		waitFor(() -> purchase.isFinishing());
		assertEquals(7500, UserContext.coins);
		assertEquals(7500, rows("guest_user", "user_id", ParseInstallation.getCurrentInstallation().getObjectId())
				.get(0).getLong("coin"));
	}
}
