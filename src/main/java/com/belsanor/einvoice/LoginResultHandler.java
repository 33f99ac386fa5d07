/*
 * Handles the login reply. Any "generalCarrierCode" is saved to config and the static field before
 * rtcode is checked, so it is stored even when login fails. rtcode "0000" stores the access token
 * and account status, selects the phone-upload tab, then rebuilds the drawer and account screen.
 * Any other rtcode shows a wrong-password toast.
 */
package com.belsanor.einvoice;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
class LoginResultHandler implements JsonCallback2 {

        final DroidInvoiceActivity activity;

        LoginResultHandler(DroidInvoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(JSONObject jsonBody){
        	try {
                if(jsonBody.has("generalCarrierCode")) {
                	
                	AppLog.setConfig(DroidInvoiceActivity.instance, "GeneralCarrierCode",jsonBody.getString("generalCarrierCode") );
                	DroidInvoiceActivity.generalCarrierCode = jsonBody.getString("generalCarrierCode");
                }
            	// getString throws JSONException when rtcode is absent; the catch below means
            	// neither branch runs.
            	if(jsonBody.getString("rtcode").equals("0000")) {
            		AppLog.setConfig(DroidInvoiceActivity.instance, "AccountStatus", "Done");
            		DroidInvoiceActivity.accessToken = jsonBody.getString("accessToken");             	
            		// The token is kept in the static field used by InvoiceApi and also saved in
            		// config.
            		AppLog.setConfig(activity.getApplicationContext(), "AccessToken",DroidInvoiceActivity.accessToken);
            		activity.currentTabId = R.id.tab_phoneupload;
            		activity.loadPrefsAndRegister();
            		activity.setupDrawer();
            		
            		activity.initAccountScreen(); 
            	} else {
            		AppLog.showToast(DroidInvoiceActivity.instance, "密碼輸入錯誤！");
            	}
        	
            } catch (JSONException e) {
                    e.printStackTrace();
            }	
        }
}
