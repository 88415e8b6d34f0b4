/*
 * Runs one challenge table of a card game: onCreate lays out five seats, and onAttachedToWindow
 * joins or creates the room. After that, room callbacks arrive and are posted to uiThreadHandler,
 * where they update seats, chips, timers and the local card strip. The local player's picks, bets,
 * boosters, declines and leaving go out as tagged JSON strings through
 * UserContext.warpClient.sendChat. Two structures are shared across the callbacks: the static
 * cardSelectedByUsers set of zero-based taken-card indices, which calltoSetCardImages leaves out
 * of the shuffled strip, and playerHashMap, which maps user ids to seated Player objects and gates
 * most callbacks. Each local turn starts an AsyncTask countdown from startTime. When it expires,
 * or when the player folds, declineCount goes up; reaching three calls handleLeave, which leaves
 * the room and finishes the activity, after an interstitial ad if one has loaded.
 */
package com.calrelix.maangpatta;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.plattysoft.leonids.ParticleSystem;
import com.calrelix.appwarp.SocialNotificationListener;
import com.calrelix.appwarp.SocialRoom;
import com.calrelix.challenge.Challenge;
import com.calrelix.imageloader.ImageLoader;
import com.calrelix.invite.InviteActivity;
import com.calrelix.purchase.CoinPurchase;
import com.calrelix.utils.MyExceptionHandler;
import com.calrelix.utils.UserContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the room, notification, card-strip and popup callbacks. Room callbacks may come off
 * the UI thread, so almost all of them post their work to uiThreadHandler.
 */
