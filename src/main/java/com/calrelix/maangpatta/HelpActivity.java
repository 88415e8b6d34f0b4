/*
 * Shows six help images in a swipeable pager, with previous and next arrows and a back button that
 * closes the screen. Swipes and arrow taps both keep currentHelpNoSelected in step with the page
 * shown, and the arrows' visibility follows that index.
 */
package com.calrelix.maangpatta;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrelix.utils.UserContext;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private TextView backButton;

	private ViewPager viewPager;
	private ImageView previousHelp, nextHelp;
	/**
	 * Index of the page shown, from 0 to 5; the arrow handling clamps it to that range.
	 */
	private int currentHelpNoSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_help);
		
		viewPager = (ViewPager) findViewById(R.id.pager);

		// The order here is the page order in the pager. The last index, 5, is written out in
		// checkVisibility and onClick, so changing the image count means updating both.
		List<Integer> imageUrls = new ArrayList<Integer>();
		imageUrls.add(R.drawable.help_splash1);
		imageUrls.add(R.drawable.help_splash2);
		imageUrls.add(R.drawable.help_splash3);
		imageUrls.add(R.drawable.help_splash4);
		imageUrls.add(R.drawable.help_splash5);
		imageUrls.add(R.drawable.help_splash6);

		previousHelp = (ImageView) findViewById(R.id.previousHelp);
		backButton=(TextView) findViewById(R.id.backButton);
		backButton.setTypeface(UserContext.font);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		nextHelp = (ImageView) findViewById(R.id.nextHelp);
		previousHelp.setOnClickListener(this);
		nextHelp.setOnClickListener(this);
		viewPager.setAdapter(new MyViewPagerAdapter(getApplicationContext(),
				imageUrls));
		
		// Set after the adapter, so swipes update both the index and the arrows through
		// onPageSelected.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pageNo) {
		currentHelpNoSelected = pageNo;
		this.checkVisibility();
	}

	// Hides the previous arrow on the first page and the next arrow on the last page
	public void checkVisibility() {
		// On page 0 only the previous arrow changes, to hidden. On page 3 both arrows are shown.
		// On page 5 previous is shown and next is hidden.
		if (currentHelpNoSelected > 0) {
			previousHelp.setVisibility(View.VISIBLE);
		}

		if (currentHelpNoSelected == 0) {
			previousHelp.setVisibility(View.INVISIBLE);
		} else if (currentHelpNoSelected == 5) {
			System.out.println("visibility set to gone");
			nextHelp.setVisibility(View.INVISIBLE);
		} else {
			nextHelp.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previousHelp:
			if (currentHelpNoSelected > 0) {
				currentHelpNoSelected--;
			}
			break;
		case R.id.nextHelp:
			if (currentHelpNoSelected < 5) {
				currentHelpNoSelected++;
			}
			break;

		default:
			break;
		}
		this.checkVisibility();
		// If the page changes, setCurrentItem also fires onPageSelected, which runs
		// checkVisibility again with the same index.
		viewPager.setCurrentItem(currentHelpNoSelected);

	}

}
