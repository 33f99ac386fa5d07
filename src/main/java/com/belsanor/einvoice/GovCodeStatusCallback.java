/*
 * Updates the carrier status buttons from a status response. On rtcode 0000 the status button gets
 * a normal or abnormal suffix from codestatus, and the second button is relabelled and wired to
 * show the passcode from this same response. On any other code the status button shows rtmessage.
 */
package com.belsanor.einvoice;

import android.view.View;
import android.widget.Button;

import org.json.JSONObject;

class GovCodeStatusCallback
  implements JsonCallback2
{
  final MainTabController controller;

  GovCodeStatusCallback(MainTabController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onResult(JSONObject json)
  {
    AppLog.log(json.toString());
    if (json.optString("rtcode").equals("0000"))
    {
      // optBoolean returns false when codestatus is missing, so that case is shown as abnormal.
      if (json.optBoolean("codestatus"))
      {
        Button statusButton = (Button)this.controller.findViewById(R.id.GovCodeStatus);
        if (statusButton != null) {
          // Appends to whatever label the button already has.
          statusButton.setText(statusButton.getText() + "：正常");
        }
      }
      else
      {
        Button statusButton = (Button)this.controller.findViewById(R.id.GovCodeStatus);
        if (statusButton != null) {
          statusButton.setText(statusButton.getText() + "：異常");
        }
      }
      Button passcodeButton = (Button)this.controller.findViewById(R.id.GovCodeStatusButton);
      if (passcodeButton != null)
      {
        passcodeButton.setText("認證碼");
        passcodeButton.setOnClickListener(new PasscodeClickListener(this, json));
      }
    }
    else
    {
      Button statusButton = (Button)this.controller.findViewById(R.id.GovCodeStatus);
      Button passcodeButton = (Button)this.controller.findViewById(R.id.GovCodeStatusButton);
      statusButton.setText(statusButton.getText() + "：" + json.optString("rtmessage"));
      // The passcode button is removed from the layout when the status request fails.
      passcodeButton.setVisibility(View.GONE);
    }
  }
}
