/*
 * Shows five coin packages, loads their coin amounts from the Parse class Coin_package, and sells
 * them through Google Play in-app billing via IabHelper. A click on a package launches the
 * purchase flow for its SKU. On success, mPurchaseFinishedListener maps the SKU to its kit amount,
 * calls addcoins, and then queries the inventory and consumes the purchase. addcoins looks up the
 * user's Parse row and computes the new total. It then either reports the amount over warpClient
 * chat and returns it as the activity result, or saves the total to Parse; either way the activity
 * finishes.
 */
package com.calrelix.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.calrelix.invite.InviteActivity;
import com.calrelix.maangpatta.HomeScreen;
import com.calrelix.maangpatta.R;
import com.calrelix.purchase.utils.IabHelper;
import com.calrelix.purchase.utils.IabResult;
import com.calrelix.purchase.utils.Inventory;
import com.calrelix.purchase.utils.Purchase;
import com.calrelix.utils.ConnectionDetector;
import com.calrelix.utils.UserContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity displays the IAB coin purchase packages.
 */
public class CoinPurchase extends Activity implements View.OnClickListener {


	private static final String TAG = "com.calrelix.purchase";

	IInAppBillingService mseBillingService;
	IabHelper mHelper;

	private RelativeLayout productOne, productTwo, productThree, productFour, productFive;
	private TextView productOneTxt, productTwoTxt, productThreeTxt, productFourTxt, productFiveTxt;
	private ConnectionDetector cd;
	private Boolean isInternetPresent = false;
	private ImageView getFreeCoins;

