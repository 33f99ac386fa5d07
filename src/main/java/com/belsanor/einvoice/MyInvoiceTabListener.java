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
    // Switches the main tab to the my-invoice tab.
    this.controller.switchMainTab(R.id.tab_myinvoice);
  }
}
