/*
 * Click handler that shows a titled help dialog on placing the phone-barcode widget on the home
 * screen and raising screen brightness so the barcode scans.
 */
package com.belsanor.einvoice;

import android.view.View;

class BarcodeHelpClickListener
  implements View.OnClickListener
{
  final MainTabController controller;

  BarcodeHelpClickListener(MainTabController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onClick(View view)
  {
    AppLog.showMessage(DroidInvoiceActivity.instance, "手機條碼設定操作說明", "請回到桌面並長按桌面空白處後，選取『雲端發票-手機條碼』即可將條碼設到定手機桌面上，結帳時就不用打開App囉！請記得把螢幕亮度調亮一點，這樣店員比較容易掃描成功。");
  }
}
