/*
 * Helpers, reached through a lazily created instance, that the Unity side calls to open store and
 * web pages, show dialogs, and query network state, installed packages and paths. All work goes
 * through UnityPlayer.currentActivity. The link, exit and screen methods return early when that
 * activity is null. Store links come from a build type string mapped by buildTypeFromString, so
 * one call site can target different stores. Link openers check connectivity on the calling thread
 * and show a dialog instead when offline. Otherwise they post the launch to the main looper, where
 * a missing handler for the link is ignored.
 */
package com.telbenex.unityutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

//========================================================
//  Support Menu Utility Class
//		This class is used for various android utility displays.
//		The display methods post their work to the UI thread.
//========================================================
public class SupportMenu {

	//========================================================================
	//	Build Constants
	//========================================================================
    public static final String EVENT_TYPE_LIKE_SUCCESS = "Like.Success";
    /**
     * Event names sent through the notification center after a like or rate link has been
     * launched.
     */
    public static final String EVENT_TYPE_RATE_SUCCESS = "Rate.Success";

	/**
	 * Codes returned by buildTypeFromString and taken by the URL builders; any other value falls
	 * into the default store branch of each builder.
	 */
	public static final int BUILD_TYPE_PLAY = 0;
	public static final int BUILD_TYPE_AMAZON = 1;
	public static final int BUILD_TYPE_SAMSUNG = 2;

	public static SupportMenu instance() {
		if (myInstance == null) {
			myInstance = new SupportMenu();
		}
		return myInstance;
	}
	private static SupportMenu myInstance;

	//========================================================================
	//	Properties
	//========================================================================
	private String appIconUrl = "";
	/**
	 * Held only for the getter and setter; the URL builders take their build type as an argument
	 * instead.
	 */
	private int buildType = BUILD_TYPE_PLAY;

	//========================================================================
	//	Support Menu Utility Methods
	//========================================================================
	public int buildTypeFromString(String str) {
		// Unknown, empty or null strings map to play, since equalsIgnoreCase with a null argument
		// returns false. "AMAZON" gives 1, and any other word gives 0.
		int val = BUILD_TYPE_PLAY;
		if ("play".equalsIgnoreCase(str)) {
			val = BUILD_TYPE_PLAY;
		}
		else if ("amazon".equalsIgnoreCase(str)) {
			val = BUILD_TYPE_AMAZON;
		}
		else if ("samsung".equalsIgnoreCase(str)) {
			val = BUILD_TYPE_SAMSUNG;
		}
		return val;
	}

