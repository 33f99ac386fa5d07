package com.belsanor.einvoice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to the first push-id registration. rtcode "1000" clears the saved account and
 * returns to phone login.
 */
class RegisterPushIdCallback implements JsonCallback2 {
    final PushMessageHandler pushHandler;

    RegisterPushIdCallback(PushMessageHandler pushHandler) {
        this.pushHandler = pushHandler;
    }

    @Override
    public void onResult(JSONObject jsonBody){
        try {
            // has() is checked first, so a reply without rtcode is ignored rather than throwing.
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
