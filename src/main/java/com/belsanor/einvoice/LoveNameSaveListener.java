package com.belsanor.einvoice;

import android.view.View;
import android.widget.EditText;

class LoveNameSaveListener
  implements View.OnClickListener
{
  final MainTabController controller;

  LoveNameSaveListener(MainTabController paramMainTabController)
  {
    this.controller = paramMainTabController;
  }
  
  @Override
  public void onClick(View paramView)
  {
    String str = ((EditText)this.controller.findViewById(R.id.loveNameInput)).getText().toString();
    // An empty field resets searchKeyword to null; any other text is stored as typed, then the
    // love view is redrawn.
    if ((str != null) && (str.length() == 0)) {
      this.controller.searchKeyword = null;
    } else if ((str != null) && (str.length() > 0)) {
      this.controller.searchKeyword = str;
    }
    this.controller.showLoveView();
  }
}
