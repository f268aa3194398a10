/*
 * Stand-in for the billing inventory: the purchases owned (bought and not consumed) by sku.
 */
package com.zensabex.pay.google;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> owned) {
		purchases = new HashMap<String, Purchase>(owned);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
