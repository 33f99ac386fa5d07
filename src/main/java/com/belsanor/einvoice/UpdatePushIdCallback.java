package com.belsanor.einvoice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a changed push id. rtcode "1000" clears the saved account and returns to phone
 * login, as on first registration.
 */
class UpdatePushIdCallback implements JsonCallback2 {
        final PushMessageHandler pushHandler;

        UpdatePushIdCallback(PushMessageHandler pushHandler) {
            this.pushHandler = pushHandler;
        }

        @Override
        public void onResult(JSONObject jsonBody){
        	try {
                if(jsonBody.has("rtcode") && jsonBody.getString("rtcode").equals("1000")) {
                        MainTabController.clearAllSettings();
                 		AppLog.setConfig(DroidInvoiceActivity.instance, "AccountStatus", "Phone");
                        DroidInvoiceActivity.instance.showPhoneLogin();
                }
            } catch (JSONException e) {
                    e.printStackTrace();
            }
        }
}
