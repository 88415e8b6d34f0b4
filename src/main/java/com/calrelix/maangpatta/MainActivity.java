/*
 * Runs the card table screen of a multiplayer betting game played in a warpClient room. It seats
 * the local user at seat 5 and up to four others at seats 1 to 4, reacts to room events through
 * its callback methods, and reports the local user's moves as JSON chat messages keyed by "TAG".
 * Most callbacks post their view work to uiThreadHandler, which onAttachedToWindow sets right
 * before it joins a room with CHALLENGE false. playerHashMap maps user IDs to seated Player
 * objects, and the static cardSelectedByUsers holds the 0-based indexes (card number minus 1) of
 * cards taken this hand, which calltoSetCardImages leaves out of the pick row. A turn runs from
 * showCardsForSelection or betAgain through the bet pop up and the timerTask countdown to a Chaal
 * or Pack message; winnerFound moves the pot to the winner and clears the hand, and handleLeave
 * announces the exit, leaves the room and closes the screen, after an interstitial ad when one has
 * loaded.
 */
package com.calrelix.maangpatta;

import static com.calrelix.maangpatta.Application.DEVICE_DENSITY;
import static com.calrelix.maangpatta.Card.cardImages;
import static com.calrelix.maangpatta.Card.shuffleList;
import static com.calrelix.utils.UserContext.CARD_BOOTER_PRICE;
import static com.calrelix.utils.UserContext.COIN_BOOTER_PRICE;
import static com.calrelix.utils.UserContext.SHIELD_BOOTER_PRICE;
import static com.calrelix.utils.UserContext.clientTimer;
import static com.calrelix.utils.UserContext.font;
import static com.calrelix.utils.UserContext.myUserName;
import static com.calrelix.utils.UserContext.roomId;
import static com.calrelix.utils.UserContext.warpClient;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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

