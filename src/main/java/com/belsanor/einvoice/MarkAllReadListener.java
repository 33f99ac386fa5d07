/*
 * Click handler that asks the server to mark every invoice as read; MarkAllReadCallback reports
 * the result.
 */
package com.belsanor.einvoice;

import android.view.View;

class MarkAllReadListener
  implements View.OnClickListener
{
  final MainTabController controller;

  MarkAllReadListener(MainTabController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onClick(View view)
  {
    InvoiceApi2.setAllInvoicesAsRead(new MarkAllReadCallback(this));
  }
}
