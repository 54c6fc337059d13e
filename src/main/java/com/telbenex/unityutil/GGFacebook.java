/*
 * Forwards the host activity's lifecycle calls, one for one, to a UiLifecycleHelper. Only onCreate
 * builds the helper, so any other method called before it throws a NullPointerException. The field
 * belongs to each instance, so every subclass singleton drives a helper of its own.
 */
package com.telbenex.unityutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.UiLifecycleHelper;

/**
 * Hands the activity's lifecycle on to Facebook's session lifecycle helper.
 */
public class GGFacebook
{
	protected UiLifecycleHelper uiHelper;
	
	/**
	 * Singleton class.
	 */
	private static GGFacebook instance;
	
	public static GGFacebook instance()
	{
		if (instance == null)
			instance = new GGFacebook();
		return instance;
	}

	public void onCreate(Activity mainActivity, Bundle savedInstanceState)
	{
		// Register the activity
		uiHelper = new UiLifecycleHelper(mainActivity);
		// savedInstanceState may be null; both subclasses always pass null.
		uiHelper.onCreate(savedInstanceState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void onDestroy()
	{
		uiHelper.onDestroy();
	}

	public void onPause()
	{
		uiHelper.onPause();
	}

	public void onResume()
	{
		uiHelper.onResume();
	}

	public void onSaveInstanceState(Bundle outState)
	{
		uiHelper.onSaveInstanceState(outState);
	}
}
