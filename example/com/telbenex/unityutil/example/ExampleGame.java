// The README's example: the test host plays Unity's part. It launches a game activity whose Init
// turns every feature on, calls a few Unity-facing methods as the game's C# scripts would, and
// prints the messages that Unity receives. Run it with: mvn -q test -Dtest=ExampleGame
package com.telbenex.unityutil.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.SkuDetails;
import com.telbenex.unityutil.GGGooglePlayServices;
import com.telbenex.unityutil.GGInAppPurchase;
import com.telbenex.unityutil.GGNotifications;
import com.telbenex.unityutil.GGUnityActivityBase;
import com.telbenex.unityutil.SupportMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs under Robolectric, which simulates the activity, its package manager and the main looper
 * inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/** The game's activity, as a Unity project declares it: Init turns the features on. */
	public static class GameActivity extends GGUnityActivityBase {
		@Override
		protected void Init() {
			// The chained assignment sets all seven toggles to true, and because they are static
			// they stay set for any later activity in the same process.
			inAppActive = playServicesActive = isFacebookActive = isFacebookAuthenticationActive =
					isFacebookFriendRequestActive = isGameCircleActive = isAmazonInAppActive = true;
		}
	}

	@Test
	public void play() {
		// The device has the store app, and the store's console lists one product.
		PackageInfo store = new PackageInfo();
		// Only the package name matters here: billing setup looks this package up and reports
		// billing as unavailable when it is missing.
		store.packageName = IabHelper.STORE_PACKAGE;
		// products is a static map that lasts as long as the process, so "coins" keeps this price
		// for every later inventory query.
		IabHelper.products.put("coins", new SkuDetails("$0.99", "990000", "USD"));
		Activity activity = Robolectric.setupActivity(GameActivity.class);
		// The store is installed before startSetup, the call that performs the package lookup.
		shadowOf(activity.getPackageManager()).installPackage(store);

		// The game's scripts.
		GGInAppPurchase.instance().startSetup("public-key", "", "", "coins", false);
		// The delay is in seconds and an interval of 0 gives a one-shot alarm (see
		// NotificationsTest), so this one fires once, an hour from now.
		GGNotifications.instance().ScheduleNotification("Daily reward", "Come back for it!", 3600, 0);
		SupportMenu.instance().showRateApp("play");
		GGGooglePlayServices.instance().UnityBeginUserInitiatedSignIn();
		// Posted work runs only when the looper is idled, and the sign-in screen is read only
		// after that.
		shadowOf(Looper.getMainLooper()).idle();

		// The player accepts the sign-in screen.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Price of coins: " + GGInAppPurchase.instance().getFormatedPrice("coins"));
		System.out.println("Signed in: " + GGGooglePlayServices.instance().isSignedIn());
		// The "Unity" tag holds the messages in the order they were sent.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("Unity receives " + item.msg);
		}
	}
}
