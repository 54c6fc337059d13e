/*
 * Checks how the base activity starts its feature managers and passes lifecycle calls to them.
 * Each test launches an activity, sometimes after changing the static toggles first. It then reads
 * the entries that each client logs under its tag to see which manager received which call, and in
 * what order.
 */
package com.telbenex.unityutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.UiLifecycleHelper;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ActivityTest extends UnityTestBase {

	@Test
	public void launchRunsInitThenStartsEveryManagerWhoseToggleIsOn() {
		launchGame();
		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity, GGNotifications.instance().getContext());
		assertNotNull(activity.ggPlay);
		assertNotNull(activity.ggFacebook);
		assertNotNull(activity.ggFBAuthentication);
		assertNotNull(activity.ggFBRequest);
		assertNotNull(activity.ggGameCircle);
		assertNotNull(activity.ggAmazonInApp);
		// There are three onCreate entries because the plain, login and friend-request Facebook
		// managers each create a helper.
		assertEquals(3, Collections.frequency(log("Facebook"), "onCreate GameActivity"));
		assertTrue(log("AmazonIAP").contains("registerListener com.telbenex.unityutil"));
		assertTrue(log("GameHelper").contains("onStart"));
	}

	@Test
	public void launchWithTogglesOffKeepsManagersNull() {
		// The toggles are static and must be set before launch. Launching the base class instead
		// of GameActivity avoids its Init, which would set them all back to true.
		GGUnityActivityBase.inAppActive = GGUnityActivityBase.playServicesActive =
				GGUnityActivityBase.isFacebookActive = GGUnityActivityBase.isFacebookAuthenticationActive =
				GGUnityActivityBase.isFacebookFriendRequestActive = GGUnityActivityBase.isGameCircleActive =
				GGUnityActivityBase.isAmazonInAppActive = false;
		launch(GGUnityActivityBase.class);
		assertSame(activity, GGNotifications.instance().getContext());
		assertNull(activity.ggPlay);
		assertNull(activity.ggFacebook);
		assertNull(activity.ggFBAuthentication);
		assertNull(activity.ggFBRequest);
		assertNull(activity.ggGameCircle);
		assertNull(activity.ggAmazonInApp);
		assertTrue(log("Facebook").isEmpty());
		assertTrue(log("GameHelper").isEmpty());
	}

	@Test
	public void eachLifecycleCallReachesEachManagersClient() {
		launchGame();
		GGMoPubAndroid.instance().CreateInterstitial("ad");
		GGMoPubAndroid.instance().Load();
		GGInAppPurchase.instance().startSetup("key", "", "", "", false);
		ShadowLog.reset();
		controller.pause().resume().saveInstanceState(new Bundle()).pause().stop().destroy();
		// The activity is already destroyed, so the @After teardown must not pause it again.
		controller = null;

		// The chain pauses twice, so onPause appears in two pairs. Every call except onDestroy is
		// logged twice.
		assertEquals(Arrays.asList("onPause", "onPause", "onResume", "onResume", "onSaveInstanceState",
				"onSaveInstanceState", "onPause", "onPause", "onDestroy"), log("Facebook"));
		// Release on the first pause, initialize on resume, release on the second pause; stop and
		// destroy add nothing.
		assertEquals(Arrays.asList("release", "initialize GameActivity", "release"), log("GameCircle"));
		assertEquals(Arrays.asList("getUserData"), log("AmazonIAP"));
		assertEquals(Arrays.asList("onStop"), log("GameHelper"));
		// The purchase helper and the interstitial were created first so the test can see destroy
		// free both.
		assertNull(GGInAppPurchase.instance().mHelper);
		assertFalse(GGMoPubAndroid.instance().IsReady());
	}

	@Test
	public void resultsGoToPurchasesFirstThenToEveryManagerThatOwnsTheRequestCode() {
		launchGame();
		ShadowLog.reset();
		// Facebook owns this code, yet the purchase log still comes first, and then three Facebook
		// entries follow.
		activity.onActivityResult(UiLifecycleHelper.REQUEST_CODE, Activity.RESULT_OK, null);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		assertEquals("GGInAppPurchase", logs.get(0).tag);
		assertEquals(Collections.nCopies(3, "onActivityResult -1"), log("Facebook"));

		ShadowLog.reset();
		// No manager owns 4242, so Facebook logs nothing, sign-in is unchanged and Unity is told
		// nothing.
		activity.onActivityResult(4242, Activity.RESULT_OK, null);
		assertTrue(log("Facebook").isEmpty());
		assertFalse(activity.ggPlay.isSignedIn());
		assertTrue(log("Unity").isEmpty());
	}
}
