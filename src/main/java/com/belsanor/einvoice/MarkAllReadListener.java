package com.belsanor.einvoice;

import android.view.View;

class MarkAllReadListener
  implements View.OnClickListener
{
  final MainTabController controller;

  MarkAllReadListener(MainTabController paramMainTabController)
  {
    this.controller = paramMainTabController;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // The server reply is handled by MarkAllReadCallback.
    InvoiceApi2.setAllInvoicesAsRead(new MarkAllReadCallback(this));
  }
}
