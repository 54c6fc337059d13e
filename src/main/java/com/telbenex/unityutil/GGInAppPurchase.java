/*
 * Runs in-app billing for a Unity game and reports each outcome to a Unity object named
 * GGInAppPurchase through UnitySendMessage. startSetup2 records the key, app name, verify URL and
 * which SKUs are consumable, creates the IabHelper and, on successful setup, queries the
 * inventory. Every owned purchase found by the query, and every new purchase, goes through
 * OnPurchase and then verifyPurchaseOnRemote. That step either posts the receipt to verifyUrl or,
 * with no app name, grants the purchase directly through GivePurchase. GivePurchase consumes a
 * consumable once, recording consumed tokens in SharedPreferences, and reports non-consumables at
 * once. The maps hold state that the Unity getters read.
 */
package com.telbenex.unityutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import opens.components.http.HttpObjectRequest;
import opens.components.http.core.RequestQueue;

import org.apache.http.HttpResponse;

public class GGInAppPurchase {
    // Debug tag, for logging
    static final String TAG = "GGInAppPurchase";
    /**
     * Created once by startSetup2 and set to null by onDestroy; each listener checks it for null
     * to ignore callbacks that arrive after disposal.
     */
    protected IabHelper mHelper;
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    
    protected Activity mActivity;
    
    /**
     * Singleton class.
     */
    private static GGInAppPurchase instance;
    
    protected String appName;
    protected String base64EncodedPublicKey;
    protected String verifyUrl;
    
    /**
     * isSetupStarted is set as soon as startSetup2 runs, but isSetupFinished only when the setup
     * callback reports success; the latter gates both inventory queries and activity-result
     * handling.
     */
    protected boolean isSetupStarted;
    protected boolean isSetupFinished;
    protected boolean isInventoryAvailable;
    /**
     * Maps each SKU to its consumable flag and is filled by startSetup2; its keys are also the
     * full list of products queried, so a SKU missing here never gets price details.
     */
    protected Map<String, Boolean> consumablesMap = new HashMap<String, Boolean>();
    /**
     * Price details keyed by SKU, filled after a successful inventory query and read by the price
     * getters; entries are never removed.
     */
    protected Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    /**
     * Keyed by purchase token; OnPurchase stores the purchase with no request, and
     * daVerifyPurchaseOnRemote later replaces that entry with one holding the request.
     */
    protected Map<String, PurchaseDetails> purchases = new HashMap<String, PurchaseDetails> ();
    /**
     * Most recent purchase per SKU, read by getPurchaseOriginalJSON and getPurchaseSignature; a
     * later purchase of the same SKU overwrites it.
     */
    protected Map<String, Purchase> lastPurchases = new HashMap<String, Purchase>();
    
    /**
     * Prevents a second inventory query while one is pending; the result listener clears it before
     * doing anything else.
     */
    private boolean queryInventoryInProgress = false;
    static final String TEST_PURCHASE = "android.test.purchased";
    static final String PREFS_NAME = "GGInAppPurchasePrefs";
    
    /**
     * Pairs a purchase with its verification request, which stays null until
     * daVerifyPurchaseOnRemote builds it.
     */
    public class PurchaseDetails
    {
    	public Purchase purchase;
    	public VerifySignatureRequest verifySignature;
    	
    	public PurchaseDetails(Purchase purchase, VerifySignatureRequest verifySignature)
    	{
    		this.purchase 			= purchase;
    		this.verifySignature	= verifySignature;
    	}
    }
    
    /**
     * HTTP request that sends a purchase receipt to verifyUrl and keeps the response body as a
     * string.
     */
    public class VerifySignatureRequest extends HttpObjectRequest<String>
    {
    	public String app;
    	public String verifyUrl;
    	public Purchase purchase;
    	
		public VerifySignatureRequest(String verifyUrl,	 String app,	Purchase purchase) {
			super();
			this.app 			= app;
			this.verifyUrl 		= verifyUrl;
			this.purchase 		= purchase;
			this.url 			= verifyUrl;
			// POST
			this.method 		= 1;
			SetParams();
		}
		
		/**
		 * Sends the app name, the purchase's original JSON as data, and its signature, so the
		 * server can check the signature against that exact JSON.
		 */
		void SetParams()
		{
		    params.stringParam("app",	 	app);
		    params.stringParam("data", 		purchase.getOriginalJson());
		    params.stringParam("signature", purchase.getSignature());
		}
		
