/*
 * Click handler that hides the toolbar, saves the barcode frame as an image and switches to the
 * settings view. It then shows a guide to setting the large wallpaper widget, and sends the
 * large-widget broadcast last, after the image is saved. The toolbar is not made visible again in
 * this handler.
 */
package com.belsanor.einvoice;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

class DesktopBarcodeGuideListener
  implements View.OnClickListener
{
  final MainTabController controller;
  final RelativeLayout rootLayout;
  final FrameLayout barcodeFrame;

  DesktopBarcodeGuideListener(MainTabController controller, RelativeLayout rootLayout, FrameLayout barcodeFrame)
  {
    this.controller = controller;
    this.rootLayout = rootLayout;
    this.barcodeFrame = barcodeFrame;
  }
  
  @Override
  public void onClick(View view)
  {
    // Hide the toolbar before the frame is saved as an image; INVISIBLE keeps its layout space.
    this.rootLayout.findViewById(R.id.screen_toolbar).setVisibility(View.INVISIBLE);

    MainTabController.saveViewToImage(this.barcodeFrame);
    this.controller.showSettingView();
    AppLog.showMessage(DroidInvoiceActivity.instance, "將手機移至空白桌布，長按螢幕後，選取『雲端發票-手機桌布(大)』即可將此條碼圖示設到定手機桌布，結帳時就不用打開App囉！嗶～嗶～嗶～，記得把螢幕亮度調亮一點，這樣店員比較好掃");
    MainTabController.sendLargeWidgetBroadcast();
  }
}
