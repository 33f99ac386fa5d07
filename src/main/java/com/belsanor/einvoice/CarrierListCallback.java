/*
 * Fills the carrier list once the carrier request returns. The progress dialog is closed first,
 * then each entry of sub_carriers is inflated into a setting_carrier_item row and added to the
 * list layout. When the response has no sub_carriers key, one row with a no-carriers message and
 * an attach-help button is added instead, and CarrierAttachHelpListener handles that button.
 */
package com.belsanor.einvoice;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CarrierListCallback
  implements JsonCallback2
{
  final MainTabController controller;
  final ProgressDialog progressDialog;
  final LinearLayout carrierList;

  CarrierListCallback(MainTabController controller, ProgressDialog progressDialog, LinearLayout carrierList)
  {
    this.controller = controller;
    this.progressDialog = progressDialog;
    this.carrierList = carrierList;
  }
  
  @Override
  public void onResult(JSONObject json)
  {
    // Dismissed before any parsing, so it closes even when the response cannot be read.
    this.progressDialog.dismiss();
    if (json.has("sub_carriers")) {
      try
      {
        JSONArray carriers = json.getJSONArray("sub_carriers");
        // An empty sub_carriers array adds no rows and no fallback message.
        for (int i = 0; i < carriers.length(); i++)
        {
          JSONObject carrier = carriers.getJSONObject(i);
          LinearLayout row = (LinearLayout)View.inflate(this.controller.getContext(), R.layout.setting_carrier_item, null);
          // keys and viewIds are parallel: the value under keys[j] goes into the view viewIds[j],
          // so both arrays must keep the same order.
          String[] keys = new String[] { "carrier_desc", "carrier_no2", "carrier_type_name", "carrier_time" };
          int[] viewIds = new int[] { R.id.setting_carrier_item_desc, R.id.setting_carrier_item_no2, R.id.setting_carrier_item_type_name, R.id.setting_carrier_item_time };
          for (int j = 0; j < keys.length; j++) {
            // A missing key leaves that text view as it was inflated.
            if (carrier.has(keys[j]))
            {
              TextView textView = (TextView)row.findViewById(viewIds[j]);
              String value = carrier.getString(keys[j]);
              // the last field is a timestamp that needs formatting
              if (j == 3) {
                value = AppLog.formatDateTime(value);
              }
              textView.setText(value);
            }
          }
          this.carrierList.addView(row);
        }
        return;
      }
      catch (JSONException e)
      {
        // A JSONException ends the loop, and rows added before it stay in the list.
        e.printStackTrace();
        return;
      }
    }
    TextView textView = new TextView(this.controller.getContext());
    textView.setText("目前尚無任何附掛載具");
    Button helpButton = new Button(this.controller.getContext());
    helpButton.setText("附掛說明");
    LinearLayout row = new LinearLayout(this.controller.getContext());
    row.addView(textView);
    row.addView(helpButton);
    this.carrierList.addView(row);
    helpButton.setOnClickListener(new CarrierAttachHelpListener(this));
  }
}
