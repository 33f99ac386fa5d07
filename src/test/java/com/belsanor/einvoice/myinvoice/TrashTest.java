/*
 * Drives the invoice trash end to end against the stub service: each test logs in, opens my
 * invoices, reaches the trash through popup menus or a separate trash activity, and then restores
 * or permanently deletes invoices. Tests also move invoices in or out of the trash as another
 * client through the service's own calls, so the app has to pick up changes it did not make. Each
 * check compares the rows on screen with the stub's state for the seeded account. That state holds
 * one trashed invoice at the start, XY11223344.
 */
package com.belsanor.einvoice.myinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.einvoice.AppTestBase;
import com.belsanor.einvoice.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The invoice trash: the panel from the more menu with its restore-all/delete-all menu, and the trash activity. */
public class TrashTest extends AppTestBase {
    /**
     * Note the trash shows when it has nothing in it; tests wait for it both as a toast and as
     * dialog text.
     */
    private static final String EMPTY = "目前發票回收桶並無任何發票。";
    /**
     * The my-invoices view that open() captured; listed() reads its rows, and the first test
     * checks that back returns to this same instance.
     */
    private InvoiceListView list;

    /** My invoices opened from the tab bar, its period loaded. */
    private void open() throws Exception {
        loggedIn();
        launch();
        await(() -> activity.findViewById(R.id.tab_bar).isShown());
        activity.findViewById(R.id.tab_myinvoice).performClick();
        list = (InvoiceListView) ((ViewGroup) activity.findViewById(R.id.contentView)).getChildAt(0);
        // The pie chart gets children only after the period's invoices arrive, so this wait keeps
        // later row reads from seeing an empty list.
        await(() -> ((ViewGroup) list.findViewById(R.id.piechart)).getChildCount() > 0);
    }

    /** Invoice functions, then more, then the trash; its list is loaded. */
    private InvoiceTrashView openTrash() {
        menu(5);
        tap("更多");
        tap("回收桶");
        InvoiceTrashView trash = (InvoiceTrashView) ((ViewGroup) activity.findViewById(R.id.contentView)).getChildAt(0);
        // The trash loads on its own, so the test waits until its row count matches the stub's
        // deleted list; the first test's empty trash only passes once that count is 0.
        await(() -> trash.adapter.getCount() == count("deleted"));
        return trash;
    }

