// Stand-in for Amazon in-app purchasing's listener type (not Amazon's SDK).
package com.amazon.device.iap;

/**
 * Empty in this stub, whereas Amazon's interface declares the user-data, product-data, purchase
 * and purchase-updates callbacks.
 */
public interface PurchasingListener {
}
