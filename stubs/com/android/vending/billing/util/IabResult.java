// Stand-in for the Google Play in-app billing helper's result (not Google Play): a response code,
// 0 for success, its message, and the sku that it concerns where there is one.
package com.android.vending.billing.util;

public class IabResult {
	int mResponse;
	String mMessage;
	String mSku;

	public IabResult(int response, String message) {
		this(response, message, null);
	}

	public IabResult(int response, String message, String sku) {
		mResponse = response;
		// The message is stored as given, while the billing helper's IabResult appends a
		// description of the response code to it.
		mMessage = message;
		mSku = sku;
	}

	public int getResponse() { return mResponse; }
	public String getMessage() { return mMessage; }
	public String getSku() { return mSku; }
	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (" + mResponse + ")";
	}
}
