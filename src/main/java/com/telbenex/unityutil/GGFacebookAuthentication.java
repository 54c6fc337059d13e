/*
 * A separate GGFacebook singleton, so it has its own UiLifecycleHelper. Its one-argument onCreate
 * always starts that helper with no saved state.
 */
package com.telbenex.unityutil;

import android.app.Activity;

/**
 * Facebook log-in: a Facebook session lifecycle of its own.
 */
public class GGFacebookAuthentication extends GGFacebook
{
	/**
	 * Singleton class.
	 */
	private static GGFacebookAuthentication instance;
	
	public static GGFacebookAuthentication instance()
	{
		if (instance == null)
			instance = new GGFacebookAuthentication();
		return instance;
	}

	public void onCreate(Activity mainActivity)
	{
		onCreate(mainActivity, null);
	}
}
