/*
 * Bridges Unity script calls to Google Play Games sign-in, achievements and leaderboards through
 * one shared GameHelper. The host activity calls OnCreate first, which builds the helper and
 * registers this object as its listener. It then forwards onStart, onStop and onActivityResult so
 * the helper can connect and finish sign-in. Each Unity-facing method posts its work to the
 * activity's main looper and runs the matching internal method there; the ones that need the games
 * client do nothing unless signed in. Sign-in outcomes come back through the listener callbacks
 * and are broadcast to Unity as event names through GGNotificationCenter.
 */
package com.telbenex.unityutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.unity3d.player.UnityPlayer;

public class GGGooglePlayServices implements GameHelper.GameHelperListener
{
	
	/**
	 * Request codes for the achievements and leaderboard screens; both leaderboard views share
	 * 20001, and onActivityResult passes every code to the helper unchanged.
	 */
	public static final int REQUEST_ACHIEVEMENTS	= 20000;
	public static final int REQUEST_LEADERBOARD		= 20001;
	
	/**
	 * Event names broadcast when the helper reports sign-in success or failure; Unity-side
	 * listeners must match these exact strings.
	 */
	public final static String EVENT_TYPE_SIGN_IN_SUCCESS	= "GGGooglePlayServices.onSignInSucceeded";
	public final static String EVENT_TYPE_SIGN_IN_FAIL		= "GGGooglePlayServices.onSignInFail";
	
	private Activity mainActivity;
	/**
	 * Null until OnCreate runs; beginUserInitiatedSignIn, isSignedIn, onActivityResult, onStart,
	 * onStop and signOut use it without a null check, so OnCreate must come first.
	 */
	protected GameHelper gameHelper;
	
	/**
	 * Singleton class.
	 */
	private static GGGooglePlayServices instance;
	
	/**
	 * Lazily creates the shared instance on first call with no synchronization, so first use is
	 * expected from a single thread.
	 */
	public static GGGooglePlayServices instance()
	{
		if (instance == null)
			instance = new GGGooglePlayServices();
		return instance;
	}

	public void OnCreate(Activity mainActivity)
	{	
		// Register the activity
		this.mainActivity = mainActivity;
		
		// CLIENT_GAMES requests only the games API client.
		gameHelper = new GameHelper(mainActivity, GameHelper.CLIENT_GAMES);
		
        gameHelper.enableDebugLog(true, "GGGooglePlayServices");
                    
        // Registers this object as the listener, so onSignInSucceeded and onSignInFailed are
        // called back here.
        gameHelper.setup(this);
	}
	
	/*** BEGIN UNITY METHODS *********/
	public void UnityBeginUserInitiatedSignIn()
	{
		// Unity calls arrive off the UI thread, so the sign-in flow is posted to the thread that
		// owns the activity; this method returns before the work runs.
		new Handler(getActivity().getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				beginUserInitiatedSignIn();
			}
		});
	}

	public void UnityDisplayAchivements()
	{
		new Handler(getActivity().getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				displayAchivements();
			}
		});
	}
	
	public void UnityDisplayAllLeaderboards()
	{
		new Handler(getActivity().getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				displayAllLeaderboards();
			}
		});
	}
	
	/**
	 * The id is captured as final so the posted Runnable can still use it after this method
	 * returns.
	 */
	public void UnityDisplayLeaderboard(final String id)
	{
		new Handler(getActivity().getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				displayLeaderboard(id);
			}
		});
	}
	
	/**
	 * Unlike the other Unity methods, this runs synchronously on the caller's thread and returns
	 * the result directly.
	 */
	public boolean UnityIsGooglePlayServicesAvailable()
	{
		return isGooglePlayServicesAvailable();
	}
	
	public void UnitySignOut()
	{
		new Handler(getActivity().getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				signOut();
			}
		});
	}
	
	public void UnitySubmitScore(final String id, final long score)
	{
		new Handler(getActivity().getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				submitScore(id, score);
			}
		});
	}
	
	public void UnityUnlockAchievement(final String id)
	{
		new Handler(getActivity().getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				unlockAchievement(id);
			}
		});
	}
	
	/*** END UNITY METHODS *********/

	/*** BEGIN INTERNALS  *************************/
    protected void beginUserInitiatedSignIn()
    {
    	gameHelper.beginUserInitiatedSignIn();
    }
    
    protected void displayAchivements()
    {
    	// When not signed in this does nothing and reports nothing back; the null check also
    	// covers the case where OnCreate never ran.
    	if (gameHelper != null && gameHelper.isSignedIn())
    	{
    		getActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), REQUEST_ACHIEVEMENTS);
    	}
    }
	
    protected void displayAllLeaderboards()
    {
    	if (gameHelper != null && gameHelper.isSignedIn())
    	{
    		getActivity().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), REQUEST_LEADERBOARD);
    	}
    }
    
    protected void displayLeaderboard(String id)
    {
    	if (gameHelper != null && gameHelper.isSignedIn())
    	{
    		getActivity().startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), id), REQUEST_LEADERBOARD);
    	}
    }
	
	/**
	 * Prefers the activity registered in OnCreate and falls back to Unity's current activity, so
	 * the Unity methods can find a main looper even before OnCreate.
	 */
	protected Activity getActivity()
	{
		if (mainActivity != null)
			return mainActivity;
		
		return UnityPlayer.currentActivity;
	}

    protected boolean isGooglePlayServicesAvailable()
    {
        int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Any status other than SUCCESS, such as a missing or outdated install, yields false.
        return (googlePlayServicesAvailable == ConnectionResult.SUCCESS);
    }

	public boolean isSignedIn()
	{
		return gameHelper.isSignedIn();
	}

	/**
	 * Must be called from the activity's own onActivityResult so the helper can complete sign-in
	 * resolution flows.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		gameHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSignInFailed()
	{
		GGNotificationCenter.instance().send(EVENT_TYPE_SIGN_IN_FAIL);
	}

	@Override
	public void onSignInSucceeded()
	{
		GGNotificationCenter.instance().send(EVENT_TYPE_SIGN_IN_SUCCESS);
	}
    
	public void onStart()
	{
		// Hands the current activity to the helper when the activity starts; onStop is the
		// matching call when it stops.
		gameHelper.onStart(getActivity());
	}

    public void onStop()
    {
    	gameHelper.onStop();
    }
    
    protected void signOut()
    {
    	gameHelper.signOut();
    }
    
    protected void submitScore(String id, long score)
    {
    	if (gameHelper != null && gameHelper.isSignedIn())
    	{
    		// No result callback is attached, so a failed submission is not reported back.
    		Games.Leaderboards.submitScore(gameHelper.getApiClient(), id, score);
    	}
    }
   
    protected void unlockAchievement(String id)
    {
    	if (gameHelper != null && gameHelper.isSignedIn())
    	{
    		Games.Achievements.unlock(gameHelper.getApiClient(), id);
    	}
    }
}
