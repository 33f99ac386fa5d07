package com.belsanor.einvoice;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the carrier list from a server reply; with no "sub_carriers" key it adds a placeholder row
 * with a help button instead.
 */
class CarrierListCallback
  implements JsonCallback2
{
  final MainTabController controller;
  final ProgressDialog progressDialog;
  final LinearLayout carrierList;

  CarrierListCallback(MainTabController paramMainTabController, ProgressDialog paramProgressDialog, LinearLayout paramLinearLayout)
  {
    this.controller = paramMainTabController;
    this.progressDialog = paramProgressDialog;
    this.carrierList = paramLinearLayout;
  }
  
  @Override
  public void onResult(JSONObject paramJSONObject)
  {
    // Dismissed before parsing, so the dialog closes even when parsing fails.
    this.progressDialog.dismiss();
    if (paramJSONObject.has("sub_carriers")) {
      try
      {
        JSONArray localJSONArray = paramJSONObject.getJSONArray("sub_carriers");
        for (int i = 0; i < localJSONArray.length(); i++)
        {
          JSONObject localJSONObject = localJSONArray.getJSONObject(i);
          LinearLayout localLinearLayout = (LinearLayout)View.inflate(this.controller.getContext(), R.layout.setting_carrier_item, null);
          // keys and viewIds are parallel arrays: index j pairs a JSON key with the TextView it
          // fills, so both must keep the same order.
          String[] keys = new String[] { "carrier_desc", "carrier_no2", "carrier_type_name", "carrier_time" };
          int[] viewIds = new int[] { R.id.setting_carrier_item_desc, R.id.setting_carrier_item_no2, R.id.setting_carrier_item_type_name, R.id.setting_carrier_item_time };
          for (int j = 0; j < keys.length; j++) {
            // A missing key leaves that view with its layout text.
            if (localJSONObject.has(keys[j]))
            {
              TextView localTextView = (TextView)localLinearLayout.findViewById(viewIds[j]);
              String str = localJSONObject.getString(keys[j]);
              // the last field is a timestamp that needs formatting
              if (j == 3) {
                str = AppLog.formatDateTime(str);
              }
              localTextView.setText(str);
            }
          }
          this.carrierList.addView(localLinearLayout);
        }
        return;
      }
      catch (JSONException localJSONException)
      {
        // A parse error stops the loop; rows already added stay and no placeholder is shown.
        localJSONException.printStackTrace();
        return;
      }
    }
    // Reached only when "sub_carriers" is absent; an empty array adds no rows and no placeholder.
    TextView localTextView = new TextView(this.controller.getContext());
    localTextView.setText("目前尚無任何附掛載具");
    Button localButton = new Button(this.controller.getContext());
    localButton.setText("附掛說明");
    LinearLayout localLinearLayout = new LinearLayout(this.controller.getContext());
    localLinearLayout.addView(localTextView);
    localLinearLayout.addView(localButton);
    this.carrierList.addView(localLinearLayout);
    localButton.setOnClickListener(new CarrierAttachHelpListener(this));
  }
}
