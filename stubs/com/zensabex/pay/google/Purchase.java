/*
 * Stand-in for a billing purchase: the sku bought and the developer payload given at launch.
 */
package com.zensabex.pay.google;

public class Purchase {

	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String toString() {
		return "Purchase(" + sku + ")";
	}
}
