/*
 * Handles the app-config JSON: it logs the reply, then applies two optional boolean keys
 * independently. hilifeDisable is stored in a static flag on DroidInvoiceActivity and pushed to
 * the phone barcode view. A true shouldReAuth opens a two-button dialog, and both button listeners
 * receive this handler.
 */
package com.belsanor.einvoice;

import org.json.JSONException;
import org.json.JSONObject;

class AppConfigResponseHandler
    implements JsonCallback2
{
    final DroidInvoiceActivity activity;

    AppConfigResponseHandler(DroidInvoiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject json)
    {
        AppLog.log("PhoneBarCodeView", "reload", (new StringBuilder()).append("AppConfig=").append(json.toString()).toString());
        // Each key is checked with has() first, so an absent key leaves the current state
        // untouched. A non-boolean value throws JSONException, which is only printed, and the
        // second key is still checked.
        if(json.has("hilifeDisable"))
        {
            try
            {
                DroidInvoiceActivity.hilifeDisabled = json.getBoolean("hilifeDisable");
                // Creates the view lazily so the flag can be applied even when no view exists yet.
                if(activity.phoneUploadView == null)
                    activity.phoneUploadView = new PhoneBarcodeView(DroidInvoiceActivity.instance);
                if(activity.phoneUploadView != null)
                {
                	AppLog.log("hilifeDisable="+DroidInvoiceActivity.hilifeDisabled);
                    activity.phoneUploadView.setLifeButtonHidden(DroidInvoiceActivity.hilifeDisabled);
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(json.has("shouldReAuth"))
        {
            try
            {
                if(json.getBoolean("shouldReAuth"))
                {
                    AppLog.log("PhoneBarCodeView", "reload", "shouldReAuth");
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DroidInvoiceActivity.instance);
                    builder.setTitle("您的通用載具驗證碼已變更");
                    builder.setMessage("請按『馬上變更』前往更新驗證碼或是稍後至設定功能內變更。請注意，在您尚未重新完成驗證前，雲端發票將無法為您查詢通用載具之發票。");
                    builder.setPositiveButton("馬上變更", new ReauthConfirmListener(this));
                    builder.setNegativeButton("稍後變更", new ReauthCancelListener(this));
                    builder.create().show();
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
