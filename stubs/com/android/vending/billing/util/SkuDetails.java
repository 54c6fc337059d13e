// Stand-in for the Google Play in-app billing helper's product details (not Google Play): a
// product's price as the store lists it.
package com.android.vending.billing.util;

public class SkuDetails {
	String mPrice;
	String mPriceAmountMicros;
	String mPriceCurrencyCode;

	/**
	 * This stub takes the price fields directly, while the helper's SkuDetails parses them from
	 * the store's JSON.
	 */
	public SkuDetails(String price, String priceAmountMicros, String priceCurrencyCode) {
		mPrice = price;
		mPriceAmountMicros = priceAmountMicros;
		mPriceCurrencyCode = priceCurrencyCode;
	}

	public String getPrice() { return mPrice; }
	public String getPriceAmountMicros() { return mPriceAmountMicros; }
	public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
}