public class MainActivity extends FragmentActivity implements Card.Callback,
		PopUp.Callback, SocialRoom.Callback,
		SocialNotificationListener.CardSelection {
	
	/*Class Variable*/
	private Handler handler;
	/**
	 * Handler of the window's decor view, captured in onAttachedToWindow; callbacks post their
	 * view updates to it, so it must be set before the room join that produces those callbacks.
	 */
	private Handler uiThreadHandler;

	private int cardNoSelected;
	/**
	 * Bet shown in the pop up for the local turn; the increase and decrease listeners double and
	 * halve it and copy each accepted value to socialRoom.setCurrentBet, which the Chaal messages
	 * send as ROOM_BET.
	 */
	private int bet;

	/**
	 * Count of seated non-fake players, taken by handleLeave to decide whether to delete the room.
	 */
	private int liveUserCount;
	private int coinCounter;

	/**
	 * Consecutive passes by the local user: each Pack in selectCard and each timer run that ends
	 * without being cancelled adds one, sending a card resets it to 0, and reaching 3 calls
	 * handleLeave.
	 */
	private int declineCount;
	/**
	 * 0-based index of the card the user last took from the pick row this turn, or -1 when none;
	 * cardSelectedFromScrollView uses it to put that card back in the row and unmark it when the
	 * user picks again.
	 */
	private int cardNoAddedToCardSelectedByUser = -1;
	/**
	 * Start of the local turn in epoch milliseconds; the timer task measures elapsed time from it,
	 * so it is reset right before timerTask runs.
	 */
	private long startTime;
    
    //Life Cycle Objects
	private boolean showCardSelection;
	/**
	 * Set when this screen opens another activity and cleared in onResume; while it is set,
	 * onDestroy keeps the MediaPlayers instead of releasing them.
	 */
	private boolean isInviteCalled;

	public static final int CARD_SELECTION_CONSTANT = 2;

	/**
	 * True once a card is picked for the pending bet; the Chaal button in selectCard refuses to
	 * send until it is true, and buying the card booster clears it so a second card must be
	 * chosen.
	 */
	private boolean cardSelectedStatus;
	/**
	 * True after the card booster is bought this turn; it switches cardSelectedFromScrollView to
	 * two-slot picking and makes the betAgain Chaal send SECOND_CARD instead of
	 * BET_AGAIN_RESPONSE. showCardsForSelection clears it at the start of each round.
	 */
	private boolean cardBoosterStatus;

	/**
	 * Turn length in seconds, copied from clientTimer when the activity object is constructed; the
	 * countdown ends when the time elapsed since startTime reaches it.
	 */
	private float totalTime = clientTimer;
	/**
	 * Seconds left in the turn, written by the timer's background loop and read on the UI thread
	 * in onProgressUpdate.
	 */
	private float timeRemaining;

	//animations
	TranslateAnimation anim;

	//Universal Objects
	public static HashSet<Integer> cardSelectedByUsers;
	/**
	 * User ID to seated Player, filled by setPlayerData and emptied by roomLeft; comparePlayerId
	 * and the status and booster callbacks ignore IDs missing from it.
	 */
	HashMap<String,Player> playerHashMap;
	/**
	 * The last field, player, holds the seat resolved by the userSelectedCard callbacks.
	 */
	private Player currentPlayer,player1,player2,player3,player4,player;
	
	
	private Intent intent;
	private Random random;
	/**
	 * Card view the user last took out of the pick row; it is re-added when the user picks a
	 * different card.
	 */
	private Card removedCard;
	private ImageLoader imageLoader;
	private PopUp popUp;
	private MediaPlayer soundclapping,soundcard_deal,sound_beep,soundcard_shuffle,soundcasino_chips,soundcoins_multiple;
	/**
	 * Pot total from the latest bet event; the chip animation writes it into mainChipText when it
	 * ends.
	 */
	private long totalMoneyOnTable;
	private Context context;

	private String playerImage;

	SharedPreferences sharedPreferences=null;
	/**
	 * Holds the room's current bet; created in onCreate with this activity as its callback and
	 * read when the Chaal messages fill ROOM_BET.
	 */
	public static SocialRoom socialRoom;
	/**
	 * Listener for the local "Challenge" broadcast, built by createReceivers; it shows the
	 * challenge through PopUp.calltoNotificationPoPUp.
	 */
	private BroadcastReceiver challengeReceiver;
	
	
	/**
	 * Countdown for the current local turn; Chaal and Pack cancel it so that its onPostExecute
	 * does not count a missed turn.
	 */
	private AsyncTask<Void, Float, Void> timer;
	/**
	 * Saved sound setting: "on", "off", or empty when nothing was saved.
	 */
	private String soundIs;
	private SharedPreferences.Editor editor;
	/**
	 * Closes this screen when the local "FINISH" broadcast arrives; registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	

	
	/*Initialization Layouts*/
	private TextView CurrentBetTxtVw;
	private RelativeLayout betPopUp,mainChipLL,coinImageLL1,coinImageLL2,coinImageLL3,coinImageLL4,coinImageLL5;
	private ImageView betDecreaseImg,betIncreaseImg,betPackimg,betChaalimg,cardOneImage,cardTwoImage;
	private ImageView cardBoosterImage,coinBoosterImage,shieldBoosterImage;
	private TextView betDecTxtVw,betPackTxtvw,betIncTxtVw,betChaalTxtVw,coinImageText1,coinImageText2,coinImageText3,coinImageText4,coinImageText5,betValueText,mainChipText,textInPoPup,cardBoosterpriceText,coinBoosterPriceText,shieldBoosterPriceText;
	private FrameLayout outerFrame,distributeCard;
	private TextView addTextInCenter;
	RelativeLayout cardSelectionHorizontalScroll;
	private LinearLayout scrollContainer;
	private ImageView soundOn,soundOff,info,buycoins,invitefriends;
	private HorizontalScrollView hscrollView;

	private InterstitialAd mInterstitialAd;
	
	


	/**
	 * Builds the table in order: views first, since setTypeFace and the Player seats read the
	 * fields that initializeCoinChips and initializebetPopup fill, then sounds, seats, the saved
	 * sound state and the receivers. The room itself is joined later, in onAttachedToWindow.
	 */
	@SuppressLint("NewApi")
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Making it full screen view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout must be set before any findViewById below.
		setContentView(R.layout.activity_main);
		//Initialize the textviews,backgrounds
		initializeCoinChips();
		// Both initializers must run before setTypeFace and callToNewUserView, which read the chip
		// and pop up views they look up.
		initializebetPopup();

		//		initialize All UI Variables
		soundOn = (ImageView)findViewById(R.id.soundOn);
		soundOff = (ImageView)findViewById(R.id.soundOff);
		info = (ImageView)findViewById(R.id.info);
		buycoins = (ImageView)findViewById(R.id.buycoins);
		invitefriends = (ImageView)findViewById(R.id.invitefriends);
		addTextInCenter = (TextView)findViewById(R.id.addTextInCenter);

		cardSelectionHorizontalScroll =(RelativeLayout) findViewById(R.id.cardSelectionHorizontalScroll);
		//Create media player
		soundclapping = MediaPlayer.create(getBaseContext(), R.raw.clapping);
		// The MediaPlayers exist before callToSound so the saved mute setting reaches them; the
		// beep player is created later, by timerTask, once per turn.
		soundcard_deal = MediaPlayer.create(getBaseContext(), R.raw.card_deal2);
		soundcard_shuffle = MediaPlayer.create(getBaseContext(), R.raw.cardshuffle1);
		soundcasino_chips = MediaPlayer.create(getBaseContext(), R.raw.casino_chips);
		soundcoins_multiple = MediaPlayer.create(getBaseContext(), R.raw.coins_drop_multiple);


		//Frame to add views of users dynamically
		outerFrame = (FrameLayout)findViewById(R.id.outerFrame);
		distributeCard = (FrameLayout)findViewById(R.id.distributecard);

		// Static, so this replaces any set left by an earlier instance of the screen.
		cardSelectedByUsers = new HashSet<Integer>();
		playerHashMap = new HashMap<>();

		random = new Random();
		// Application context, used by ImageLoader, guest image decoding and the decline toast.
		context = getApplication();
		
		//Call to PopUp class to handle popup.
		popUp = new PopUp(this,this);
		imageLoader = new ImageLoader(context);

		socialRoom = new SocialRoom(this);
		// Replaces the default uncaught-exception handler for every thread of the process with
		// MyExceptionHandler, given Login.class.
		Thread.UncaughtExceptionHandler handler = new MyExceptionHandler(this, Login.class);
		Thread.setDefaultUncaughtExceptionHandler(handler);

		//Retrieve the saved preferences
		sharedPreferences=getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// Empty when nothing was saved, in which case callToSound changes nothing. sound_beep is
		// still null at that call; calltoOffSound touches it last inside its try, so the other
		// players and the icons are already set when that call throws and is caught.
		soundIs = sharedPreferences.getString("soundIs","");
		editor = sharedPreferences.edit();
		//Call to setTypeFace.
		setTypeFace();
		// Applies the saved sound setting.
		callToSound(soundIs);
		//Adding players to seat
		callToNewUserView();		
		//Show a message while online users are fetched.
		addTextInCenter.setVisibility(View.VISIBLE);
		// Stays shown until userAdded hides it on the first arrival.
		addTextInCenter.setText("Getting online users...");
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("FINISH"));

		hscrollView = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
		scrollContainer = (LinearLayout) findViewById(R.id.scrollContainer);

		// Starts loading the ad now so that it may be ready by the time handleLeave checks
		// isLoaded.
		requestNewInterstitial();
		// Marks a game screen as open; onDestroy sets it back to false.
		UserContext.gameStatus=true;
		// challengeReceiver is created here, so this call must precede the registration below.
		createReceivers();
		LocalBroadcastManager.getInstance(this).registerReceiver(challengeReceiver,
				new IntentFilter("Challenge"));
	}
	
	// Request for new ads.
	private void requestNewInterstitial() {
		// Creates and loads the interstitial that handleLeave shows; the listener set here only
		// forwards onAdLoaded, and handleLeave replaces it with one that finishes the screen when
		// the ad closes.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new AdListener() {
			
		      @Override
		       public void onAdLoaded() {
		         // Code to be executed when an ad finishes loading.
		    	  super.onAdLoaded();
		       }

		      
		});
	}
	
	/*
	 * Applies the common font to the table views.
	 */
	private void setTypeFace() {
		// Depends on the two initialize methods having already looked up every one of these views.
		addTextInCenter.setTypeface(font);
		coinImageText1.setTypeface(font);
		coinImageText2.setTypeface(font);
		coinImageText3.setTypeface(font);
		coinImageText4.setTypeface(font);
		coinImageText5.setTypeface(font);
		mainChipText.setTypeface(font);
		betValueText.setTypeface(font);
		textInPoPup.setTypeface(font);
		betPackTxtvw.setTypeface(font);
		betDecTxtVw.setTypeface(font);
		CurrentBetTxtVw.setTypeface(font);
		betIncTxtVw.setTypeface(font);
		betChaalTxtVw.setTypeface(font);
		cardBoosterpriceText.setTypeface(font);
		coinBoosterPriceText.setTypeface(font);
		shieldBoosterPriceText.setTypeface(font);
	}
	

	/**
	 * Looks up the bet pop up and booster views and prints each booster price through
	 * HomeScreen.formatText2 after a "$ " prefix.
	 */
	private void initializebetPopup() {
		//Initializing all images,TextView for bet pop up
		betPopUp = (RelativeLayout) findViewById(R.id.betPopUp);
		cardOneImage = (ImageView)findViewById(R.id.cardOne);
		cardTwoImage = (ImageView)findViewById(R.id.cardtwo);
		betValueText = (TextView)findViewById(R.id.betValueText);
		textInPoPup = (TextView)findViewById(R.id.textInPoPup);
		betDecreaseImg = (ImageView)findViewById(R.id.betDecreaseImg);
		betIncreaseImg = (ImageView)findViewById(R.id.betIncreaseImg);
		betPackimg = (ImageView)findViewById(R.id.betPackimg);
		betChaalimg = (ImageView)findViewById(R.id.betChaalimg);
		cardBoosterImage = (ImageView)findViewById(R.id.boost1Img);
		coinBoosterImage = (ImageView)findViewById(R.id.boost2Img);
		shieldBoosterImage = (ImageView)findViewById(R.id.boost3Img);

		betPackTxtvw = (TextView)findViewById(R.id.betPackTxtvw);
		betDecTxtVw = (TextView)findViewById(R.id.betDecTxtVw);
		CurrentBetTxtVw = (TextView)findViewById(R.id.CurrentBetTxtVw);
		betIncTxtVw = (TextView)findViewById(R.id.betIncTxtVw);
		betChaalTxtVw = (TextView)findViewById(R.id.betChaalTxtVw);
		cardBoosterpriceText = (TextView)findViewById(R.id.cardboosterText);
		coinBoosterPriceText = (TextView)findViewById(R.id.coinboosterText);	
		shieldBoosterPriceText = (TextView)findViewById(R.id.shieldboosterText);
		
		cardBoosterpriceText.setText("$ "+HomeScreen.formatText2(CARD_BOOTER_PRICE));
		coinBoosterPriceText.setText("$ "+HomeScreen.formatText2(COIN_BOOTER_PRICE));
		shieldBoosterPriceText.setText("$ "+HomeScreen.formatText2(SHIELD_BOOTER_PRICE));
	}


	/*
	 * Initialization of all chips image and textview.
	 */
	public void initializeCoinChips(){
		// Chip layouts 1 to 5 and their texts are handed to the five Player seats in
		// callToNewUserView, seat n getting coinImageLLn and coinImageTextn.
		mainChipText = (TextView)findViewById(R.id.mainChipText);
		mainChipLL =   (RelativeLayout)findViewById(R.id.mainChipLL);

		coinImageLL1 = (RelativeLayout)findViewById(R.id.coinImageLL1);
		coinImageLL2 = (RelativeLayout)findViewById(R.id.coinImageLL2);
		coinImageLL3 = (RelativeLayout)findViewById(R.id.coinImageLL3);
		coinImageLL4 = (RelativeLayout)findViewById(R.id.coinImageLL4);
		coinImageLL5 = (RelativeLayout)findViewById(R.id.coinImageLL5);

		coinImageText1 = (TextView)findViewById(R.id.coinImageText1);
		coinImageText2 = (TextView)findViewById(R.id.coinImageText2);
		coinImageText3 = (TextView)findViewById(R.id.coinImageText3);
		coinImageText4 = (TextView)findViewById(R.id.coinImageText4);
		coinImageText5 = (TextView)findViewById(R.id.coinImageText5);
	}


	/*
	 * Opens the invite screen when an empty chair is tapped.
	 */
	public void callToSetChair(View v){
		// The image tag marks the seat: "0" opens the invite screen for a free chair, while
		// setPlayerData tags seats of other seated players "1", which this method ignores. Guests
		// get a toast instead.
		ImageView iv = (ImageView)v;
		if(iv.getTag().toString().equals("0")){
			if(!UserContext.isGuest){
				intent = new Intent(this, InviteActivity.class);
				intent.putExtra("from", "MainActivity");
				isInviteCalled=true;
				startActivity(intent);

			}
			else{
				Toast t =  Toast.makeText(getApplicationContext(), "This feature is available with facebook login.", Toast.LENGTH_LONG);
				t.show();
			}
		}
	}



	/*
	 * Handles clicks on the table buttons.
	 */
	public void onClick(View v) {
		// Routes taps by view ID. Booster taps only compare the balance with the price and open a
		// confirmation; the price is deducted later, in popItemClicked.
		switch(v.getId()){
		case R.id.buycoins:
			intent = new Intent(this, CoinPurchase.class);
			intent.putExtra("from", "MainActivity");
			isInviteCalled=true;
			startActivity(intent);
			break;
		case R.id.invitefriends:
			if(!UserContext.isGuest){
				intent = new Intent(this, InviteActivity.class);
				intent.putExtra("from", "MainActivity");
				isInviteCalled=true;
				// Request code 6 is matched in onActivityResult to show the coin total the invite
				// flow returns.
				startActivityForResult(intent, 6);
			}
			else{
				Toast t =  Toast.makeText(getApplicationContext(), "This feature is available with facebook login.", Toast.LENGTH_LONG);
				t.show();
			}
			break;
		case R.id.info:
			intent = new Intent(this, HelpActivity.class);
			intent.putExtra("from", "MainActivity");
			isInviteCalled=true;
			startActivity(intent);
			break;
		case R.id.soundOn:
			// Tapping the "on" icon saves "off", mutes every player and swaps the icons; the off
			// icon does the reverse.
			editPrefs(false);
			calltoOffSound(false);
			break;	
		case R.id.soundOff:
			editPrefs(true);
			calltoOffSound(true);
			break;
			
		case R.id.boost3Img:
			// Only a balance strictly below the price is refused, so a balance equal to the price
			// can buy the booster.
			if(UserContext.coins<SHIELD_BOOTER_PRICE){
				Toast t = Toast.makeText(getApplicationContext(), "You dont have sufficient balance to activate shield booster.", Toast.LENGTH_LONG);
				t.show();
			}
			else{
				activateBooster("shield_booster");
			}
			break;	
		case R.id.boost2Img:
			if(UserContext.coins<COIN_BOOTER_PRICE){
				Toast t = Toast.makeText(getApplicationContext(), "You dont have sufficient balance to activate coin booster.", Toast.LENGTH_LONG);
				t.show();
			}
			else {
				activateBooster("coin_booster");
			}
			break;
		case R.id.boost1Img:
			if(UserContext.coins<CARD_BOOTER_PRICE){
				Toast t = Toast.makeText(getApplicationContext(), "You dont have sufficient balance to activate card booster.", Toast.LENGTH_LONG);
				t.show();
			}
			else {
				activateBooster("card_booster");
			} 
			break;
		}
	}

	/*
	 * Shows the confirmation pop up for the chosen booster.
	 */
	private void activateBooster(String booster) {
		//Handling dialogBoxes (PopUp class ) for booster
		if(booster.equalsIgnoreCase("coin_booster")){
			// The pop up's confirmation comes back to popItemClicked with the title passed here
			// ("Coin Booster", "Shield Booster" or "Card Booster"), so these titles must match the
			// strings tested there.
			textInPoPup.setText("COIN BOOSTER: You get double amount of deal");
			popUp.calltoBoosterPopUp(this, COIN_BOOTER_PRICE, "Coin Booster","Coin Booster will double your winnings in each hand.");
		}
		else if(booster.equalsIgnoreCase("shield_booster")){
			textInPoPup.setText("SHIELD BOOSTER: Now your coins are secure");
			popUp.calltoBoosterPopUp(this, SHIELD_BOOTER_PRICE, "Shield Booster","Shield Booster will not let you loose any money even if you loose the game.");
		}
		else if(booster.equalsIgnoreCase("card_booster")){	
			popUp.calltoBoosterPopUp(this, CARD_BOOTER_PRICE, "Card Booster","Card Booster to increase winning chances by 2x times.");
			textInPoPup.setText("CARD BOOSTER: Select two cards");
		}
	}


	// When user selects a particular booster.
	@Override
	public void popItemClicked(String boosterName) {

		// Each confirmed booster deducts its price from the local balance and locks its icon;
		// showCardsForSelection makes the icons clickable again at the next round. Titles are
		// matched ignoring case.
		if(boosterName.equalsIgnoreCase("Coin Booster")) {		
			UserContext.coins-=COIN_BOOTER_PRICE;
			// Coin and shield boosters are announced at once; the card booster's price travels
			// later as BOOSTER_AMOUNT in the DOUBLE_CARD or SECOND_CARD message.
			sendBoosterChat("coin_booster");
			currentPlayer.activeCoinBooster(true);
			coinBoosterImage.setClickable(false);
			coinBoosterImage.setImageResource(R.drawable.double_coins);
		}


		else if(boosterName.equalsIgnoreCase("Shield Booster")){
			UserContext.coins-=SHIELD_BOOTER_PRICE;
			shieldBoosterImage.setClickable(false);
			sendBoosterChat("shield_booster");
			currentPlayer.activeShieldBooter(true);
			shieldBoosterImage.setImageResource(R.drawable.shield);
		}
		else if(boosterName.equalsIgnoreCase("Card Booster")){
			// Clearing cardSelectedStatus makes Chaal wait for a second card; if slot one is
			// already filled, the next tap fills slot two in cardSelectedFromScrollView.
			cardBoosterImage.setImageResource(R.drawable.double_cards);
			cardBoosterStatus = true;
			cardSelectedStatus = false;
			cardBoosterImage.setClickable(false);
			// Refills the row from the current taken set, which already holds the user's own first
			// pick, so that card cannot be chosen twice.
			scrollContainer.removeAllViews();
			calltoSetCardImages();
			cardSelectionHorizontalScroll.setVisibility(View.VISIBLE);
			UserContext.coins-=CARD_BOOTER_PRICE;
			currentPlayer.activeCardBooter(true);
		}
	}

	
	// Sending active booster information to other players.
	private void sendBoosterChat(String booster){
		// Builds the booster notice with TAG, BOOSTER_AMOUNT, USER_ID, VALUE true and USER_AMOUNT,
		// the balance after popItemClicked deducted the price. Any other booster string leaves out
		// TAG and BOOSTER_AMOUNT.
		JSONObject jsonObject = new JSONObject();
		try {
			if(booster.equalsIgnoreCase("coin_booster")){
				jsonObject.put("TAG", "COIN_BOOSTER");
				jsonObject.put("BOOSTER_AMOUNT", COIN_BOOTER_PRICE);
			}
			else if(booster.equalsIgnoreCase("shield_booster")){
				jsonObject.put("TAG", "SHIELD_BOOSTER");
				jsonObject.put("BOOSTER_AMOUNT", SHIELD_BOOTER_PRICE);
			}
			jsonObject.put("USER_ID", myUserName);
			jsonObject.put("VALUE", true);
			jsonObject.put("USER_AMOUNT", UserContext.coins);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		warpClient.sendChat(jsonObject.toString());
	}


	/*
	 * Joins a room once the window is attached.
	 */
	@Override
	public void onAttachedToWindow() {
		// The decor view has a handler only once the window is attached, so the handler is taken
		// and the room joined here rather than in onCreate.
		uiThreadHandler = getWindow().getDecorView().getHandler(); 
		// Registers for card selection events; handleLeave clears this registration with null.
		SocialNotificationListener.setCardSelectionCallback(MainActivity.this);
		//Joins a room that is not a challenge room.
		searchForAppropriateRoom();
		super.onAttachedToWindow();

	}

	
	/**
	 * Asks warpClient to join a room whose CHALLENGE property is false, keeping this screen out of
	 * challenge rooms.
	 */
	private void searchForAppropriateRoom() {
		HashMap<String, Object> roomProperty = new HashMap<String, Object>();
		roomProperty.put("CHALLENGE",false);
		warpClient.joinRoomWithProperties(roomProperty);
	}



	/*
	 * add players to seat
	 */
	private void callToNewUserView() {
		// Places the five seats on one RelativeLayout: seats 1 and 2 at top left and top right, 3
		// and 4 at bottom left and bottom right, and the local player as seat 5 at bottom centre,
		// each with its own chip layout and chip text.
		RelativeLayout tableLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Padding is in pixels: 10 on the left and 60 on the right.
		tableLayout.setPadding(10, 0, 30*2, 0);
		tableLayout.setLayoutParams(lp1);

		player1 = new Player(this, 1, false, coinImageLL1,coinImageText1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tableLayout.addView(player1.getPlayerView(), lp);
		

		player2 = new Player(this, 2, false, coinImageLL2,coinImageText2);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tableLayout.addView(player2.getPlayerView(), lp2);

		player3 = new Player(this, 3, false, coinImageLL3,coinImageText3);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tableLayout.addView(player3.getPlayerView(), lp3);

		player4 = new Player(this, 4, false, coinImageLL4,coinImageText4);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tableLayout.addView(player4.getPlayerView(), lp4);

		// Only this seat is created with the boolean argument set to true.
		currentPlayer = new Player(this, 5, true, coinImageLL5,coinImageText5);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tableLayout.addView(currentPlayer.getPlayerView(), lp5);
		outerFrame.addView(tableLayout);
	}

	
	/*
	 * This method gets called whenever a new user gets added to the room.
	 */
	@Override
	public void userAdded(final PlayerBean playerBean) {
		// Picks a seat for a joining user. The local user goes to seat 5; others walk seats 1 to
		// 4, passing a seat only when it holds a different user, so they take the first free seat
		// or the seat already holding their own ID. Example: seat 1 holds A, seat 2 holds B, seat
		// 3 is free; C passes 1 and 2 and lands on 3. When all four hold other users, nothing is
		// placed.
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// Any arrival removes the "Getting online users..." message.
				addTextInCenter.setVisibility(View.GONE);
				if(playerBean.getUserId().equals(UserContext.myUserName)){
					setPlayerData(currentPlayer, playerBean,5);
				}
				else if(player1.getUserId() != null && !player1.getUserId().equals(playerBean.getUserId())){
					if(player2.getUserId() != null && !player2.getUserId().equals(playerBean.getUserId())){
						if(player3.getUserId() != null && !player3.getUserId().equals(playerBean.getUserId())){
							if(player4.getUserId() == null || player4.getUserId().equals(playerBean.getUserId())){
								setPlayerData(player4, playerBean,4);
							}
						}
						else{
							setPlayerData(player3, playerBean,3);
						}
					}
					else{
						setPlayerData(player2, playerBean,2);
					}
				}
				else
					setPlayerData(player1, playerBean,1);
			}
		});
	}

	/**
	 * Counts seated players whose PlayerBean is not marked fake, the local player included while
	 * still in the map; handleLeave and deleteRoom delete the room when this is 1 or less.
	 */
	public int getliveUser()
	{	
		int playercount = 0;
		Set<Map.Entry<String, Player>> set = playerHashMap.entrySet();
		Iterator<Map.Entry<String, Player>> i = set.iterator();
		while (i.hasNext()) 
		{
			Map.Entry<String, Player> m;
			// Only the next() step is guarded by the map's monitor.
			synchronized(playerHashMap)
			{
				m = i.next();
			}
			Player seatedPlayer=m.getValue();
			PlayerBean playerBean=playerHashMap.get(seatedPlayer.getUserId()).getPlayerBean();
			if(!playerBean.isIs_fake())
				playercount++;
		}
		return playercount;
	}
	/*
	 * Setting all the data related to a user.
	 */
	public void setPlayerData(final Player player, final PlayerBean playerBean, int pos) {
		// The user ID must be set before the put below, which keys the map by it.
		player.setUserId(playerBean.getUserId());
		player.setPlayerPos(pos);
		player.setPlayerBean(playerBean);
		player.getPlayerImageBorder().setVisibility(View.VISIBLE);

		player.getCardBooster().setVisibility(View.VISIBLE);
		player.getCoinBooster().setVisibility(View.VISIBLE);
		player.getShieldBooster().setVisibility(View.VISIBLE);

		playerHashMap.put(player.getUserId(), player);

		player.getPlayerImage().setVisibility(View.VISIBLE);
		player.getPlayerName().setVisibility(View.VISIBLE);
		// Shows the bet value and sets tag "1", which callToSetChair does not act on, when the
		// local seat's ID is set and is not the same reference as this bean's ID.
		if(currentPlayer.getUserId()!=null && currentPlayer.getUserId()!=playerBean.getUserId()){
			player.getplayerBetValue().setVisibility(View.VISIBLE);
			player.getPlayerImage().setTag("1");
		}

		// Copies the bean's card, coin and shield booster flags onto the seat.
		calltoBooster(playerBean,player);

		// Runs after the put above because userStatus ignores IDs not in the map; an inactive
		// newcomer is dimmed and labelled "New Player".
		if(playerBean.getUser_active()){
			userStatus(playerBean.getUserId(),true,"");
		}
		else{
			userStatus(playerBean.getUserId(),false,"New Player");
		}


		// Guest pictures come from bundled resources through GuestScreen.callToGuestImage; other
		// pictures are loaded by ImageLoader from the bean's picture value.
		if(playerBean.isGuest()){
			playerImage = playerBean.getProfilePic();
			calltoSetUserPic(playerImage,player.getPlayerImage());
		}
		else {
			imageLoader.DisplayImage(playerBean.getProfilePic(), player.getPlayerImage());
		}

		// Posted, so it runs after the current UI task. It sets the local balance from the bean
		// for the local seat, and marks the bean's cards (1-based, -1 for none) as taken at index
		// card minus 1.
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {

				if (currentPlayer.getUserId() != null) {
					if (currentPlayer.getUserId() == playerBean.getUserId()) {
						final String finalAmount = HomeScreen.formatText(playerBean.getCoins());
						UserContext.coins =playerBean.getCoins();
						currentPlayer.getCoinTextView().setText("$ "+finalAmount);
					}
				}

				if(playerBean.getCard1()!=-1){
					cardSelectedByUsers.add(playerBean.getCard1() - 1);
					player.setCard1(playerBean.getCard1());
				}
				if(playerBean.getCard2()!=-1){
					cardSelectedByUsers.add(playerBean.getCard2() - 1);
					player.setCard2(playerBean.getCard2());
				}

			}
		});
	}

	private void calltoBooster(PlayerBean playerBean, Player player) {
		player.activeCardBooter(playerBean.isCardBooster());
		player.activeCoinBooster(playerBean.isCoinBooster());
		player.activeShieldBooter(playerBean.isShieldBooster());
	}


	/**
	 * Decodes the resource chosen for the guest value and sets it cropped by
	 * ImageLoader.getRoundedShape.
	 */
	private void calltoSetUserPic(String playerImage, ImageView imageView) {
		int resId = GuestScreen.callToGuestImage(playerImage);
		Bitmap guestImageBmp = BitmapFactory.decodeResource(context.getResources(),resId);
		imageView.setImageBitmap(imageLoader.getRoundedShape(guestImageBmp));
	}

	/**
	 * Starts a card round. On the local user's turn with enough coins it resets the booster icons,
	 * empties both card slots and the pick row, starts the countdown and opens the bet pop up.
	 * When the balance is below the room bet the local user leaves whoever's turn it is: with a
	 * bet of 100 and 50 coins, handleLeave runs even on another player's turn. The turn player's
	 * ring is shown when that player is seated.
	 */
	@Override
	public void showCardsForSelection(boolean bettodecide,final int current_room_bet,final String playerid) {
		uiThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				cardBoosterStatus = false;
				if(playerid.equals(currentPlayer.getUserId()) && UserContext.coins>=current_room_bet){
					textInPoPup.setText("Select card and place your bet");
					cardBoosterImage.setImageResource(R.drawable.double_cards_inactive);
					coinBoosterImage.setImageResource(R.drawable.double_coins_inactive);
					coinBoosterImage.setClickable(true);
					shieldBoosterImage.setClickable(true);
					cardBoosterImage.setClickable(true);
					shieldBoosterImage.setImageResource(R.drawable.shield_inactive);
					cardOneImage.setImageResource(R.drawable.fold);
					cardTwoImage.setImageResource(R.drawable.fold);
					scrollContainer.removeAllViews();
					// A new row: no card of it is picked yet.
					cardNoAddedToCardSelectedByUser = -1;
					cardSelectedStatus = false;
					cardSelectionHorizontalScroll.setVisibility(View.VISIBLE);
					// Set before timerTask so the countdown starts now; selectCard sets it again
					// when its posted task runs.
					startTime =System.currentTimeMillis();
					calltoSetCardImages();
					timerTask();
					selectCard(playerid,current_room_bet,cardNoSelected,cardSelectedStatus);

				}
				else if(UserContext.coins<current_room_bet){
					handleLeave();
					Toast.makeText(getApplicationContext(), "Coins not sufficient to play the bet.", Toast.LENGTH_LONG).show();
				}
				callToTimer(comparePlayerId(playerid), true);
			}
		});
	}

	/*
	 * Selects the card.
	 */
	protected void selectCard(final String playerId, final int current_bet, int cardNoSelected1, boolean cardSelectedStatus1) {

		// Arms the bet pop up for the local turn; other players' turns only get the timer ring.
		// The listeners are installed anew each turn, replacing the previous ones on the same
		// buttons.
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (playerId.equals(currentPlayer.getUserId())) {
					if(current_bet<=UserContext.coins){
						betPopUp.setVisibility(View.VISIBLE);

						startTime =System.currentTimeMillis();

						betValueText.setText(""+current_bet);
						bet = current_bet;
						// The bet can be raised one step: increase doubles it and disables itself,
						// and decrease halves it back and re-enables increase. Decrease stays
						// disabled until a doubling succeeds.
						betDecreaseImg.setClickable(false);
						
						socialRoom.setCurrentBet(bet);

						betIncreaseImg.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// A doubling above max_bet or above the balance is undone by
								// halving. Example: bet 100, max 500, 150 coins: 200 exceeds 150,
								// so a toast shows and bet returns to 100.
								bet=bet*2;
								if(bet<=UserContext.max_bet){
									if(bet<=UserContext.coins){

										socialRoom.setCurrentBet(bet);
										betValueText.setText(""+bet);
										betDecreaseImg.setClickable(true);
										betIncreaseImg.setClickable(false);

									}
									else {
										Toast.makeText(getApplicationContext(), "You don't have sufficient coins to increase the bet..", Toast.LENGTH_SHORT).show();
										bet=bet/2;
										return;
									}
								}
								else{
									Toast.makeText(getApplicationContext(), "Bet value reached to the maximum limit..", Toast.LENGTH_SHORT).show();
									bet=bet/2;
									return;
								}
								// The decrease listener is attached only after a doubling
								// succeeds.
								betDecreaseImg.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										bet=bet/2;



										socialRoom.setCurrentBet(bet);
										betValueText.setText(""+bet);
										betIncreaseImg.setClickable(true);
										betDecreaseImg.setClickable(false);
									}
								});
							}
						});


						betChaalimg.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// A pick is required. Sending also cancels the timer so its
								// onPostExecute does not count a missed turn, and clears the flag
								// for the next round.
								if(cardSelectedStatus){
								sendResponse(true);
								timer.cancel(true);
								cardSelectedStatus = false;
								}
								else{
									Toast t = Toast.makeText(getApplicationContext(), "Please choose a card first.", 2000);
									t.show();
								}
							}
						});

					}
					else{
						// With too few coins the row and pop up still show, but Chaal and the bet
						// buttons are disabled, which leaves Pack.
						cardSelectionHorizontalScroll.setVisibility(View.VISIBLE);
						betPopUp.setVisibility(View.VISIBLE);
						betIncreaseImg.setClickable(false);
						betDecreaseImg.setClickable(false);
						betChaalimg.setClickable(false);
						Toast.makeText(getApplicationContext(), "You don't have sufficient coins to play the bet..", Toast.LENGTH_LONG).show();
					}
					betPackimg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Pack cancels the countdown, sends the fold and hides the local timer
							// ring.
							timer.cancel(true);
							sendResponse(false);
							callToTimer(currentPlayer,false);

						}
					});
				}
				// Shows the turn player's ring; posted, so it runs after this task.
				showTimer(playerId);
			}
		});

	}

	/*
	 * Calling each card images and adding it to the scrollview.
	 */
	private void calltoSetCardImages() {
		// Refills the static shuffleList with every index 0 to 51 not in cardSelectedByUsers, j
		// keeping the list compact, then shuffles it. Example: with indexes 3 and 10 taken the
		// list holds 50 entries and 50 Card views are added.
		shuffleList.clear();
		for (int i=0,j=0;i<52;i++) {
			if(!cardSelectedByUsers.contains(i )){
				shuffleList.add(j, i);
				j++;
			}
		}

		Collections.shuffle(shuffleList);

		for(int i=0;i<shuffleList.size();i++){
			// Each Card gets its 1-based position in the shuffled list and this activity as its
			// callback.
			Card myView = new Card( this, i + 1,this);
			scrollContainer.addView(myView);
		}
		hscrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Plays the shuffle sound on touch events; returning false lets the scroll view
				// still handle the touch.
				soundcard_shuffle.start();
				return false;
			}
		});

		hscrollView.setSmoothScrollingEnabled(true);
		hscrollView.setHorizontalScrollBarEnabled(false);
	}

	/* Getting the response from users to select a card or fold. 
	 * Informing all players in room about user's respons.
	 */
	private void sendResponse(boolean cardStatus) {

		// A sent card is SINGLE_CARD when slot two is -1, otherwise DOUBLE_CARD with CARD_VALUE2
		// and the card booster price; both carry USER_ID, CARD_VALUE1, USER_AMOUNT and ROOM_BET,
		// and both reset declineCount.
		JSONObject jsonObject = new JSONObject();
		if(cardStatus){
			try {
				if(currentPlayer.getCardNo2()==-1){
					jsonObject.put("TAG", "SINGLE_CARD");
				}
				else{
					jsonObject.put("TAG", "DOUBLE_CARD");
					jsonObject.put("CARD_VALUE2", currentPlayer.getCardNo2());
					jsonObject.put("BOOSTER_AMOUNT", CARD_BOOTER_PRICE);
				}
				jsonObject.put("USER_ID", myUserName);
				jsonObject.put("CARD_VALUE1", currentPlayer.getCardNo1());
				jsonObject.put("USER_AMOUNT", UserContext.coins);
				jsonObject.put("ROOM_BET", socialRoom.getCurrentBet());
				declineCount=0;



			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else{
			try {
				jsonObject.put("TAG", "BET_ACCEPTANCE");
				jsonObject.put("USER_ID", myUserName);
				jsonObject.put("BET_ACCEPTED", false);
				// A fold sends BET_ACCEPTANCE false and counts as a pass; on the third in a row
				// handleLeave runs before this message is sent.
				declineCount++;
				if(declineCount==3){
					handleLeave();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Both branches hide the pick row and the pop up before sending.
		cardSelectionHorizontalScroll.setVisibility(View.GONE);
		betPopUp.setVisibility(View.GONE);
		warpClient.sendChat(jsonObject.toString());
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 6 is the invite screen, whose "finalcoins" extra is shown in the congratulations
		// pop up; a null intent or missing extras throws, and the catch skips the pop up.
		if(requestCode==6){
			try{
				popUp.calltoCongrats(this, null, intent.getExtras().getLong("finalcoins"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}


	/*
	 * Called when a player has selected a card and placed a bet.
	 */
	@Override
	public void userSelectedCard(final String playerId, final int card1, final int card2, final int roomBet, final int total, final long userAmount) {
		// Applies a player's card pick and bet: sets their cards, shows a booster when a second
		// card is present, moves their chip to the pot, shows the new balance on the local seat or
		// the bet on other seats, stops their timer and records the pot total.
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				player = comparePlayerId(playerId);
				try{
					player.setCard1(card1);
					player.setCard2(card2);
					if(card2!=-1){
						player.activeCardBooter(true);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				startAnimation(player.getPlayerChip());
				player.setCoinChipText(""+roomBet);

				if(player.equals(currentPlayer)){
					String finalAmout = HomeScreen.formatText(userAmount);
					player.getCoinTextView().setText("$ "+ finalAmout);
				}		

				else{
					player.getplayerBetValue().setText("$ "+roomBet);	
				}
				callToTimer(player, false);
				// Set before the chip animation ends, since its end handler prints this total.
				totalMoneyOnTable = total;
				// Both picks are marked taken; for a single-card pick card2 is -1 and adds index
				// -2, which no index from 0 to 51 matches.
				cardSelectedByUsers.add(card1-1);
				cardSelectedByUsers.add(card2-1);		
			}
		});
	}


	/*
	 * Timer is made to visible or invisible based on status.
	 */
	private synchronized void callToTimer(Player player,boolean status) {
		// A null seat, as comparePlayerId returns for unknown IDs, is ignored; status true shows
		// and starts the ring, and false hides and stops it.
		if(player!=null){
			TimerView pw = player.getPw();
			if(!status) {
				pw.setVisibility(View.INVISIBLE);
				pw.stopProgress();
			}
			else if(status){
				pw.setVisibility(View.VISIBLE);
				pw.startProgress();
			}
		}
	}


	/*
	 * Shows a dealt card on the table.
	 */
	@Override
	public void cardDistributionReceived(final int cardNo) {
		// Card numbers are 1-based, so anything outside 1 to cardImages.length is dropped before
		// the lookup at cardNo-1.
		if(cardNo < 1 || cardNo > Card.cardImages.length){
			return;
		}
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				ImageView animationImage  =new ImageView(MainActivity.this);
				animationImage.setImageResource(Card.cardImages[cardNo-1]);			
				// The image is 90 times DEVICE_DENSITY pixels square with 20 times DEVICE_DENSITY
				// of padding; random left and right margins of 0 to 39 pixels scatter the stacked
				// cards.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(DEVICE_DENSITY*90),(int)(DEVICE_DENSITY*90));
				layoutParams.setMargins(random.nextInt(40),0,random.nextInt(40),0);
				animationImage.setLayoutParams(layoutParams);
				animationImage.setPadding((int)(DEVICE_DENSITY*20), (int)(DEVICE_DENSITY*20), (int)(DEVICE_DENSITY*20), (int)(DEVICE_DENSITY*20));
				distributeCard.setVisibility(View.VISIBLE);
				distributeCard.addView(animationImage);
				// Zooms the card in over 300 ms with the deal sound.
				animateView(animationImage,300);
			}
		});
	}



	/*
	 * Winner is identified and animation for the same is called.
	 */
	@Override
	public void winnerFound(final String playerId,final long useramnt) {
		// Celebrates a seated winner with two 50-particle star bursts from their name and a "won
		// the game" message, clears the bet chips and moves the pot to their seat. A winner ID not
		// in playerHashMap changes nothing.
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if(playerHashMap.containsKey(playerId))
				{
					coinCounter = 0;
					ParticleSystem ps = new ParticleSystem(MainActivity.this, 50, R.drawable.star1, 1500);
					ps.setScaleRange(0.2f, 1.3f);
					ps.setSpeedRange(0.1f, 0.15f);
					ps.setAcceleration(0.0001f, 90);
					ps.setRotationSpeedRange(90, 180);
					ps.setFadeOut(200, new AccelerateInterpolator());
					ps.oneShot(playerHashMap.get(playerId).getPlayerName(), 50);

					ParticleSystem ps1 = new ParticleSystem(MainActivity.this, 50, R.drawable.star2, 1500);
					ps1.setScaleRange(0.2f, 1.3f);
					ps1.setSpeedRange(0.1f, 0.15f);
					ps1.setAcceleration(0.0001f, 90);
					ps1.setRotationSpeedRange(90, 180);
					ps1.setFadeOut(200, new AccelerateInterpolator());
					ps1.oneShot(playerHashMap.get(playerId).getPlayerName(), 50);


					String message = playerHashMap.get(playerId).getPlayerName().getText()
							.toString()+" won the game...";
					// With 2000 ms calltoAddText counts 2 down to 1: the message shows after one
					// second and is hidden one second later.
					calltoAddText(2000, message,false);
					callToInvisibleChips();
					startMovingchips(playerId);
					mainChipLL.setVisibility(View.INVISIBLE);
					// The new balance is applied only when the local user wins; when another
					// player wins and the local balance is below min_bet, the user leaves.
					if(playerId.equals(currentPlayer.getUserId())){
						UserContext.coins = useramnt;
					}
					else {
						if(UserContext.coins<UserContext.min_bet){
							Toast t = Toast.makeText(getApplicationContext(), "Coins empty", Toast.LENGTH_SHORT);
							t.show();
							handleLeave();
						}
					}

				}
			}
		});
	}


	/**
	 * Scales the view from 1.5x to 1x around its centre over duration ms, posted to the UI
	 * handler, and plays the deal sound when the animation starts.
	 */
	public void animateView(final View view,final int duration){
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Animation cardZoom = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
				cardZoom.setDuration(duration);
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.setFillEnabled(true);
				animationSet.addAnimation(cardZoom);
				view.startAnimation(animationSet);

				animationSet.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						soundcard_deal.start();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {


					}

					@Override
					public void onAnimationEnd(Animation arg0) {
					}
				});
			}
		});

	}

	/**
	 * A winner with no seat gets no chip movement.
	 */
	private void startMovingchips(String playerId) {
		Player usrChip = comparePlayerId(playerId);

		if(usrChip!=null){
			View view = usrChip.getPlayerImage();
			startAnimationReverse(mainChipLL,view);
		}
	}

	/**
	 * Moves the pot chip from the screen centre to the winner's picture. The start is taken as
	 * where a centred chip's corner would sit, not the chip's measured location.
	 */
	private void startAnimationReverse(View chipLayout,View view) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		chipLayout.setVisibility(View.VISIBLE);
		// Example: a 1080-pixel-wide screen and a 200-pixel chip give 440; a picture at x 100
		// makes toXDelta -340.
		int fromXDelta = (dm.widthPixels-chipLayout.getMeasuredWidth())/2;
		int fromYDelta = (dm.heightPixels-chipLayout.getMeasuredHeight())/2;

		int[] position = new int[2];
		view.getLocationOnScreen(position);
		float toXDelta = position[0]-fromXDelta;
		float toYDelta = position[1]-fromYDelta;

		anim = new TranslateAnimation(0, toXDelta, 0, toYDelta);
		anim.setDuration(2000);
		// Without fill-after the chip returns to its place at the end, where the listener hides
		// it.
		anim.setFillAfter(false);
		chipLayout.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				soundcoins_multiple.start();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {


			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Ends the hand: the taken-card set is replaced, the dealt cards are removed and
				// all five seats' cards hidden, so the next pick row starts from an empty taken
				// set.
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
	 * Hides all five seats' bet chips and clears the bet text of seats 1 to 4.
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
	 * Dims an inactive player to half opacity with a status label and stops their timer; an active
	 * player is restored to full opacity and the label hidden. For the local user going inactive
	 * it also closes the bet pop up. IDs not in playerHashMap are ignored.
	 */
	@Override
	public void userStatus(final String playerId, final Boolean status,final String userStatus) {
		if(playerHashMap.containsKey(playerId))
		{
			uiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if(playerId.equalsIgnoreCase(UserContext.myUserName)){
						if(!status){	
							setAlpha(playerHashMap.get(playerId).getPlayerView(), .5f);
							betPopUp.setVisibility(View.INVISIBLE);
							currentPlayer.getStatusOfUser().setVisibility(View.VISIBLE);
							currentPlayer.getStatusOfUser().setText(userStatus);
							// 5000 ms counts 5 down to 1, so the text stays from the first to the
							// fifth second.
							calltoAddText(5000, "Wait for next hand", false);
							callToTimer(playerHashMap.get(playerId), false);
						}
						else{

							setAlpha(playerHashMap.get(playerId).getPlayerView(), 1f);
							playerHashMap.get(playerId).getStatusOfUser().setVisibility(View.GONE);
						}	
					}
					else{
						if(playerHashMap.containsKey(playerId))
						{
							if(!status){
								setAlpha(playerHashMap.get(playerId).getPlayerView(), .5f);
								playerHashMap.get(playerId).getStatusOfUser().setVisibility(View.VISIBLE);
								playerHashMap.get(playerId).getStatusOfUser().setText(userStatus);
								callToTimer(playerHashMap.get(playerId), false);
							}
							else{
								setAlpha(playerHashMap.get(playerId).getPlayerView(), 1f);
								playerHashMap.get(playerId).getStatusOfUser().setVisibility(View.GONE);
							}
						}

					}

				}
			});
		}

	}



	/**
	 * View.setAlpha exists from Honeycomb on; older versions get a zero-length AlphaAnimation kept
	 * by fill-after instead.
	 */
	@SuppressLint("NewApi")
	public void setAlpha(View view, float alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			view.setAlpha(alpha);
		} else {
			AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
			animation.setDuration(0);
			animation.setFillAfter(true);
			view.startAnimation(animation);
		}
	}

	/*
	 * Hiding the user whenever a user leaves room.
	 */
	@Override
	public void roomLeft(final String userId) {

		// Only seated users are handled: the name is announced for 2000 ms, the seat reset and the
		// ID removed from the map so comparePlayerId and the callbacks stop finding it. Exceptions
		// in these steps are printed and dropped.
		if(playerHashMap.containsKey(userId)){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						calltoAddText(2000,playerHashMap.get(userId).getPlayerName().getText().toString()+" left the room",false);
						playerHashMap.get(userId).reset();
						playerHashMap.remove(userId);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}	

	/*
	 * Used for animation when a user bets some amount.
	 */
	private void startAnimation(final View coinWithChips) {
		// Moves a seat's chip to the screen centre; when it ends the chip is hidden, the pot pile
		// shown and totalMoneyOnTable printed on it.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		coinWithChips.setVisibility(View.VISIBLE);

		int[] position = new int[2];
		coinWithChips.getLocationOnScreen(position);
		int xDest = (dm.widthPixels-coinWithChips.getMeasuredWidth())/2;
		int yDest = (dm.heightPixels-coinWithChips.getMeasuredHeight())/2;
		
		// Example: a 1080-pixel-wide screen and a 120-pixel chip at x 100 give xDest 480, so the
		// chip travels 380 pixels right.
		float toXDelta = xDest-position[0]; 
		float toYDelta = yDest-position[1]; 

		anim = new TranslateAnimation(
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, toXDelta, 
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, toYDelta);

		
		anim.setDuration(1000);
		anim.setFillAfter(false);
		
		coinWithChips.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				soundcasino_chips.start();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				String finalAmount = HomeScreen.formatText(totalMoneyOnTable);
				mainChipText.setText(""+finalAmount);
				mainChipLL.setVisibility(View.VISIBLE);
				coinWithChips.setVisibility(View.INVISIBLE);
			}
		});
	}


	/*
	 * Called when a player places a new bet.
	 */
	@Override
	public void userNewBet(final String playerId, final long userAmount, final int roomBet, final int total) {
		// Applies a raise from any seat: the room bet becomes roomBet so the next local pop up
		// starts there, the chip moves to the pot, and on the local seat the balance and
		// UserContext.coins take userAmount. For an ID comparePlayerId cannot find, the call on
		// null throws and the try catches it.
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				try{
					socialRoom.setCurrentBet(roomBet);
					Player coinPlayer = comparePlayerId(playerId);
					startAnimation(coinPlayer.getPlayerChip());
					coinPlayer.setCoinChipText(""+roomBet);
					if(coinPlayer.equals(currentPlayer)){
						String finalAmout = HomeScreen.formatText(userAmount);
						coinPlayer.getCoinTextView().setText("$ "+finalAmout );
						UserContext.coins =userAmount;
					}
					else{
						coinPlayer.getplayerBetValue().setText("$ "+roomBet);	
					}

					callToTimer(coinPlayer, false);
					totalMoneyOnTable = total;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}


	//Bet again from the start
	@Override
	public void betAgain(final String playerId,final int current_bet) {
		// Opens a later betting round for the local user at the given bet. It works like
		// selectCard but starts its own countdown and needs no fresh pick; its Chaal sends
		// BET_AGAIN_RESPONSE or, after a card booster this turn, SECOND_CARD with the slot-two
		// card and the booster price.
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if(playerId.equals(currentPlayer.getUserId())){

					if(current_bet<=UserContext.coins){

						betPopUp.setVisibility(View.VISIBLE);
						// Reset just before timerTask so the countdown runs from now.
						startTime =System.currentTimeMillis();

						timerTask();
						betValueText.setText(""+current_bet);
						bet = current_bet;
						betDecreaseImg.setClickable(false);
						betIncreaseImg.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								bet=bet*2;
								if(bet<=UserContext.max_bet){
									if(bet<=UserContext.coins){
										socialRoom.setCurrentBet(bet);
										betValueText.setText(""+bet);
										betDecreaseImg.setClickable(true);
										betIncreaseImg.setClickable(false);
									}
									else {
										Toast.makeText(getApplicationContext(), "You don't have sufficient coins to increase the bet..", Toast.LENGTH_SHORT).show();
										bet=bet/2;
										return;
									}
								}
								else{
									Toast.makeText(getApplicationContext(), "Bet value reached to the maximum limit..", Toast.LENGTH_SHORT).show();
									bet=bet/2;
									return;
								}
								betDecreaseImg.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										bet = bet/2;
										socialRoom.setCurrentBet(bet);
										betValueText.setText(""+bet);
										betIncreaseImg.setClickable(true);
										betDecreaseImg.setClickable(false);
									}
								});
							}
						});

						betChaalimg.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {

								JSONObject jsonObject = new JSONObject();
								if(!cardBoosterStatus){
									try {
										jsonObject.put("TAG", "BET_AGAIN_RESPONSE");
										jsonObject.put("USER_ID", myUserName);
										jsonObject.put("ROOM_BET", socialRoom.getCurrentBet());
									}catch (JSONException e) {
										e.printStackTrace();
									}
								}
								else{
									try {
										jsonObject.put("TAG", "SECOND_CARD");
										jsonObject.put("USER_ID",myUserName);
										jsonObject.put("CARD_VALUE1",currentPlayer.getCardNo2());
										jsonObject.put("ROOM_BET",socialRoom.getCurrentBet());
										jsonObject.put("USER_AMOUNT", UserContext.coins);
										jsonObject.put("BOOSTER_AMOUNT",CARD_BOOTER_PRICE);
									} catch (JSONException e) {
										e.printStackTrace();
									}	
								}
								cardSelectionHorizontalScroll.setVisibility(View.INVISIBLE);
								warpClient.sendChat(jsonObject.toString());
								betPopUp.setVisibility(View.INVISIBLE);
								// The local chip text shows the sent bet right away.
								coinImageText5.setText(""+socialRoom.getCurrentBet());
								// Cancelling keeps onPostExecute from counting a missed turn.
								timer.cancel(true);
							}
						});


					}
					else{				
						// With too few coins Chaal and the bet buttons are disabled, and no
						// countdown is started.
						betPopUp.setVisibility(View.VISIBLE);
						betIncreaseImg.setClickable(false);
						betDecreaseImg.setClickable(false);
						betChaalimg.setClickable(false);
						Toast.makeText(getApplicationContext(), "You don't have sufficient coins to play the bet..", Toast.LENGTH_LONG).show();
					}
					// This Pack sends BET_ACCEPTANCE false but, unlike sendResponse, does not add
					// to declineCount.
					betPackimg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							betPopUp.setVisibility(View.INVISIBLE);
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("TAG", "BET_ACCEPTANCE");
								jsonObject.put("USER_ID", myUserName);
								jsonObject.put("BET_ACCEPTED", false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							callToTimer(currentPlayer, false);
							timer.cancel(true);
							warpClient.sendChat(jsonObject.toString());
						}
					});
				}
				showTimer(playerId);
			}
		});
	}


	/**
	 * Posts the ring start for the given user; an unknown ID resolves to null and is ignored.
	 */
	public void showTimer(final String playerId) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				callToTimer(comparePlayerId(playerId), true);
			}
		});
	}



	/**
	 * Shows "New game starting in" with a countdown: with 5000 ms it shows 4, 3, 2 and 1 a second
	 * apart and hides at five seconds.
	 */
	@Override
	public void startGame(final int timetoStart) {
		String message = "New game starting in ";
		calltoAddText(timetoStart, message, true);

	}


	/*
	 * Displays a message in the center of the table, optionally with a countdown.
	 */
	protected void calltoAddText(final int timetoStart, final String message,final boolean status) {
		// Shows message in the centre, with the seconds left appended when status is true.
		// timetoStart is whole milliseconds divided down to seconds, so 1999 or less gives 1,
		// which hides the text at the first tick without showing it.
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// Overlapping messages share addTextInCenter, so the chain that finishes first
				// hides it.
				handler = new Handler();
				Runnable r = new Runnable() {
					// Each message counts down on its own.
					int timerTime = timetoStart/1000;
					@Override
					public void run() {
						if(timerTime>1){
							timerTime=timerTime-1;
							if(status){
								addTextInCenter.setText(message+timerTime);
								addTextInCenter.setVisibility(View.VISIBLE);
							}
							else{
								addTextInCenter.setVisibility(View.VISIBLE);
								addTextInCenter.setText(message);
							}
							handler.postDelayed(this, 1000);
						}
						else{
							addTextInCenter.setVisibility(View.GONE);
						}
					}
				};
				handler.postDelayed(r, 1000);
			}
		});
	}


	/**
	 * status false mutes all six players and shows the off icon; true restores volume 1 and shows
	 * the on icon. The beep player comes last because it is null until timerTask first runs, and
	 * the exception that raises is caught.
	 */
	private void calltoOffSound(boolean status) {
		if(!status){
			try{
				soundclapping.setVolume(0, 0);
				soundcard_deal.setVolume(0, 0);
				soundcard_shuffle.setVolume(0, 0);
				soundcasino_chips.setVolume(0, 0);
				soundcoins_multiple.setVolume(0, 0);
				soundOff.setVisibility(View.VISIBLE);
				soundOn.setVisibility(View.GONE);
				sound_beep.setVolume(0, 0);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		if(status){
			try{
				soundclapping.setVolume(1, 1);
				soundcard_deal.setVolume(1, 1);
				soundcard_shuffle.setVolume(1, 1);
				soundcasino_chips.setVolume(1, 1);
				soundcoins_multiple.setVolume(1, 1);
				soundOff.setVisibility(View.GONE);
				soundOn.setVisibility(View.VISIBLE);
				sound_beep.setVolume(1, 1);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/*
	 * Saves whether the sound is turned on or off.
	 */
	public void editPrefs(boolean status) {
		// Stores "on" or "off" under soundIs with a synchronous commit; callToSound and the
		// countdown beep read this key.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(status){
			editor.putString("soundIs","on");
			editor.commit();
		}
		else {
			editor.putString("soundIs","off");
			editor.commit();
		}
	}
	/*
	 * Based on status turn on or off sound.
	 */
	private void callToSound(String soundIs) {
		// Any value other than "on" or "off", the empty string included, leaves the sounds as they
		// are.
		if(soundIs.equalsIgnoreCase("off")){
			calltoOffSound(false);

		}
		else if(soundIs.equalsIgnoreCase("on")){
			calltoOffSound(true);
		}
	}

	
	/**
	 * Runs the turn countdown: a background loop recomputes the seconds left from startTime and
	 * publishes them, the UI thread beeps during the last 7 seconds when sound is "on", and a run
	 * that ends without being cancelled closes the pick row and pop up and counts a missed turn.
	 */
	private void timerTask() {
		timer = new AsyncTask<Void, Float, Void>() {

			@Override
			protected void onPreExecute() {
				// A timer cancelled before its end never released its beep.
				if(sound_beep!=null){
					sound_beep.release();
				}
				// A fresh beep player each turn; onPostExecute releases it when the countdown
				// expires.
				sound_beep = MediaPlayer.create(getBaseContext(), R.raw.beep);
				
				// Any positive start value lets the loop begin; the loop overwrites it from
				// totalTime on its first pass.
				timeRemaining  = 30;
			}
			@Override
			protected Void doInBackground(Void... params) {
				// The loop has no sleep and publishes on every pass, ending once elapsed time
				// reaches totalTime. Example: totalTime 30 with startTime 10 seconds ago gives 20.
				while (timeRemaining  > 0) {
					long currentTime = System.currentTimeMillis();
					float timespend = (currentTime -startTime )/1000.0f;
					timeRemaining  = totalTime - timespend ;
					publishProgress(timeRemaining);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Float... values) {

				try{
					// Beeps when 7 or fewer seconds remain, re-reading the saved setting on each
					// update so a toggle during the turn takes effect.
					if(timeRemaining<=7){
						
						soundIs = sharedPreferences.getString("soundIs","");
						if(soundIs.equalsIgnoreCase("on"))
						{
							sound_beep.start();
						}
					}

				}
				catch(IllegalStateException e){
					e.printStackTrace();
				}
				super.onProgressUpdate(values);

			}
			
			// Reached only when the loop finishes without cancel: the turn counts like a pass,
			// hiding the row and pop up without sending a message, and the third in a row makes
			// the user leave.
			@Override
			protected void onPostExecute(Void result) {
				sound_beep.release();
				cardSelectionHorizontalScroll.setVisibility(View.GONE);
				betPopUp.setVisibility(View.GONE);
				declineCount ++;
				if(declineCount==3){
					handleLeave();
					Toast.makeText(getApplicationContext(), "You have not responded for a longtime. Please try again.", Toast.LENGTH_LONG).show();
				}
			}


		}.execute();
	}

	
	@Override
	public void onBackPressed() {
		// Leaves the room before the default back handling.
		handleLeave();
		super.onBackPressed();
	}

	/**
	 * Sends LEAVE_ROOM, then leaves and unsubscribes. The room is deleted when 1 or fewer non-fake
	 * players are seated, the local seat included: the local user plus two fake players count as
	 * 1. The card selection callback is then cleared and the screen closes, after the ad when it
	 * is loaded.
	 */
	private void handleLeave() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("TAG", "LEAVE_ROOM");
			jsonObject.put("USER_ID", myUserName);

			warpClient.sendChat(jsonObject.toString());
			
			warpClient.leaveRoom(roomId);
			warpClient.unsubscribeRoom(roomId);

			System.out.println("User left room "+ roomId);

			liveUserCount = getliveUser();
			if(liveUserCount<=1){
				warpClient.deleteRoom(roomId);

			}

			SocialNotificationListener.setCardSelectionCallback(null);
		} catch (JSONException e) {
				e.printStackTrace();
		
		}
		// A loaded ad is shown, and the listener set below finishes the screen when it closes;
		// otherwise the screen finishes now.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			finish();
		}
		
		mInterstitialAd.setAdListener(new AdListener() {
			
		      @Override
		       public void onAdClosed() {
		         // Close the screen once the ad is dismissed.
		    	  finish();
		    	  super.onAdClosed();
		       }

		      
		});
	}


	/**
	 * Puts a tapped row card into a slot. Without the booster it fills slot one, returning any
	 * earlier pick to the row and the free set. With the booster the first tap fills slot one and
	 * later taps fill slot two, returning only a previous slot-two card. Example, slot two
	 * starting at -1: taps on 12, 30 and 7 give slot one 12 and slot two 30, then 30 goes back and
	 * slot two becomes 7.
	 */
	@Override
	public void cardSelectedFromScrollView(final int cardNo,final Card v) {
		if(cardBoosterStatus){
			if(currentPlayer.getCardNo1()==-1){
				animateView(v, 1000);
				cardOneImage.setImageResource(cardImages[cardNo-1]);
				currentPlayer.setCard1(cardNo);
			}
			else{
				
				animateView(v, 1000);
				if(cardNoAddedToCardSelectedByUser!=-1){
					if(currentPlayer.getCardNo2()!=-1){
						// The returned view is re-inserted at the child index given by its
						// getId().
						scrollContainer.addView(removedCard,removedCard.getId());
						cardSelectedByUsers.remove(cardNoAddedToCardSelectedByUser);
					}
				}
				cardTwoImage.setImageResource(cardImages[cardNo-1]);
				currentPlayer.setCard2(cardNo);
				cardSelectedStatus = true;	
			}
		}
		else{		
			animateView(v, 1000);
			if(cardNoAddedToCardSelectedByUser!=-1){
				scrollContainer.addView(removedCard,removedCard.getId());
				cardSelectedByUsers.remove(cardNoAddedToCardSelectedByUser);
			}
			cardOneImage.setImageResource(cardImages[cardNo-1]);
			currentPlayer.setCard1(cardNo);
			cardSelectedStatus = true;
		}
		scrollContainer.removeView(v);
		removedCard = v;
		// Remembered so the next pick can return this card to the row.
		cardNoAddedToCardSelectedByUser = cardNo-1;
		cardSelectedByUsers.add(cardNo-1);
	}

	/*
	 * Called when a player with the card booster has selected the second card.
	 */
	@Override
	public void userSelectedCard2(final String playerId, final int cardNo2,
			final int room_bet, final int total_amount_ontable,final long userAmount) {

		// Applies a second-card pick from a card booster holder: slot two, booster icon, chip to
		// the pot, balance or bet text, timer stop and pot total, then marks index cardNo2 minus 1
		// taken.
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				
					player = comparePlayerId(playerId);
					try{
						player.setCard2(cardNo2);
						if(cardNo2!=-1){
							player.activeCardBooter(true);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					startAnimation(player.getPlayerChip());
					player.setCoinChipText(""+room_bet);

					if(player.equals(currentPlayer)){
						String finalAmout = HomeScreen.formatText(userAmount);
						player.getCoinTextView().setText("$ "+ finalAmout);
					}		
					else{
						player.getplayerBetValue().setText("$ "+room_bet);	
					}
					callToTimer(player, false);
					totalMoneyOnTable = total_amount_ontable;
					cardSelectedByUsers.add(cardNo2-1);
				
			}
		});
		
	}

	/*
	 * Create receivers.
	 */
	private void createReceivers() {

		// Forwards the PUSH_TYPE, ROOM_ID, MESSAGE and FROM_USER extras of a "Challenge" broadcast
		// to PopUp on the UI thread.
		challengeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String PUSH_TYPE = intent.getStringExtra("PUSH_TYPE");
						String ROOM_ID = intent.getStringExtra("ROOM_ID");
						String MESSAGE = intent.getStringExtra("MESSAGE");
						String FROM_USER = intent.getStringExtra("FROM_USER");
						popUp.calltoNotificationPoPUp(MainActivity.this,PUSH_TYPE,ROOM_ID,MESSAGE,FROM_USER);
					}
				});
			}
		};      
	}

	/*
	 * When any of the player gets selected the booster.
	 */
	@Override
	public void userBooster(final String userId,final String boosterType) {
		// Remote booster names use camelCase ("shieldBooster", "coinBooster", "cardBooster"),
		// unlike the underscore names used locally; other names and unseated users change nothing.
		uiThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				if(playerHashMap.containsKey(userId))
				{
					if(boosterType.equalsIgnoreCase("shieldBooster")){
						playerHashMap.get(userId).activeShieldBooter(true);
					}
					else if(boosterType.equalsIgnoreCase("coinBooster")){
						playerHashMap.get(userId).activeCoinBooster(true);
					}
					else if(boosterType.equalsIgnoreCase("cardBooster")){
						playerHashMap.get(userId).activeCardBooter(true);
					}
				}

			}
		});

	}


	/**
	 * Compares the selected userId to all the player in room
	 *
	 */
	public Player comparePlayerId(String userId){
		// Resolves a seated user's ID to its Player by checking seats 1 to 4 and then the local
		// seat; null means the ID is not in playerHashMap or matches no seat.
		if(playerHashMap.containsKey(userId)){

			if (userId.equals(player1.getUserId())) {
				return player1;
			}
			if (userId.equals(player2.getUserId())) {
				return player2;
			}
			if (userId.equals(player3.getUserId())) {
				return player3;
			}
			if (userId.equals(player4.getUserId())) {
				return player4;
			}
			if (userId.equals(currentPlayer.getUserId())) {
				return currentPlayer;
			}
		}
		return null;
	}



	/**
	 * Deletes the room under the same rule as handleLeave: 1 or fewer non-fake seated players.
	 */
	@Override
	public void deleteRoom() {
		
		int liveUserCount = getliveUser();
		if (liveUserCount<=1) {
			UserContext.warpClient.deleteRoom(roomId);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	


	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onPause() {
		super.onPause();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Returning here clears the flag, so a later onDestroy releases the sounds again.
		isInviteCalled = false;

	}


	/**
	 * Unregisters both local receivers and clears gameStatus; the MediaPlayers are released unless
	 * another screen was opened from here and this one has not been resumed since.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(challengeReceiver);
		UserContext.gameStatus =false;
		if(isInviteCalled!=true){
			try{
				soundclapping.release();
				soundcard_deal.release();
				soundcard_shuffle.release();
				soundcasino_chips.release();
				soundcoins_multiple.release();
				sound_beep.release();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Stores the challenge room in UserContext, leaves the current room through handleLeave and
	 * opens ChallengeActivity; the flags are set first so they are in place when that activity
	 * starts.
	 */
	@Override
	public void challengeAccepted(String pushType, String roomId) {
		UserContext.isChallenged = true;
		UserContext.roomTypechallenge = true;
		UserContext.challengeRoomID = roomId;
		System.out.println(UserContext.challengeRoomID);
		Intent intent = new Intent(this, ChallengeActivity.class);
		handleLeave();
		finish();
		startActivity(intent);
		
	}



	/**
	 * Kept as a field so the posted runnable can read the MSG value parsed in showDeclinePopUp.
	 */
	private String message;



	@Override
	public void showDeclinePopUp(String id, String data) {
		try {
			// Parses data as JSON; a missing TAG or MSG throws JSONException, which is printed and
			// nothing shows. Only a TAG equal to "DECLINE", ignoring case, shows MSG as a toast.
			JSONObject jsonObject = new JSONObject(data);
			final String tag = (String) jsonObject.get("TAG");
			message = (String) jsonObject.get("MSG");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (tag.equalsIgnoreCase("DECLINE")) {
						Toast t =  Toast.makeText(context,message,Toast.LENGTH_SHORT);
						t.show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
