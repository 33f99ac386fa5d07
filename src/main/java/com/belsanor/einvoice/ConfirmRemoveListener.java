/*
 * Confirmation-dialog handler that removes one row from the coupon list layout.
 */
package com.belsanor.einvoice;

import android.content.DialogInterface;
import android.widget.LinearLayout;

class ConfirmRemoveListener
  implements DialogInterface.OnClickListener
{
  final CouponListView couponListView;
  /**
   * Set at construction, so it must still be the row's position when OK is pressed; removing an
   * earlier row shifts later ones down.
   */
  final int index;

  ConfirmRemoveListener(CouponListView couponListView, int index)
  {
    this.couponListView = couponListView;
    this.index = index;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    ((LinearLayout)this.couponListView.rootLayout.findViewById(R.id.coupon_list)).removeViewAt(this.index);
  }
}
