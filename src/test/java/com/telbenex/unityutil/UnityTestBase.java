/*
 * Base class for the Robolectric tests. launch creates, starts and resumes an activity and keeps
 * its controller, so the @After hook can pause, stop and destroy it, unless a test already did so
 * and set controller to null. log and awaitUnity read messages back from Robolectric's log by tag.
 */
package com.telbenex.unityutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.telbenex.unityutil.example.ExampleGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches the game's activity as Unity does, and reads what Unity and the stand-ins receive. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
	protected ActivityController<? extends GGUnityActivityBase> controller;
	protected GGUnityActivityBase activity;

	/** The example's game activity, whose Init turns every feature on. */
	protected GGUnityActivityBase launchGame() {
		return launch(ExampleGame.GameActivity.class);
	}

	protected GGUnityActivityBase launch(Class<? extends GGUnityActivityBase> type) {
		// setup runs create, start and resume, so the managers started during launch exist when
		// this returns.
		controller = Robolectric.buildActivity(type).setup();
		return activity = controller.get();
	}

	@After
	public void destroyActivity() {
		// Skipped when a test destroyed the activity itself and cleared controller.
		if (controller != null) controller.pause().stop().destroy();
	}

	/** What the stand-in logged under the tag, in order; "Unity" holds what Unity receives. */
	protected static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until Unity receives the message, for 5 seconds at the most. */
	protected static void awaitUnity(String message) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// Polls every 10 ms and idles the looper each time so that posted results can arrive;
		// after 5 s it fails and lists everything Unity received.
		while (!log("Unity").contains(message)) {
			if (System.currentTimeMillis() > end) fail("Unity never received " + message + ": " + log("Unity"));
			Thread.sleep(10);
			idle();
		}
	}

	/**
	 * Only the package name is set, which is enough for lookups by name.
	 */
	protected void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}
}
