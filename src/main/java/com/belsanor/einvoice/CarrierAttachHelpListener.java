/*
 * Shows a dialog explaining that other carriers, such as membership or transit cards, can be
 * attached to the phone barcode and that their invoices then join the cloud invoices.
 */
package com.belsanor.einvoice;

import android.view.View;

class CarrierAttachHelpListener
  implements View.OnClickListener
{
  final CarrierListCallback callback;

  CarrierAttachHelpListener(CarrierListCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onClick(View view)
  {
    AppLog.showMessage(DroidInvoiceActivity.instance, "附掛說明", "您可以將會員卡、悠遊卡等其他載具附掛到手機條碼，附掛完成後，這些載具會列在此處，其發票也會一併歸入雲端發票。");
  }
}
