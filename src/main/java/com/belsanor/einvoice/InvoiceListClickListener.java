package com.belsanor.einvoice;

import android.view.View;

class InvoiceListClickListener
  implements View.OnClickListener
{
  final MainTabController controller;

  InvoiceListClickListener(MainTabController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onClick(View view)
  {
    // fetch the list only once, then reuse the cached copy
    if (this.controller.loveList == null)
    {
      // InvoiceListCallback stores the result in loveList, so later clicks skip the request.
      InvoiceApi2.getDonationUnits(new InvoiceListCallback(this));
      return;
    }
    this.controller.showLoveView();
  }
}