		/**
		 * Accepted only when the request succeeded and the body is the word true in any letter
		 * case; for example, TRUE passes, but true followed by a newline or wrapped in a JSON
		 * object does not.
		 */
		public boolean isSignatureAccepted()
		{
			if (!this.isSuccess())
				return false;
			
			String responseMessage = getResponseObject();
			
			return "true".equalsIgnoreCase(responseMessage);
		}

		@Override
		protected void onHttpResponseReceived(HttpResponse response)
				throws Exception {
			// Stores the raw response body so isSignatureAccepted can compare it later.
			setResponseObject(this.getString(response));
		}
    }
    
	public static GGInAppPurchase instance()
	{
		if (instance == null)
			instance = new GGInAppPurchase();
		return instance;
	}
	
	/**
	 * UTILS
	 */
	protected boolean isConsumable(String sku)
	{
		// Unknown SKUs count as non-consumable, so GivePurchase reports them through
		// SendPurchaseSuccess without consuming them.
		return consumablesMap.containsKey(sku) ? consumablesMap.get(sku) : false;
	}
	
	protected SharedPreferences getSharedPreferences()
	{
		// MODE_PRIVATE keeps the consumed-token flags readable only by this app.
		return getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Always returns Unity's current activity, unlike getActivity, which prefers the one given to
	 * onCreate; here it is used only to reach the main looper.
	 */
	public Activity getContext()
	{
		return UnityPlayer.currentActivity;
	}
	
	/**
	 * UNITY MESSAGES
	 */
    protected void SendPurchaseSuccess(Purchase purchase)
    {
    	if (purchase != null)
    	{
    		// The payload is the SKU, so the Unity side can grant the matching item.
    		UnityPlayer.UnitySendMessage("GGInAppPurchase", "purchaseComplete", purchase.getSku()); 
    	}
    }

    protected void SendSetupFinished(boolean isSuccess)
    {
		UnityPlayer.UnitySendMessage("GGInAppPurchase", "setupFinished", isSuccess ? "Success" : "Failed"); 
    }
    
    protected void SendQueryInventoryFinished(boolean isSuccess)
    {
		UnityPlayer.UnitySendMessage("GGInAppPurchase", "queryInventoryFinished", isSuccess ? "Success" : "Failed"); 
    }
    
    protected void SendPurchaseCanceled(Purchase purchase)
    {
    	if (purchase != null)
    	{
			// Cancel and failure messages carry the purchase token rather than the SKU, and an
			// empty string when there is no purchase object.
			UnityPlayer.UnitySendMessage("GGInAppPurchase", "purchaseCanceled", purchase.getToken()); 
    	}
    	else
    	{
			UnityPlayer.UnitySendMessage("GGInAppPurchase", "purchaseCanceled", ""); 
    	}
    }
    
    protected void SendPurchaseConsumeFailed(Purchase purchase)
    {
		UnityPlayer.UnitySendMessage("GGInAppPurchase", "purchaseConsumeFailed", purchase != null ? purchase.getSku() : ""); 
    }
    
    protected void SendPurchaseFailed(Purchase purchase)
    {
    	if (purchase != null)
    	{
			UnityPlayer.UnitySendMessage("GGInAppPurchase", "purchaseFailed", purchase.getToken()); 
    	}
    	else
    	{
			UnityPlayer.UnitySendMessage("GGInAppPurchase", "purchaseFailed", ""); 
    	}
    }
    
    protected void SendPurchaseCantVerifySignature(Purchase purchase)
    {
		UnityPlayer.UnitySendMessage("GGInAppPurchase", "purchaseCantVerifySignature", purchase != null ? purchase.getSku() : ""); 
    }
    
    protected void SendPurchaseSignatureNotAccepted(Purchase purchase)
    {
		UnityPlayer.UnitySendMessage("GGInAppPurchase", "purchaseSignatureNotAccepted", purchase != null ? purchase.getSku() : ""); 
    }

    /**
     * Falls back to the SKU carried by the result when there is no purchase object, as happens for
     * an already-owned error; with neither, the payload is empty.
     */
    protected void SendPurchaseAlreadyOwned(Purchase purchase, IabResult result)
    {
    	String sku = "";
    	if (purchase != null)
    		sku = purchase.getSku();
    	else if (result != null)
    		sku = result.getSku();
    	
		UnityPlayer.UnitySendMessage("GGInAppPurchase", "purchaseAlreadyOwned", sku); 
    }
    
    protected void SendPurchaseUnknownError(Purchase purchase)
    {
		UnityPlayer.UnitySendMessage("GGInAppPurchase", "purchaseUnknownError", purchase != null ? purchase.getSku() : ""); 
    }
    
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
        	
        	// Cleared before any early return, so a failed or disposed query never blocks later
        	// ones.
        	queryInventoryInProgress = false;

            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
            	isInventoryAvailable = false;
            	// On failure, earlier skuDetails entries stay in place, but the inventory is
            	// reported as unavailable.
            	SendQueryInventoryFinished(isInventoryAvailable);
                return;
            }         

