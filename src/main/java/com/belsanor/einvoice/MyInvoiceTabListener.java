package com.belsanor.einvoice;

import android.view.View;

class MyInvoiceTabListener
  implements View.OnClickListener
{
  final MainTabController controller;

  MyInvoiceTabListener(MainTabController paramMainTabController)
  {
    this.controller = paramMainTabController;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Saves the my-invoice tab as the start screen.
    MainTabController.callSaveStartMenu(this.controller, R.id.tab_myinvoice);
  }
}
