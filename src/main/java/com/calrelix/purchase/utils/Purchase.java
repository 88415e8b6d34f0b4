package com.calrelix.purchase.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bought item, read from the purchase data that the store signed.
 */
public class Purchase {

	private String sku;
	String token;

	Purchase(String purchaseData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		sku = json.getString("productId");
		token = json.optString("purchaseToken", json.optString("token"));
	}

	public String getSku() {
		return sku;
	}
}
