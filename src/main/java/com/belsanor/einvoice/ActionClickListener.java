package com.belsanor.einvoice;

import android.view.View;

class ActionClickListener
  implements View.OnClickListener
{
  final MainTabController controller;

  ActionClickListener(MainTabController paramMainTabController)
  {
    this.controller = paramMainTabController;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // The click only opens the start-screen dialog.
    this.controller.showStartScreenDialog();
  }
}
