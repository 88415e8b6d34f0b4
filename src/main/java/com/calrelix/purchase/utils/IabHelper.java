/*
 * Wraps the Play Store's in-app billing service, version 3, for one-time "inapp" items. startSetup
 * binds to the service; setupDone becomes true only when isBillingSupported answers 0, and every
 * later call checks it first. launchPurchaseFlow remembers a request code and listener. The
 * activity must pass its onActivityResult arguments to handleActivityResult, which checks result
 * code, response and signature before building a Purchase. queryInventoryAsync and consumeAsync
 * run on new threads and post their listeners to the main thread. dispose unbinds and resets all
 * state.
 */
package com.calrelix.purchase.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the Play Store's in-app billing service (version 3). A purchase is accepted only when
 * the store's signature verifies against the public key given to the constructor.
 */
public class IabHelper {

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The negative codes belong to this helper and sit apart from the service's codes. IabResult
	 * treats only 0 as success.
	 */
	static final int IABHELPER_ERROR = -1000;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_USER_CANCELLED = -1005;

	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private Context context;
	private String signatureBase64;
	private boolean debugLog;
	/**
	 * True only after the service answered 0. Disconnect and dispose clear it.
	 */
	private boolean setupDone;
	private IInAppBillingService service;
	private ServiceConnection serviceConn;
	/**
	 * The code of the last launched purchase. Results carrying any other code are ignored.
	 */
	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;
	/**
	 * Async results are posted through this handler, so listeners run on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context outlives any one activity. The service binding made through it
		// is undone in dispose.
		context = ctx.getApplicationContext();
		signatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	private void logDebug(String msg) {
		if (debugLog) {
			System.out.println("IabHelper: " + msg);
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		serviceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// The setup listener is called from this connection callback, which happens after
				// startSetup has returned.
				service = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				try {
					int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
					// Example: a response of 3 leaves setupDone false and reports "Billing v3 not
					// supported." with code 3.
					setupDone = response == BILLING_RESPONSE_RESULT_OK;
					result = new IabResult(response, setupDone ? "Setup successful." : "Billing v3 not supported.");
				} catch (Exception e) {
					result = new IabResult(IABHELPER_ERROR, "Setup failed: " + e);
				}
				logDebug(result.toString());
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, later calls report "Billing is not set up." until startSetup
				// runs again. The setup listener is not called here.
				service = null;
				setupDone = false;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// If no service matches the intent, bindService is never tried. Either failure calls the
		// listener with code 3 before startSetup returns.
		if (context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
				|| !context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
			// Clearing it here means dispose will not unbind a connection that was never bound.
			serviceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		if (serviceConn != null) {
			context.unbindService(serviceConn);
		}
		serviceConn = null;
		service = null;
		setupDone = false;
		purchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// The listener is called synchronously here and no purchase state is stored.
		if (!setupDone) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Billing is not set up."), null);
			return;
		}
		try {
			Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// These are stored only after the store accepted the request. A failed getBuyIntent
			// leaves any earlier code and listener as they were.
			this.requestCode = requestCode;
			purchaseListener = listener;
			// The outcome comes back later in the activity's onActivityResult, which has to
			// forward it to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0);
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Purchase failed: " + e), null);
		}
	}

	/**
	 * Returns false when the result is not for the purchase flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A second delivery with the same code returns false, because the listener is cleared
		// below on the first one.
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Clearing it before calling the listener means each flow reports once, even if the
		// listener starts another purchase.
		purchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Null data in purchase result."), null);
			return true;
		}
		// A missing RESPONSE_CODE extra counts as 0, so the result then turns on resultCode and
		// the signature.
		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// The checks run in order: cancelled, then the service's error, then the signature. For
		// example, RESULT_OK with response 7 reports code 7 and "Purchase failed.".
		if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled."), null);
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
		} else if (purchaseData == null || !verify(purchaseData, signature)) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
					"Signature verification failed."), null);
		} else {
			try {
				// Purchase throws when the JSON has no "productId". That case is reported as "Bad
				// purchase data." with no Purchase.
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."),
						new Purchase(purchaseData));
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Bad purchase data."), null);
			}
		}
		return true;
	}

	/**
	 * A key that can't be read verifies nothing.
	 */
	private boolean verify(String signedData, String signature) {
		if (signature == null) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
			// The signature covers the exact UTF-8 bytes of the purchase JSON string, so any
			// change to signedData, even whitespace, fails verification.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logDebug("signature not verified: " + e);
			return false;
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Each call gets its own thread, because the service calls below block until the store
		// answers.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Inventory inventory = new Inventory();
				IabResult result;
				try {
					result = queryPurchases(inventory);
				} catch (Exception e) {
					result = new IabResult(IABHELPER_ERROR, "Inventory query failed: " + e);
				}
				final IabResult finalResult = result;
				// On any failure the listener gets a null inventory, never a partial one.
				final Inventory finalInventory = result.isSuccess() ? inventory : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, finalInventory);
					}
				});
			}
		}).start();
	}

	private IabResult queryPurchases(Inventory inventory) throws Exception {
		if (!setupDone) {
			return new IabResult(IABHELPER_ERROR, "Billing is not set up.");
		}
		String continueToken = null;
		// This pages through owned items. The first call passes a null token and each later call
		// passes the previous one, stopping when the token is null or empty.
		do {
			Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = owned.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Inventory query failed.");
			}
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < dataList.size(); i++) {
				// Entries whose signature does not verify are left out, yet the query still
				// reports success.
				if (verify(dataList.get(i), signatureList.get(i))) {
					// addPurchase keys by sku, so a later entry with the same sku replaces an
					// earlier one.
					inventory.addPurchase(new Purchase(dataList.get(i)));
				}
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continueToken != null && continueToken.length() > 0);
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed.");
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				// Missing setup and a null purchase are reported alike, with IABHELPER_ERROR,
				// still posted to the main thread.
				if (!setupDone || purchase == null) {
					result = new IabResult(IABHELPER_ERROR, "Nothing to consume.");
				} else {
					try {
						// The token comes from "purchaseToken", or from "token" when that key is
						// absent, in the purchase JSON.
						int response = service.consumePurchase(3, context.getPackageName(), purchase.token);
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
								? "Consumed " + purchase.getSku() : "Error consuming " + purchase.getSku());
					} catch (Exception e) {
						result = new IabResult(IABHELPER_ERROR, "Consume failed: " + e);
					}
				}
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}
}