	/**
	 * Coin amounts per package and per invitation, filled by calltoFetchFromParse. Being static,
	 * they keep the last fetched values across instances and stay 0 until a fetch succeeds.
	 */
	public static long kit1 , kit2 , kit3, kit4, kit5, invitation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_coin_purchase);

		productOne = (RelativeLayout) findViewById(R.id.productOne);
		productTwo = (RelativeLayout) findViewById(R.id.productTwo);
		productThree = (RelativeLayout) findViewById(R.id.productThree);
		productFour = (RelativeLayout) findViewById(R.id.productFour);
		productFive = (RelativeLayout) findViewById(R.id.productFive);

		productOneTxt = (TextView) findViewById(R.id.productOneTxt);
		productTwoTxt = (TextView) findViewById(R.id.productTwoTxt);
		productThreeTxt = (TextView) findViewById(R.id.productThreeTxt);
		productFourTxt = (TextView) findViewById(R.id.productFourTxt);
		productFiveTxt = (TextView) findViewById(R.id.productFiveTxt);

		getFreeCoins = (ImageView) findViewById(R.id.getFreeCoins);

		productOne.setOnClickListener(this);
		productTwo.setOnClickListener(this);
		productThree.setOnClickListener(this);
		productFour.setOnClickListener(this);
		productFive.setOnClickListener(this);
		getFreeCoins.setOnClickListener(this);

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		cd = new ConnectionDetector(getApplicationContext());
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Connectivity is sampled once here, and onClick later relies on this snapshot rather than
		// a fresh check.
		isInternetPresent = cd.isConnectingToInternet();

		// The query runs in the background, so the package labels fill in after onCreate has
		// returned.
		calltoFetchFromParse();

		mHelper = new IabHelper(CoinPurchase.this,
				base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Setup runs asynchronously, and its result is only logged.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				System.out.println("Setup finished ");
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					System.out.println("In-app Billing setup failed: " + result);
				} else {
					System.out.println("In-app Billing is set up OK");
				}
			}
		});

	}

	/**
	 * Maps the purchased SKU to a kit amount by its position in ITEM_SKU; for example, kit_3 at
	 * index 2 credits kit3. An unmatched SKU credits nothing but still reaches consumeItem, while
	 * a failure returns before any crediting or consuming.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				// Handle error
				return;

			} else if (purchase.getSku().equalsIgnoreCase(ITEM_SKU[0])) {
				addcoins(kit1);

			} else if (purchase.getSku().equalsIgnoreCase(ITEM_SKU[1])) {
				addcoins(kit2);

			} else if (purchase.getSku().equalsIgnoreCase(ITEM_SKU[2])) {
				addcoins(kit3);

			} else if (purchase.getSku().equalsIgnoreCase(ITEM_SKU[3])) {
				addcoins(kit4);

			} else if (purchase.getSku().equalsIgnoreCase(ITEM_SKU[4])) {
				addcoins(kit5);

			}

			consumeItem();

		}
	};

	private void calltoPurchase(int i) {
		// Request code 10001 tags the billing result so the helper can recognise it in
		// onActivityResult; the last argument is the developer payload carried with the purchase.
		mHelper.launchPurchaseFlow(this, ITEM_SKU[i], 10001,
				mPurchaseFinishedListener, "kitPurchased");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	public void consumeItem() {
		// Consuming takes two steps: query the inventory, then consume from the query's callback.
		mHelper.queryInventoryAsync(mReceivedInventoryListener);
	}

	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (result.isFailure()) {
				// Handle failure
			} else {
				mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU[0]),
						mConsumeFinishedListener);
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) {
			} else {
				// handle error
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// dispose releases the billing helper, and nulling mHelper makes onActivityResult skip it
		// afterwards.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	Intent intent;
	public AsyncTask<Void, Float, Void> addInviteCoins;
	ProgressBar progressBar1;

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		
			case R.id.productOne:
				// Buy Kit 1
				calltoPurchase(0);
				
				break;
			case R.id.productTwo:
				// Buy Kit 2
				calltoPurchase(1);
				
				break;
			case R.id.productThree:
				// Buy Kit 3
				calltoPurchase(2);
				
				break;
			case R.id.productFour:
				// Buy Kit 4
				calltoPurchase(3);
				
				break;
			case R.id.productFive:
				// Buy Kit 5
				calltoPurchase(4);
				
				break;
		
			case R.id.getFreeCoins:
				// Get free coins
				if(isInternetPresent) {
					handleInvite();
				}
				else
				{
					showAlertDialog(CoinPurchase.this, "No Internet Connection",
							"You don't have internet connection.", false);
				}
				
				break;
			default:
				break;
		
		}

	}

	private void handleInvite() {
		// Guest users get a toast instead of the invite screen; request code 5 identifies the
		// invite screen's result.
		if (!UserContext.isGuest) {
			Intent intent = new Intent(getApplicationContext(), InviteActivity.class);
			startActivityForResult(intent, 5);

		} else {
			Toast.makeText(getApplicationContext(),
					"This feature is available with facebook login.",
					Toast.LENGTH_LONG).show();
		}

	}
	

	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setCancelable(true);
		alertDialog.setMessage(message);
		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.fail);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			// Pressing OK finishes the whole activity, not just the dialog.
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.show();
	}



	/**
	 * Index order matches kit1 to kit5 and the click handlers, so productOne buys index 0 and
	 * productFive buys index 4.
	 */
	static final String[] ITEM_SKU = { "kit_1", "kit_2", "kit_3", "kit_4",
			"kit_5" };

	private void calltoFetchFromParse() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Coin_package");
		// NETWORK_ELSE_CACHE tries the server first and falls back to cached results, so amounts
		// fetched earlier can still show offline.
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> scoreList, ParseException e) {
				// Only the first Coin_package row is read; an error or an empty result leaves the
				// static amounts and the labels unchanged.
				if (e == null && scoreList.size() > 0) {

					kit1 = scoreList.get(0).getLong("kit1");
					kit2 = scoreList.get(0).getLong("kit2");
					kit3 = scoreList.get(0).getLong("kit3");
					kit4 = scoreList.get(0).getLong("kit4");
					kit5 = scoreList.get(0).getLong("kit5");
					invitation = scoreList.get(0).getLong("invitation");

					productOneTxt.setText("" + HomeScreen.formatText(kit1));
					productTwoTxt.setText("" + HomeScreen.formatText(kit2));
					productThreeTxt.setText("" + HomeScreen.formatText(kit3));
					productFourTxt.setText("" + HomeScreen.formatText(kit4));
					productFiveTxt.setText("" + HomeScreen.formatText(kit5));
				}
			}
		});
	}

	public void addcoins(final long finalcoins) {
		// doInBackground only starts the Parse query, and findInBackground returns at once. The
		// real work therefore happens in the callback, and onPostExecute has nothing to do.
		addInviteCoins = new AsyncTask<Void, Float, Void>() {
			protected void onPreExecute() {
				progressBar1.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... params) {
				ParseQuery<ParseObject> query;
				// Guests and logged-in users are stored in separate Parse classes, and both are
				// matched by username.
				if (UserContext.isGuest) {
					query = ParseQuery.getQuery("guest_user");
				} else {
					query = ParseQuery.getQuery("UserData");
				}
				query.whereEqualTo("username", UserContext.myUserName);
				query.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> scoreList,
							ParseException e) {
						if (e == null && scoreList.size() > 0) {
							long coins = scoreList.get(0).getLong("coin");
							System.out.println("Initial coins " + coins
									+ "coins to add " + finalcoins);
							// The new total is the stored balance plus the purchased amount; for
							// example, 500 + 1000 = 1500. It is cached in UserContext.coins right
							// away.
							final long finalCoins = coins + finalcoins;
							UserContext.coins = finalCoins;
							// When the connection state is 0, the server is sent the added amount,
							// not the total, and that same amount is returned to the caller as the
							// extra finalcoins before finishing.
							if (UserContext.warpClient.getConnectionState() == 0) {
								System.out.println("User Connected ");
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("TAG", "UPDATE_COINS");
									jsonObject.put("USER_ID",
											UserContext.myUserName);
									jsonObject.put("COINS", finalcoins);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								UserContext.warpClient.sendChat(jsonObject
										.toString());
								
								Intent intent=new Intent();
								intent.putExtra("finalcoins", finalcoins);
								setResult(Activity.RESULT_OK,intent);
								finish();
								progressBar1.setVisibility(View.GONE);
							} else {
								// Otherwise, the new total is written straight to the user's Parse
								// row, and the activity finishes once the save callback runs,
								// whether or not the save succeeded.
								scoreList.get(0).put("coin", finalCoins);
								scoreList.get(0).saveInBackground(
										new SaveCallback() {

											@Override
											public void done(ParseException saveException) {
												finish();
												progressBar1
														.setVisibility(View.GONE);
											}
										});
							}
						}
					}
				});
				return null;
			}

			protected void onPostExecute(Void result) {

			};

		}.execute();

	}

}
