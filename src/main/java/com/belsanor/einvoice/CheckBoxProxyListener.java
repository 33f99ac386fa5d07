/*
 * Passes a click on another view to the stored check box through performClick, so the box toggles
 * and runs its own click listener.
 */
package com.belsanor.einvoice;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxProxyListener
  implements View.OnClickListener
{
  final MainTabController controller;
  final CheckBox checkBox;

  CheckBoxProxyListener(MainTabController controller, CheckBox checkBox)
  {
    this.controller = controller;
    this.checkBox = checkBox;
  }
  
  @Override
  public void onClick(View view)
  {
    this.checkBox.performClick();
  }
}
