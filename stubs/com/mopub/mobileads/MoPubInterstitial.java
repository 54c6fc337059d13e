// Stand-in for MoPub's interstitial ad (not MoPub): a loaded ad is ready, and showing it uses it up.
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

public class MoPubInterstitial {
	final String adUnitId;
	boolean ready;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * The ad is ready at once, while MoPub fetches it over the network first.
	 */
	public void load() { ready = true; }
	public boolean isReady() { return ready; }

	public boolean show() {
		if (!ready) return false;
		ready = false;
		Log.d("MoPub", "show " + adUnitId);
		return true;
	}

	public void destroy() { ready = false; }
}
