/*
 * Activity base for the Unity player that forwards Android lifecycle callbacks and activity
 * results to optional store, social and game-service helpers. Static toggles choose which helpers
 * get created. onCreate calls Init before reading them, so a subclass overriding Init can set the
 * toggles in time. Later callbacks reach only helpers whose fields were filled in onCreate, and
 * the notification helper is bound to this activity on every create.
 */
package com.telbenex.unityutil;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerNativeActivity;

// ===========================================================================================
//	Unity Activity Base with utilities
// ===========================================================================================
public class GGUnityActivityBase extends UnityPlayerNativeActivity {

	// ===============================================
	// Feature Active Toggles
	// ===============================================
	public static boolean inAppActive = false;
	public static boolean playServicesActive = false;
	public static boolean isFacebookActive = false;
	public static boolean isFacebookAuthenticationActive = false;
	public static boolean isFacebookFriendRequestActive = false;
	public static boolean isGameCircleActive = false;
	public static boolean isAmazonInAppActive = false;

	// ===============================================
	// Utility Managers
	// ===============================================
	protected GGGooglePlayServices ggPlay;
	protected GGFacebook ggFacebook;
	protected GGFacebookAuthentication ggFBAuthentication;
	protected GGFacebookFriendsRequest ggFBRequest;
	protected GGAmazonGameCircle ggGameCircle;
	protected GGAmazonInAppPurchase ggAmazonInApp;

	// ===============================================
	//	Override Methods
	// ===============================================
	protected void Init()
	{

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The in-app helper gets the result first. If it returns true the result counts as handled
		// and the base class is skipped; otherwise the result falls through to super.
		if (inAppActive) {
			if(!GGInAppPurchase.instance().onActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}

		// Each created helper below sees every result, whether or not the in-app helper consumed
		// it.
		if (ggPlay != null) {
			ggPlay.onActivityResult(requestCode, resultCode, data);
		}
		if (ggFacebook != null) {
			ggFacebook.onActivityResult(requestCode, resultCode, data);
		}
		if (ggFBAuthentication != null) {
			ggFBAuthentication.onActivityResult(requestCode, resultCode, data);
		}
		if (ggFBRequest != null) {
			ggFBRequest.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any toggle is read; changing a toggle after this point has no effect on
		// which helpers exist for this activity.
		Init();

		if (inAppActive) {
			GGInAppPurchase.instance().onCreate(this);
		}
		if (playServicesActive) {
			ggPlay = GGGooglePlayServices.instance();
			ggPlay.OnCreate(this);
		}
		if (isFacebookActive) {
			ggFacebook = GGFacebook.instance();
			ggFacebook.onCreate(this, savedInstanceState);
		}
		if (isFacebookAuthenticationActive) {
			ggFBAuthentication = GGFacebookAuthentication.instance();
			ggFBAuthentication.onCreate(this);
		}
		if (isFacebookFriendRequestActive) {
			ggFBRequest = GGFacebookFriendsRequest.instance();
			ggFBRequest.onCreate(this);
		}
		// This helper is only fetched here; it receives pause and resume but no create call.
		if (isGameCircleActive) {
			ggGameCircle = GGAmazonGameCircle.instance();
		}
		if (isAmazonInAppActive) {
			ggAmazonInApp = GGAmazonInAppPurchase.instance();
			ggAmazonInApp.onCreate(this);
		}

		// Gives notifications this activity as context, so they stop depending on the
		// current-activity fallback.
		GGNotifications.instance().Init(this);
	}

	@Override
	protected void onDestroy() {
		if (inAppActive) {
			GGInAppPurchase.instance().onDestroy();
		}

		if (ggFacebook != null) {
			ggFacebook.onDestroy();
		}

		// Called on every destroy, regardless of the toggles.
		GGMoPubAndroid.instance().onDestroy();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Here and in onResume, super is called before the helpers are told.
		super.onPause();

		if (ggFacebook != null) {
			ggFacebook.onPause();
		}
		if (ggFBAuthentication != null) {
			ggFBAuthentication.onPause();
		}
		if (ggGameCircle != null) {
			ggGameCircle.onPause();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (ggFacebook != null) {
			ggFacebook.onResume();
		}
		if (ggFBAuthentication != null) {
			ggFBAuthentication.onResume();
		}
		if (ggGameCircle != null) {
			ggGameCircle.onResume();
		}
		if (ggAmazonInApp != null) {
			ggAmazonInApp.onResume();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (ggFacebook != null) {
			ggFacebook.onSaveInstanceState(outState);
		}
		if (ggFacebook != null) {
			ggFacebook.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Only the play-services helper receives start and stop callbacks.
		if (ggPlay != null) {
			ggPlay.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (ggPlay != null) {
			ggPlay.onStop();
		}
	}

}
