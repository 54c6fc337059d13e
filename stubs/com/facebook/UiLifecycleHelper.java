// Stand-in for the Facebook SDK's session lifecycle helper (not Facebook): it logs each lifecycle
// call that it receives under the tag "Facebook", and takes only the results of Facebook's own
// login screen (request code 0xface).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UiLifecycleHelper {
	public static final int REQUEST_CODE = 0xface;

	final Activity activity;

	public UiLifecycleHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * These calls only log, while the SDK's helper opens, restores and saves the active session in
	 * them.
	 */
	public void onCreate(Bundle savedInstanceState) { Log.d("Facebook", "onCreate " + activity.getClass().getSimpleName()); }
	public void onResume() { Log.d("Facebook", "onResume"); }
	public void onPause() { Log.d("Facebook", "onPause"); }
	public void onDestroy() { Log.d("Facebook", "onDestroy"); }
	public void onSaveInstanceState(Bundle outState) { Log.d("Facebook", "onSaveInstanceState"); }

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) Log.d("Facebook", "onActivityResult " + resultCode);
	}
}
