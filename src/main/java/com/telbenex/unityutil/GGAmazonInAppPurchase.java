/*
 * Connects Amazon purchasing to the app. onCreate registers this singleton as the listener through
 * the application context, and each later onResume asks for the user's data, so onCreate has to
 * run first.
 */
package com.telbenex.unityutil;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;

/**
 * Amazon in-app purchasing: registers with the purchasing service, and asks for the user's data on
 * resume.
 */
public class GGAmazonInAppPurchase implements PurchasingListener
{
	/**
	 * Singleton class.
	 */
	private static GGAmazonInAppPurchase instance;
	
	public static GGAmazonInAppPurchase instance()
	{
		if (instance == null)
			instance = new GGAmazonInAppPurchase();
		return instance;
	}

	public void onCreate(Activity mainActivity)
	{
		// Register the activity
		PurchasingService.registerListener(mainActivity.getApplicationContext(), this);
	}

	public void onResume()
	{
		PurchasingService.getUserData();
	}
}