    private void menu(int id) {
        // The number is the item id the activity's option handler switches on; idle() then runs
        // the posted work so the popup exists before tap() looks for it.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /** The item of the popup shown last that bears the label. */
    private void tap(String label) {
        // Only the popup Robolectric saw last is searched, so each tap must follow the one that
        // opened its popup.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label);
        idle();
    }

    /**
     * Depth-first search that clicks every TextView whose whole text equals the label. A label
     * with no listener of its own hands the click to its parent, taken to be the clickable row.
     */
    private static void click(View root, String label) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(label))
            (root.hasOnClickListeners() ? root : (View) root.getParent()).performClick();
        else if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                click(((ViewGroup) root).getChildAt(i), label);
    }

    /** The rows the trash list shows. */
    private static List<View> rows(ListView view) {
        List<View> rows = new ArrayList<>();
        // Passing null as the recycled view makes the adapter inflate a fresh row each time, so
        // rows can be read without the list being laid out.
        for (int i = 0; i < view.getAdapter().getCount(); i++)
            rows.add(view.getAdapter().getView(i, null, view));
        return rows;
    }

    /** A row's invoice number, date and seller, "|"-joined. */
    private static String row(View row) {
        return ((TextView) row.findViewById(R.id.mytrash_invoiceno)).getText() + "|" + ((TextView) row.findViewById(R.id.mytrash_date)).getText()
                + "|" + ((TextView) row.findViewById(R.id.mytrash_sellername)).getText();
    }

    private static JSONArray state(String key) {
        try {
            // Checked exceptions are rethrown unchecked so this can run inside the lambdas given
            // to await().
            return stub("GET", "state?phone=" + PHONE).getJSONArray(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int count(String key) {
        return state(key).length();
    }

    /** The live invoice with that number, or null. */
    private static JSONObject live(String number) {
        // Linear scan of the live list that returns the first match; the invoice's year and period
        // for the trash and restore calls come from here.
        JSONArray all = state("invoices");
        for (int i = 0; i < all.length(); i++)
            if (all.optJSONObject(i).optString("invNumber").equals(number))
                return all.optJSONObject(i);
        return null;
    }

    /** Another client's call to the service, as the seeded account. */
    private static JSONObject api(String call) throws Exception {
        // The seeded account's current token is read from the stub on each call, so a token that
        // changes after login is still valid.
        String token = stub("GET", "state?phone=" + PHONE).getString("accessToken");
        // The call must already hold its "?", because the token is appended with "&".
        try (InputStream in = new URL("https://www.invoiceapp.example/ci/api/" + call + "&accessToken=" + token).openStream()) {
            // The "\A" delimiter makes the scanner return the whole body as a single token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Moves live invoices to the trash as another client. */
    private static void trash(String... numbers) throws Exception {
        // Each number adds its own invYear, invPeriod and invNumber triple, so one request trashes
        // them all; for two numbers the query reads
        // "?&invYear=..&invPeriod=..&invNumber=..&invYear=..".
        StringBuilder call = new StringBuilder("DeleteUserInvoice.jsp?");
        for (String number : numbers) {
            // Each number must be live, otherwise live() returns null and getInt throws
            // NullPointerException.
            JSONObject inv = live(number);
            call.append("&invYear=").append(inv.getInt("invYear")).append("&invPeriod=").append(inv.getInt("invPeriod")).append("&invNumber=").append(number);
        }
        api(call.toString());
    }

    private boolean listed(String seller) {
        ListView view = (ListView) list.findViewById(R.id.invoice_list);
        for (int i = 0; i < view.getAdapter().getCount(); i++)
            if (((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.sellerName)).getText().toString().equals(seller))
                return true;
        return false;
    }

    @Test
    public void trashListsTheDeletedInvoicesOrTheEmptyNote() throws Exception {
        open();
        InvoiceTrashView trash = openTrash();
        List<View> rows = rows(trash.listView);
        assertEquals(1, rows.size());
        // A trash row shows only the day of the deletion time, the part of createTime before the
        // first space.
        String day = state("deleted").getJSONObject(0).getString("createTime").split(" ")[0];
        assertEquals("XY11223344|" + day + "|晨光麵包坊", row(rows.get(0)));

        activity.onBackPressed();
        idle();
        assertTrue(((ViewGroup) activity.findViewById(R.id.contentView)).getChildAt(0) == list);
        JSONObject gone = state("deleted").getJSONObject(0);
        // The only trashed invoice is restored behind the app's back, so reopening the trash must
        // query again and find it empty.
        api("UnDeleteUserInvoice.jsp?invNumber=XY11223344&invYear=" + gone.getInt("invYear") + "&invPeriod=" + gone.getInt("invPeriod"));
        trash = openTrash();
        await(() -> EMPTY.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, trash.listView.getAdapter().getCount());
    }

    @Test
    public void restoringOneInvoiceBringsItBackToMyInvoices() throws Exception {
        // Trashed before the app starts, so the first load of my invoices already leaves out this
        // seller.
        trash("CD23456789");
        open();
        assertTrue(!listed("城市咖啡館"));
        InvoiceTrashView trash = openTrash();
        View row = rows(trash.listView).stream().filter(r -> row(r).startsWith("CD23456789|")).findFirst().get();
        // In a trash row this button restores the invoice: the wait below needs the trash down to
        // the seeded one and the invoice live again.
        row.findViewById(R.id.delButton).performClick();
        await(() -> trash.adapter.getCount() == 1 && live("CD23456789") != null);
        await(() -> listed("城市咖啡館"));
        assertEquals("XY11223344", state("deleted").getJSONObject(0).getString("invNumber"));
    }

    @Test
    public void restoreAllThenDeleteAllForGoodEmptyTheTrash() throws Exception {
        trash("AB12345678", "EF34567890");
        open();
        InvoiceTrashView trash = openTrash();
        // The two trashed here plus the seeded one.
        assertEquals(3, trash.adapter.getCount());
        menu(5);
        tap("全部復原");
        await(() -> trash.adapter.getCount() == 0 && listed("大安加油站"));
        assertEquals(0, count("deleted"));
        assertTrue(live("XY11223344") != null && live("AB12345678") != null);

        // Counted while the two invoices are still live, so the drop of 2 at the end shows that
        // delete-all removes them for good and does not bring them back.
        int before = count("invoices");
        trash("AB12345678", "EF34567890");
        activity.onBackPressed();
        InvoiceTrashView again = openTrash();
        assertEquals(2, again.adapter.getCount());
        menu(5);
        tap("全部刪除");
        // The dialog has to report the number actually deleted, 2 here.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && dialogText((AlertDialog) d).contains("已永久刪除 2 張發票")));
        await(() -> again.adapter.getCount() == 0);
        assertEquals(0, count("deleted"));
        assertEquals(before - 2, count("invoices"));
    }

    @Test
    public void trashActivityRestoresAndDeletesForGood() throws Exception {
        trash("AB12345678", "EF34567890");
        open();
        // Item 7 starts the standalone trash activity instead of the in-place panel; the test
        // builds that activity itself from the intent it was started with.
        menu(7);
        Intent started = shadowOf(activity).getNextStartedActivity();
        InvoiceTrashActivity screen = Robolectric.buildActivity(InvoiceTrashActivity.class, started).setup().get();
        ListView view = (ListView) screen.findViewById(R.id.mytrash_list);
        await(() -> view.getAdapter().getCount() == 3);
        rows(view).stream().filter(r -> row(r).startsWith("AB12345678|")).findFirst().get().findViewById(R.id.delButton).performClick();
        await(() -> view.getAdapter().getCount() == 2 && live("AB12345678") != null);

        // Item 0 of this activity deletes all that is left; afterwards the empty-trash note comes
        // up as a dialog, and EF34567890, which had not been restored, is gone from the live list.
        screen.onOptionsItemSelected(new RoboMenuItem(0));
        awaitDialog(EMPTY);
        assertEquals(0, view.getAdapter().getCount());
        assertEquals(0, count("deleted"));
        assertTrue(live("EF34567890") == null);
    }
}
