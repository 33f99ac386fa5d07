/*
 * Reads the passcode typed in the settings field and sends it to reAuthGeneralCarrier;
 * GovCodeResultCallback then shows the result.
 */
package com.belsanor.einvoice;

import android.view.View;
import android.widget.EditText;

class GovCodeSubmitListener
  implements View.OnClickListener
{
  final MainTabController controller;

  GovCodeSubmitListener(MainTabController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onClick(View view)
  {
    String passcode = ((EditText)this.controller.findViewById(R.id.setting_gc_edit)).getText().toString();
    InvoiceApi2.reAuthGeneralCarrier(new GovCodeResultCallback(this), passcode);
  }
}
