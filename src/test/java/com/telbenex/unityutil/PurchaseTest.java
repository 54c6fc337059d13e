/*
 * Checks in-app purchases, including server verification. A local HTTP server on a free port acts
 * as the verify endpoint: it records the decoded request body and answers with whatever status and
 * text the test sets. When a purchase involves a verify request, the test waits for the Unity
 * message with awaitUnity rather than asserting right after idle.
 */
package com.telbenex.unityutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.SkuDetails;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PurchaseTest extends UnityTestBase {
	private HttpServer server;
	private String verifyUrl;
	private int status = 200;
	private String answer = "true";
	/**
	 * Declared volatile so that the test thread sees what the server thread wrote.
	 */
	private volatile String received;

	@Before
	public void startVerifyServer() throws Exception {
		// Port 0 lets the system choose a free port, and the real port is then put into verifyUrl.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/verify", exchange -> {
			received = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		verifyUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
	}

	@After
	public void stopVerifyServerAndEmptyTheAccount() {
		server.stop(0);
		// owned is static and outlives each test, so it is emptied here; otherwise a later buy
		// would be reported as already owned.
		IabHelper.owned.clear();
	}

	private void setUp(String appName, String consumables, String nonConsumables) {
		launchGame();
		install(IabHelper.STORE_PACKAGE);
		// Consumables and non-consumables are given as separate comma-separated lists.
		GGInAppPurchase.instance().startSetup2("key", appName, verifyUrl, consumables, nonConsumables, false);
		idle();
	}

	/** The player buys the sku; the purchase screen answers with the result and purchase data. */
	private void buy(String sku, int resultCode, String token) {
		GGInAppPurchase.instance().startPurchaseFlow(sku);
		idle();
		Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(sku, screen.getStringExtra("ITEM_ID"));
		// Builds the extras the way Play returns them; the signature is "sig-" followed by the
		// token, so each purchase can be traced.
		Intent data = new Intent().putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA,
				"{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}")
				.putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "sig-" + token);
		shadowOf(activity).receiveResult(screen, resultCode, data);
		idle();
	}

	@Test
	public void setupQueriesTheInventoryAndItsPrices() {
		IabHelper.products.put("gems", new SkuDetails("$1.99", "1990000", "USD"));
		// gems is listed and unlisted has no product, so the price for unlisted comes back empty
		// rather than null.
		setUp("game", "gems", "unlisted");
		assertTrue(GGInAppPurchase.instance().isSetupStarted());
		assertTrue(GGInAppPurchase.instance().isSetupFinished());
		assertTrue(GGInAppPurchase.instance().isInventoryAvailable());
		assertEquals("[GGInAppPurchase.setupFinished(Success), GGInAppPurchase.queryInventoryFinished(Success)]",
				log("Unity").toString());
		assertEquals("$1.99", GGInAppPurchase.instance().getFormatedPrice("gems"));
		assertEquals("1990000", GGInAppPurchase.instance().getPriceAmountMicros("gems"));
		assertEquals("USD", GGInAppPurchase.instance().getPriceCurrencyCode("gems"));
		assertEquals("", GGInAppPurchase.instance().getFormatedPrice("unlisted"));
	}

	@Test
	public void setupFailsWithoutTheStoreApp() {
		launchGame();
		GGInAppPurchase.instance().startSetup("key", "", verifyUrl, "gems", false);
		assertEquals("[GGInAppPurchase.setupFinished(Failed)]", log("Unity").toString());
		// Without the store package, setup reports Failed and is never counted as finished.
		assertFalse(GGInAppPurchase.instance().isSetupFinished());
	}

	@Test
	public void consumableVerifiedRemotelyIsConsumedOnceAndKeepsItsReceipt() throws Exception {
		setUp("game", "coins", "");
		buy("coins", Activity.RESULT_OK, "t1");
		awaitUnity("GGInAppPurchase.purchaseComplete(coins)");
		String data = "{\"productId\":\"coins\",\"purchaseToken\":\"t1\"}";
		// The verify request sends app, data and signature as form fields.
		assertEquals("app=game&data=" + data + "&signature=sig-t1", received);
		assertEquals(data, GGInAppPurchase.instance().getPurchaseOriginalJSON("coins"));
		assertEquals("sig-t1", GGInAppPurchase.instance().getPurchaseSignature("coins"));

		// A second purchase with the same token t1 is not granted again: Unity gets
		// purchaseCanceled carrying that token.
		buy("coins", Activity.RESULT_OK, "t1");
		awaitUnity("GGInAppPurchase.purchaseCanceled(t1)");
	}

	@Test
	public void nonConsumableWithoutAppNameIsGrantedWithoutTheCheckAndThenOwned() {
		setUp("", "", "castle");
		buy("castle", Activity.RESULT_OK, "t2");
		assertTrue(log("Unity").contains("GGInAppPurchase.purchaseComplete(castle)"));
		// With an empty app name no request reaches the server, so received stays null.
		assertNull(received);

		GGInAppPurchase.instance().startPurchaseFlow("castle");
		idle();
		// The account still owns castle, so buying it again gives purchaseAlreadyOwned.
		assertTrue(log("Unity").contains("GGInAppPurchase.purchaseAlreadyOwned(castle)"));

		// The next run's inventory query finds the owned purchase, which takes the same path.
		controller.pause().stop().destroy();
		setUp("", "", "castle");
		assertEquals(2, Collections.frequency(log("Unity"), "GGInAppPurchase.purchaseComplete(castle)"));
	}

	@Test
	public void refusedOrFailedChecksAndCancelledPurchasesAreReported() throws Exception {
		setUp("game", "", "sword,shield,bow");
		// With answer "false" the server refuses the signature; with status 500 it cannot be
		// checked.
		answer = "false";
		buy("sword", Activity.RESULT_OK, "t3");
		awaitUnity("GGInAppPurchase.purchaseSignatureNotAccepted(sword)");

		status = 500;
		buy("shield", Activity.RESULT_OK, "t4");
		awaitUnity("GGInAppPurchase.purchaseCantVerifySignature(shield)");

		buy("bow", Activity.RESULT_CANCELED, "t5");
		// A cancelled screen gives purchaseCanceled with no argument, unlike the report for a
		// reused token.
		assertTrue(log("Unity").contains("GGInAppPurchase.purchaseCanceled()"));
	}
}
