package com.belsanor.einvoice;

import android.view.View;

class RefreshClickListener
  implements View.OnClickListener
{
  final MainTabController controller;

  RefreshClickListener(MainTabController paramMainTabController)
  {
    this.controller = paramMainTabController;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // The click only opens the clear-settings dialog; no request is made here.
    this.controller.showClearSettingsDialog();
  }
}
