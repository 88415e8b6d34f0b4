/*
 * Activity holding one empty callback for a profile-retrieval outcome.
 */
package com.calrelix.facebook;

import android.app.Activity;

public class FacebookProfileRequesterActivity extends Activity {

	public void onFacebookProfileRetreived(boolean isSuccess){
		
	}
}
