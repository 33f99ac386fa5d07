/*
 * Opens the carrier view and records a 載具列表 screen view in Google Analytics.
 */
package com.belsanor.einvoice;

import android.view.View;

class LoadListClickListener
  implements View.OnClickListener
{
  final MainTabController controller;

  LoadListClickListener(MainTabController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onClick(View view)
  {
    this.controller.showCarrierView();
    DroidInvoiceActivity.analyticsTracker.sendView("載具列表");
    // dispatch sends queued hits now instead of waiting for the periodic upload.
    com.google.analytics.tracking.android.GAServiceManager.getInstance().dispatch();
  }
}