            // Get infos for all possible products
            for (String productId : consumablesMap.keySet())
            {
            	Log.d(TAG, "Adding detais for product Id " + productId);
            	SkuDetails details = inventory.getSkuDetails(productId);
            	if (details != null)
            	{
            		Log.d(TAG, "ADDED product Id " + productId);
            		skuDetails.put(productId, details);
            	}
            }

        	// Unity hears that the inventory is ready before the owned purchases below are
        	// replayed, so prices can be read while verification is still pending.
        	isInventoryAvailable = true;
        	SendQueryInventoryFinished(isInventoryAvailable);

            // Go through all our purchases
            for (Purchase p : inventory.getAllPurchases())
            	OnPurchase(p);
        }
    };
    
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Only a successful result that carries a purchase starts verification; anything else
            // is sorted by response code into canceled, already owned or unknown error.
            if (!result.isFailure() && purchase != null)
            {
                OnPurchase(purchase);
            }
            else
            {
            	// Item unavailable and billing unavailable are reported to Unity as a
            	// cancellation, not as an error.
            	if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED ||
            		result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE ||
            		result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE ||
            		result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED )
            	{
                	Log.d(TAG, "Purchase Canceled");
            		SendPurchaseCanceled(purchase);
            	}
            	else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
            	{
            		SendPurchaseAlreadyOwned(purchase, result);
            	}
            	else
            	{
            		SendPurchaseUnknownError(purchase);
            	}
            	
            	Log.d(TAG, "Result " + result.getMessage());
            	if (purchase != null)
            		Log.d(TAG, "Result " + purchase.getSku());
            }
        }
    };
    
    /**
     * Entry point for both new and restored purchases; it records the purchase and hands off to
     * verification, which runs later on the main looper.
     */
    void OnPurchase(Purchase purchase)
    {
		Log.d(TAG, "ONPURCHASE " + purchase.getSku());
		purchases.put(purchase.getToken(), new PurchaseDetails(purchase, null));
		lastPurchases.put(purchase.getSku(), purchase);
    	
    	verifyPurchaseOnRemote(purchase, appName);
    }
    
    void GivePurchase(Purchase purchase)
    {
    	Log.d(TAG, "GivePurchase");
    	// The consumable flag comes from the lists passed to startSetup2.
    	boolean consumable = isConsumable(purchase.getSku());
    	
    	SharedPreferences prefs 	= getSharedPreferences();
    	
    	if (consumable)
    	{
	    	// a token already stored means this purchase was consumed before
	    	boolean isComplete = prefs.getBoolean(purchase.getToken(), false);
	    	if (!isComplete)
	    	{
	    		// Consumption is asynchronous; success is reported, and the token recorded, only
	    		// in mConsumeFinishedListener.
	    		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	    	}
	    	else
	    	{
	    		// A token that is already recorded is reported as canceled, so a replayed
	    		// consumable is not granted twice.
	    		SendPurchaseCanceled(purchase);
	    	}
    	}
    	else
    	{
    		SendPurchaseSuccess(purchase);
    	}
    }
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d(TAG, "Consumption finished. Purchase: " + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Success is sent to Unity before the token is saved; commit blocks until the flag is
            // written, so the next pass through GivePurchase sees it.
            if (result.isSuccess())
            {
            	SendPurchaseSuccess(purchase);
                
                SharedPreferences                   prefs     = getSharedPreferences();
                
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(purchase.getToken(), true);
                editor.commit();
            }
            else
            {
            	// On failure no token is saved, so a later pass through GivePurchase tries to
            	// consume the purchase again.
            	SendPurchaseConsumeFailed(purchase);
            }
            
        }
    };
    
    /**
     * Registered by name in daVerifyPurchaseOnRemote, so renaming it breaks the callback; the
     * purchase is not granted.
     */
    void OnVerifySignatureError(VerifySignatureRequest request)
    {
    	Log.d(TAG, "OnVerifySignatureError");
    	
    	SendPurchaseCantVerifySignature(request.purchase);
    }
    
    void OnVerifySignatureSuccess(VerifySignatureRequest request)
    {
    	Log.d(TAG, "OnVerifySignatureSuccess");
    	
    	Purchase purchase = request.purchase;
    	
    	// Only a server reply of true grants the purchase; any other body reports it as not
    	// accepted.
    	if (!request.isSignatureAccepted())
    	{
    		Log.d(TAG, "Signature Not Accepted");
    		SendPurchaseSignatureNotAccepted(purchase);
    	}
    	else
    	{
    		GivePurchase(purchase);
    	}
    }
    
    /**
     * Prefers the activity from onCreate and falls back to Unity's current activity; it serves as
     * the helper's context, the preferences source and the purchase flow's host.
     */
    public Activity getActivity()
    {
    	if (mActivity == null)
    		return UnityPlayer.currentActivity;
    	return mActivity;
    }
    
    /*** BEGIN UNITY METHODS *********/
    public void startSetup2(String base64EncodedPublicKey, String appName, String verifyUrl, String consumablesList, String nonConsumablesList, boolean enableDebugLogging)
    {
    	// The settings are overwritten on every call, but the helper is created only once, so a
    	// later call keeps the first helper with its original key and debug flag.
    	isSetupStarted = true;
    	this.appName = appName;
    	this.base64EncodedPublicKey = base64EncodedPublicKey;
    	this.verifyUrl = verifyUrl;
    	
    	if (mHelper == null)
    	{
            // Create the helper, passing it our context and the public key to verify signatures with
            mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
            
            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(enableDebugLogging);
    	}
    	
    	// Lists are split on commas with no trimming; for example, "gems,coins" gives two SKUs,
    	// "a, b" keeps the leading space in " b", and an empty list yields one empty SKU.
    	String[] consumables	= consumablesList.split(",");
    	
    	// Only the consumable entries are rebuilt here; non-consumables are added afterwards, so a
    	// SKU that appears in both lists ends up non-consumable.
    	consumablesMap.clear();
    	for (String sku : consumables)
    	{
    		consumablesMap.put(sku, true);
    	}
    	
    	String[] nonConsumables	= nonConsumablesList.split(",");
    	for (String sku : nonConsumables)
    	{
    		consumablesMap.put(sku, false);
    	}
    	
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {

			@Override
			public void onIabSetupFinished(IabResult result)
			{
				// The flag is set before Unity is told, so the query started below passes its
				// isSetupFinished check.
				isSetupFinished = result.isSuccess();
                Log.d(TAG, "Setup Complete " + (isSetupFinished ? "Success" : "Error"));
				SendSetupFinished(isSetupFinished);
				if (result.isSuccess())
				{
					queryInventory();
				}
			}

        });
    }
    
    public void startSetup(String base64EncodedPublicKey, String appName, String verifyUrl, String consumablesList, boolean enableDebugLogging)
    {
    	// Same as startSetup2 with an empty non-consumable list, so isConsumable treats every SKU
    	// outside the consumable list as non-consumable.
    	startSetup2(base64EncodedPublicKey, appName, verifyUrl, consumablesList, "", enableDebugLogging);
    }
    
    public void startPurchaseFlow(final String productId)
    {
    	// Launching the purchase UI is posted to the main looper; an ActivityNotFoundException is
    	// swallowed there, and Unity then receives no message.
    	new Handler(getContext().getMainLooper()).post(new Runnable()
    	{
			@Override
			public void run()
			{
				try
				{
					doStartPurchaseFlow(productId);
				}
				catch (ActivityNotFoundException ex)
				{
					
				}
			}
    	});
    }
    
    public void doStartPurchaseFlow(String productId)
    {
		// The developer payload is always empty.
		String payload = "";
		Log.d(TAG, "Start Purchase " + productId);
     	mHelper.launchPurchaseFlow(getActivity(), productId, RC_REQUEST, mPurchaseFinishedListener, payload);
    }
    
    public void queryInventory()
    {
    	new Handler(getContext().getMainLooper()).post(new Runnable()
    	{
			@Override
			public void run()
			{
				try
				{
					doQueryInventory();
				}
				catch (ActivityNotFoundException ex)
				{
					
				}
			}
    	});
    }
    
    public void doQueryInventory()
    {
    	// Skipped when the helper is busy with another async call, a query is pending or setup has
    	// not succeeded; a skipped call is not retried, and Unity gets no queryInventoryFinished
    	// message.
    	if (!mHelper.isAsyncInProgress() && !queryInventoryInProgress && isSetupFinished())
    	{
    		queryInventoryInProgress = true;
	        ArrayList<String> moreSkus = new ArrayList<String>(consumablesMap.keySet());
    		// Passing true also requests product details for every SKU in consumablesMap, which
    		// the listener copies into skuDetails.
    		mHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener);
    	}
    }
    
    /**
     * Posting defers verification to a later main-looper pass, so OnPurchase returns before the
     * request is built.
     */
    public void verifyPurchaseOnRemote(final Purchase purchase, final String app)
    {
    	new Handler(getContext().getMainLooper()).post(new Runnable()
    	{
			@Override
			public void run()
			{
				try
				{
					daVerifyPurchaseOnRemote(purchase, app);
				}
				catch (ActivityNotFoundException ex)
				{
					
				}
			}
    	});
    }
    
    public void daVerifyPurchaseOnRemote(Purchase purchase, String app)
    {
    	VerifySignatureRequest verifyRequest = new VerifySignatureRequest(verifyUrl, app, purchase);
    	
    	// Replaces the entry that OnPurchase stored for this token with one that also holds the
    	// request.
    	purchases.put(purchase.getToken(), new PurchaseDetails(purchase, verifyRequest));
    	// With no app name, the server is not contacted and the purchase goes straight to
    	// GivePurchase.
    	if (app != null && !TextUtils.isEmpty(app))
    	{
    		Log.d(TAG, "StartVerify");
	    	// Callbacks are bound by method name on this object, so OnVerifySignatureSuccess and
	    	// OnVerifySignatureError must keep these exact names.
	    	verifyRequest.onSuccess(this, "OnVerifySignatureSuccess");
	    	verifyRequest.onError(this, "OnVerifySignatureError");
	    	RequestQueue.instance().push(verifyRequest);
    	}
    	else
    	{
    		Log.d(TAG, "V NO");
    		GivePurchase(purchase);
    	}
    }
    
    /**
     * Returns the receipt JSON of the SKU's latest purchase, or an empty string when no purchase
     * of it has been seen since startup.
     */
    public String getPurchaseOriginalJSON(String productId)
    {
    	String result = "";
    	if (lastPurchases.containsKey(productId))
    	{
    		Purchase purchase = lastPurchases.get(productId);
    		if (purchase != null)
    		{
    			result = purchase.getOriginalJson();
    		}
    	}
    	return result;
    }
    
    public String getPurchaseSignature(String productId)
    {
    	String result = "";
    	if (lastPurchases.containsKey(productId))
    	{
    		Purchase purchase = lastPurchases.get(productId);
    		if (purchase != null)
    		{
    			result = purchase.getSignature();
    		}
    	}
    	return result;
    }
    
    /**
     * Returns the string held by SkuDetails, in micros; for example, 990000 for a price of 0.99.
     * It is empty when no details were loaded.
     */
    public String getPriceAmountMicros(String productId)
    {
    	String result = "";
    	if (skuDetails.containsKey(productId))
    	{
    		SkuDetails details = skuDetails.get(productId);
    		if (details != null)
    		{
    			result = details.getPriceAmountMicros();
    		}
    	}
    	return result;
    }
    
    public String getPriceCurrencyCode(String productId)
    {
    	String result = "";
    	if (skuDetails.containsKey(productId))
    	{
    		SkuDetails details = skuDetails.get(productId);
    		if (details != null)
    		{
    			result = details.getPriceCurrencyCode();
    		}
    	}
    	return result;
    }
    
    public String getFormatedPrice(String productId)
    {
    	String result = "";
    	if (skuDetails.containsKey(productId))
    	{
    		SkuDetails details = skuDetails.get(productId);
    		if (details != null)
    		{
    			result = details.getPrice();
    		}
    	}
    	return result;
    }

    
    public boolean isInventoryAvailable()
    {
    	return isInventoryAvailable;
    }
    
    public boolean isSetupFinished()
    {
    	return isSetupFinished;
    }
    
    public boolean isSetupStarted()
    {
    	return isSetupStarted;
    }

	/**
	 * LIFECYCLE
	 */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        boolean isHandled = false;
        // Before setup succeeds, results are not passed to the helper, and false is returned so
        // the caller can handle them elsewhere.
        if (mHelper != null && isSetupFinished)
        {
        	try
        	{
        		isHandled = mHelper.handleActivityResult(requestCode, resultCode, data);
        	}
        	catch (IllegalStateException ex)
        	{
        		isHandled = false;
        	}
        }
        return isHandled;
    }
    
	
	public void onCreate(Activity activity)
	{	
		// Register the activity
		this.mActivity = activity;
	}
	
	public void onDestroy()
	{
	    // Disposing and nulling the helper makes pending listener callbacks return early;
	    // startSetup2 must run again before any further billing call.
	    if (mHelper != null)
	    {
	        mHelper.dispose();
	        mHelper = null;
	    }
	}
}
