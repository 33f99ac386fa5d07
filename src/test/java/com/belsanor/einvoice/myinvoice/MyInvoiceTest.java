/*
 * Robolectric tests of the invoice tab. Before each test the static view modes are reset. Each
 * test then logs in, opens the tab, waits for the pie chart and drives the list through menu
 * popups, dialogs, clicks and synthesized touches. Expected rows, totals and counts are computed
 * from the stub server's state for the seeded account, so the assertions follow whatever data that
 * state holds. The api() helper changes that state the way another client would, and await/idle
 * let the asynchronous loads finish before anything is asserted.
 */
package com.belsanor.einvoice.myinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.AppTestBase;
import com.belsanor.einvoice.R;
import com.belsanor.einvoice.actions.InvoiceActions;
import com.dorrirel.activity.MyInvoiceDetailActivity;
import com.dorrirel.scaninvoice.ManulInvoiceActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My invoices: the period list and its charts, the searches, the quick actions and delete mode. */
public class MyInvoiceTest extends AppTestBase {
    /**
     * The tab's view, assigned by open(). It is null until open() runs, and every row, button and
     * data helper below reads through it.
     */
    private InvoiceListView list;

    /** The view modes are statics kept for the app's life: a fresh start has the defaults. */
    @Before
    public void defaultModes() {
        // The chained assignment sets both the last and the default view mode to MODE_INVALID.
        // Without this reset, a test that switched modes would change the view the next test
        // starts in within the same JVM.
        InvoiceActions.lastViewMode = InvoiceActions.defaultViewMode = InvoiceListView.MODE_INVALID;
        InvoiceActions.lastSelectedAction = InvoiceListView.MODE_MONTHLY;
        InvoiceListView.includeCarrier = false;
    }

    /** Logged in, the tab opened from the tab bar, its period and pie chart loaded. */
    private void open() throws Exception {
        loggedIn();
        launch();
        // Polls until the tab bar is on screen, so the click below lands on a visible tab.
        await(() -> activity.findViewById(R.id.tab_bar).isShown());
        activity.findViewById(R.id.tab_myinvoice).performClick();
        // The tab puts its view as the first child of contentView. The cast holds only while that
        // child is an InvoiceListView.
        list = (InvoiceListView) ((ViewGroup) activity.findViewById(R.id.contentView)).getChildAt(0);
        // The pie chart container gains a child once the period's data has been drawn. That marks
        // the end of the first load.
        await(() -> ((ViewGroup) list.findViewById(R.id.piechart)).getChildCount() > 0);
    }

