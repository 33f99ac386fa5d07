/*
 * Saves the keyword typed in the love-name field on the controller, then redraws the love view.
 */
package com.belsanor.einvoice;

import android.view.View;
import android.widget.EditText;

class LoveNameSaveListener
  implements View.OnClickListener
{
  final MainTabController controller;

  LoveNameSaveListener(MainTabController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onClick(View view)
  {
    String keyword = ((EditText)this.controller.findViewById(R.id.loveNameInput)).getText().toString();
    // An empty field sets the keyword to null, not an empty string, so a cleared search and no
    // search look the same to the controller.
    if ((keyword != null) && (keyword.length() == 0)) {
      this.controller.searchKeyword = null;
    } else if ((keyword != null) && (keyword.length() > 0)) {
      this.controller.searchKeyword = keyword;
    }
    this.controller.showLoveView();
  }
}
