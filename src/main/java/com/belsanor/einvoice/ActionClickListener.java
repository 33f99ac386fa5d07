/*
 * Click handler that hands any tap to the controller so it opens its start-screen selection
 * dialog.
 */
package com.belsanor.einvoice;

import android.view.View;

class ActionClickListener
  implements View.OnClickListener
{
  final MainTabController controller;

  ActionClickListener(MainTabController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onClick(View view)
  {
    this.controller.showStartScreenDialog();
  }
}
