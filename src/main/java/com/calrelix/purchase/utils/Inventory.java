package com.calrelix.purchase.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by sku.
 */
public class Inventory {

	private Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	/**
	 * Returns null when the sku is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
