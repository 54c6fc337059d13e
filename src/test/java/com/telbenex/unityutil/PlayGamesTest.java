/*
 * Checks the Play Games wrapper through the activity's shadow. Sign-in starts an account screen
 * for result, and the test answers it with a result code of its choosing. The display calls start
 * screens whose extras carry what was recorded. The events Unity receives are read from the
 * "Unity" log.
 */
package com.telbenex.unityutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Arrays;

import org.junit.Test;

public class PlayGamesTest extends UnityTestBase {

	/**
	 * Prefix of every message broadcast to Unity; the event type and a closing parenthesis follow
	 * it.
	 */
	private static final String BROADCAST = "GGNotificationCenter.Broadcast(";

	private void signIn(int resultCode) {
		GGGooglePlayServices.instance().UnityBeginUserInitiatedSignIn();
		// Idles before reading the started screen and again after the result, so both halves of
		// the sign-in run.
		idle();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, null);
		idle();
	}

	private void displayAll() {
		GGGooglePlayServices.instance().UnityDisplayAchivements();
		GGGooglePlayServices.instance().UnityDisplayAllLeaderboards();
		GGGooglePlayServices.instance().UnityDisplayLeaderboard("best");
		idle();
	}

	@Test
	public void signInSucceedsOrFailsThroughTheAccountScreen() {
		launchGame();
		// A cancelled screen leaves the player signed out and broadcasts the fail event; the
		// second try succeeds.
		signIn(Activity.RESULT_CANCELED);
		assertFalse(GGGooglePlayServices.instance().isSignedIn());
		signIn(Activity.RESULT_OK);
		assertTrue(GGGooglePlayServices.instance().isSignedIn());
		assertEquals(Arrays.asList(BROADCAST + GGGooglePlayServices.EVENT_TYPE_SIGN_IN_FAIL + ")",
				BROADCAST + GGGooglePlayServices.EVENT_TYPE_SIGN_IN_SUCCESS + ")"), log("Unity"));

		GGGooglePlayServices.instance().UnitySignOut();
		idle();
		assertFalse(GGGooglePlayServices.instance().isSignedIn());
	}

	@Test
	public void achievementsAndScoresCountAndShowOnlyWhenSignedIn() {
		launchGame();
		GGGooglePlayServices.instance().UnityUnlockAchievement("early");
		GGGooglePlayServices.instance().UnitySubmitScore("best", 900);
		displayAll();
		// While signed out nothing is shown or recorded: no screen starts, and "early" and 900
		// never appear later.
		assertNull(shadowOf(activity).getNextStartedActivity());

		signIn(Activity.RESULT_OK);
		GGGooglePlayServices.instance().UnityUnlockAchievement("first");
		GGGooglePlayServices.instance().UnitySubmitScore("best", 50);
		GGGooglePlayServices.instance().UnitySubmitScore("best", 40);
		displayAll();
		// The screens come newest first.
		Intent leaderboard = shadowOf(activity).getNextStartedActivity();
		assertEquals("best", leaderboard.getStringExtra("leaderboard"));
		// Of 50 and 40 submitted to the same leaderboard, 50, the higher, is kept.
		assertEquals(50L, leaderboard.getLongExtra("score", 0));
		assertEquals(Arrays.asList("best"), shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("leaderboards"));
		assertEquals(Arrays.asList("first"), shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("achievements"));
	}

	@Test
	public void availabilityFollowsThePlayServicesPackage() {
		launchGame();
		assertFalse(GGGooglePlayServices.instance().UnityIsGooglePlayServicesAvailable());
		// Availability depends only on whether the Play services package is installed.
		install(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
		assertTrue(GGGooglePlayServices.instance().UnityIsGooglePlayServicesAvailable());
	}
}