    /** The seeded account's live invoices that pass the test, from the server. */
    private static List<JSONObject> invoices(Predicate<JSONObject> test) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // The state is fetched again on each call, so invoices added through api() are included in
        // later checks.
        JSONArray all = stub("GET", "state?phone=" + PHONE).getJSONArray("invoices");
        for (int i = 0; i < all.length(); i++)
            if (test.test(all.getJSONObject(i)))
                found.add(all.getJSONObject(i));
        return found;
    }

    private static Predicate<JSONObject> period(LocalDate day) {
        // Maps a date to its two-month period index: months 1–2 give 0 and months 11–12 give 5.
        // For example, August gives (8 - 1) / 2 = 3. optInt yields 0 for a missing field.
        return inv -> inv.optInt("invYear") == day.getYear() && inv.optInt("invPeriod") == (day.getMonthValue() - 1) / 2;
    }

    /** Another client's call to the service, as the seeded account. */
    private static JSONObject api(String call) throws Exception {
        // Uses the seeded account's current token, so the call acts as that account from outside
        // the app.
        String token = stub("GET", "state?phone=" + PHONE).getString("accessToken");
        try (InputStream in = new URL("https://www.invoiceapp.example/ci/api/" + call + "&accessToken=" + token).openStream()) {
            // The "\\A" delimiter makes Scanner return the whole response body as a single token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The rows the list shows: each row's texts joined with "|". */
    private List<String> rows() {
        ListView view = (ListView) list.findViewById(R.id.invoice_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Passing null as convertView builds a fresh row each time, so the texts come from the
            // adapter's data rather than from a recycled view.
            View row = view.getAdapter().getView(i, null, view);
            // Keys have the form date|seller|amount, matching the strings the tests build from
            // invoice JSON. An empty result shows as the single NONE row, whose seller and amount
            // are blank.
            rows.add(text(row, R.id.regDate) + "|" + text(row, R.id.sellerName) + "|" + text(row, R.id.totalMoney));
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, String label) {
        // Depth-first: every TextView whose text equals the label is clicked, not just the first,
        // because the loop below keeps going after a match.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(label)) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                click(((ViewGroup) root).getChildAt(i), label);
    }

    /** The list's quick actions, from the options menu. */
    private void menu() {
        // Calls the handler directly with an item of id 5, which this class uses to bring up the
        // quick-action popup. idle() then lets the popup show.
        activity.onOptionsItemSelected(new RoboMenuItem(5));
        idle();
    }

    /** A button of the popup shown last. */
    private void tap(String label) {
        // Works only on the popup shown last. Nested popups such as the "更多" submenu are reached
        // by calling tap again after the first tap opens them.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label);
        idle();
    }

    private static void touch(View view, float x, float y) {
        // DOWN and UP at the same point, 50 ms apart, make a tap. Both events share downTime t, so
        // the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static DatePickerDialog pick(LocalDate day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the -1.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog is returned so a caller can compare instances. The date test uses this to
        // check that confirming the start date opened a second, separate picker for the end date.
        return dialog;
    }

    /**
     * The only row shown when no invoice matches. Searches that should find nothing expect exactly
     * this list.
     */
    private static final String NONE = "查無發票||";

    @Test
    public void periodListWithChartsPreviousNextAndPullToRefresh() throws Exception {
        LocalDate today = LocalDate.now();
        open();
        // The label year is the Gregorian year minus 1911. For example, May 2024 gives roc 113 and
        // p = 2, so the label reads "113年05-06月".
        int roc = today.getYear() - 1911, p = (today.getMonthValue() - 1) / 2;
        assertEquals(roc + "年" + String.format("%02d-%02d", p * 2 + 1, p * 2 + 2) + "月", text(list, R.id.valumeText));
        List<JSONObject> shown = invoices(period(today));
        assertEquals(shown.size(), rows().size());
        int total = 0;
        for (JSONObject inv : shown) {
            total += inv.getInt("amount");
            assertTrue(rows().contains(inv.getString("invDate") + "|" + inv.getString("sellerName") + "|" + inv.getInt("amount")));
        }
        // The bar chart title must equal the sum of the amounts of the invoices in the current
        // period.
        assertEquals("共消費 " + total + " 元", text(list, R.id.barchart_title));
        assertTrue(((ViewGroup) list.findViewById(R.id.barchart)).getChildAt(0) instanceof org.achartengine.GraphicalView);

        list.findViewById(R.id.prvBut).performClick();
        // Math.max(1, …) covers an empty previous period, which still shows one row, the NONE row.
        int before = Math.max(1, invoices(period(today.minusMonths(2))).size());
        // When p is 0 (January–February), the previous period is November–December of the year
        // before, so the year in the label drops by one.
        await(() -> rows().size() == before && text(list, R.id.valumeText).startsWith((p == 0 ? roc - 1 : roc) + "年"));
        list.findViewById(R.id.nxtBut).performClick();
        await(() -> rows().size() == shown.size());

        // Adds an 80-unit invoice from "Tea" to the current period behind the app's back. Only a
        // refresh can then make it appear.
        api("AddUserInvoice.jsp?invYear=" + today.getYear() + "&invPeriod=" + p + "&invNumber=ZZ12345678&randomNumber=1111&invAmount=80&sellerName=Tea");
        pullToRefresh();
        await(() -> rows().size() == shown.size() + 1);
        assertTrue(rows().toString().contains("|Tea|80"));
    }

    private void pullToRefresh() {
        // Drags down from y=10 to y=400 with MOVE events every 40 px (10 moves) and then releases,
        // like a finger pulling the list. There is no idle() here, so callers await the reload.
        View swipe = list.findViewById(R.id.swipe_layout);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 40)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void searchByDateRangeAndItsHints() throws Exception {
        open();
        menu();
        tap("日期");
        assertEquals("起始日期", ((EditText) list.findViewById(R.id.search_start_date)).getHint().toString());
        // The range runs from the first day of the month two months back to the same day one month
        // back.
        LocalDate from = LocalDate.now().minusMonths(2).withDayOfMonth(1), to = LocalDate.now().minusMonths(1);
        DatePickerDialog start = pick(from);
        // The first pick() confirms the start date. The second pick() must find a new dialog, the
        // end-date picker.
        assertTrue(start != pick(to));
        // Compares dates as text, which orders them like dates while invDate uses LocalDate's
        // yyyy-MM-dd form.
        List<JSONObject> found = invoices(inv -> inv.optString("invDate").compareTo(from.toString()) >= 0 && inv.optString("invDate").compareTo(to.toString()) <= 0);
        await(() -> rows().size() == found.size() && !rows().contains(NONE));
        assertEquals(from + "", text(list, R.id.search_start_date));
        assertEquals(to + "", text(list, R.id.search_end_date));

        // Touching the start field opens the pickers again. Here the later date is given as the
        // start and the earlier one as the end, an inverted range that must yield only the NONE
        // row.
        touch(list.findViewById(R.id.search_start_date), 5, 5);
        pick(to);
        pick(from);
        await(() -> rows().equals(List.of(NONE)));
    }

    @Test
    public void searchByAmountRange() throws Exception {
        open();
        menu();
        tap("金額");
        // Waits for the amount dialog by its text. The two fields below set an inclusive range of
        // 100 to 200.
        AlertDialog dialog = awaitDialog("發票金額查詢");
        ((EditText) dialog.findViewById(R.id.minMoney)).setText("100");
        ((EditText) dialog.findViewById(R.id.maxMoney)).setText("200");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<JSONObject> found = invoices(inv -> inv.optInt("amount") >= 100 && inv.optInt("amount") <= 200);
        await(() -> rows().size() == found.size() && !rows().contains(NONE));
        // The trailing space is part of the summary text the field shows.
        assertEquals("100元 - 200元 ", text(list, R.id.search_start_date));

        // The search button reopens the amount dialog. There a minimum of 500 above a maximum of
        // 100 must find nothing.
        list.findViewById(R.id.searchBut).performClick();
        dialog = awaitDialog("發票金額查詢");
        ((EditText) dialog.findViewById(R.id.minMoney)).setText("500");
        ((EditText) dialog.findViewById(R.id.maxMoney)).setText("100");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows().equals(List.of(NONE)));
    }

    @Test
    public void searchByStorePickedFromTheSellers() throws Exception {
        open();
        menu();
        tap("商店");
        AlertDialog dialog = awaitDialog("全聯生活超市");
        // Clicking the store's name in the dialog's seller list copies it into the storeName
        // field, which the next line checks.
        click(dialog.getWindow().getDecorView(), "全聯生活超市");
        assertEquals("全聯生活超市", text(dialog.getWindow().getDecorView(), R.id.storeName));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<JSONObject> found = invoices(inv -> inv.optString("sellerName").equals("全聯生活超市"));
        await(() -> rows().size() == found.size() && rows().stream().allMatch(r -> r.contains("|全聯生活超市|")));

        ((EditText) list.findViewById(R.id.search_start_date)).setText("");
        list.findViewById(R.id.searchBut).performClick();
        awaitDialog("請輸入商店名稱");
    }

    @Test
    public void pieSliceListsTheItemsOfItsTag() throws Exception {
        open();
        menu();
        tap("圖表");
        // Child 2 of the flipper is the chart page; child 0 is the list, as the view-switch test
        // checks.
        assertEquals(2, ((ViewFlipper) list.findViewById(R.id.viewFlipper1)).getDisplayedChild());
        View pie = ((ViewGroup) list.findViewById(R.id.piechart)).getChildAt(0);
        await(() -> pie.getWidth() > 0);
        // Aims from the pie view's size. For example, with a width of 480 and a height of 300,
        // size = min(265, 220) = 220 and the touch lands at (138, 196). The test accepts whichever
        // of the three tags that slice belongs to.
        float size = Math.min(pie.getHeight() - 35, (pie.getWidth() - 40) / 2f);
        touch(pie, 30 + size / 2 - 2, 20 + size * 0.8f);
        String shown = dialogText(awaitDialog("數量："));
        String[][] tags = { { "food", "餐飲" }, { "daily", "日用品" }, { "transport", "交通" } };
        for (String[] tag : tags) {
            // The dialog text starts with the tag's label and a newline. Only the matching tag is
            // checked.
            if (!shown.startsWith(tag[1] + "\n"))
                continue;
            for (JSONObject inv : invoices(period(LocalDate.now())))
                for (int i = 0; i < inv.getJSONArray("details").length(); i++) {
                    JSONObject item = inv.getJSONArray("details").getJSONObject(i);
                    // Each item of the current period must be listed exactly when its tag is the
                    // one of the touched slice.
                    assertEquals(item.getString("tag").equals(tag[0]), shown.contains(item.getString("description") + "\n數量："));
                }
            return;
        }
        // Reached only when the dialog's label matched none of the three tags; the dialog text
        // becomes the failure message.
        throw new AssertionError(shown);
    }

    @Test
    public void rowLabelCyclesStoreGoodsNumber() throws Exception {
        open();
        JSONObject inv = invoices(i -> i.optString("invNumber").equals("AB12345678")).get(0);
        View label = list.findViewById(R.id.header_change);
        // Each click on header_change cycles every row's middle column: store, goods, invoice
        // number and back to the store. The fourth entry checks the wrap-around.
        String[] shown = { "好鄰居便利商店 信義店", "鮮奶、御飯糰、面紙", "AB12345678", "好鄰居便利商店 信義店" };
        for (String name : shown) {
            assertTrue(rows().contains(inv.getString("invDate") + "|" + name + "|" + inv.getInt("amount")));
            label.performClick();
        }
    }

    /** The position of the invoice in the list. */
    private int row(String invNumber) throws Exception {
        // Uses the list's own data array, so the index matches the adapter position that tapRow
        // and box pass on.
        JSONArray datas = list.invoiceJson.getJSONArray("datas");
        for (int i = 0; i < datas.length(); i++)
            if (datas.getJSONObject(i).getString("invNumber").equals(invNumber))
                return i;
        throw new AssertionError(invNumber);
    }

    private void tapRow(int position) {
        ListView view = (ListView) list.findViewById(R.id.invoice_list);
        view.getAdapter().getView(position, null, view).performClick();
        idle();
    }

    @Test
    public void rowOpensTheDetailOrReEditsAnInvoiceWithoutDetails() throws Exception {
        // Set before opening. The rating test ends with this flag "true" and shows that no further
        // tip dialog appears then, so the row taps here reach the detail flow directly.
        AppLog.setConfig(RuntimeEnvironment.getApplication(), "HAVE_SHOW_RANGE", "true");
        open();
        int position = row("CD23456789");
        tapRow(position);
        // The row tap must start the detail screen with the row's index and its header JSON.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyInvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(position, detail.getIntExtra("nowIndex", -1));
        assertEquals("CD23456789", new JSONObject(detail.getStringExtra("invHeaderJson")).getString("invNumber"));

        tapRow(row("GH45678901"));
        // An invoice without items shows a notice instead; its positive button opens the manual
        // entry screen to edit it.
        awaitDialog("此張發票尚無發票明細").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManulInvoiceActivity.class.getName(), edit.getComponent().getClassName());
        // Builds the edit screen from the started intent to check what it prefills.
        ManulInvoiceActivity manual = Robolectric.buildActivity(ManulInvoiceActivity.class, edit).setup().get();
        View form = manual.getWindow().getDecorView();
        JSONObject inv = invoices(i -> i.optString("invNumber").equals("GH45678901")).get(0);
        int p = inv.getInt("invPeriod");
        String date = inv.getString("invDate");
        // The period label here is not zero-padded, unlike the list's label.
        assertEquals((inv.getInt("invYear") - 1911) + "年" + (p * 2 + 1) + "-" + (p * 2 + 2) + "月|GH45678901|5821|120|夜市小吃攤", text(form, R.id.new_invoice_issue)
                + "|" + text(form, R.id.new_invoice_no) + "|" + text(form, R.id.new_invoice_rnd) + "|" + text(form, R.id.new_invoice_price) + "|" + text(form, R.id.new_invoice_sellername));
        ((EditText) form.findViewById(R.id.new_invoice_price)).setText("135");
        ((EditText) form.findViewById(R.id.new_invoice_sellername)).setText("夜市牛排館");
        form.findViewById(R.id.save_invoice_but).performClick();
        await(() -> "發票修改成功。".equals(ShadowToast.getTextOfLatestToast()));
        manual.finish();
        pullToRefresh();
        // The refreshed row keeps its date but shows the edited seller and amount.
        await(() -> rows().contains(date + "|夜市牛排館|135"));
    }

    @Test
    public void ratingTipAndItsThreeButtons() throws Exception {
        open();
        String now = text(list, R.id.valumeText);
        list.findViewById(R.id.prvBut).performClick();
        // Moves to the previous period, which holds QA47667788, and waits until it is loaded.
        await(() -> !text(list, R.id.valumeText).equals(now) && list.invoiceJson.toString().contains("QA47667788"));
        int before = list.chargedCount;
        list.findViewById(R.id.nxtBut).performClick();
        // Returning must raise chargedCount to at least 5 before the tip is expected on the next
        // row tap.
        await(() -> list.chargedCount > before && list.chargedCount >= 5);
        String[] opened = { "market://details?id=com.belsanor.einvoice", "https://www.facebook.com/examplepage", null };
        int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
        for (int i = 0; i < 3; i++) {
            tapRow(row("AB12345678"));
            // Discards the detail screen that the row tap starts, so the next intent read belongs
            // to the tip button.
            shadowOf(activity).getNextStartedActivity();
            awaitDialog("粉絲團").getButton(buttons[i]).performClick();
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Positive opens the store page, neutral opens the fan page, and negative starts
            // nothing, hence the null check.
            assertEquals(opened[i], next == null ? null : next.getDataString());
        }
        assertEquals("true", AppLog.getConfig(activity, "HAVE_SHOW_RANGE"));
        AlertDialog last = latestDialog();
        tapRow(row("AB12345678"));
        // After all three buttons, another tap shows no new dialog.
        assertTrue(last == latestDialog());
    }

    @Test
    public void quickActionsSwitchViewsAndTheMoreMenu() throws Exception {
        open();
        menu();
        tap("金額");
        // Cancels the amount search so that the monthly switch starts from the period view.
        awaitDialog("發票金額查詢").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        menu();
        tap("月份");
        int shown = invoices(period(LocalDate.now())).size();
        await(() -> list.findViewById(R.id.valumeText) != null && rows().size() == shown);
        menu();
        tap("圖表");
        // The chart view hides the header; switching back to the list shows it again.
        assertEquals(View.GONE, list.findViewById(R.id.myinvoice_header).getVisibility());
        menu();
        tap("列表");
        assertEquals(0, ((ViewFlipper) list.findViewById(R.id.viewFlipper1)).getDisplayedChild());
        assertTrue(list.findViewById(R.id.myinvoice_header).isShown());

        menu();
        tap("更多");
        tap("全部已讀");
        awaitDialog("發票已全部設為已讀。");
        // After "全部已讀", the server state must hold no invoice whose read flag is false.
        assertTrue(invoices(inv -> !inv.optBoolean("read")).isEmpty());
        // "返回" closes the submenu so that "更多" can be opened again from the popup.
        tap("返回");
        tap("更多");
        tap("回收桶");
        // The trash view replaces the tab's view in contentView; the back press below returns to
        // the list.
        assertTrue(((ViewGroup) activity.findViewById(R.id.contentView)).getChildAt(0) instanceof InvoiceTrashView);
        activity.onBackPressed();
        menu();
        tap("更多");
        tap("刪除發票");
        assertTrue(activity.findViewById(R.id.delete_bar).isShown());
    }

    private CheckBox box(int position) {
        ListView view = (ListView) list.findViewById(R.id.invoice_list);
        // Reads the checkbox from a freshly built row, like a row redrawn on scrolling.
        return (CheckBox) view.getAdapter().getView(position, null, view).findViewById(R.id.delete_invoice_box);
    }

    @Test
    public void deleteModeMovesTickedInvoicesToTheTrash() throws Exception {
        LocalDate today = LocalDate.now();
        // Added before open() so that the first load already contains the extra invoice.
        api("AddUserInvoice.jsp?invYear=" + today.getYear() + "&invPeriod=" + (today.getMonthValue() - 1) / 2 + "&invNumber=ZZ12345678&randomNumber=1111&invAmount=80&sellerName=Tea");
        open();
        menu();
        tap("更多");
        tap("刪除發票");
        // Some rows, such as AB12345678, show no checkbox in delete mode.
        assertFalse(box(row("AB12345678")).isShown());
        box(row("ZZ12345678")).setChecked(true);
        assertTrue(box(row("ZZ12345678")).isChecked()); // the row drawn again, as a scroll does, keeps its tick
        activity.findViewById(R.id.delete_confirm).performClick();
        // The confirmation reports the number ticked, here 1.
        awaitDialog("您共選了 1 張發票").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && dialogText((AlertDialog) d).contains("已將 1 張發票移至回收桶")));
        await(() -> !rows().toString().contains("|Tea|"));

        // After the first deletion, select-all ticks only GH45678901, so the count is again 1.
        activity.findViewById(R.id.delete_select_all).performClick();
        activity.findViewById(R.id.delete_confirm).performClick();
        awaitDialog("您共選了 1 張發票").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !rows().toString().contains("|夜市小吃攤|"));
        // Both deleted invoices must be in the server's deleted list, not just gone from the rows.
        JSONArray trash = stub("GET", "state?phone=" + PHONE).getJSONArray("deleted");
        assertTrue(trash.toString().contains("ZZ12345678") && trash.toString().contains("GH45678901"));
        activity.findViewById(R.id.delete_done).performClick();
        assertFalse(activity.findViewById(R.id.delete_bar).isShown());
    }

    @Test
    public void lostLoginAsksToLogInAgain() throws Exception {
        open();
        // A new login made by another client for the same account. The app's next request, from
        // the next button, must then bring up the re-login prompt.
        api("UserLogin.jsp?number=" + PHONE + "&password=" + PASSWORD + "&email=" + EMAIL);
        list.findViewById(R.id.nxtBut).performClick();
        awaitDialog("請重新登入");
        // The stored token is cleared and the login screen is shown.
        assertNull(AppLog.getConfig(activity, "AccessToken"));
        assertTrue(activity.findViewById(R.id.login_phone).isShown());
    }
}
