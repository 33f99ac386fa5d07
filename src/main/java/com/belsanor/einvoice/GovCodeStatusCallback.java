package com.belsanor.einvoice;

import android.widget.Button;

import org.json.JSONObject;

/**
 * Appends the carrier status to the status button's label and, on success, makes the second button
 * show the passcode.
 */
class GovCodeStatusCallback
  implements JsonCallback2
{
  final MainTabController controller;

  GovCodeStatusCallback(MainTabController paramMainTabController)
  {
    this.controller = paramMainTabController;
  }
  
  @Override
  public void onResult(JSONObject paramJSONObject)
  {
    AppLog.log(paramJSONObject.toString());
    if (paramJSONObject.optString("rtcode").equals("0000"))
    {
      if (paramJSONObject.optBoolean("codestatus"))
      {
        Button statusButton = (Button)this.controller.findViewById(R.id.GovCodeStatus);
        if (statusButton != null) {
          // The text is appended, so each call adds another suffix to the current label.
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
        passcodeButton.setOnClickListener(new PasscodeClickListener(this, paramJSONObject));
      }
    }
    else
    {
      Button statusButton = (Button)this.controller.findViewById(R.id.GovCodeStatus);
      Button passcodeButton = (Button)this.controller.findViewById(R.id.GovCodeStatusButton);
      statusButton.setText(statusButton.getText() + "：" + paramJSONObject.optString("rtmessage"));
      // 8 is View.GONE: the passcode button is removed from the layout when the status request
      // fails.
      passcodeButton.setVisibility(8);
    }
  }
}
