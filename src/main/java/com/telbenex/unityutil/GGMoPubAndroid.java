/*
 * Holds a single MoPub interstitial ad for Unity. CreateInterstitial builds it for an ad unit on
 * the current activity, Load fetches it, Show displays it, and IsReady tells Unity when showing
 * will work. Load and Show do nothing until an interstitial exists, and onDestroy releases it.
 */
package com.telbenex.unityutil;

import android.app.Activity;

import com.mopub.mobileads.MoPubInterstitial;
import com.unity3d.player.UnityPlayer;

public class GGMoPubAndroid
{
    private Activity mainActivity;
    private MoPubInterstitial interstitial;
    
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
        if (interstitial != null)
        {
            interstitial.destroy();
            // Nulling it makes IsReady return false and turns later Load and Show calls into
            // no-ops until CreateInterstitial runs again.
            interstitial = null;
        }
    }
    
    public void CreateInterstitial(String adUnitId) {
    	createInterstitial(adUnitId);
    }
    
    public void createInterstitial(String adUnitId) {
        interstitial = new MoPubInterstitial(getActivity(), adUnitId);
    }
    
    /**
     * False until an interstitial has been created and reports itself ready.
     */
    public boolean IsReady()
    {
    	return interstitial != null && interstitial.isReady();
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
        if (interstitial != null)
            interstitial.load();
    }
    
    public void showInterstitial() {
        if (interstitial != null)
            interstitial.show();
    }

}
