/*
 * TextView whose background shows an invoice's state; setStatus picks a drawable by indexing a
 * fixed array with one of the state constants.
 */
package com.belsanor.einvoice.myinvoice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belsanor.einvoice.R;

public class InvoiceStatusView extends TextView {
    public static int stateNew = 0;
    public static int stateReady = 1;
    public static int stateSadOwn = 2;
    public static int stateSadOther = 3;
    public static int stateLuckyOwn = 4;
    public static int stateLuckyOther = 5;

    public InvoiceStatusView(Context context) {
        super(context);
    }

    public InvoiceStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvoiceStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * State indexes a seven-entry array, so only 0 to 6 are valid and other values throw
     * ArrayIndexOutOfBoundsException. Own and other variants share a drawable: stateSadOther (3)
     * maps to n_invoice_sad just like stateSadOwn (2).
     */
    public void setStatus(int state, String prize) {
        int[] resources = new int[] { R.drawable.n_invoice_new,
                R.drawable.n_invoice_ready, R.drawable.n_invoice_sad,
                R.drawable.n_invoice_sad, R.drawable.n_invocie_lucky,
                R.drawable.n_invocie_lucky, R.drawable.n_invoice_notmy };

        this.setBackgroundResource(resources[state]);
    }
}
