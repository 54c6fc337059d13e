/*
 * Keeps one GameCircle connection tied to the foreground activity. onResume initializes it for
 * UnityPlayer.currentActivity and onPause releases it, so the two calls must alternate with the
 * activity lifecycle.
 */
package com.telbenex.unityutil;

import android.app.Activity;

import com.amazon.ags.api.AmazonGamesClient;
import com.unity3d.player.UnityPlayer;

/**
 * Amazon GameCircle: the client is made on resume and released on pause.
 */
public class GGAmazonGameCircle
{
	/**
	 * Singleton class.
	 */
	private static GGAmazonGameCircle instance;
	
	public static GGAmazonGameCircle instance()
	{
		if (instance == null)
			instance = new GGAmazonGameCircle();
		return instance;
	}

	protected Activity getActivity()
	{
		return UnityPlayer.currentActivity;
	}

	public void onPause()
	{
		AmazonGamesClient.release();
	}

	public void onResume()
	{
		AmazonGamesClient.initialize(getActivity());
	}
}
