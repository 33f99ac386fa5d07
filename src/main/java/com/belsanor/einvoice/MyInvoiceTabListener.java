package com.belsanor.einvoice;

import android.view.View;

class MyInvoiceTabListener
  implements View.OnClickListener
{
  final MainTabController controller;

  MyInvoiceTabListener(MainTabController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onClick(View view)
  {
    // Saves the my-invoice tab as the start screen.
    this.controller.saveStartMenu(R.id.tab_myinvoice);
  }
}
