/*
 * Drives the calendar screen opened from the drawer. It checks the year grid, month grid, day
 * lists, paged invoice list and event list against the stub's invoices and three seeded store
 * events. Expected values are worked out here: invoices are read newest-created first and filtered
 * by date prefix, and each event covers the days in RANGES counted from TODAY. Views fill
 * asynchronously, so most checks run inside await with helpers that idle the main looper and
 * return false until the screen matches. A tall screen qualifier gives the lists room to lay out
 * many rows.
 */
package com.belsanor.einvoice.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.einvoice.AppTestBase;
import com.belsanor.einvoice.InvoiceApi;
import com.belsanor.einvoice.R;
import com.dorrirel.activity.MyInvoiceDetailActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The calendar tab: year and month views, the day lists, the paged invoice list, store events and their detail. */
@Config(qualifiers = "w400dp-h1200dp")
public class CalendarTest extends AppTestBase {
    /**
     * Read once when the class loads; every expected date in these tests is counted from it.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /** The seeded store events: title and days from today that each runs. */
    private static final String[] EVENTS = { "冬季咖啡節", "超市週年慶", "跨年購物季" };
    /**
     * Aligned by index with EVENTS, giving start and end offsets in days from TODAY, both
     * inclusive as eventsOn applies them.
     */
    private static final int[][] RANGES = { { -10, 10 }, { -3, 4 }, { 12, 25 } };
    private CalendarView calendar;

    /** Opens the calendar from the drawer: this year, with this month's list under it. */
    private void openCalendar() throws Exception {
        loggedIn();
        launch();
        drawerTo("月曆");
        // The calendar is the content view's first child, and it is ready once the first event's
        // title is on screen.
        calendar = (CalendarView) ((ViewGroup) activity.findViewById(R.id.contentView)).getChildAt(0);
        await(() -> shown().contains(EVENTS[0]));
    }

    /** Requests still loading end first: their replies would land in the next test's window. */
    @After
    public void settle() {
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Lets the screen lay out (lists make their rows then) and returns its text. */
    private String shown() {
        // Runs main-looper tasks due within 50 ms, so posted layout and list row creation happen
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return screenText();
    }

    /** An item of the calendar menu, opened from the options menu: 年檢視, 月檢視, 發票列表 or 事件列表. */
    private void menu(String item) {
        // Menu item id 8 opens the calendar's popup, and its rows are matched by title text.
        activity.onOptionsItemSelected(new RoboMenuItem(8));
        idle();
        View tracks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
        for (int i = 0; i < ((ViewGroup) tracks).getChildCount(); i++) {
            TextView title = (TextView) ((ViewGroup) tracks).getChildAt(i).findViewById(R.id.tv_title);
            // Rows without a tv_title are skipped, and every row whose title matches is clicked.
            if (title != null && title.getText().toString().equals(item))
                ((ViewGroup) tracks).getChildAt(i).performClick();
        }
    }

    /** The user flings the list to its end: its last row is laid out at once. */
    private void scrollToEnd(ListView list) {
        View root = activity.getWindow().getDecorView();
        // Measure, layout and setSelection run twice, so the rows brought in by the first
        // selection are laid out and the last row is created.
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            list.setSelection(list.getAdapter().getCount() - 1);
        }
    }

