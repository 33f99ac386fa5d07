package com.belsanor.einvoice;

import android.view.View;

class ResetInvoiceClickListener
  implements View.OnClickListener
{
  final MainTabController controller;

  ResetInvoiceClickListener(MainTabController paramMainTabController)
  {
    this.controller = paramMainTabController;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Clearing the chosen image first means the settings view opens with no picture selected.
    DroidInvoiceActivity.selectedImageUri = null;
    this.controller.showSettingView();
  }
}
