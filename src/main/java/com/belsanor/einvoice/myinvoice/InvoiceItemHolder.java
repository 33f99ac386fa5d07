package com.belsanor.einvoice.myinvoice;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Keeps references to one invoice row's views for reuse across rebinds.
 */
public class InvoiceItemHolder {

    TextView sellerText;
    TextView amountText;
    TextView numberText;
    TextView dateText;

    InvoiceStatusView statusView;
    CheckBox selectBox;
}