    private void click(int id) {
        calendar.findViewById(id).performClick();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private ListView eventList() {
        // The event list is the first child of its container view.
        return (ListView) ((ViewGroup) calendar.findViewById(R.id.calendar_event_list)).getChildAt(0);
    }

    /** The shown row of the list whose title is this text. */
    private View row(ListView list, String title) {
        // Idles first so the rows reflect the latest data; only rows currently laid out are
        // searched.
        shown();
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.calendar_event_item_title).equals(title))
                return list.getChildAt(i);
        // The failure message includes the screen text to show what was there instead.
        throw new AssertionError("no row " + title + " in " + screenText());
    }

    /** The titles of the shown rows of the list. */
    private List<String> titles(ListView list) {
        shown();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(text(list.getChildAt(i), R.id.calendar_event_item_title));
        return titles;
    }

    /** The month grid's cell of a day. */
    private View cell(LocalDate day) {
        // Grid cells are tagged with the day's ISO date string.
        return calendar.findViewById(R.id.calendar_month_grid).findViewWithTag(day.toString());
    }

    private static List<JSONObject> invoices() throws Exception {
        JSONArray all = stub("GET", "state?phone=" + PHONE).getJSONArray("invoices");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++)
            list.add(all.getJSONObject(i));
        // Sorted by createTime descending as strings. A missing field compares as the empty string
        // and ends up last.
        list.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
        return list;
    }

    private static List<JSONObject> invoicesOn(String datePrefix) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject inv : invoices())
            if (inv.getString("invDate").startsWith(datePrefix))
                found.add(inv);
        return found;
    }

    private static List<String> eventsOn(LocalDate day) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < EVENTS.length; i++)
            if (!day.isBefore(TODAY.plusDays(RANGES[i][0])) && !day.isAfter(TODAY.plusDays(RANGES[i][1])))
                found.add(EVENTS[i]);
        return found;
    }

    /** Adds invoices of the day's period through the service, as the scanner does: dated today, or the last day of a past period. */
    private static void addInvoices(LocalDate day, int count) throws Exception {
        // The account's token is read from the stub, so the request is accepted as this user's.
        String token = stub("GET", "state?phone=" + PHONE).getString("accessToken");
        for (int i = 0; i < count; i++) {
            // invPeriod is the zero-based two-month period: February gives (2-1)/2 = 0 and
            // December gives (12-1)/2 = 5. Numbers and amounts rise with the index and restart
            // with each call.
            URL url = new URL("https://www.invoiceapp.example/ci/api/AddUserInvoice.jsp?accessToken=" + token + "&invYear=" + day.getYear()
                    + "&invPeriod=" + (day.getMonthValue() - 1) / 2 + "&invNumber=ZZ" + (10000000 + i) + "&randomNumber=1234&invAmount=" + (10 + i) + "&sellerName=Shop" + i);
            // The reply body is read in full and dropped; only the stored state is checked later.
            try (InputStream in = url.openStream()) {
                in.readAllBytes();
            }
        }
    }

    private boolean yearShown(int year) throws Exception {
        // The year label must show the year before any month is compared.
        if (!text(calendar, R.id.calendar_year_text).equals("" + year))
            return false;
        for (int m = 1; m <= 12; m++) {
            int sum = 0;
            for (JSONObject inv : invoicesOn(String.format("%d-%02d", year, m)))
                sum += inv.getInt("amount");
            // Each month cell must show the sum of that month's amounts followed by 元; two
            // invoices of 10 and 11 give 21元.
            if (!text(calendar, calendar.yearView.monthIds[m - 1]).equals(sum + "元"))
                return false;
        }
        return true;
    }

    private void awaitYear(int year) {
        await(() -> {
            try {
                // JSON helpers throw checked exceptions, which the await condition cannot throw,
                // so they are wrapped.
                return yearShown(year);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** My invoices is shown, searching the month's dates, from its first day to its last. */
    private void assertMyInvoicesFrom(String month) {
        assertTrue(activity.findViewById(R.id.tab_myinvoice).isSelected());
        View list = ((ViewGroup) activity.findViewById(R.id.contentView)).getChildAt(0);
        assertEquals(month + "-01", text(list, R.id.search_start_date));
        // The end date is the month's last day from lengthOfMonth, so a non-leap February ends in
        // -28.
        assertEquals(month + "-" + LocalDate.parse(month + "-01").lengthOfMonth(), text(list, R.id.search_end_date));
    }

    @Test
    public void yearViewSpendingPerMonthOtherYearsAndAMonthPicked() throws Exception {
        // Four invoices in February of last year give that month the all-of-month row used at the
        // end.
        addInvoices(LocalDate.of(TODAY.getYear() - 1, 2, 1), 4);
        openCalendar();
        int year = TODAY.getYear();
        awaitYear(year);
        List<JSONObject> thisMonth = invoicesOn(TODAY.toString().substring(0, 7));
        // This month's list ends with the all row, whose count is the number of this month's
        // invoices at the stub.
        assertTrue(titles(eventList()).contains("查看當月所有發票(共" + thisMonth.size() + "筆)"));

        // Next and then previous twice lands on last year.
        click(R.id.calendar_year_next);
        awaitYear(year + 1);
        click(R.id.calendar_year_pre);
        click(R.id.calendar_year_pre);
        awaitYear(year - 1);

        LocalDate before = TODAY.minusMonths(1);
        // The previous month is in last year only when today is in January; otherwise the grid
        // steps forward again.
        if (before.getYear() == year)
            click(R.id.calendar_year_next);
        awaitYear(before.getYear());
        // The sum label sits inside its month cell, so the parent is the clickable cell.
        View cell = (View) calendar.findViewById(calendar.yearView.monthIds[before.getMonthValue() - 1]).getParent();
        cell.performClick();
        List<JSONObject> picked = invoicesOn(before.toString().substring(0, 7));
        String seller = picked.get(0).getString("sellerName");
        // Waits until the picked month's first seller appears in the list.
        await(() -> titles(eventList()).contains(seller));
        String list = shown();
        for (JSONObject inv : picked)
            assertTrue(list.contains(inv.getString("sellerName") + "\n" + inv.getInt("amount") + "元"));
        assertFalse(list.contains(thisMonth.get(0).getString("sellerName")));
        // The picked cell gets the selected background, while the cell at today's month index
        // keeps a plain grey colour.
        assertEquals(R.drawable.button_select_bk, shadowOf(cell.getBackground()).getCreatedFromResId());
        View old = (View) calendar.findViewById(calendar.yearView.monthIds[TODAY.getMonthValue() - 1]).getParent();
        assertEquals(0xFFE0E0E0, ((ColorDrawable) old.getBackground()).getColor());

        // February of last year has more than three invoices: all of that month opens My invoices.
        if (before.getYear() == year)
            click(R.id.calendar_year_pre);
        awaitYear(year - 1);
        ((View) calendar.findViewById(calendar.yearView.monthIds[1]).getParent()).performClick();
        String february = (year - 1) + "-02", all = "查看當月所有發票(共" + invoicesOn(february).size() + "筆)";
        await(() -> titles(eventList()).contains(all));
        row(eventList(), all).performClick();
        assertMyInvoicesFrom(february);
    }

    /** The grid shows the month of this day, with an invoice mark and an event mark on the days that have them. */
    private boolean marked(LocalDate month) throws Exception {
        // In month view the label shows yyyy-MM rather than a year.
        if (!text(calendar, R.id.calendar_year_text).equals(month.toString().substring(0, 7)))
            return false;
        for (LocalDate day = month.withDayOfMonth(1); day.getMonth() == month.getMonth(); day = day.plusDays(1)) {
            View cell = cell(day);
            // A day's invoice dot must show exactly when the stub has invoices dated that day, and
            // the event dot exactly when an event covers it.
            if (cell.findViewById(R.id.colDot2).isShown() != !invoicesOn(day.toString()).isEmpty()
                    || cell.findViewById(R.id.colDot3).isShown() != !eventsOn(day).isEmpty())
                return false;
        }
        return true;
    }

    private void awaitMarked(LocalDate month) {
        await(() -> {
            try {
                // Idles before each check so the grid's latest layout is compared.
                shown();
                return marked(month);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void monthViewMarksDaysPagesMonthsAndListsAPickedDay() throws Exception {
        openCalendar();
        menu("月檢視");
        // The month view opens on today's month, and next and previous page it by one month.
        awaitMarked(TODAY);
        click(R.id.calendar_year_next);
        awaitMarked(TODAY.plusMonths(1));
        click(R.id.calendar_year_pre);
        awaitMarked(TODAY);
        click(R.id.calendar_year_pre);
        LocalDate before = TODAY.minusMonths(1);
        awaitMarked(before);

        // The newest-created invoice of last month picks the day whose cell is clicked.
        JSONObject invoice = invoicesOn(before.toString().substring(0, 7)).get(0);
        LocalDate day = LocalDate.parse(invoice.getString("invDate"));
        cell(day).performClick();
        // Expected rows: that day's invoices newest-created first, then its events in EVENTS
        // order.
        List<String> expected = new ArrayList<>();
        for (JSONObject inv : invoicesOn(day.toString()))
            expected.add(inv.getString("sellerName"));
        expected.addAll(eventsOn(day));
        assertEquals(expected, titles(eventList()));
        assertTrue(shown().contains(invoice.getString("sellerName") + "\n" + invoice.getInt("amount") + "元"));
        // The clicked day's cell gets the selected background.
        assertEquals(R.drawable.button_select_bk, shadowOf(cell(day).getBackground()).getCreatedFromResId());

        // A new main screen (the app started again) opens the calendar on the year view again.
        openCalendar();
        awaitYear(TODAY.getYear());
    }

    @Test
    public void pagedInvoiceListEventListsAndAnEventsRangeOnTheGrid() throws Exception {
        // Twenty-five invoices today make the list need more than one page.
        addInvoices(TODAY, 25);
        openCalendar();
        menu("發票列表");
        ListView list = (ListView) calendar.findViewById(R.id.mycalendar_list_listview);
        // Distinct dates in first-seen order over the newest-created-first invoices; the list must
        // show them in this same order.
        Set<String> dates = new LinkedHashSet<>();
        for (JSONObject inv : invoices())
            dates.add(inv.getString("invDate"));
        // Scrolled to the end as soon as the first page shows, while the next one is loading.
        for (int i = 0; i < 2000 && list.getAdapter().getCount() == 0; i++) {
            // Up to 2000 rounds, stopping once the adapter has rows. An idle looper sleeps briefly
            // so background replies can post; otherwise one task runs.
            if (shadowOf(Looper.getMainLooper()).isIdle())
                Thread.sleep(5);
            else
                shadowOf(Looper.getMainLooper()).runOneTask();
        }
        scrollToEnd(list);
        await(() -> list.getAdapter().getCount() >= dates.size());
        scrollToEnd(list);
        // Twenty rounds of idle plus a 25 ms sleep let any later page reply land before the rows
        // are counted.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(25);
        }
        List<String> shownDates = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter rather than read from the shown children,
            // so every date is checked.
            View row = list.getAdapter().getView(i, null, list);
            String date = text(row, R.id.mycalendar_invocielist_datetitle);
            shownDates.add(date);
            // Half the row view's child count is compared with the number of invoices on that
            // date.
            int lines = ((ViewGroup) row.findViewById(R.id.mycalendar_list_row_view)).getChildCount() / 2;
            assertEquals(date, invoicesOn(date).size(), lines);
        }
        assertEquals(new ArrayList<>(dates), shownDates);

        menu("事件列表");
        await(() -> shown().contains("即將開始的活動"));
        String events = shown();
        // Current events come before the upcoming heading, and the third event, starting 12 days
        // out, comes after it.
        int current = events.indexOf("目前的活動"), coming = events.indexOf("即將開始的活動");
        assertTrue(current < events.indexOf(EVENTS[0]) && events.indexOf(EVENTS[0]) < coming && events.indexOf(EVENTS[1]) < coming);
        assertTrue(coming < events.indexOf(EVENTS[2]));

        menu("月檢視");
        // Clicking the first event's title marks its range on the grid.
        row(eventList(), EVENTS[0]).findViewById(R.id.calendar_event_item_title).performClick();
        LocalDate start = TODAY.plusDays(RANGES[0][0]), end = TODAY.plusDays(RANGES[0][1]);
        for (LocalDate day = TODAY.withDayOfMonth(1); day.getMonth() == TODAY.getMonth(); day = day.plusDays(1)) {
            // With the range -10 to +10, a day 5 after today shows both bars, the start day only
            // the start bar and the end day only the end bar.
            boolean inside = day.isAfter(start) && day.isBefore(end);
            assertEquals(day.toString(), inside || day.equals(start), cell(day).findViewById(R.id.colBarStart).getVisibility() == View.VISIBLE);
            assertEquals(day.toString(), inside || day.equals(end), cell(day).findViewById(R.id.colBarEnd).getVisibility() == View.VISIBLE);
        }
        // The clicked event row gets the selected background.
        assertEquals(R.drawable.button_select_bk, shadowOf(row(eventList(), EVENTS[0]).getBackground()).getCreatedFromResId());
    }

    @Test
    public void anInvoiceOpensItsDetailAndAllOfTheMonthOpenMyInvoices() throws Exception {
        openCalendar();
        List<JSONObject> thisMonth = invoicesOn(TODAY.toString().substring(0, 7));
        // The last of this month's invoices is the oldest created.
        JSONObject invoice = thisMonth.get(thisMonth.size() - 1);
        row(eventList(), invoice.getString("sellerName")).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyInvoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is opened for one invoice, with showAllflag false and that invoice's header
        // as JSON.
        assertFalse(detail.getBooleanExtra("showAllflag", true));
        assertEquals(invoice.getString("invNumber"), new JSONObject(detail.getStringExtra("invHeaderJson")).getString("invNumber"));

        row(eventList(), "查看當月所有發票(共" + thisMonth.size() + "筆)").performClick();
        // The all-of-month row opens My invoices searching this month.
        assertMyInvoicesFrom(TODAY.toString().substring(0, 7));
    }

    @Test
    public void anEventOpensItsDetailWithWebAndCloseButtons() throws Exception {
        openCalendar();
        // The started intent is captured and the detail activity is built from it.
        row(eventList(), EVENTS[0]).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SalesNewDetailActivity.class.getName(), intent.getComponent().getClassName());
        SalesNewDetailActivity detail = Robolectric.buildActivity(SalesNewDetailActivity.class, intent).setup().get();
        await(() -> text(detail.getWindow().getDecorView(), R.id.salesnews_title).equals(EVENTS[0]));
        View page = detail.getWindow().getDecorView();
        // Start and end are shown as digits without dashes, after a prefix.
        assertEquals("從" + TODAY.plusDays(RANGES[0][0]).toString().replace("-", ""), text(page, R.id.salesnews_start));
        assertEquals("到" + TODAY.plusDays(RANGES[0][1]).toString().replace("-", ""), text(page, R.id.salesnews_end));
        assertEquals("指定咖啡第二杯半價", text(page, R.id.salesnews_content));

        // The web button opens the event's page with ACTION_VIEW.
        page.findViewById(R.id.salesnews_web).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.invoiceapp.example/ci/news/n1.html", web.getDataString());
        page.findViewById(R.id.salesnews_close).performClick();
        // The close button finishes the detail activity.
        assertTrue(detail.isFinishing());

        // Opened again while the service is out of reach (nothing answers on port 1): the failure is told.
        String base = InvoiceApi.baseUrl;
        // Adds port 1 to the host in the base URL.
        InvoiceApi.baseUrl = base.replace(".example/", ".example:1/");
        try {
            Robolectric.buildActivity(SalesNewDetailActivity.class, intent).setup();
            await(() -> "網路發生問題，請確認您裝置的網路設定。".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally, so later tests reach the service even if the wait fails.
            InvoiceApi.baseUrl = base;
        }
    }

    /** A day with more than three invoices lists three, then the month's "all" row (asking yyyy-MM-dd dates), then its events. */
    @Test
    public void aBusyDayListsThreeInvoicesThenAllOfTheMonth() throws Exception {
        // Five invoices today make the day busy, so its list shows three invoice rows before the
        // all row.
        addInvoices(TODAY, 5);
        openCalendar();
        menu("月檢視");
        List<String> titles = titles(eventList());
        String month = TODAY.toString().substring(0, 7);
        String all = "查看當月所有發票(共" + invoicesOn(month).size() + "筆)";
        // Four rows, three invoices and the all row, come before today's events.
        assertEquals(4 + eventsOn(TODAY).size(), titles.size());
        assertEquals(all, titles.get(3));
        assertEquals(eventsOn(TODAY), titles.subList(4, titles.size()));
        row(eventList(), all).performClick();
        assertMyInvoicesFrom(month);
    }

    @Test
    public void calendarMenuSwitchesYearMonthInvoiceListAndEventList() throws Exception {
        openCalendar();
        menu("月檢視");
        // The month view shows the grid and a yyyy-MM label.
        assertTrue(calendar.findViewById(R.id.calendar_month_grid).isShown());
        assertEquals(TODAY.toString().substring(0, 7), text(calendar, R.id.calendar_year_text));

        menu("發票列表");
        String newest = invoices().get(0).getString("sellerName");
        // The invoice list shows the newest invoice's seller and hides the event scroll view.
        await(() -> shown().contains(newest));
        assertTrue(calendar.findViewById(R.id.mycalendar_list_listview).isShown());
        assertFalse(calendar.findViewById(R.id.mycalendar_invoice_scroll).isShown());

        menu("事件列表");
        await(() -> shown().contains("目前的活動"));
        // The event list shows the event scroll view with the current-events heading.
        assertTrue(calendar.findViewById(R.id.mycalendar_invoice_scroll).isShown());

        menu("年檢視");
        // The year view shows the month cells again with their sums.
        assertTrue(calendar.findViewById(R.id.month01).isShown());
        awaitYear(TODAY.getYear());
    }
}
