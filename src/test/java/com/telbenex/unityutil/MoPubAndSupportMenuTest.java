/*
 * Checks the interstitial ad wrapper and the support menu. Each page opener is checked by the data
 * URI of the next started activity, read after the main looper idles. Dialogs are checked through
 * Robolectric's shadow alert dialogs. setNetwork replaces the active network info, so a test can
 * choose the online or the offline path.
 */
package com.telbenex.unityutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MoPubAndSupportMenuTest extends UnityTestBase {

	/**
	 * The test app's own package, which the store links are built from.
	 */
	private static final String PACKAGE = "com.telbenex.unityutil";
	private final SupportMenu menu = SupportMenu.instance();

	/**
	 * Idles first so that work posted to the main looper has run. getNextStartedActivity removes
	 * the intent it returns, so each call reads the next page.
	 */
	private String openedPage() {
		idle();
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	private void setNetwork(NetworkInfo network) {
		// Passing null makes the device look offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	@Test
	public void interstitialLoadsShowsOnceAndIsFreedOnDestroy() {
		launchGame();
		GGMoPubAndroid ads = GGMoPubAndroid.instance();
		ads.CreateInterstitial("unit-1");
		assertFalse(ads.IsReady());
		ads.Load();
		// Load makes the ad ready and Show uses it up, so a second Show needs another Load.
		assertTrue(ads.IsReady());
		ads.Show();
		assertEquals(Arrays.asList("show unit-1"), log("MoPub"));
		assertFalse(ads.IsReady());
		ads.Load();
		// After onDestroy the loaded ad is gone: IsReady is false and Show logs nothing, so the
		// count stays at 1.
		ads.onDestroy();
		assertFalse(ads.IsReady());
		ads.Show();
		assertEquals(1, log("MoPub").size());
	}

	@Test
	public void storePagesOpenForEachBuildType() {
		launchGame();
		assertEquals("market://details?id=" + PACKAGE, menu.getStoreUrl("play", false));
		// With true, even a samsung build gets the Play web page; play with false gets the market
		// scheme.
		assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, menu.getStoreUrl("samsung", true));
		// A null build type falls back to Play.
		assertEquals(SupportMenu.BUILD_TYPE_PLAY, menu.buildTypeFromString(null));

		menu.openStoreUrl("com.other.game", "amazon");
		assertEquals("amzn://apps/android?p=com.other.game", openedPage());
		// Build types match regardless of case, so "Samsung" opens the Samsung store.
		menu.openStoreUrl("com.other.game", "Samsung");
		assertEquals("samsungapps://ProductDetail/com.other.game", openedPage());
		menu.openPublisherStoreUrl("Studio", "samsung");
		assertEquals("samsungapps://SellerDetail/Studio", openedPage());
		menu.openPublisherStoreUrl("Studio", "amazon");
		assertEquals("amzn://apps/android?s=Studio", openedPage());
		menu.openPublisherStoreUrl("Studio", "play");
		assertEquals("market://search?q=pub:Studio", openedPage());
		menu.showRateApp("play");
		assertEquals("market://details?id=" + PACKAGE, openedPage());
		menu.showFacebookLike();
		assertEquals(menu.getLikeUrl(), openedPage());
		menu.showFeedbackWebPage("https://example.com/feedback");
		assertEquals("https://example.com/feedback", openedPage());
		// Only rating and the like page report success to Unity; the store, publisher and feedback
		// pages send nothing.
		assertEquals(Arrays.asList("GGNotificationCenter.Broadcast(Rate.Success)",
				"GGNotificationCenter.Broadcast(Like.Success)"), log("Unity"));
	}

	@Test
	public void offlineEachPageShowsTheNoInternetDialogInstead() {
		launchGame();
		setNetwork(null);
		menu.openStoreUrl(PACKAGE, "play");
		menu.openPublisherStoreUrl("Studio", "play");
		menu.showRateApp("play");
		menu.showFacebookLike();
		menu.showFeedbackWebPage("https://example.com/feedback");
		idle();
		// One dialog per call gives five in all, and no page opens.
		assertEquals(5, ShadowAlertDialog.getShownDialogs().size());
		assertEquals("No internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(log("Unity").isEmpty());
	}

	@Test
	public void exitFinishesOnYesOnly() {
		launchGame();
		menu.showExit();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit?", shadowOf(dialog).getMessage());
		// No leaves the activity running; Yes on the second dialog finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());

		menu.showExit();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screenStaysOnAndDeviceQueriesAnswer() {
		launchGame();
		menu.dissableScreenSleep();
		idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// Robolectric's default network already counts as connected; a mobile network then does
		// not count as Wi-Fi.
		assertTrue(menu.isNetworkConnected());
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(menu.isWifiConnected());
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(menu.isWifiConnected());

		assertTrue(menu.isAppInstalled(PACKAGE));
		assertFalse(menu.isAppInstalled("com.not.installed"));
		// UnityUtil is the test app's label.
		assertEquals("UnityUtil", menu.getApplicationName(activity));
		assertEquals(PACKAGE, menu.getPackageName());
		assertEquals(activity.getFilesDir().getAbsolutePath(), menu.getInternalPath());
	}
}
