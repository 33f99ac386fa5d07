/*
 * Single-method callback that hands a parsed JSONObject result back to its implementer.
 */
package com.belsanor.einvoice;

import org.json.JSONObject;

public interface JsonCallback2 {
	public void onResult(JSONObject result);
}
