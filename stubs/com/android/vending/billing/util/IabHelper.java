// Stand-in for the Google Play in-app billing helper (not Google Play): setup needs the store app
// (com.android.vending) on the device; the purchase screen is an activity started for result, and
// its result, with the purchase data and signature in its extras as Play gives them, comes back
// through handleActivityResult. It answers unpaid: a purchase goes through only when that screen's
// result carries one. The owned purchases stand for the Play account and the product list for the
// store console; both live as long as the process.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	public static final String STORE_PACKAGE = "com.android.vending";
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	/** The store's products by sku, as its console lists them; set by the caller. */
	public static final Map<String, SkuDetails> products = new HashMap<String, SkuDetails>();
	/** The purchases that the account owns and has not consumed, by sku. */
	public static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	boolean mDebugLog;
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * The public key is ignored, so no purchase signature is ever checked, whereas the real helper
	 * verifies each one against the key.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d("IabHelper", msg);
	}

	/**
	 * Checks only whether the store package is installed and answers before returning, whereas the
	 * real helper binds to the billing service and answers once it is connected.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		try {
			mContext.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
			return;
		}
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching buy intent for " + sku);
		if (owned.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned", sku), null);
			return;
		}
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		// Starts a plain intent for result, whereas the real helper asks the billing service for a
		// buy intent and starts that intent's pending intent.
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("ITEM_ID", sku).putExtra("DEVELOPER_PAYLOAD", extraData), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		int response = data != null ? data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) : IABHELPER_BAD_RESPONSE;
		Purchase purchase = null;
		IabResult result;
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "Problem purchasing item.");
		} else {
			try {
				purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA), data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
				owned.put(purchase.getSku(), purchase);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Every operation here finishes before it returns. */
	public boolean isAsyncInProgress() {
		return false;
	}

	/**
	 * Answers before returning and never fails, whereas the real helper queries on a background
	 * thread and posts the result back to the calling thread.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		for (Purchase p : owned.values()) inv.mPurchaseMap.put(p.getSku(), p);
		if (querySkuDetails) {
			for (String sku : moreSkus) {
				if (products.containsKey(sku)) inv.mSkuMap.put(sku, products.get(sku));
			}
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		Purchase mine = owned.get(purchase.getSku());
		if (mine != null && mine.getToken().equals(purchase.getToken())) {
			owned.remove(purchase.getSku());
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku()));
		}
	}

	public void dispose() {
		mPurchaseListener = null;
		mContext = null;
	}
}
