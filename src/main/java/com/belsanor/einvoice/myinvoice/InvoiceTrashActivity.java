/*
 * Shows the user's deleted invoices in a list and lets them be restored or purged. onCreate binds
 * TrashListAdapter to the list and requests the trash from InvoiceApi2. TrashLoadCallback2 stores
 * the response in the static trashInvoices and refreshes the adapter. The options menu's single
 * item sends every stored invoice to deleteUserInvoice. The static instance and trashInvoices are
 * shared with the callbacks.
 */
package com.belsanor.einvoice.myinvoice;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.belsanor.einvoice.R;
import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.InvoiceApi2;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceTrashActivity extends Activity {
    static final String TAG = "InvoiceTrashActivity";
    /**
     * Set in onCreate; the load callback uses it as the context for its message.
     */
    public static InvoiceTrashActivity instance = null;
    /**
     * Null until a load returns a non-empty datas array, and reset to null at the start of each
     * load.
     */
    public static JSONArray trashInvoices = null;
    public final TrashListAdapter adapter = new TrashListAdapter(this);

    ListView trashList = null;
    View loadingView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before loadTrash so the load callback has this activity to show its message on.
        instance = this;
        setContentView(R.layout.einvoice_trash_view);

        trashList = (ListView) findViewById(R.id.mytrash_list);
        loadingView = findViewById(R.id.trash_loading);
        trashList.setAdapter(adapter);

        loadTrash();
    }

    final void loadTrash() {
        InvoiceApi2.getUserDeletedInvoice(new TrashLoadCallback2(this));
    }

    final void restoreInvoice(String invNumber, String invYear, String invPeriod){
        InvoiceApi2.undeleteUserInvoice(new TrashReloadCallback(this), invNumber, invYear, invPeriod);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is prepared each time it opens, so clearing it keeps the item from being added
        // again.
        menu.clear();
        menu.add(0, 0, 0, "刪除發票").setIcon(
                android.R.drawable.ic_delete);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Matches the item id 0 given to menu.add.
            case 0:
                deleteAllInvoices();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Permanently deletes every invoice currently in the trash.
    public void deleteAllInvoices() {
        if(trashInvoices != null){
            String deleteInvoice = "";
            // Each invoice appends its year, period and number; two invoices give
            // &invYear=Y1&invPeriod=P1&invNumber=N1&invYear=Y2&invPeriod=P2&invNumber=N2.
            for(int i=0; i<trashInvoices.length(); i++){
                JSONObject invoice;
                try {
                    invoice = trashInvoices.getJSONObject(i);
                    deleteInvoice += "&invYear=" + invoice.getString("invYear") + "&invPeriod=" + invoice.getString("invPeriod") + "&invNumber=" + invoice.getString("invNumber");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AppLog.log("deleteInvoice=" + deleteInvoice);
            // An empty array, or every entry failing, leaves the string empty and sends no
            // request.
            if(deleteInvoice.length() > 0)
                InvoiceApi2.deleteUserInvoice(new TrashMessageCallback(InvoiceTrashActivity.this), deleteInvoice);
        }
    }
}
