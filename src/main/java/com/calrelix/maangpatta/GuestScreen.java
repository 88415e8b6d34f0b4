/*
 * Lets a player start as a guest by choosing one of nine avatars and entering a name. Tapping an
 * avatar clears every highlight, highlights the tapped one and records its number (1 to 9) and its
 * drawable. The select button checks that both an avatar and a non-empty name were given, then
 * writes the guest profile into UserContext's static fields and moves on to LoadingScreen. The
 * avatar is stored as its number in text, and callToGuestImage maps such text back to the
 * drawable.
 */
package com.calrelix.maangpatta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calrelix.utils.UserContext;

public class GuestScreen extends Activity implements  View.OnClickListener  {
	
	private RelativeLayout guestImage1,guestImage2,guestImage3,guestImage4,guestImage5,guestImage6,guestImage7,guestImage8,guestImage9;
	private EditText guestNameEditText;
	private  ImageView guestSelectBtn;
	private String guestname;
	/**
	 * Stays 0 until an avatar is tapped, which is how the select button detects that none has been
	 * chosen.
	 */
	private int guestIndex;
	private int drawableId;
	/**
	 * Shared by all callers of callToGuestImage; it keeps the last mapped drawable between calls.
	 */
	public static int resId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		setContentView(R.layout.activity_guest_screen);
		
		guestNameEditText=(EditText) findViewById(R.id.guestNameEditText);
		guestImage1=(RelativeLayout) findViewById(R.id.guestImage1);
		guestImage2=(RelativeLayout) findViewById(R.id.guestImage2);
		guestImage3=(RelativeLayout) findViewById(R.id.guestImage3);
		guestImage4=(RelativeLayout) findViewById(R.id.guestImage4);
		guestImage5=(RelativeLayout) findViewById(R.id.guestImage5);
		guestImage6=(RelativeLayout) findViewById(R.id.guestImage6);
		guestImage7=(RelativeLayout) findViewById(R.id.guestImage7);
		guestImage8=(RelativeLayout) findViewById(R.id.guestImage8);
		guestImage9=(RelativeLayout) findViewById(R.id.guestImage9);
		guestSelectBtn =(ImageView) findViewById(R.id.guestSelectBtn);
		
	    guestImage1.setOnClickListener(this);
	    guestImage2.setOnClickListener(this);
	    guestImage3.setOnClickListener(this);
		guestImage4.setOnClickListener(this);
		guestImage5.setOnClickListener(this);
		guestImage6.setOnClickListener(this);
		guestImage7.setOnClickListener(this);
		guestImage8.setOnClickListener(this);
		guestImage9.setOnClickListener(this);
		
		guestSelectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The name is taken as typed, without trimming, and only an exactly empty string
				// fails the check below.
				guestname=guestNameEditText.getText().toString();
			
				
				// The avatar is checked before the name, so when neither is given only the avatar
				// message appears.
				if (guestIndex==0)
				{
					Toast.makeText(getApplicationContext(), "Please select a Avatar first.", Toast.LENGTH_LONG).show();
				}
				else if (guestname.equalsIgnoreCase(""))
				{
					Toast.makeText(getApplicationContext(),
							"Please enter a name first.", Toast.LENGTH_LONG)
							.show();
				}
				else
				{
					Intent i = new Intent(GuestScreen.this,LoadingScreen.class);
					i.putExtra("Login", "Guest");
					UserContext.myDisplayName = guestname;
					UserContext.picId=drawableId;
					// The avatar is kept as its number in text, so avatar 3 becomes "3", the form
					// callToGuestImage takes.
					UserContext.myPicUrl=""+guestIndex;
					UserContext.matchesWon=0;
					UserContext.matches=0;
					UserContext.isGuest=true;
					startActivity(i);
					// Finishing removes the guest screen from the back stack, so Back from
					// LoadingScreen does not return here.
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clearing all nine borders first keeps exactly one avatar highlighted after each tap.
		callToResetBackGround();
		
		switch (v.getId()) {
		
		case R.id.guestImage1:
			guestImage1.setBackgroundResource(R.drawable.guest_select_border);
			guestIndex = 1;
			drawableId=R.drawable.guest1;
			break;

		case R.id.guestImage2:
			guestImage2.setBackgroundResource(R.drawable.guest_select_border);
			guestIndex = 2;
			drawableId=R.drawable.guest2;
			break;
		// Case order does not matter in a switch; this avatar 5 case sits between 2 and 3 but
		// behaves like the others.
		case R.id.guestImage5:
			guestImage5.setBackgroundResource(R.drawable.guest_select_border);
			guestIndex = 5;
			drawableId=R.drawable.guest5;
			break;

		case R.id.guestImage3:
			guestImage3.setBackgroundResource(R.drawable.guest_select_border);
			guestIndex = 3;
			drawableId=R.drawable.guest3;
			break;

		case R.id.guestImage4:
			guestImage4.setBackgroundResource(R.drawable.guest_select_border);
			guestIndex = 4;
			drawableId=R.drawable.guest4;
			break;
		case R.id.guestImage6:
			guestImage6.setBackgroundResource(R.drawable.guest_select_border);
			guestIndex = 6;
			drawableId=R.drawable.guest6;
			break;
		case R.id.guestImage7:
			guestImage7.setBackgroundResource(R.drawable.guest_select_border);
			guestIndex = 7;
			drawableId=R.drawable.guest7;
			break;
		case R.id.guestImage8:
			guestImage8.setBackgroundResource(R.drawable.guest_select_border);
			guestIndex = 8;
			drawableId=R.drawable.guest8;
			break;

		case R.id.guestImage9:
			guestImage9.setBackgroundResource(R.drawable.guest_select_border);
			guestIndex = 9;
			drawableId=R.drawable.guest9;
			break;
		}

	}
	
	private void callToResetBackGround() {
		// A resource id of 0 removes the background.
		guestImage1.setBackgroundResource(0);
		guestImage2.setBackgroundResource(0);
		guestImage3.setBackgroundResource(0);
		guestImage4.setBackgroundResource(0);
		guestImage5.setBackgroundResource(0);
		guestImage6.setBackgroundResource(0);
		guestImage7.setBackgroundResource(0);
		guestImage8.setBackgroundResource(0);
		guestImage9.setBackgroundResource(0);

	}

	/**
	 * Maps "1" to "9" to the guest drawables. For any other text, resId is left as it is, so the
	 * result is the previous call's drawable, or 0 if no call has matched yet. A null argument
	 * throws NullPointerException.
	 */
	public static int callToGuestImage(String playerImage){
		
		
		if (playerImage.equalsIgnoreCase("1")) {
			    resId = R.drawable.guest1;

			
		} 
		else if (playerImage.equalsIgnoreCase("2")) {
			resId = R.drawable.guest2;


		}
		else if (playerImage.equalsIgnoreCase("3")) {
			resId = R.drawable.guest3;


		} 
		else if (playerImage.equalsIgnoreCase("4")) {
			resId = R.drawable.guest4;


		} 
		else if (playerImage.equalsIgnoreCase("5")) {
			resId = R.drawable.guest5;


		} 
		else if (playerImage.equalsIgnoreCase("6")) {
			resId = R.drawable.guest6;

		}
		else if (playerImage.equalsIgnoreCase("7")) {
			resId = R.drawable.guest7;


		} 
		else if (playerImage.equalsIgnoreCase("8")) {
			resId = R.drawable.guest8;


		} 
		else if (playerImage.equalsIgnoreCase("9")) {
			resId = R.drawable.guest9;

		}
		return resId;
	}
}