	public void dissableScreenSleep() {
		if (getContext() != null) {
			// Window flags must be changed on the UI thread, hence the post to the main looper.
			new Handler(getContext().getMainLooper()).post(new Runnable() {
				public void run() {
					getContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public String getAppStoreUrl(Context context, boolean forceWeb, int buildType) {
		return getAppStoreUrl(context.getPackageName(), forceWeb, buildType);
	}

	public String getAppStoreUrl(String packageName, boolean forceWeb, int buildType) {
		String url;
		if (buildType == BUILD_TYPE_AMAZON) {
			url = String.format("amzn://apps/android?p=%s", packageName);
		}
		else if (forceWeb == false && buildType == BUILD_TYPE_SAMSUNG) {
			url = String.format("samsungapps://ProductDetail/%s", packageName);
		}
		else {
			url = forceWeb ? String.format("https://play.google.com/store/apps/details?id=%s", packageName) : String.format("market://details?id=%s", packageName);
		}
		return url;

	}

	/**
	 * Returns null when the package lookup fails instead of throwing.
	 */
	public String getApplicationName(Context context) {
		final PackageManager pm = context.getApplicationContext().getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			return null;
		}
		return (String) pm.getApplicationLabel(appInfo);
	}

	public int getBuildType() {
		return buildType;
	}

	public Activity getContext() {
		return UnityPlayer.currentActivity;
	}

	public String getInternalPath() {
		String path = getContext().getBaseContext().getFilesDir().getAbsolutePath();
		// Fallback built from the package name; package "a.b" gives "/data/data/a.b/files".
		if (path == null || path == "") {
			path = "/data/data/" + getPackageName() + "/files";
		}
		return path;
	}

	public String getLikeUrl() {
		return "http://www.facebook.com/examplestudio";
	}

	public String getPackageName() {
		return getContext().getPackageName();
	}

	/**
	 * There is no web variant here; build types other than samsung or amazon give a publisher
	 * search on the default store.
	 */
	public String getPublisherAppStoreUrl(String publisher, int buildType) {
		String url;
	    if (buildType == BUILD_TYPE_SAMSUNG) {
	        url = String.format("samsungapps://SellerDetail/%s", publisher);
	    }
	    else if (buildType == BUILD_TYPE_AMAZON) {
	    	url = String.format("amzn://apps/android?s=%s", publisher);
	    }
	    else {
	    	url = String.format("market://search?q=pub:%s", publisher);
	    }
	    return url;
	}

	public String getStoreUrl(String buildType, boolean forceWeb) {
		// Uses the current activity's package and maps the build type string first.
		return getAppStoreUrl(getPackageName(), forceWeb, buildTypeFromString(buildType));
	}

	public boolean isAppInstalled(String packageName) {
		// No activity is reported the same way as a package that is not installed.
		if (getContext() == null) {
			return false;
		}
		final PackageManager pm = getContext().getPackageManager();
		try {
			// Only whether this throws matters; the returned info is discarded.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public boolean isNetworkConnected() {
		final ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks only that an active network exists, not its connection state.
		return cm.getActiveNetworkInfo() != null;
	}

	public boolean isWifiConnected() {
		final ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    final NetworkInfo netinfo = cm.getActiveNetworkInfo();
	    // An active network of any other type, such as mobile, gives false.
	    if (netinfo != null && netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
	        return true;
	    } else {
	        return false;
	    }
	}

	public void openPublisherStoreUrl(final String publisher, final  String buildType) {
		if (getContext() == null) {
			return;
		}
		// Runs on the calling thread before posting; when offline the dialog is shown and no link
		// is opened.
		if (!isNetworkConnected()) {
			showNoInternetDialog();
			return;
		}
		new Handler(getContext().getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					// The URL is built inside the runnable from the captured arguments. An
					// ActivityNotFoundException, such as no app handling the scheme, is swallowed
					// without feedback.
					final Uri marketUri = Uri.parse(getPublisherAppStoreUrl(publisher, buildTypeFromString(buildType)));
		            final Intent intent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
					getContext().startActivity(intent);
				} catch (final ActivityNotFoundException e) {
				}
			}
		});
	}

	public void openStoreUrl(final String packageName, final  String buildType) {
		if (getContext() == null) {
			return;
		}
		if (!isNetworkConnected()) {
			showNoInternetDialog();
			return;
		}
		new Handler(getContext().getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					// With forceWeb false, play builds use the market scheme and samsung builds
					// use their own store scheme.
					final Uri marketUri = Uri.parse(getAppStoreUrl(packageName, false, buildTypeFromString(buildType)));
		            final Intent intent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
					getContext().startActivity(intent);
				} catch (final ActivityNotFoundException e) {
				}
			}
		});
	}

	public void setAppIconUrl(String url) {
		this.appIconUrl = url;
	}

	public void setBuildType(int buildType) {
		this.buildType = buildType;
	}

	public void showExit() {
	  if (getContext() == null) {
	    return;
	  }
	  new Handler(getContext().getMainLooper()).post(new Runnable() {
		  public void run() {
			// Yes finishes the activity; No only closes the dialog.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        	case DialogInterface.BUTTON_POSITIVE:
			        		getContext().finish();
			            	break;

					    case DialogInterface.BUTTON_NEGATIVE:
					    	break;
			        }
			    }
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage("Exit?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
		  }
	  });
	}

	public void showFacebookLike() {
		if (getContext() == null) {
			return;
		}
		if (!isNetworkConnected()) {
			showNoInternetDialog();
			return;
		}
		new Handler(getContext().getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					 final Uri url = Uri.parse(getLikeUrl());
					 final Intent intent = new Intent(Intent.ACTION_VIEW).setData(url);
					 getContext().startActivity(intent);
				} catch (final ActivityNotFoundException e) {
					return;
				}
				// Sent only when startActivity returned without ActivityNotFoundException, so it
				// reports that the page was opened, not any action taken on it.
				GGNotificationCenter.instance().send(EVENT_TYPE_LIKE_SUCCESS);
			}
		});
	}

	public void showFeedbackWebPage(final String url) {
		if (getContext() == null) {
			return;
		}
		if (!isNetworkConnected()) {
			showNoInternetDialog();
			return;
		}
		  new Handler(getContext().getMainLooper()).post(new Runnable() {
			  public void run() {
				try {
					 final Uri uri = Uri.parse(url);
					 final Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
					 getContext().startActivity(intent);
				} catch (final ActivityNotFoundException e) {
				}
			  }
		  });
	}

	public void showNoInternetDialog() {
		// Posts even when already on the UI thread, so the dialog appears after the current work
		// finishes.
		new Handler(getContext().getMainLooper()).post(new Runnable() {
			  public void run() {
				final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("No internet connection.");
				builder.setMessage("Please connect to internet first.");
				builder.setCancelable(true);
				builder.setNeutralButton(android.R.string.ok,new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				final AlertDialog alert = builder.create();
				alert.show();
			  }
		});
	}

	public void showRateApp(final String buildType) {
		if (getContext() == null) {
			return;
		}
		if (!isNetworkConnected()) {
			showNoInternetDialog();
			return;
		}
		new Handler(getContext().getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					// Rates the running app: the package comes from the current activity, and the
					// store link from buildType.
					final Uri marketUri = Uri.parse(getAppStoreUrl(getContext(), false, buildTypeFromString(buildType)));
		            final Intent intent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
					getContext().startActivity(intent);
				} catch (final ActivityNotFoundException e) {
					return;
				}
				// As with the like event, sent once the store view has launched without error.
				GGNotificationCenter.instance().send(EVENT_TYPE_RATE_SUCCESS);
			}
		});
	}
}
