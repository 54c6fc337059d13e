// Stand-in for the Google Play in-app billing helper's purchase (not Google Play): read from the
// purchase data JSON and signature that the purchase screen returns.
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	String mSku;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// A missing productId or purchaseToken throws JSONException here, while the helper's
		// Purchase reads them with optString.
		mSku = o.getString("productId");
		mToken = o.getString("purchaseToken");
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getSku() { return mSku; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }
}
