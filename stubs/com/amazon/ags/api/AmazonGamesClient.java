// Stand-in for Amazon GameCircle's client (not Amazon GameCircle): it logs what it receives under
// the tag "GameCircle".
package com.amazon.ags.api;

import android.app.Activity;
import android.util.Log;

public class AmazonGamesClient {
	public static void initialize(Activity activity) { Log.d("GameCircle", "initialize " + activity.getClass().getSimpleName()); }
	public static void release() { Log.d("GameCircle", "release"); }
}
