package com.belsanor.einvoice;

import android.view.View;

class InvoiceListClickListener
  implements View.OnClickListener
{
  final MainTabController controller;

  InvoiceListClickListener(MainTabController paramMainTabController)
  {
    this.controller = paramMainTabController;
  }
  
  @Override
  public void onClick(View paramView)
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