public class ChallengeActivity extends FragmentActivity implements
		SocialRoom.Callback, SocialNotificationListener.CardSelection,
		Card.Callback, PopUp.Callback {

	/**
	 * Bet chip labels, one per seat: indices 1 to 4 are the other seats and 5 is the local player,
	 * matching the Player numbers in callToNewUserView.
	 */
	private TextView coinImageText1, coinImageText2, coinImageText3,
			coinImageText4, coinImageText5;
	/**
	 * Pot label and layout in the table centre. startAnimation fills and shows them when a bet
	 * chip arrives; startAnimationReverse flies them to the winner.
	 */
	private TextView mainChipText;
	private RelativeLayout coinImageLL1, coinImageLL2, coinImageLL3,
			coinImageLL4, coinImageLL5;
	private RelativeLayout mainChipLL;
	/**
	 * Seat 5, the local user's seat, created with the true flag in callToNewUserView.
	 */
	private Player currentPlayer;
	/**
	 * Seat last resolved by userSelectedCard or userSelectedCard2. It is a field, so it is
	 * reassigned inside their posted runnables.
	 */
	Player player;
	/**
	 * Picture name of the last guest seated. setPlayerData maps it to a drawable through
	 * calltoSetUserPic.
	 */
	String playerImage;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Handler of the decor view, assigned in onAttachedToWindow. It is null until then, and every
	 * callback posts through it.
	 */
	private Handler uiThreadHandler;
	private FrameLayout outerFrame;
	int coinCounter;
	private TextView betValueText;
	private ImageView betPackimg, betChaalimg, betIncreaseImg, betDecreaseImg,
			FirstCardImage, SecondCardImage, cardBoosterImage,
			coinBoosterImage, shieldBoosterImage;
	private RelativeLayout betPopUp;
	public final static int CARD_SELECTION_CONSTANT = 2;
	/**
	 * Static room object. Its setCurrentBet/getCurrentBet carry the bet the local player will send
	 * in ROOM_BET.
	 */
	public static SocialRoom socialRoom;
	/**
	 * Count of missed or declined turns. It rises on a timer expiry or a fold through
	 * sendResponse(false) and resets to 0 when a card is sent. At 3, handleLeave runs.
	 */
	private int declineCount;
	/**
	 * Replaced with a new main-thread Handler on each calltoAddText call.
	 */
	private Handler handler;
	private Player player1, player2, player3, player4;
	/**
	 * Last total_on_table received. Copied to the pot label when a chip animation ends.
	 */
	private long totalMoneyOnTable;
	/**
	 * Card view most recently taken out of the strip by the local player. It is put back if the
	 * player picks a different card.
	 */
	private Card removedCard;
	private TextView textInPoPup;
	/**
	 * Wall-clock start of the current turn in milliseconds. The timer's remaining time is
	 * totalTime minus the seconds elapsed since this value.
	 */
	private long startTime;
	/**
	 * Seconds left in the running countdown. Written on the AsyncTask background thread and read
	 * in onProgressUpdate.
	 */
	private float timeRemaining;
	private AsyncTask<Void, Float, Void> timer;
	private MediaPlayer soundcard_deal, soundcard_shuffle, soundcasino_chips,
			soundcoins_multiple, soundclapping;
	/**
	 * Countdown beep. Each timerTask creates a new one, so it stays null until the first timer
	 * starts.
	 */
	private MediaPlayer sound_beep;
	private ImageView soundOn, soundOff;
	private TextView addTextInCenter;
	Intent intent;
	TranslateAnimation anim;
	RelativeLayout cardSelectionHorizontalScroll;
	private Challenge challengeFragment;
	/**
	 * Seated players keyed by user id. userStatus, roomLeft, userBooster and winnerFound ignore
	 * ids that are not in it.
	 */
	private HashMap<String, Player> playerHashMap;
	boolean showCardSelection;
	private TextView betPackTxtvw, CurrentBetTxtVw, betDecTxtVw, betIncTxtVw,
			betChaalTxtVw;
	private ImageView  info, invitefriends,
			buycoins;
	private PopUp popUp;
	/**
	 * Turn length in seconds, because timerTask subtracts elapsed seconds from it.
	 */
	private float totalTime = UserContext.clientTimer;
	SharedPreferences.Editor editor;
	private HorizontalScrollView hscrollView;
	private LinearLayout scrollContainer;
	private Random random = new Random();
	float upx = 0.0f, upy = 0.0f, viewPosX, viewPosY, downx = 0,
			downy;
	private int cardNoSelected;
	/**
	 * Zero-based index of the local pick last added to cardSelectedByUsers, or -1 when nothing has
	 * been picked from the current strip.
	 */
	private int cardNoAddedToCardSelectedByUser = -1;
	private TextView cardBoosterpriceText, coinBoosterPriceText,
			shieldBoosterPriceText;
	String soundIs;
	private FrameLayout distributeCard;
	/**
	 * Zero-based indices (card number minus 1, 0 to 51) of cards already taken this hand by
	 * anyone. It is static and reset at the end of the winner animation.
	 */
	public static HashSet<Integer> cardSelectedByUsers;
	/**
	 * cardSelectedStatus allows Chaal to send a pick. cardBoosterStatus marks a hand where the
	 * card booster was bought, so two cards are picked and betAgain sends SECOND_CARD.
	 */
	private boolean cardSelectedStatus, cardBoosterStatus;
	/**
	 * Working bet for the open popup. Increase doubles it and decrease halves it before it is
	 * copied to socialRoom.
	 */
	private int bet;
	private int liveUserCount;
	private boolean isChallenge;
	/**
	 * Finishes this activity when a local "FINISH" broadcast arrives. It is registered in onCreate
	 * and unregistered in onDestroy.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	SharedPreferences sharedPreferences = null;
	/**
	 * Set when another screen is opened from here and cleared in onResume. While it is true,
	 * onDestroy keeps the MediaPlayers.
	 */
	boolean isInviteCalled;
	String message;
	/**
	 * Interstitial loaded once in onCreate and shown by handleLeave before finishing.
	 */
	InterstitialAd mInterstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so this line comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_challenge);

		// The chip and popup views must be found before setTypeFace and callToNewUserView use
		// them; otherwise those calls hit null fields.
		initializeCoinChips();
		initializebetPopup();

		soundOn = (ImageView) findViewById(R.id.soundOn);
		soundOff = (ImageView) findViewById(R.id.soundOff);
		info = (ImageView) findViewById(R.id.info);
		buycoins = (ImageView) findViewById(R.id.buycoins);
		invitefriends = (ImageView) findViewById(R.id.invitefriends);
		addTextInCenter = (TextView) findViewById(R.id.addTextInCenter);
		cardSelectionHorizontalScroll = (RelativeLayout) findViewById(R.id.cardSelectionHorizontalScroll);
		// All sound players except the beep are created here. The beep is created per turn in
		// timerTask.
		soundclapping = MediaPlayer.create(getBaseContext(), R.raw.clapping);
		soundcard_deal = MediaPlayer
				.create(getBaseContext(), R.raw.card_deal2);
		soundcard_shuffle = MediaPlayer.create(getBaseContext(),
				R.raw.cardshuffle1);
		soundcasino_chips = MediaPlayer.create(getBaseContext(),
				R.raw.casino_chips);
		soundcoins_multiple = MediaPlayer.create(getBaseContext(),
				R.raw.coins_drop_multiple);
		outerFrame = (FrameLayout) findViewById(R.id.outerFrame);
		distributeCard = (FrameLayout) findViewById(R.id.distributecard);
		// A fresh taken-card set for each activity instance, because the field is static and would
		// otherwise keep the last table's cards.
		cardSelectedByUsers = new HashSet<Integer>();
		playerHashMap = new HashMap<String, Player>();
		context = getApplication();
		imageLoader = new ImageLoader(context);
		popUp = new PopUp(this, this);

		socialRoom = new SocialRoom(this);
		// Uncaught exceptions on any thread go to MyExceptionHandler, which is given Login.class.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,
				Login.class));
		sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// "on" or "off" from earlier toggles. With no stored value the string is empty, and
		// callToSound then changes nothing.
		soundIs = sharedPreferences.getString("soundIs", "");
		editor = sharedPreferences.edit();
		setTypeFace();

		callToSound(soundIs);
		callToNewUserView();
		addTextInCenter.setVisibility(View.VISIBLE);
		addTextInCenter.setText("Invite other player and challenge them ...");
		// Lets another component close this table by sending a local "FINISH" broadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("FINISH"));
		hscrollView = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
		scrollContainer = (LinearLayout) findViewById(R.id.scrollContainer);
		
		// Found through the framework fragment manager, not the support one, so Challenge must be
		// a framework fragment.
		challengeFragment = (Challenge) getFragmentManager().findFragmentById(
				R.id.challengeFragment);
		
		requestNewInterstitial();
	}
	/**
	 * Creates a new InterstitialAd with its unit id and starts loading it. handleLeave later
	 * checks isLoaded before showing it.
	 */
	private void requestNewInterstitial() {

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);

	}
	/**
	 * Applies the shared font to every label. It needs initializeCoinChips and initializebetPopup
	 * to have run first.
	 */
	private void setTypeFace() {
		addTextInCenter.setTypeface(UserContext.font);
		coinImageText1.setTypeface(UserContext.font);
		coinImageText2.setTypeface(UserContext.font);
		coinImageText3.setTypeface(UserContext.font);
		coinImageText4.setTypeface(UserContext.font);
		coinImageText5.setTypeface(UserContext.font);
		mainChipText.setTypeface(UserContext.font);
		betValueText.setTypeface(UserContext.font);
		textInPoPup.setTypeface(UserContext.font);
		betPackTxtvw.setTypeface(UserContext.font);
		betDecTxtVw.setTypeface(UserContext.font);
		CurrentBetTxtVw.setTypeface(UserContext.font);
		betIncTxtVw.setTypeface(UserContext.font);
		betChaalTxtVw.setTypeface(UserContext.font);
		cardBoosterpriceText.setTypeface(UserContext.font);
		coinBoosterPriceText.setTypeface(UserContext.font);
		shieldBoosterPriceText.setTypeface(UserContext.font);
	}

	/**
	 * Finds the bet popup, card slots, bet buttons and booster images. The three booster prices
	 * are shown with a "$ " prefix through HomeScreen.formatText2.
	 */
	private void initializebetPopup() {
		betPopUp = (RelativeLayout) findViewById(R.id.betPopUp);
		FirstCardImage = (ImageView) findViewById(R.id.cardOne);
		SecondCardImage = (ImageView) findViewById(R.id.cardtwo);
		betValueText = (TextView) findViewById(R.id.betValueText);
		textInPoPup = (TextView) findViewById(R.id.textInPoPup);
		betDecreaseImg = (ImageView) findViewById(R.id.betDecreaseImg);
		betIncreaseImg = (ImageView) findViewById(R.id.betIncreaseImg);
		betPackimg = (ImageView) findViewById(R.id.betPackimg);
		betChaalimg = (ImageView) findViewById(R.id.betChaalimg);
		cardBoosterImage = (ImageView) findViewById(R.id.boost1Img);
		coinBoosterImage = (ImageView) findViewById(R.id.boost2Img);
		shieldBoosterImage = (ImageView) findViewById(R.id.boost3Img);
		betPackTxtvw = (TextView) findViewById(R.id.betPackTxtvw);
		betDecTxtVw = (TextView) findViewById(R.id.betDecTxtVw);
		CurrentBetTxtVw = (TextView) findViewById(R.id.CurrentBetTxtVw);
		betIncTxtVw = (TextView) findViewById(R.id.betIncTxtVw);
		betChaalTxtVw = (TextView) findViewById(R.id.betChaalTxtVw);
		cardBoosterpriceText = (TextView) findViewById(R.id.cardboosterText);
		coinBoosterPriceText = (TextView) findViewById(R.id.coinboosterText);
		shieldBoosterPriceText = (TextView) findViewById(R.id.shieldboosterText);
		cardBoosterpriceText.setText("$ "
				+ HomeScreen.formatText2( UserContext.CARD_BOOTER_PRICE));
		coinBoosterPriceText.setText("$ "
				+ HomeScreen.formatText2(UserContext.COIN_BOOTER_PRICE));
		shieldBoosterPriceText.setText("$ "
				+ HomeScreen.formatText2(UserContext.SHIELD_BOOTER_PRICE));
	}

	/**
	 * Finds the pot view and the five seat chip views. callToNewUserView hands these to the Player
	 * objects.
	 */
	public void initializeCoinChips() {
		mainChipText = (TextView) findViewById(R.id.mainChipText);
		mainChipLL = (RelativeLayout) findViewById(R.id.mainChipLL);
		coinImageLL1 = (RelativeLayout) findViewById(R.id.coinImageLL1);
		coinImageLL2 = (RelativeLayout) findViewById(R.id.coinImageLL2);
		coinImageLL3 = (RelativeLayout) findViewById(R.id.coinImageLL3);
		coinImageLL4 = (RelativeLayout) findViewById(R.id.coinImageLL4);
		coinImageLL5 = (RelativeLayout) findViewById(R.id.coinImageLL5);
		coinImageText1 = (TextView) findViewById(R.id.coinImageText1);
		coinImageText2 = (TextView) findViewById(R.id.coinImageText2);
		coinImageText3 = (TextView) findViewById(R.id.coinImageText3);
		coinImageText4 = (TextView) findViewById(R.id.coinImageText4);
		coinImageText5 = (TextView) findViewById(R.id.coinImageText5);
	}

	/**
	 * Shows the challenge fragment's view. runOnUiThread lets callers on other threads use it.
	 */
	public void callToSetChair(View v) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				challengeFragment.getView().setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Dispatches clicks by view id. Buy, invite and help set isInviteCalled so the sounds survive
	 * onDestroy. Invite uses request code 6, which onActivityResult matches. Booster clicks only
	 * check the balance here; the coins are taken in popItemClicked after the popup confirms.
	 */
	public void onClick(View v) {

		if (v.getId() == R.id.buycoins) {

			intent = new Intent(ChallengeActivity.this, CoinPurchase.class);
			intent.putExtra("from", "MainActivity");
			isInviteCalled = true;
			startActivity(intent);
		} else if (v.getId() == R.id.invitefriends) {
			// Guests get a toast instead of the invite screen.
			if(!UserContext.isGuest){
			intent = new Intent(ChallengeActivity.this, InviteActivity.class);
			intent.putExtra("from", "MainActivity");
			isInviteCalled = true;
			startActivityForResult(intent, 6);
			}else{
				Toast.makeText(getApplicationContext(), "This feature is available with facebook login.", Toast.LENGTH_LONG).show();
			}

		} else if (v.getId() == R.id.info) {
			intent = new Intent(ChallengeActivity.this, HelpActivity.class);
			intent.putExtra("from", "MainActivity");
			isInviteCalled = true;
			startActivity(intent);
		} else if (v.getId() == R.id.soundOn) {
			// Tapping the "on" icon turns sound off: "off" is stored and the players are muted.
			editPrefs(false);
			calltoOffSound(false);
		} else if (v.getId() == R.id.soundOff) {
			editPrefs(true);
			calltoOffSound(true);
		} else if (v.getId() == R.id.boost3Img) {
			if(UserContext.coins<UserContext.SHIELD_BOOTER_PRICE){
				Toast.makeText(getApplicationContext(), "You dont have sufficient balance to activate shield booster.", Toast.LENGTH_LONG).show();
			}else{
			activateBooster("shield_booster");
			}
		} else if (v.getId() == R.id.boost2Img) {
			if(UserContext.coins<UserContext.COIN_BOOTER_PRICE){
				Toast.makeText(getApplicationContext(), "You dont have sufficient balance to activate coin booster.", Toast.LENGTH_LONG).show();
			}else{
				activateBooster("coin_booster");
			}
		} else if (v.getId() == R.id.boost1Img) {
			if(UserContext.coins<UserContext.CARD_BOOTER_PRICE){
				Toast.makeText(getApplicationContext(), "You dont have sufficient balance to activate card booster.", Toast.LENGTH_LONG).show();
			}else{
				activateBooster("card_booster");
			}
		}
	}

	/**
	 * Sets the popup hint and opens the confirmation popup. The title passed here, such as "Coin
	 * Booster", is the string popItemClicked compares, so the two must match.
	 */
	private void activateBooster(String whichBooster) {
		if (whichBooster.equalsIgnoreCase("coin_booster")) {
			textInPoPup.setText("COIN BOOSTER: You get double amount of deal");
			popUp.calltoBoosterPopUp(this, UserContext.COIN_BOOTER_PRICE,
					"Coin Booster", "Coin Booster will double your winnings in each hand.");
		} else if (whichBooster.equalsIgnoreCase("shield_booster")) {
			textInPoPup.setText("SHIELD BOOSTER: Now your coins are secure");
			popUp.calltoBoosterPopUp(this, UserContext.SHIELD_BOOTER_PRICE,
					"Shield Booster", "Shield Booster will not let you loose any money even if you loose the game.");
		} else if (whichBooster.equalsIgnoreCase("card_booster")) {
			popUp.calltoBoosterPopUp(this, UserContext.CARD_BOOTER_PRICE,
					"Card Booster", "Card Booster to increase winning chances by 2x times.");
			textInPoPup.setText("CARD BOOSTER: Select two cards");
		}
	}

	/**
	 * Runs after a booster is confirmed. The price is taken from UserContext.coins at once. Coin
	 * and shield boosters are announced to the room. The card booster is not announced here; its
	 * price travels in the DOUBLE_CARD or SECOND_CARD message instead.
	 */
	@Override
	public void popItemClicked(String whichButton) {

		if (whichButton.equalsIgnoreCase("Coin Booster")) {
			// The deduction comes before sendBoosterChat, so USER_AMOUNT carries the balance after
			// the price.
			UserContext.coins -= UserContext.COIN_BOOTER_PRICE;
			sendBoosterChat("coin_booster");
			currentPlayer.activeCoinBooster(true);
			coinBoosterImage.setClickable(false);
			coinBoosterImage.setImageResource(R.drawable.double_coins);
		} else if (whichButton.equalsIgnoreCase("Shield Booster")) {
			UserContext.coins -= UserContext.SHIELD_BOOTER_PRICE;
			shieldBoosterImage.setClickable(false);
			sendBoosterChat("shield_booster");
			currentPlayer.activeShieldBooter(true);
			shieldBoosterImage.setImageResource(R.drawable.shield);
		} else if (whichButton.equalsIgnoreCase("Card Booster")) {
			cardBoosterImage.setImageResource(R.drawable.double_cards);
			cardBoosterStatus = true;
			cardSelectedStatus = false;
			cardBoosterImage.setClickable(false);
			scrollContainer.removeAllViews();
			calltoSetCardImages();
			cardSelectionHorizontalScroll.setVisibility(View.VISIBLE);
			UserContext.coins -= UserContext.CARD_BOOTER_PRICE;
			currentPlayer.activeCardBooter(true);
		}

	}

	/**
	 * Builds and sends a booster announcement. For any name other than the two handled, the
	 * message goes out without TAG or BOOSTER_AMOUNT.
	 */
	private void sendBoosterChat(String whichChat) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (whichChat.equalsIgnoreCase("coin_booster")) {
				jsonObject.put("TAG", "COIN_BOOSTER");
				jsonObject.put("BOOSTER_AMOUNT", UserContext.COIN_BOOTER_PRICE);
			} else if (whichChat.equalsIgnoreCase("shield_booster")) {
				jsonObject.put("TAG", "SHIELD_BOOSTER");
				jsonObject.put("BOOSTER_AMOUNT",
						UserContext.SHIELD_BOOTER_PRICE);
			}

			jsonObject.put("USER_ID", UserContext.myUserName);
			jsonObject.put("VALUE", true);
			jsonObject.put("USER_AMOUNT", UserContext.coins);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs even after a JSONException, sending whatever keys were put before the failure.
		UserContext.warpClient.sendChat(jsonObject.toString());
	}

	/**
	 * Enters a room once the window exists. A challenged user joins challengeRoomID; otherwise a
	 * new room is created for up to 5 users with property CHALLENGE=true, one per seat. The
	 * handler must be taken before any callback can arrive.
	 */
	@Override
	public void onAttachedToWindow() {
		uiThreadHandler = getWindow().getDecorView().getHandler();
		SocialNotificationListener
				.setCardSelectionCallback(ChallengeActivity.this);
		if (UserContext.isChallenged) {
			UserContext.warpClient.joinRoom(UserContext.challengeRoomID);
		} else {
			HashMap<String, Object> roomProperty = new HashMap<String, Object>();
			roomProperty.put("CHALLENGE", true);
			UserContext.warpClient.createRoom("NewRoom","Mangpatta", 5, roomProperty);
		}
		isChallenge = true;
		super.onAttachedToWindow();
	}

	/**
	 * Places the five seats in one RelativeLayout: seat 1 top-left, 2 top-right, 3 bottom-left, 4
	 * bottom-right and the local seat 5 bottom-centre. Only seat 5 gets the true flag.
	 */
	private void callToNewUserView() {
		final RelativeLayout tableLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tableLayout.setPadding(10, 0, 60, 0);
		tableLayout.setLayoutParams(lp1);
		player1 = new Player(this, 1, false, coinImageLL1, coinImageText1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tableLayout.addView(player1.getPlayerView(), lp);

		player2 = new Player(this, 2, false, coinImageLL2, coinImageText2);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tableLayout.addView(player2.getPlayerView(), lp2);

		player3 = new Player(this, 3, false, coinImageLL3, coinImageText3);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tableLayout.addView(player3.getPlayerView(), lp3);

		player4 = new Player(this, 4, false, coinImageLL4, coinImageText4);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tableLayout.addView(player4.getPlayerView(), lp4);

		currentPlayer = new Player(this, 5, true, coinImageLL5, coinImageText5);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tableLayout.addView(currentPlayer.getPlayerView(), lp5);

		outerFrame.addView(tableLayout);
	}

	/**
	 * Seats a user who joined or was reported by the room. The local id goes to seat 5. Any other
	 * user goes to the first of seats 1 to 4 that is empty or already holds that id, so a repeated
	 * report keeps the same seat. A fifth other user finds no seat and is not shown.
	 */
	@Override
	public void userAdded(final PlayerBean playerBean) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (playerBean.getUserId().equals(UserContext.myUserName)) {

					setPlayerData(currentPlayer, playerBean, 5);
				} else {
					if (player1.getUserId() == null
							|| player1.getUserId().equals(
									playerBean.getUserId())) {
						setPlayerData(player1, playerBean, 1);
						// The first opponent has arrived, so the invite prompt in the centre is
						// hidden.
						addTextInCenter.setVisibility(View.GONE);
					} else if (player2.getUserId() == null
							|| player2.getUserId()
									.equals(playerBean.getUserId())) {
						setPlayerData(player2, playerBean, 2);
					} else if (player3.getUserId() == null
							|| player3.getUserId()
									.equals(playerBean.getUserId())) {
						setPlayerData(player3, playerBean, 3);
					} else if (player4.getUserId() == null
							|| player4.getUserId()
									.equals(playerBean.getUserId())) {
						setPlayerData(player4, playerBean, 4);
					}
				}
			}
		});

	}

	/**
	 * Counts seated players whose bean is not fake. Each value is looked up again by its own user
	 * id, which is also its key because setPlayerData stores it that way.
	 */
	public int getliveUser() {

		int playercount = 0;
		Set<Map.Entry<String, Player>> set = playerHashMap.entrySet();
		Iterator<Map.Entry<String, Player>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Player> me = null;
			synchronized (playerHashMap) {
				me = iterator.next();
			}
			Player player = me.getValue();
			if (!playerHashMap.get(player.getUserId()).getPlayerBean()
					.isIs_fake()) {
				playercount = playercount + 1;
			}

		}
		return playercount;

	}

	/**
	 * Fills a seat from a PlayerBean and registers it in playerHashMap. The put comes before
	 * userStatus because userStatus does nothing for ids that are not in the map.
	 */
	public void setPlayerData(final Player player,
			final PlayerBean playerBean, int playerPos) {
		player.setUserId(playerBean.getUserId());
		player.setPlayerPos(playerPos);
		player.setPlayerBean(playerBean);
		player.getCardBooster().setVisibility(View.VISIBLE);
		player.getCoinBooster().setVisibility(View.VISIBLE);
		player.getShieldBooster().setVisibility(View.VISIBLE);
		playerHashMap.put(player.getUserId(), player);
		player.getPlayerImage().setVisibility(View.VISIBLE);
		player.getPlayerName().setVisibility(View.VISIBLE);
		if (currentPlayer.getUserId() != null) {
			if (currentPlayer.getUserId() != playerBean.getUserId()) {
				player.getplayerBetValue().setVisibility(View.VISIBLE);
				player.getPlayerImage().setTag("1");
			}
		}
		calltoBooster(playerBean, player);
		// An inactive user is shown dimmed with the status "New Player".
		if (playerBean.getUser_active()) {
			userStatus(playerBean.getUserId(), true, "");
		} else {
			userStatus(playerBean.getUserId(), false, "New Player");
		}

		// Guest pictures are names of bundled drawables; other users' pictures go through
		// ImageLoader.
		if (playerBean.isGuest()) {
			playerImage = playerBean.getProfilePic();
			calltoSetUserPic(playerImage, player.getPlayerImage());

		} else {
			imageLoader.DisplayImage(playerBean.getProfilePic(),
					player.getPlayerImage());
		}
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (currentPlayer.getUserId() != null
						&& currentPlayer.getUserId() == playerBean.getUserId()) {
					String finalAmount = HomeScreen.formatText(playerBean
							.getCoins());
					// The local balance is replaced by the room's value for the local user.
					UserContext.coins = playerBean.getCoins();
					currentPlayer.getCoinTextView().setText("$ " + finalAmount);
				}
				// Bean card numbers are 1-based and -1 means none. A card of 14 marks index 13 as
				// taken, and that card is left out of the next strip.
				if (playerBean.getCard1() != -1) {
					cardSelectedByUsers.add(playerBean.getCard1() - 1);
					player.setCard1(playerBean.getCard1());
				}
				if (playerBean.getCard2() != -1) {
					cardSelectedByUsers.add(playerBean.getCard2() - 1);
					player.setCard2(playerBean.getCard2());
				}

			}
		});

	}

	/**
	 * Copies the bean's three booster flags onto the seat's indicators.
	 */
	private void calltoBooster(PlayerBean playerBean, Player player) {
		player.activeCardBooter(playerBean.isCardBooster());
		player.activeCoinBooster(playerBean.isCoinBooster());
		player.activeShieldBooter(playerBean.isShieldBooster());

	}

	/**
	 * Maps the guest picture name to a drawable resource id, decodes it and shows it rounded.
	 */
	private void calltoSetUserPic(String playerImage, ImageView imageView) {
		int index = GuestScreen.callToGuestImage(playerImage);
		Bitmap bitbackground = BitmapFactory.decodeResource(
				context.getResources(), index);
		bitbackground = imageLoader.getRoundedShape(bitbackground);
		imageView.setImageBitmap(bitbackground);
	}

	/**
	 * Starts a card-selection turn. When the turn is the local player's and the balance covers the
	 * room bet, boosters and card slots are reset, a freshly shuffled strip is built, the
	 * countdown is started and selectCard wires the bet buttons. Whenever the local balance is
	 * below the room bet, the local player leaves, whatever the turn's id.
	 */
	@Override
	public void showCardsForSelection(final boolean bettodecide,
			final int current_room_bet, final String playerid) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// Every selection turn starts without the card booster; buying it later sets the
				// flag again.
				cardBoosterStatus = false;
				if (playerid.equals(currentPlayer.getUserId())
						&& UserContext.coins >= current_room_bet) {
					textInPoPup.setText("Select card and place your bet");
					cardBoosterImage
							.setImageResource(R.drawable.double_cards_inactive);
					coinBoosterImage
							.setImageResource(R.drawable.double_coins_inactive);
					coinBoosterImage.setClickable(true);
					shieldBoosterImage.setClickable(true);
					cardBoosterImage.setClickable(true);
					shieldBoosterImage
							.setImageResource(R.drawable.shield_inactive);
					FirstCardImage.setImageResource(R.drawable.fold);
					SecondCardImage.setImageResource(R.drawable.fold);
					scrollContainer.removeAllViews();
					// A new row: no card of it is picked yet.
					cardNoAddedToCardSelectedByUser = -1;
					cardSelectedStatus = false;
					cardSelectionHorizontalScroll.setVisibility(View.VISIBLE);
					startTime = System.currentTimeMillis();
					calltoSetCardImages();
					timerTask();
					selectCard(playerid, current_room_bet, cardNoSelected,
							cardSelectedStatus);
				} else if (UserContext.coins < current_room_bet) {
					handleLeave();
					Toast.makeText(getApplicationContext(),
							"Coins not sufficient to play the bet.",
							Toast.LENGTH_LONG).show();
				}
				// Shows the countdown ring on whoever's turn it is. comparePlayerId returns null
				// for an unseated id, and callToTimer ignores null.
				callToTimer(comparePlayerId(playerid), true);
			}
		});

	}

	/**
	 * Opens the bet popup for the local player's first bet of a hand. Listeners are replaced on
	 * every call, and setOnClickListener makes a view clickable again, so buttons disabled in an
	 * earlier turn work again. showTimer at the end runs for any player id.
	 */
	protected void selectCard(final String playerId, final int current_bet,
			final int cardNoSelected, final boolean cardSelectionStatus) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {

				if (playerId.equals(currentPlayer.getUserId())) {
					if (current_bet <= UserContext.coins) {
						betPopUp.setVisibility(View.VISIBLE);
						startTime = System.currentTimeMillis();
						betValueText.setText("" + current_bet);
						bet = current_bet;
						socialRoom.setCurrentBet(bet);
						betDecreaseImg.setClickable(false);
						// Only one doubling step is open at a time. With a room bet of 100,
						// Increase makes 200 and disables itself, and Decrease brings it back to
						// 100. If 200 exceeds max_bet or the balance, a toast appears and bet
						// returns to 100.
						betIncreaseImg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								bet *= 2;
								if (bet <= UserContext.max_bet) {
									if (bet <= UserContext.coins) {
										socialRoom.setCurrentBet(bet);
										betValueText.setText("" + bet);
										betDecreaseImg.setClickable(true);
										betIncreaseImg.setClickable(false);
									} else {
										Toast.makeText(
												getApplicationContext(),
												"You don't have sufficient coins to increase the bet..",
												Toast.LENGTH_SHORT).show();
										bet /= 2;
										return;
									}

								} else {
									Toast.makeText(
											getApplicationContext(),
											"Bet value reached to the maximum limit..",
											Toast.LENGTH_SHORT).show();
									bet /= 2;
									return;
								}
								// The Decrease listener is attached only after a successful
								// doubling. Until then the button was made unclickable above.
								betDecreaseImg
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												bet /= 2;
												socialRoom.setCurrentBet(bet);
												betValueText.setText("" + bet);
												betIncreaseImg.setClickable(true);
												betDecreaseImg
														.setClickable(false);
											}
										});
							}
						});
						betChaalimg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// A pick must have been made from the strip; cancelling the timer
								// keeps it from counting this turn as missed.
								if (cardSelectedStatus) {
									sendResponse(true);
									timer.cancel(true);
									cardSelectedStatus = false;
								} else {
									Toast.makeText(getApplicationContext(),
											"Please choose a card first.",
											2000).show();
								}

							}
						});
					} else {
						// Without enough coins the popup stays open with Increase, Decrease and
						// Chaal disabled. Fold is still wired below.
						cardSelectionHorizontalScroll.setVisibility(View.VISIBLE);
						betPopUp.setVisibility(View.VISIBLE);
						betIncreaseImg.setClickable(false);
						betDecreaseImg.setClickable(false);
						betChaalimg.setClickable(false);
						Toast.makeText(getApplicationContext(),
								"You don't have sufficient coins to play the bet..",
								Toast.LENGTH_LONG).show();
					}
					betPackimg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							timer.cancel(true);
							sendResponse(false);

							callToTimer(currentPlayer, false);
						}
					});
				}
				showTimer(playerId);

			}
		});
	}

	/**
	 * Refills Card.shuffleList with the zero-based indices 0 to 51 that are not taken and shuffles
	 * them. One Card view is then made per list position, numbered from 1. With 3 cards taken, 49
	 * views are built.
	 */
	private void calltoSetCardImages() {
		Card.shuffleList.clear();
		int index = 0;
		for (int i = 0; i < 52; i++) {
			if (!cardSelectedByUsers.contains(i)) {
				Card.shuffleList.add(index, i);
				index++;
			}
		}
		Collections.shuffle(Card.shuffleList);
		for (int i = 0; i < Card.shuffleList.size(); i++) {
			final Card card = new Card(this, i + 1, this);

			scrollContainer.addView(card);

		}
		// Returning false lets the scroll view keep handling the touch, so the shuffle sound plays
		// without blocking scrolling.
		hscrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				soundcard_shuffle.start();
				return false;
			}
		});
		hscrollView.setSmoothScrollingEnabled(true);
		hscrollView.setHorizontalScrollBarEnabled(false);
	}

	/**
	 * Sends the local turn result and closes the strip and popup. With true, the pick goes out as
	 * SINGLE_CARD, or as DOUBLE_CARD with the second card and the booster price, and declineCount
	 * resets. With false, a refused BET_ACCEPTANCE is sent and declineCount rises.
	 */
	private void sendResponse(boolean cardStatus) {

		JSONObject jsonObject = new JSONObject();
		if (cardStatus) {

			try {
				if (currentPlayer.getCardNo2() == -1) {
					jsonObject.put("TAG", "SINGLE_CARD");
				} else {
					jsonObject.put("TAG", "DOUBLE_CARD");
					jsonObject.put("CARD_VALUE2", currentPlayer.getCardNo2());
					jsonObject.put("BOOSTER_AMOUNT",
							UserContext.CARD_BOOTER_PRICE);
					
				}
				jsonObject.put("USER_ID", UserContext.myUserName);
				jsonObject.put("CARD_VALUE1", currentPlayer.getCardNo1());
				jsonObject.put("USER_AMOUNT", UserContext.coins);
				jsonObject.put("ROOM_BET", socialRoom.getCurrentBet());
				declineCount = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				jsonObject.put("TAG", "BET_ACCEPTANCE");
				jsonObject.put("USER_ID", UserContext.myUserName);
				jsonObject.put("BET_ACCEPTED", false);
				declineCount++;
				// On the third decline, handleLeave sends LEAVE_ROOM and leaves the room before
				// this decline message is sent below.
				if (declineCount == 3) {
					handleLeave();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		cardSelectionHorizontalScroll.setVisibility(View.GONE);
		betPopUp.setVisibility(View.GONE);

		UserContext.warpClient.sendChat(jsonObject.toString());

	}

	/**
	 * Request code 6 comes from the invite screen and carries "finalcoins" for the congratulation
	 * popup. A result without data throws and is caught, so nothing is shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 6) {
			try {
				PopUp popUp = new PopUp(this, this);
				popUp.calltoCongrats(ChallengeActivity.this, null, data
						.getExtras().getLong("finalcoins"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Applies a pick reported by the room. It sets the seat's cards, moves its bet chip to the
	 * pot, stops its timer, stores the pot and marks both cards as taken. When cardNo2 is -1 the
	 * set gains -2, which is outside 0 to 51 and leaves the strip unchanged.
	 */
	@Override
	public void userSelectedCard(final String playerId, final int cardNo1,
			final int cardNo2, final int current_bet, final int total_on_table,
			final long userAmount) {

		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {

				player = comparePlayerId(playerId);
				try {
					player.setCard1(cardNo1);
					player.setCard2(cardNo2);
					if (cardNo2 != -1) {
						player.activeCardBooter(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				startAnimation(player.getPlayerChip());
				player.setCoinChipText("" + current_bet);
				// The local seat shows its new balance; other seats show the bet they placed.
				if (player.equals(currentPlayer)) {
					String finalAmout = HomeScreen.formatText(userAmount);
					player.getCoinTextView().setText("$ " + finalAmout);
				} else {
					player.getplayerBetValue().setText("$ " + current_bet);
				}
				callToTimer(player, false);
				// Stored before the chip animation ends, so its end listener shows this pot rather
				// than the previous one.
				totalMoneyOnTable = total_on_table;
				cardSelectedByUsers.add(cardNo1 - 1);
				cardSelectedByUsers.add(cardNo2 - 1);
			}
		});

	}

	/**
	 * A true status shows and starts the seat's ring; false hides and stops it. A null seat is
	 * ignored.
	 */
	private synchronized void callToTimer(Player player, boolean status) {
		if (player != null) {
			TimerView pw = player.getPw();
			if (!status) {
				pw.setVisibility(View.INVISIBLE);
				pw.stopProgress();
			} else if (status) {
				pw.setVisibility(View.VISIBLE);
				pw.startProgress();
			}
		}
	}

	/**
	 * Adds a dealt card face to the centre pile. The number is 1-based into Card.cardImages. Each
	 * image is 90 dp square with 20 dp padding and random side margins of 0 to 39 px, so the pile
	 * looks scattered.
	 */
	@Override
	public void cardDistributionReceived(final int cardNumber) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {

				ImageView imageView = new ImageView(ChallengeActivity.this);
				imageView.setImageResource(Card.cardImages[cardNumber - 1]);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						(int) (90f * Application.DEVICE_DENSITY),
						(int) (90f * Application.DEVICE_DENSITY));
				layoutParams.setMargins(random.nextInt(40), 0,
						random.nextInt(40), 0);
				imageView.setLayoutParams(layoutParams);
				imageView.setPadding(
						(int) (20f * Application.DEVICE_DENSITY),
						(int) (20f * Application.DEVICE_DENSITY),
						(int) (20f * Application.DEVICE_DENSITY),
						(int) (20f * Application.DEVICE_DENSITY));
				distributeCard.setVisibility(View.VISIBLE);
				distributeCard.addView(imageView);
				animateView(imageView, 300);
			}
		});

	}

	/**
	 * Celebrates a winner who holds a seat. Two 50-star particle bursts start from the winner's
	 * name, bet chips are hidden, and the pot flies to the winner.
	 */
	@Override
	public void winnerFound(final String playerId, final long useramnt) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {

				if (playerHashMap.containsKey(playerId)) {
					coinCounter = 0;
					ParticleSystem ps = new ParticleSystem(
							ChallengeActivity.this, 50, R.drawable.star1, 1500L);
					ps.setScaleRange(0.2f, 1.3f);
					ps.setSpeedRange(0.1f, 0.15f);
					ps.setAcceleration(0.0001f, 90);
					ps.setRotationSpeedRange(90f, 180f);
					ps.setFadeOut(200L, new AccelerateInterpolator());
					ps.oneShot(playerHashMap.get(playerId).getPlayerName(), 50);
					ParticleSystem pss = new ParticleSystem(
							ChallengeActivity.this, 50, R.drawable.star2, 1500L);
					pss.setScaleRange(0.2f, 1.3f);
					pss.setSpeedRange(0.1f, 0.15f);
					pss.setAcceleration(0.0001f, 90);
					pss.setRotationSpeedRange(90f, 180f);
					pss.setFadeOut(200L, new AccelerateInterpolator());
					pss.oneShot(playerHashMap.get(playerId).getPlayerName(), 50);
					String message = playerHashMap.get(playerId).getPlayerName()
							.getText().toString()
							+ " won the game...";

					// With 2000 ms, calltoAddText counts 2: the message appears after one second
					// and is hidden after two.
					calltoAddText(2000, message, false);
					callToInvisibleChips();
					startMovingchips(playerId);
					mainChipLL.setVisibility(View.INVISIBLE);
					// The local winner's balance comes from the room. A loser left with less than
					// min_bet leaves the table.
					if (playerId.equals(currentPlayer.getUserId())) {
						UserContext.coins = useramnt;
					} else {
						if (UserContext.coins < UserContext.min_bet) {
							Toast.makeText(getApplicationContext(),
									"Coins empty", Toast.LENGTH_SHORT).show();
							handleLeave();
						}
					}
				}
			}
		});
	}

	/**
	 * Shrinks the view from 1.5x to its normal size about its centre over delay milliseconds and
	 * plays the deal sound when the animation starts.
	 */
	public void animateView(final View view, final int delay) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Animation scale = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				scale.setDuration(delay);

				AnimationSet animSet = new AnimationSet(true);
				animSet.setFillEnabled(true);
				animSet.addAnimation(scale);

				view.startAnimation(animSet);
				animSet.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						soundcard_deal.start();
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {

					}
				});

			}
		});
	}

	/**
	 * Flies the pot to the winner's picture. Nothing happens for an unseated id.
	 */
	private void startMovingchips(String playerId) {
		Player player = comparePlayerId(playerId);
		if (player != null) {
			View view = player.getPlayerImage();
			startAnimationReverse(mainChipLL, view);
		}

	}

	/**
	 * Moves the pot from the centred position to the target's screen position. On a 1080 px wide
	 * screen with a 200 px pot, fromXDelta is 440; a target at x=100 gives toXDelta of -340.
	 */
	private void startAnimationReverse(final View chipLayout, final View view) {
		int[] viewPos = new int[2];
		float toXDelta, toYDelta;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		chipLayout.setVisibility(View.VISIBLE);
		int fromXDelta = (dm.widthPixels - chipLayout.getMeasuredWidth()) / 2;
		int fromYDelta = (dm.heightPixels - chipLayout.getMeasuredHeight()) / 2;

		view.getLocationOnScreen(viewPos);

		toXDelta = viewPos[0] - fromXDelta;
		toYDelta = viewPos[1] - fromYDelta;

		anim = new TranslateAnimation(0, toXDelta, 0, toYDelta);
		anim.setDuration(2000);
		anim.setFillAfter(false);
		chipLayout.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				soundcoins_multiple.start();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			// The hand is over: the taken-card set is replaced with an empty one and the dealt
			// pile and every seat's cards are cleared for the next deal.
			@Override
			public void onAnimationEnd(Animation arg0) {
				mainChipLL.setVisibility(View.INVISIBLE);
				soundclapping.start();
				cardSelectedByUsers = new HashSet<Integer>();
				distributeCard.removeAllViews();
				distributeCard.setVisibility(View.GONE);
				currentPlayer.invisibleBothCard();
				player1.invisibleBothCard();
				player2.invisibleBothCard();
				player3.invisibleBothCard();
				player4.invisibleBothCard();
			}
		});
	}

	/**
	 * Hides all five bet chips and clears the bet labels of seats 1 to 4.
	 */
	private void callToInvisibleChips() {
		coinImageLL1.setVisibility(View.INVISIBLE);
		coinImageLL2.setVisibility(View.INVISIBLE);
		coinImageLL3.setVisibility(View.INVISIBLE);
		coinImageLL4.setVisibility(View.INVISIBLE);
		coinImageLL5.setVisibility(View.INVISIBLE);
		player2.getplayerBetValue().setText("");
		player3.getplayerBetValue().setText("");
		player1.getplayerBetValue().setText("");
		player4.getplayerBetValue().setText("");

	}

	/**
	 * Shows a user as active or inactive. Ids not in playerHashMap are ignored. An inactive seat
	 * is dimmed to half alpha and shows the given status text. For the local user, the bet popup
	 * is also hidden, the timer is stopped and "Wait for next hand" is shown for 5000 ms, about
	 * four seconds.
	 */
	@Override
	public void userStatus(final String playerId, final Boolean status,
			final String userStatus) {
		if (playerHashMap.containsKey(playerId)) {
			uiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if (playerId.equalsIgnoreCase(UserContext.myUserName)) {
						if (!status) {
							setAlpha(playerHashMap.get(playerId).getPlayerView(), .5f);
							betPopUp.setVisibility(View.INVISIBLE);
							currentPlayer.getStatusOfUser().setVisibility(
									View.VISIBLE);
							currentPlayer.getStatusOfUser().setText(userStatus);
							calltoAddText(5000, "Wait for next hand", false);
							callToTimer(playerHashMap.get(playerId), false);
						} else {
							setAlpha(playerHashMap.get(playerId).getPlayerView(), 1f);
							playerHashMap.get(playerId).getStatusOfUser().setVisibility(
									View.GONE);
						}
					} else {
						if (playerHashMap.containsKey(playerId)) {
							if (!status) {
								setAlpha(playerHashMap.get(playerId).getPlayerView(), .5f);
								playerHashMap.get(playerId).getStatusOfUser()
										.setVisibility(View.VISIBLE);
								playerHashMap.get(playerId).getStatusOfUser()
										.setText(userStatus);
								callToTimer(playerHashMap.get(playerId), false);
							} else {
								setAlpha(playerHashMap.get(playerId).getPlayerView(), 1f);
								playerHashMap.get(playerId).getStatusOfUser()
										.setVisibility(View.GONE);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * From API 11, View.setAlpha is used. Earlier versions use a zero-length AlphaAnimation with
	 * fill-after, which holds the alpha on screen.
	 */
	@SuppressLint("NewApi")
	public void setAlpha(View view, float alpha) {
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        view.setAlpha(alpha);
	    } else {
	        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
	        animation.setDuration(0);
	        animation.setFillAfter(true);
	        view.startAnimation(animation);
	    }
	}

	/**
	 * Announces that a seated user left, resets the seat and removes the id from the map. After
	 * that, the map-guarded callbacks ignore that id.
	 */
	@Override
	public void roomLeft(final String userId) {
		if (playerHashMap.containsKey(userId)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						calltoAddText(2000, playerHashMap.get(userId)
								.getPlayerName().getText().toString()
								+ " left the room", false);
						playerHashMap.get(userId).reset();
						playerHashMap.remove(userId);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}
	}

	/**
	 * Moves a seat's bet chip from its screen position to the screen centre: the destination is
	 * (screen size minus chip size) / 2. On a 1080 px screen with a 120 px chip, xDest is 480; a
	 * chip at x=100 moves 380 px.
	 */
	private void startAnimation(final View coinWithChips) {
		int[] viewPos = new int[2];
		float toXDelta, toYDelta;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		coinWithChips.setVisibility(View.VISIBLE);
		coinWithChips.getLocationOnScreen(viewPos);

		int xDest = ((dm.widthPixels - coinWithChips.getMeasuredWidth()) / 2);
		int yDest = ((dm.heightPixels - coinWithChips.getMeasuredHeight()) / 2);

		toXDelta = xDest - viewPos[0];
		toYDelta = yDest - viewPos[1];

		anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, toXDelta, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, toYDelta);
		anim.setDuration(1000);
		anim.setFillAfter(false);
		coinWithChips.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				soundcasino_chips.start();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// At the end the pot label shows totalMoneyOnTable and the seat chip is hidden, so the
			// chip looks absorbed into the pot.
			@Override
			public void onAnimationEnd(Animation animation) {
				String finalAmount = HomeScreen.formatText(totalMoneyOnTable);
				mainChipText.setText("" + finalAmount);
				mainChipLL.setVisibility(View.VISIBLE);
				coinWithChips.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Applies a raise or a repeated bet from the room. It updates the room bet, animates the
	 * seat's chip, stores the pot and stops the seat's timer. For the local seat it also takes the
	 * new balance.
	 */
	@Override
	public void userNewBet(final String playerId, final long userAmount,
			final int current_bet, final int total_on_table) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					socialRoom.setCurrentBet(current_bet);
					Player player = comparePlayerId(playerId);
					startAnimation(player.getPlayerChip());
					player.setCoinChipText("" + current_bet);

					if (player.equals(currentPlayer)) {
						String finalAmout = HomeScreen.formatText(userAmount);
						player.getCoinTextView().setText("$ " + finalAmout);
						UserContext.coins = userAmount;
					} else {
						player.getplayerBetValue().setText("$ " + current_bet);
					}
					callToTimer(player, false);
					totalMoneyOnTable = total_on_table;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Opens a later bet round for the local player, with the same one-step Increase/Decrease rule
	 * as selectCard. It starts its own countdown. Chaal sends BET_AGAIN_RESPONSE, or, in a hand
	 * where the card booster was bought, SECOND_CARD with the second card and the booster price.
	 * Chaal here needs no new card pick.
	 */
	@Override
	public void betAgain(final String playerId, final int current_bet) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (playerId.equals(currentPlayer.getUserId())) {
					if (current_bet <= UserContext.coins) {
						betPopUp.setVisibility(View.VISIBLE);
						startTime = System.currentTimeMillis();
						timerTask();
						betValueText.setText("" + current_bet);
						bet = current_bet;
						betDecreaseImg.setClickable(false);
						betIncreaseImg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								bet *= 2;
								if (bet <= UserContext.max_bet) {
									if (bet <= UserContext.coins) {
										socialRoom.setCurrentBet(bet);
										betValueText.setText("" + bet);
										betDecreaseImg.setClickable(true);
										betIncreaseImg.setClickable(false);
									} else {
										Toast.makeText(
												getApplicationContext(),
												"You don't have sufficient coins to increase the bet..",
												Toast.LENGTH_SHORT).show();
										bet /= 2;
										return;
									}

								} else {
									Toast.makeText(
											getApplicationContext(),
											"Bet value reached to the maximum limit..",
											Toast.LENGTH_SHORT).show();
									bet /= 2;
									return;
								}
								betDecreaseImg
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												bet /= 2;
												socialRoom.setCurrentBet(bet);
												betValueText.setText("" + bet);
												betIncreaseImg.setClickable(true);
												betDecreaseImg
														.setClickable(false);
											}
										});
							}
						});
						betChaalimg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								JSONObject jsonObject = new JSONObject();
								if (!cardBoosterStatus) {
									try {
										jsonObject.put("TAG",
												"BET_AGAIN_RESPONSE");
										jsonObject.put("USER_ID",
												UserContext.myUserName);
										jsonObject.put("ROOM_BET",
												socialRoom.getCurrentBet());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									try {
										jsonObject.put("TAG", "SECOND_CARD");
										jsonObject.put("USER_ID",
												UserContext.myUserName);
										// The second booster card goes under CARD_VALUE1, because
										// the first card was already sent.
										jsonObject.put("CARD_VALUE1",
												currentPlayer.getCardNo2());
										jsonObject.put("ROOM_BET",
												socialRoom.getCurrentBet());
										jsonObject.put("USER_AMOUNT",
												UserContext.coins);
										jsonObject
												.put("BOOSTER_AMOUNT",
														UserContext.CARD_BOOTER_PRICE);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								cardSelectionHorizontalScroll
										.setVisibility(View.INVISIBLE);
								UserContext.warpClient.sendChat(jsonObject
										.toString());
								betPopUp.setVisibility(View.INVISIBLE);
								// The local seat's chip label shows the bet just sent.
								coinImageText5.setText(""
										+ socialRoom.getCurrentBet());
								timer.cancel(true);
							}
						});

					} else {
						betPopUp.setVisibility(View.VISIBLE);
						betIncreaseImg.setClickable(false);
						betDecreaseImg.setClickable(false);
						betChaalimg.setClickable(false);
						Toast.makeText(getApplicationContext(),
								"You don't have sufficient coins to play the bet..",
								Toast.LENGTH_LONG).show();
					}
					// Folding here sends a refused BET_ACCEPTANCE without touching declineCount.
					betPackimg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							betPopUp.setVisibility(View.INVISIBLE);
							JSONObject jsonObject = new JSONObject();
							try {

								jsonObject.put("TAG", "BET_ACCEPTANCE");
								jsonObject.put("USER_ID", UserContext.myUserName);
								jsonObject.put("BET_ACCEPTED", false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							callToTimer(currentPlayer, false);
							timer.cancel(true);
							UserContext.warpClient.sendChat(jsonObject
									.toString());

						}
					});
				}
				showTimer(playerId);

			}
		});

	}

	/**
	 * Starts the ring of the named player's seat on the UI thread. The local player1 hides the
	 * seat field of the same name.
	 */
	public void showTimer(final String player) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Player player1 = comparePlayerId(player);
				callToTimer(player1, true);
			}
		});
	}

	/**
	 * Shows the start countdown as "New game starting in " followed by the seconds left.
	 */
	@Override
	public void startGame(final int timetoStart) {
		String message = "New game starting in ";
		calltoAddText(timetoStart, message, true);

	}

	/**
	 * Shows a centre message for timetoStart milliseconds, ticking once a second. With status true
	 * the seconds are appended: 5000 ms shows 4, 3, 2 and 1, then hides at five seconds. Any value
	 * under 2000 ms only hides the text after one second without showing it.
	 */
	protected void calltoAddText(final int timetoStart,
			final String message, final boolean status) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				handler = new Handler();
				Runnable r = new Runnable() {
					// Each message counts down on its own.
					int timerTime = timetoStart / 1000;

					public void run() {
						if (timerTime > 1) {
							timerTime--;
							if (status) {
								addTextInCenter.setText(message + timerTime);
								addTextInCenter.setVisibility(View.VISIBLE);
							} else {
								addTextInCenter.setVisibility(View.VISIBLE);
								addTextInCenter.setText(message);
							}

							handler.postDelayed(this, 1000);
						} else {
							addTextInCenter.setVisibility(View.GONE);
						}
					}
				};

				handler.postDelayed(r, 1000);

			}
		});

	}

	/**
	 * Sets every sound to volume 0 (false) or full (true) and swaps the sound icons. The beep
	 * comes last inside each try, so when it is still null the other players and icons have
	 * already changed before the exception is caught.
	 */
	private void calltoOffSound(boolean status) {
		if (!status) {
			try {

				soundclapping.setVolume(0, 0);
				soundcard_deal.setVolume(0, 0);
				soundcard_shuffle.setVolume(0, 0);
				soundcasino_chips.setVolume(0, 0);
				soundcoins_multiple.setVolume(0, 0);

				soundOff.setVisibility(View.VISIBLE);
				soundOn.setVisibility(View.GONE);
				sound_beep.setVolume(0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (status) {
			try {
				soundclapping.setVolume(1, 1);
				soundcard_deal.setVolume(1, 1);
				soundcard_shuffle.setVolume(1, 1);
				soundcasino_chips.setVolume(1, 1);
				soundcoins_multiple.setVolume(1, 1);
				soundOff.setVisibility(View.GONE);
				soundOn.setVisibility(View.VISIBLE);
				sound_beep.setVolume(1, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Stores "on" for true and "off" for false. commit writes synchronously.
	 */
	public void editPrefs(boolean updateNeeded) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (updateNeeded) {
			editor.putString("soundIs", "on");
			editor.commit();
		} else {
			editor.putString("soundIs", "off");
			editor.commit();
		}
	}

	/**
	 * Applies the stored sound choice. A value that is neither "on" nor "off", including the empty
	 * default, leaves the volumes and icons unchanged.
	 */
	private void callToSound(String soundIs) {
		if (soundIs.equalsIgnoreCase("off")) {
			calltoOffSound(false);
		} else if (soundIs.equalsIgnoreCase("on")) {
			calltoOffSound(true);
		}
	}

	/**
	 * Starts a countdown for the local turn and keeps it in timer so the bet buttons can cancel
	 * it. Once cancelled, an AsyncTask delivers neither progress nor onPostExecute, so a cancelled
	 * timer neither beeps nor counts a miss.
	 */
	private void timerTask() {
		timer = new AsyncTask<Void, Float, Void>() {
			@Override
			protected void onPreExecute() {
				// A timer cancelled before its end never released its beep.
				if (sound_beep != null) {
					sound_beep.release();
				}
				sound_beep = MediaPlayer.create(getBaseContext(), R.raw.beep);
				// Any positive value makes the loop below start; the real figure is computed on
				// the first pass.
				timeRemaining = 30f;
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Tight loop that publishes the remaining seconds on every pass until the turn
				// runs out. With a 30 s turn, 23.5 s after startTime the remaining time is 6.5.
				while (timeRemaining > 0) {
					long currentTime = System.currentTimeMillis();
					float timespend = (float) (currentTime - startTime) / 1000;
					timeRemaining = totalTime - timespend;
					publishProgress(timeRemaining);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Float... progress) {
				try {
				// The beep starts once 7 or fewer seconds remain, and only if the stored choice is
				// "on".
				if (timeRemaining <= 7) {
					soundIs = sharedPreferences.getString("soundIs", "");
					if (soundIs.equalsIgnoreCase("on")) {
						sound_beep.start();
					}
				}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				super.onProgressUpdate(progress);
			}

			@Override
			protected void onPostExecute(Void result) {
				sound_beep.release();
				cardSelectionHorizontalScroll.setVisibility(View.GONE);
				betPopUp.setVisibility(View.GONE);
				declineCount = declineCount + 1;
				if (declineCount == 3) {
					 
					handleLeave();
					Toast.makeText(getApplicationContext(),
							"You have not responded for a longtime. Please try again.",
							Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	/**
	 * Leaves the room before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		handleLeave();
		super.onBackPressed();
	}

	/**
	 * Leaves the table. It clears the challenge flags, sends LEAVE_ROOM, leaves and unsubscribes
	 * UserContext.roomId, and deletes the room when at most one non-fake seated player is counted.
	 * It then detaches this activity from card-selection callbacks. If the interstitial has loaded
	 * it is shown and finishing waits for onAdClosed; otherwise the activity finishes at once.
	 */
	private void handleLeave() {
		UserContext.isChallenged = false;
		UserContext.roomTypechallenge = false;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("TAG", "LEAVE_ROOM");
			jsonObject.put("USER_ID", UserContext.myUserName);
			UserContext.warpClient.sendChat(jsonObject.toString());
			UserContext.warpClient.leaveRoom(UserContext.roomId);
			System.out.println("User left room " + UserContext.roomId);
			UserContext.warpClient.unsubscribeRoom(UserContext.roomId);
			if (getliveUser() <= 1) {
				UserContext.warpClient.deleteRoom(UserContext.roomId);
			}
			SocialNotificationListener.setCardSelectionCallback(null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}else{
			finish();
		}
		mInterstitialAd.setAdListener(new AdListener() {
			 @Override
               public void onAdClosed() {
            	   finish();
               super.onAdClosed();
           }
       });
	}

	/**
	 * Unregisters the finish receiver and, unless another screen was opened from here, releases
	 * the sound players. The beep is released last, so when it is still null the others are
	 * already released before the exception is caught.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		if (!isInviteCalled) {
			try {
				soundclapping.release();
				soundcard_deal.release();
				soundcard_shuffle.release();
				soundcasino_chips.release();
				soundcoins_multiple.release();
				sound_beep.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Handles a tap on a strip card. With the card booster, an empty first slot is filled without
	 * enabling Chaal, and later taps fill or replace the second slot and enable it. Without the
	 * booster, the tap fills or replaces the single slot. A replaced pick's view goes back into
	 * the strip at the index given by its view id, and its index is no longer taken.
	 */
	@Override
	public void cardSelectedFromScrollView(int currentCardNo, Card card) {
		if (cardBoosterStatus) {
			if (currentPlayer.getCardNo1() == -1) {
				animateView(card, 1000);
				FirstCardImage
						.setImageResource(Card.cardImages[currentCardNo - 1]);
				currentPlayer.setCard1(currentCardNo);
			} else {
				animateView(card, 1000);
				// Right after the booster is bought, the second slot is still empty, so the first
				// pick stays taken and is not put back.
				if (cardNoAddedToCardSelectedByUser != -1
						&& currentPlayer.getCardNo2() != -1) {
					scrollContainer.addView(removedCard, removedCard.getId());
					cardSelectedByUsers
							.remove(cardNoAddedToCardSelectedByUser);
				}
				SecondCardImage
						.setImageResource(Card.cardImages[currentCardNo - 1]);
				currentPlayer.setCard2(currentCardNo);
				cardSelectedStatus = true;
			}
		} else {
			animateView(card, 1000);
			if (cardNoAddedToCardSelectedByUser != -1) {
				scrollContainer.addView(removedCard, removedCard.getId());
				cardSelectedByUsers.remove(cardNoAddedToCardSelectedByUser);
			}
			FirstCardImage
					.setImageResource(Card.cardImages[currentCardNo - 1]);
			currentPlayer.setCard1(currentCardNo);
			cardSelectedStatus = true;
		}
		// Picking card 10 marks index 9. Tapping card 20 next puts card 10's view back, frees 9
		// and marks 19.
		scrollContainer.removeView(card);
		removedCard = card;
		cardNoAddedToCardSelectedByUser = currentCardNo - 1;
		cardSelectedByUsers.add(currentCardNo - 1);
	}

	/**
	 * Applies a second booster card reported by the room for any seat. It animates the chip,
	 * stores the pot and marks the card as taken.
	 */
	@Override
	public void userSelectedCard2(final String playerId, final int cardNo2,
			final int current_bet, final int total_on_table,
			final long userAmount) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				player = comparePlayerId(playerId);
				try {
					player.setCard2(cardNo2);
					if (cardNo2 != -1) {
						player.activeCardBooter(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				startAnimation(player.getPlayerChip());
				player.setCoinChipText("" + current_bet);
				if (player.equals(currentPlayer)) {
					String finalAmout = HomeScreen.formatText(userAmount);
					player.getCoinTextView().setText("$ " + finalAmout);
				} else {
					player.getplayerBetValue().setText("$ " + current_bet);
				}
				callToTimer(player, false);
				totalMoneyOnTable = total_on_table;
				cardSelectedByUsers.add(cardNo2 - 1);
			}
		});

	}

	/**
	 * Lights a booster indicator for a seated player. The room uses the names "shieldBooster",
	 * "coinBooster" and "cardBooster", not the underscored names used for local activation.
	 */
	@Override
	public void userBooster(final String playerId, final String whichBooster) {
		uiThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				if (playerHashMap.containsKey(playerId)) {
					if (whichBooster.equalsIgnoreCase("shieldBooster")) {
						playerHashMap.get(playerId).activeShieldBooter(true);
					} else if (whichBooster.equalsIgnoreCase("coinBooster")) {
						playerHashMap.get(playerId).activeCoinBooster(true);
					} else if (whichBooster.equalsIgnoreCase("cardBooster")) {
						playerHashMap.get(playerId).activeCardBooter(true);
					}
				}
			}
		});
	}

	/**
	 * Finds the seat holding this user id, checking seats 1 to 4 before the local seat. Returns
	 * null when no seat matches. playerId must not be null, because equals is called on it.
	 */
	public Player comparePlayerId(String playerId) {
		if (playerId.equals(player1.getUserId())) {
			return player1;
		} else if (playerId.equals(player2.getUserId())) {
			return player2;
		} else if (playerId.equals(player3.getUserId())) {
			return player3;
		} else if (playerId.equals(player4.getUserId())) {
			return player4;
		} else if (playerId.equals(currentPlayer.getUserId())) {
			return currentPlayer;
		}
		return null;
	}

	@Override
	public void deleteRoom() {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returning to this screen clears the flag, so a later onDestroy releases the sounds again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isInviteCalled = false;
	}

	/**
	 * Stores the accepted challenge room, leaves the current room, finishes and starts a new
	 * instance of this activity.
	 */
	@Override
	public void challengeAccepted(String pushType, String roomId) {
		UserContext.isChallenged = true;
		UserContext.roomTypechallenge = true;
		UserContext.challengeRoomID = roomId;
		Intent intent = new Intent(this, ChallengeActivity.class);
		handleLeave();
		finish();
		startActivity(intent);
	}

	/**
	 * Parses the pushed data as JSON with MSG and TAG. Only TAG "DECLINE" shows MSG as a toast. If
	 * either key is missing, the JSONException is caught and nothing is shown.
	 */
	@Override
	public void showDeclinePopUp(String id, String data) {

		try {
			JSONObject jsonObject = new JSONObject(data);
			message = (String) jsonObject.get("MSG");
			final String tag = (String) jsonObject.get("TAG");
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (tag.equalsIgnoreCase("DECLINE")) {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}

				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
