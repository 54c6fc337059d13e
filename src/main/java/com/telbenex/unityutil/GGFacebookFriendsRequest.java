/*
 * Another GGFacebook singleton with a helper of its own. onCreate(Activity) always passes a null
 * saved state, so nothing saved earlier is restored into this helper.
 */
package com.telbenex.unityutil;

import android.app.Activity;

/**
 * Facebook friend requests: a Facebook session lifecycle of its own.
 */
public class GGFacebookFriendsRequest extends GGFacebook
{
	/**
	 * Singleton class.
	 */
	private static GGFacebookFriendsRequest instance;
	
	public static GGFacebookFriendsRequest instance()
	{
		if (instance == null)
			instance = new GGFacebookFriendsRequest();
		return instance;
	}

	public void onCreate(Activity mainActivity)
	{
		onCreate(mainActivity, null);
	}
}
