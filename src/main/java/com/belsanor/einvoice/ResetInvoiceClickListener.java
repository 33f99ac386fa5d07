/*
 * Clears the chosen image Uri held in a static field on DroidInvoiceActivity, then rebuilds the
 * settings view.
 */
package com.belsanor.einvoice;

import android.view.View;

class ResetInvoiceClickListener
  implements View.OnClickListener
{
  final MainTabController controller;

  ResetInvoiceClickListener(MainTabController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onClick(View view)
  {
    DroidInvoiceActivity.selectedImageUri = null;
    this.controller.showSettingView();
  }
}
