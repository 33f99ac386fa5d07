/*
 * Click handler that asks the controller to show its clear-settings dialog.
 */
package com.belsanor.einvoice;

import android.view.View;

class RefreshClickListener
  implements View.OnClickListener
{
  final MainTabController controller;

  RefreshClickListener(MainTabController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onClick(View view)
  {
    this.controller.showClearSettingsDialog();
  }
}
