/*
 * Tests goods search, opened from the options menu, against the stub service's seeded invoices.
 * search() types a word and presses the button, and rows() waits for the result list and reads
 * each row as goods|seller|price. Tests cover the my-invoices and cloud tabs, the no-result state,
 * the word kept across reopening the panel, and a result opening its invoice detail. The panel's
 * static last word is cleared before each test so one test's word cannot leak into the next.
 */
package com.belsanor.einvoice.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.einvoice.AppTestBase;
import com.belsanor.einvoice.R;
import com.dorrirel.activity.MyInvoiceDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

/** Goods search: my invoices' goods, the cloud's, and a result's invoice detail. */
public class SearchTest extends AppTestBase {
    private SearchPanel panel;

    @Before
    public void noLastWord() {
        // The last word is static and the panel reloads it when it opens again, so without this
        // reset a previous test's word would appear.
        SearchPanel.keyword = "";
    }

    /** Logged in, the search screen opened from the options menu. */
    private void open() throws Exception {
        loggedIn();
        launch();
        await(() -> activity.findViewById(R.id.tab_bar).isShown());
        reopen();
    }

    private void reopen() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Item 9 is looked up by id, and its title is checked first so the test fails clearly if
        // the menu changes.
        assertEquals("商品搜尋", menu.findItem(9).getTitle().toString());
        activity.onOptionsItemSelected(menu.findItem(9));
        idle();
        // The panel replaces the content view's first child, and every field and list lookup goes
        // through it.
        panel = (SearchPanel) ((ViewGroup) activity.findViewById(R.id.contentView)).getChildAt(0);
    }

    private EditText field() {
        return (EditText) panel.findViewById(R.id.search_string);
    }

    private void search(String word) {
        field().setText(word);
        panel.findViewById(R.id.search_button).performClick();
    }

    private ListView list() {
        return (ListView) panel.findViewById(R.id.search_result_list);
    }

    /** Waits for the result list, and returns its rows: goods|seller|price. */
    private List<String> rows() {
        // The list stays hidden while a search runs or when nothing matches, so its becoming
        // visible marks a result.
        await(() -> list().getVisibility() == View.VISIBLE);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            // A fresh row is inflated per position, because Robolectric does not lay out the list.
            View row = list().getAdapter().getView(i, null, list());
            rows.add(text(row, R.id.search_item_title) + "|" + text(row, R.id.search_item_desc) + "|" + text(row, R.id.search_item_money));
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myInvoicesGoodsByWord() throws Exception {
        open();
        search("鮮奶");
        assertEquals(List.of("鮮奶|好鄰居便利商店 信義店|35元", "鮮奶|全聯生活超市|92元"), rows());

        search("西瓜");
        // With no match, the no-data image is shown and the list is gone.
        await(() -> panel.findViewById(R.id.imgnodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void cloudTabSearchesAllGoodsAndTheWordIsKept() throws Exception {
        open();
        search("可");
        assertEquals(List.of("可頌|城市咖啡館|65元"), rows());

        panel.findViewById(R.id.search_cloud_button).performClick();
        // Switching to the cloud tab hides the list until its own results arrive, so rows() waits
        // for the cloud answer.
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(List.of("可頌|城市咖啡館|65元", "熱可可|城市咖啡館|90元"), rows());

        activity.findViewById(R.id.tab_phoneupload).performClick();
        // Leaving for another tab and reopening builds a new panel, which shows the kept word and
        // searches my invoices again.
        reopen();
        assertEquals("可", field().getText().toString());
        assertEquals(List.of("可頌|城市咖啡館|65元"), rows());
    }

    @Test
    public void resultOpensItsInvoiceDetail() throws Exception {
        open();
        search("拿鐵");
        assertEquals(List.of("拿鐵|城市咖啡館|110元"), rows());

        list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 0);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyInvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default true makes this fail if the extra is missing, not only if it is true.
        assertEquals(false, detail.getBooleanExtra("showAllflag", true));
        // The detail receives the invoice header as JSON text; its year and period must match the
        // stub's record for that number.
        JSONObject header = new JSONObject(detail.getStringExtra("invHeaderJson"));
        JSONObject invoice = null;
        JSONArray all = stub("GET", "state?phone=" + PHONE).getJSONArray("invoices");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("invNumber").equals("CD23456789"))
                invoice = all.getJSONObject(i);
        assertEquals("CD23456789", header.getString("invNumber"));
        assertEquals("" + invoice.getInt("invYear"), header.getString("invYear"));
        assertEquals("" + invoice.getInt("invPeriod"), header.getString("invPeriod"));
        assertEquals("false", header.getString("uploadByUser"));
        assertEquals("", header.getString("randomNumber"));

        Activity shown = Robolectric.buildActivity(MyInvoiceDetailActivity.class, detail).setup().get();
        // Only a prefix is compared, and waiting on it shows the detail has loaded before the
        // seller and items are read.
        await(() -> text(shown.getWindow().getDecorView(), R.id.detail_invoice_no).startsWith("CD23456"));
        assertEquals("城市咖啡館", text(shown.getWindow().getDecorView(), R.id.detail_seller_name));
        LinearLayout items = (LinearLayout) shown.findViewById(R.id.detail_item_list);
        assertEquals(2, items.getChildCount());
        assertEquals("拿鐵", text(items.getChildAt(0), R.id.detail_item_name));
    }
}
