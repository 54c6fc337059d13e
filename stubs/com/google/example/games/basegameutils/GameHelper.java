// Stand-in for the Play games sign-in helper (not Google Play games): a user-initiated sign-in
// opens the account screen with startActivityForResult; RESULT_OK from that screen signs in and
// anything else fails. It logs onStart and onStop under the tag "GameHelper".
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 0x01;
	public static final int RC_SIGN_IN = 9001;
	public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	Activity mActivity;
	GameHelperListener mListener;
	GoogleApiClient mGoogleApiClient;
	String mDebugTag = "GameHelper";

	/**
	 * clientsToUse is ignored here, while the helper builds its client with the APIs it names.
	 */
	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
	}

	public void enableDebugLog(boolean enabled, String tag) {
		// enabled is ignored and only the tag is kept, while the helper writes debug lines only
		// when enabled.
		mDebugTag = tag;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
		mGoogleApiClient = new GoogleApiClient();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		mActivity.startActivityForResult(new Intent(ACTION_SIGN_IN), RC_SIGN_IN);
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_SIGN_IN) return;
		if (responseCode == Activity.RESULT_OK) {
			mGoogleApiClient.connect();
			mListener.onSignInSucceeded();
		} else {
			mListener.onSignInFailed();
		}
	}

	public void onStart(Activity act) {
		mActivity = act;
		Log.d("GameHelper", "onStart");
	}

	public void onStop() {
		Log.d("GameHelper", "onStop");
	}

	public void signOut() {
		Log.d(mDebugTag, "Signing out.");
		mGoogleApiClient.disconnect();
	}
}
