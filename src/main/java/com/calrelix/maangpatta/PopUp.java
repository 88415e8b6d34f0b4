/*
 * Shows the play screen's popup windows: coin purchase, congratulation, challenge notification,
 * welcome, booster purchase and daily coins. Each method inflates a layout, sizes a PopupWindow,
 * makes it focusable, gives it a background drawable, shows it centred, and wires its buttons.
 * Challenge acceptance and booster purchase are reported back through Callback. Declining a
 * challenge sends a private chat message through UserContext.warpClient. The booster and challenge
 * methods keep their views in instance fields, so each new call overwrites those from the previous
 * popup.
 */
package com.calrelix.maangpatta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrelix.purchase.CoinPurchase;
import com.calrelix.utils.UserContext;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class is used for  show All PopUp on the PlayScreen.
 * 1.Booster PopUp.
 * 2.Coin Purchase PopUp.
 */
public class PopUp extends View{

	/******* Booster PopUp **********/
	private ImageView cancelBtn,buyBtn,boosterTypeImage;
	private TextView boosterTypeDesription,boosterTypeCost,boosterTypeName;
	/******* Challenge notification **********/
	private ImageView cancelChallenge,acceptChallenge;
	private TextView challengeNotifyDesc;
	/**
	 * Is null when the single-argument constructor is used; the accept and buy handlers check for
	 * null before calling it.
	 */
	private Callback callback;
	private long finalcoins;

	public interface Callback{
		/**
		 * Receives the booster type and room id that were passed to calltoNotificationPoPUp.
		 */
		void	challengeAccepted(String boosterTYpe,String roomId);
		/**
		 * Receives the booster name string given to calltoBoosterPopUp, such as "Coin Booster".
		 */
		void popItemClicked(String item);
	}
	public PopUp(Context context,Callback callback) {
		super(context);
		this.callback=callback;
	}

	/**
	 * Without a callback, the accept button leaves the challenge popup open, and the buy button
	 * only dismisses.
	 */
	public PopUp(Context context) {
		super(context);
	}


	/*
	 * This Function Used to show CoinPurchase PopUp.
	 */
	public void calltoPurchaseCoins(final Activity context,View parentView){
		// Fixed pixel size that is not scaled by screen density, unlike the challenge and booster
		// popups.
		int width = 700;
		int height = 350;
		LayoutInflater layoutInflater  = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.buycoinspopup, null);  
		final PopupWindow popup = new PopupWindow(context); 
		popup.setContentView(popupView);   
		popup.setWidth(width);
		popup.setHeight(height);
		// Focusable, so the popup takes key and touch focus from the screen behind it.
		popup.setFocusable(true); 
		// viewById

		ImageView cancelBuyCoins = (ImageView)popupView.findViewById(R.id.cancelBuyCoins);
		ImageView buycoinPopBtn =(ImageView)popupView.findViewById(R.id.buycoinPopBtn);
		ImageView exitPopUp =(ImageView)popupView.findViewById(R.id.exitPopUp);

