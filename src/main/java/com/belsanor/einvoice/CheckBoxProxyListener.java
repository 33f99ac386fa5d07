package com.belsanor.einvoice;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxProxyListener
  implements View.OnClickListener
{
  final MainTabController controller;
  final CheckBox checkBox;

  CheckBoxProxyListener(MainTabController paramMainTabController, CheckBox paramCheckBox)
  {
    this.controller = paramMainTabController;
    this.checkBox = paramCheckBox;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Forwards the click to the check box, so it toggles and runs its own listener as if tapped.
    this.checkBox.performClick();
  }
}
