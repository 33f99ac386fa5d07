/*
 * Handles failed Volley requests sent through a RequestSender: it logs the message, dismisses the
 * owner's progress dialog, then shows at most one toast chosen by error type or HTTP status.
 * Network errors are reported only when the owner's showNetworkError flag is set, and timeouts
 * always. Statuses 503 and 500 prefer the server's JSON "rtmessage" over a built-in string, and
 * any other status or a missing response ends silently.
 */
package com.belsanor.einvoice;

import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyErrorHandler implements Response.ErrorListener{
	final RequestSender owner;
	public VolleyErrorHandler(RequestSender owner){
		this.owner=owner;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		if(error.getMessage()!=null)
			AppLog.log("Error.Response" , error.getMessage());
		if(owner.progressDialog!=null)owner.progressDialog.cancel();
		// Cleared after cancelling, so the owner no longer holds a dismissed dialog.
		owner.progressDialog=null;
		// When showNetworkError is false, a network error shows nothing here. It falls through to the
		// later checks and usually ends at the null-response return.
		if((error instanceof NetworkError || error instanceof NoConnectionError) && owner.showNetworkError){
			Toast.makeText(DroidInvoiceActivity.instance, "網路發生問題，請確認您裝置的網路設定。", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(error instanceof TimeoutError){
			Toast.makeText(DroidInvoiceActivity.instance, R.string.system_timeout_please_try_again_later, Toast.LENGTH_SHORT).show();
			return ;
		}
		if(error.networkResponse==null)
			return ;
		// Only 503 and 500 produce a message; a 404, for example, leaves the switch with no toast.
		switch(error.networkResponse.statusCode){
		case HttpURLConnection.HTTP_UNAVAILABLE:
			// System Overload
			if(error.networkResponse.data!=null){
				// The body is decoded with the platform default charset. A body that isn't JSON,
				// or JSON without "rtmessage", falls through to the generic overload string.
				String data=new String(error.networkResponse.data);
				try{
					JSONObject json=new JSONObject(data);
					if(json.has("rtmessage")){
						Toast.makeText(DroidInvoiceActivity.instance, json.getString("rtmessage"), Toast.LENGTH_SHORT).show();
						return ;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			Toast.makeText(DroidInvoiceActivity.instance, R.string.system_overload_please_try_again_later, Toast.LENGTH_SHORT).show();		
			break;
		// Same lookup as 503, but the fallback asks the user to contact the system administrator.
		case HttpURLConnection.HTTP_INTERNAL_ERROR:
			if(error.networkResponse.data!=null){
				String data=new String(error.networkResponse.data);
				try{
					JSONObject json=new JSONObject(data);
					if(json.has("rtmessage")){
						Toast.makeText(DroidInvoiceActivity.instance, json.getString("rtmessage"), Toast.LENGTH_SHORT).show();
						return ;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
            Toast.makeText(DroidInvoiceActivity.instance, R.string.system_error_contact_system_admin, Toast.LENGTH_SHORT).show();
            break;
		}	
	}	
}