		// implement click_listener
		cancelBuyCoins.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		buycoinPopBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the CoinPurchase activity from the passed Activity, then closes the popup.
				Intent intent = new Intent(context, CoinPurchase.class);
				context.startActivity(intent);
				popup.dismiss();
			}
		});

		exitPopUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});

		// create on_touch dismiss...
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Centred in the window with no offset.
		popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

	}



	public void calltoCongrats(final Context context,View parent,long finalCoins){
		int width = 700;
		int height = 350;
		LayoutInflater layoutInflater  = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.congratulation_popup, null);  
		final PopupWindow popup = new PopupWindow(context); 
		popup.setContentView(popupView);   
		popup.setWidth(width);
		popup.setHeight(height);
		popup.setFocusable(true); 
		// viewById

		TextView congrats = (TextView)popupView.findViewById(R.id.congratsText);
		ImageView exitPopUp =(ImageView)popupView.findViewById(R.id.exitPopUp);

		// For example, finalCoins 50 produces "Congrats, you got 50 more coins."
		congrats.setText("Congrats, you got " 
				+finalCoins+" more coins.");
		// create on_touch dismiss...
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		exitPopUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});

	}



	/**
	 * Method used to show challenge notification popup.
	 */
	@SuppressLint("InflateParams")
	public void calltoNotificationPoPUp(final Context context,final String boosterType,final String roomId,String displayname,final String emailId) {
		// Sizes are given in dp and converted to pixels; at a density of 2.0 this gives 360×220
		// px.
		int width = (int) (180.0f * Application.DEVICE_DENSITY);
		int height = (int) (110.0f * Application.DEVICE_DENSITY);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_challenge_notify, null);
		final PopupWindow challengePopup = new PopupWindow(context);
		challengePopup.setContentView(popupView);
		challengePopup.setWidth(width);
		challengePopup.setHeight(height);
		challengePopup.setFocusable(true);
		/******** Init views ********/
		challengeNotifyDesc= (TextView) popupView.findViewById(R.id.challengeNotifyDesc);
		cancelChallenge=(ImageView) popupView.findViewById(R.id.cancelChallenge);
		acceptChallenge=(ImageView) popupView.findViewById(R.id.acceptChallenge);

		// create on_touch dismiss...
		challengePopup.setBackgroundDrawable(new BitmapDrawable());
		challengePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		// The description shows only the challenger's name; the + "" turns a null name into the
		// text "null".
		challengeNotifyDesc.setText(displayname+"");

		cancelChallenge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the decline message that is sent to the challenger: TAG "DECLINE" plus a
				// text naming the local player.
				JSONObject json=new JSONObject();
				try {
					json.put("TAG", "DECLINE");
					json.put("MSG",UserContext.myDisplayName+" declined your challenge.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent even if building the JSON threw, in which case the object may lack one or
				// both keys.
				UserContext.warpClient.sendPrivateChat(emailId ,json.toString());
				challengePopup.dismiss();
			}
		});

		acceptChallenge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal sits inside the null check, so the popup stays open when no callback
				// is set.
				if(callback!=null){
					callback.challengeAccepted(boosterType, roomId);
					challengePopup.dismiss();
				}
			}
		});
	}



	/*
	 * This Function Used to show WelCome PopUp.
	 */
	public void calltoWelcome(final Context context,View parent){

		int width = 700;
		int height = 350;
		LayoutInflater layoutInflater  = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.welcome_popup, null);  
		final PopupWindow popup = new PopupWindow(context); 
		popup.setContentView(popupView);   
		popup.setWidth(width);
		popup.setHeight(height);
		popup.setFocusable(true); 

		// create on_touch dismiss...
		popup.setBackgroundDrawable(new BitmapDrawable());
		// No click listeners are attached to this popup's views.
		popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

	}


	/**
	 * Method used to show Booster popup.
	 */
	@SuppressLint("InflateParams")
	public void calltoBoosterPopUp(Context context, final long coins,final String boosterType,String boosterDecription) {
		// 280×200 dp; at a density of 1.5 this gives 420×300 px.
		int width = (int) (280.0f * Application.DEVICE_DENSITY);
		int height = (int) (200.0f * Application.DEVICE_DENSITY);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_booster, null);
		/********* INIT VIEWS******/
		buyBtn=(ImageView) popupView.findViewById(R.id.buyBtn);
		cancelBtn=(ImageView) popupView.findViewById(R.id.cancelBtn);
		boosterTypeImage=(ImageView) popupView.findViewById(R.id.boosterTypeImage);
		boosterTypeDesription=(TextView) popupView.findViewById(R.id.boosterTypeDesription);
		boosterTypeCost=(TextView) popupView.findViewById(R.id.boosterTypeCost);
		boosterTypeName=(TextView) popupView.findViewById(R.id.boosterTypeName);
		// Shows the cost as plain text; for example, 100 becomes "100".
		boosterTypeCost.setText(coins+"");
		boosterTypeName.setText(boosterType+"");
		boosterTypeDesription.setText(boosterDecription+"");
		// Compared case-insensitively against three names; any other type keeps the layout's
		// default image.
		if(boosterType.equalsIgnoreCase("Coin Booster")){
			boosterTypeImage.setImageResource(R.drawable.double_coins);
		}
		else if(boosterType.equalsIgnoreCase("Card Booster")){
			boosterTypeImage.setImageResource(R.drawable.double_cards);
		}
		else if(boosterType.equalsIgnoreCase("Shield Booster")){
			boosterTypeImage.setImageResource(R.drawable.shield);
		}
		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(popupView);
		popup.setWidth(width);
		popup.setHeight(height);
		popup.setFocusable(true);
		// create on_touch dismiss...
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		buyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback!=null){
					// Passes the booster type string back; the popup is dismissed whether or not a
					// callback exists.
					callback.popItemClicked(boosterType);
				}
				popup.dismiss();
			}
		});
	}


	/*
	 * This Function Used to show dailyReward PopUp.
	 */
	public void calltoDailyCoins(final Context context,View parent){
		int width = 700;
		int height = 350;
		LayoutInflater layoutInflater  = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.dailycoins_popup, null);  
		final PopupWindow popup = new PopupWindow(context); 


		// The play button's only action is to close the popup.
		ImageView playBtn =(ImageView)popupView.findViewById(R.id.playBtn);    
		popup.setContentView(popupView);   
		popup.setWidth(width);
		popup.setHeight(height);
		popup.setFocusable(true); 

		// create on_touch dismiss...
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

	}
}
