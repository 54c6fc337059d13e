package com.telbenex.unityutil;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class GGMoPubAndroid
{
    private Activity mainActivity;
    
    /**
     * Singleton class.
     */
    private static GGMoPubAndroid instance;
    
    public static GGMoPubAndroid instance()
    {
        if (instance == null)
            instance = new GGMoPubAndroid();
        return instance;
    }

    protected Activity getActivity()
    {
        if (mainActivity != null)
            return mainActivity;
        
        return UnityPlayer.currentActivity;
    }
    
    public void onDestroy()
    {
    }
    
    public void CreateInterstitial(String adUnitId) {
    	createInterstitial(adUnitId);
    }
    
    public void createInterstitial(String adUnitId) {
    }
    
    public boolean IsReady()
    {
    	return false;
    }
    
    public void Load()
    {
    	loadInterstitial();
    }
    
    
    public void Show()
    {
    	showInterstitial();
    }
    
    public void loadInterstitial() {
    }
    
    public void showInterstitial() {
    }

}
