/*
 * Volley string request whose form parameters come from the map given at construction. Volley
 * encodes getParams into the body for POST and PUT requests.
 */
package com.belsanor.einvoice;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class ParamStringRequest extends StringRequest {
	final RequestSender owner;
	final Map params;
	ParamStringRequest(RequestSender owner, int method, String url,
			Response.Listener<String> stringListener,
			Response.ErrorListener errorListener, Map params) {
		super(method, url, stringListener, errorListener);
		this.owner=owner;
		this.params=params;
	}
	@Override
	protected Map getParams() {
		return params;
	}
}
