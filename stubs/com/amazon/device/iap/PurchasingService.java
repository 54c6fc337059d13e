// Stand-in for Amazon in-app purchasing's service (not Amazon's SDK): it logs what it receives
// under the tag "AmazonIAP".
package com.amazon.device.iap;

import android.content.Context;
import android.util.Log;

public class PurchasingService {
	public static void registerListener(Context context, PurchasingListener listener) { Log.d("AmazonIAP", "registerListener " + context.getPackageName()); }
	/**
	 * Returns nothing and calls no listener, whereas Amazon's returns a request id and answers
	 * through onUserDataResponse.
	 */
	public static void getUserData() { Log.d("AmazonIAP", "getUserData"); }
}
