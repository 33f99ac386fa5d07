/*
 * Plain holder for one invoice row's views: four text fields, a status badge and a delete
 * checkbox.
 */
package com.belsanor.einvoice.myinvoice;

import android.widget.CheckBox;
import android.widget.TextView;

public class InvoiceItemHolder {

    TextView sellerName;
    TextView totalMoney;
    TextView carrier;
    TextView regDate;

    InvoiceStatusView statusView;
    CheckBox deleteBox;
}
