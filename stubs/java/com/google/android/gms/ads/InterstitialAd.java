// Stand-in for Google Mobile Ads' InterstitialAd: no ad ever loads. loadAd reports a failure
// (code 3, no fill) on the main thread to the listener set at that time, if any.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		final AdListener current = listener;
		if (current != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					current.onAdFailedToLoad(3);
				}
			});
		}
	}

	public boolean isLoaded() {
		return false;
	}

	// Nothing is loaded, so there is nothing to show.
	public void show() {
	}
}
