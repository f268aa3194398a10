/*
 * Stand-in for a billing purchase: the sku bought, the developer payload given at launch and an
 * order id.
 */
package com.zensabex.pay.google;

public class Purchase {

	private final String sku;
	private final String developerPayload;
	private final String orderId;

	Purchase(String sku, String developerPayload, String orderId) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.orderId = orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String toString() {
		return "Purchase(" + sku + ", order " + orderId + ")";
	}
}
