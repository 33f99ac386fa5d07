/*
 * Robolectric tests drive an invoice's detail page, opened either from a row of the My invoices
 * tab or inside the main screen. openList logs in, launches the app, opens the tab and waits for
 * its JSON. openDetail then taps a row by invoice number and builds the detail activity from the
 * intent that row started. After each action, invoice() reads the stub server's state for PHONE
 * back, so donations and deletions are checked on the server side as well as on screen. Other
 * helpers dispatch a down/up touch pair, wait for dialogs by their text and find views by label.
 */
package com.dorrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.AppTestBase;
import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.R;
import com.belsanor.einvoice.myinvoice.InvoiceListView;
import com.dorrirel.activity.MyInvoiceDetailActivity;
import com.google.android.maps.MapView;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6: an invoice's detail page, opened from a row of My invoices or in the main screen. */
public class InvoiceDetailTest extends AppTestBase {
	/**
	 * Set by openList. row and openDetail read its invoiceJson, so openList must run before either
	 * of them.
	 */
	private InvoiceListView list;
	/**
	 * Set by openDetail. text() reads views from it, so calling text() before openDetail throws a
	 * NullPointerException.
	 */
	private Activity detail;

	/** Logged in, My invoices opened from the tab bar and its period loaded. */
	private void openList() throws Exception {
		loggedIn();
		launch();
		await(() -> activity.findViewById(R.id.tab_bar).isShown());
		activity.findViewById(R.id.tab_myinvoice).performClick();
		// The tab's screen is taken as the first child of contentView. If another view sits first,
		// the cast throws ClassCastException.
		list = (InvoiceListView) ((ViewGroup) activity.findViewById(R.id.contentView)).getChildAt(0);
		// invoiceJson stays null until the period's data has loaded. Waiting here keeps row() from
		// dereferencing null.
		await(() -> list.invoiceJson != null);
	}

	/**
	 * Returns the index of the first entry in datas whose invNumber matches. When none does, it
	 * throws AssertionError carrying the number, so a missing invoice fails the test at once.
	 */
	private int row(String invNumber) throws Exception {
		JSONArray datas = list.invoiceJson.getJSONArray("datas");
		for (int i = 0; i < datas.length(); i++)
			if (datas.getJSONObject(i).getString("invNumber").equals(invNumber))
				return i;
		throw new AssertionError(invNumber);
	}

	/** Taps the invoice's row and starts the detail activity the row asked for. */
	private void openDetail(String invNumber) throws Exception {
		AppLog.setConfig(RuntimeEnvironment.getApplication(), "HAVE_SHOW_RANGE", "true");
		ListView view = (ListView) list.findViewById(R.id.invoice_list);
		// The row view is built from the adapter rather than found on screen, so it exists even if
		// the row is scrolled out of view. This relies on adapter positions matching the order of
		// datas.
		view.getAdapter().getView(row(invNumber), null, view).performClick();
		idle();
		// getNextStartedActivity consumes the intent the row started. It is null when nothing
		// started, and the next line then throws a NullPointerException.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyInvoiceDetailActivity.class.getName(), intent.getComponent().getClassName());
		detail = Robolectric.buildActivity(MyInvoiceDetailActivity.class, intent).setup().get();
		// Only the first seven characters are compared, because the number can be shown masked, as
		// "AB12345***" after a donation.
		await(() -> text(R.id.detail_invoice_no).startsWith(invNumber.substring(0, 7)));
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the stub's current state for PHONE and returns the matching entry from the named array
	 * ("invoices" or "deleted"). It returns null when the entry is absent, which lets tests assert
	 * that an invoice was removed.
	 */
	private static JSONObject invoice(String invNumber, String list) throws Exception {
		JSONArray all = stub("GET", "state?phone=" + PHONE).getJSONArray(list);
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("invNumber").equals(invNumber))
				return all.getJSONObject(i);
		return null;
	}

	/**
	 * Down at fromX, then up at toX 80 ms later, both at y 20. With equal x values (50 to 50) the
	 * gesture is a tap, which is how the map is clicked. idle() runs the main-looper work the
	 * gesture posted.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 20, 0));
		idle();
	}

	/** Waits for a shown dialog with the text; the request's progress dialog may have come later. */
	private static AlertDialog dialog(String text) {
		// A one-element array lets the lambda store the match, since captured locals must be
		// effectively final.
		AlertDialog[] found = new AlertDialog[1];
		await(() -> {
			// Scans every dialog shown so far and keeps the last AlertDialog that is still showing
			// and whose text contains the string.
			for (Dialog shown : ShadowDialog.getShownDialogs())
				if (shown instanceof AlertDialog && shown.isShowing() && dialogText((AlertDialog) shown).contains(text))
					found[0] = (AlertDialog) shown;
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Depth-first search for a TextView whose text equals the label exactly. Returns the first
	 * match in child order, or null.
	 */
	private static View labelled(View root, String label) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(label))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = labelled(((ViewGroup) root).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The detail page's options button, and the popup it shows. */
	private static View options(View page) {
		// Throws NullPointerException if no view has the label. The popup comes from the
		// application's latest popup window, so an earlier popup is returned if this click opened
		// none.
		labelled(page, "功能").performClick();
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void detailShowsHeaderSellerItemsAmountsAndTheStoreMap() throws Exception {
		openList();
		openDetail("AB12345678");
		JSONObject inv = invoice("AB12345678", "invoices");
		assertEquals("隨機碼：4821", text(R.id.detail_invoice_rnd));
		assertEquals("好鄰居便利商店 信義店", text(R.id.detail_seller_name));
		assertEquals("台北市信義區松仁路1號", text(R.id.detail_seller_addr));
		assertEquals("載具：/ABC1234", text(R.id.detail_carrier));
		assertEquals("合計：" + inv.getInt("amount") + "元", text(R.id.detail_invoice_amount));
		assertEquals(inv.getString("invDate"), text(R.id.detail_invoice_date));
		int p = inv.getInt("invPeriod");
		// Period p covers months 2p+1 and 2p+2. For example, p 0 gives "1-2月" and p 5 gives
		// "11-12月", prefixed by invYear.
		assertEquals(inv.getInt("invYear") + "年" + (2 * p + 1) + "-" + (2 * p + 2) + "月", text(R.id.detail_invoice_period));
		// The position label is the 1-based row index over the size of the list.
		assertEquals("第 " + (row("AB12345678") + 1) + "張 (共 " + list.invoiceJson.getJSONArray("datas").length() + "張)",
				text(R.id.map_seller_name));
		LinearLayout items = (LinearLayout) detail.findViewById(R.id.detail_item_list);
		assertEquals(3, items.getChildCount());
		View milk = items.getChildAt(0);
		assertEquals("鮮奶", ((TextView) milk.findViewById(R.id.detail_item_name)).getText().toString());
		// Unit price times quantity, a tab, then the line total: 35.0 x 2.0 gives 70.
		assertEquals("35.0x2.0\t 70", ((TextView) milk.findViewById(R.id.detail_item_price)).getText().toString());
		MapView map = (MapView) detail.findViewById(R.id.mapview);
		assertTrue(map.isShown());
		assertEquals(1, map.getOverlays().size());

		// The camera button starts CamActivity carrying this invoice's number as an extra.
		detail.findViewById(R.id.detail_camera).performClick();
		Intent camera = shadowOf(detail).getNextStartedActivity();
		assertEquals(com.dorrirel.activity.CamActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("AB12345678", camera.getStringExtra("invNumber"));
	}

	@Test
	public void swipeGoesToTheNextAndPreviousInvoiceOfTheList() throws Exception {
		openList();
		openDetail("AB12345678");
		JSONArray datas = list.invoiceJson.getJSONArray("datas");
		int at = row("AB12345678"), n = datas.length();
		// Neighbours wrap around the list. With at = n-1 the next index is 0, and with at = 0 the
		// previous index is (0 + n - 1) % n = n-1.
		String next = datas.getJSONObject((at + 1) % n).getString("invNumber");
		String prev = datas.getJSONObject((at + n - 1) % n).getString("invNumber");
		// A right-to-left swipe (300 to 100) moves to the next invoice; left-to-right moves back.
		swipe(detail.findViewById(R.id.scroll_detail_list), 300, 100);
		await(() -> text(R.id.detail_invoice_no).equals(next));
		assertEquals("第 " + ((at + 1) % n + 1) + "張 (共 " + n + "張)", text(R.id.map_seller_name));
		swipe(detail.findViewById(R.id.scroll_detail_list), 100, 300);
		await(() -> text(R.id.detail_invoice_no).equals("AB12345678"));
		swipe(detail.findViewById(R.id.scroll_detail_list), 100, 300);
		await(() -> text(R.id.detail_invoice_no).equals(prev));
		LinearLayout items = (LinearLayout) detail.findViewById(R.id.detail_item_list);
		// The item rows are rebuilt for the newly shown invoice, one per entry of its details
		// array.
		assertEquals(invoice(prev, "invoices").getJSONArray("details").length(), items.getChildCount());
	}

	@Test
	public void tapOnTheMapOpensTheStoreInAMapsApp() throws Exception {
		openList();
		openDetail("AB12345678");
		// A tap on the map starts an ACTION_VIEW geo intent at the store's coordinates with zoom
		// 18.
		swipe(detail.findViewById(R.id.mapview), 50, 50);
		Intent maps = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("geo:25.0345,121.5678?z=18", maps.getDataString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void donateToAUnitFoundBySearchThenNoLongerOffered() throws Exception {
		openList();
		openDetail("AB12345678");
		View popup = options(detail.findViewById(R.id.detailview));
		screenshot("detail_options", popup);
		// MODE_DONATION doubles as the id of the popup's donation entry.
		popup.findViewById(InvoiceListView.MODE_DONATION).performClick();
		idle();
		AlertDialog units = dialog("愛心碼店家查詢");
		ListView found = (ListView) units.findViewById(R.id.love_list);
		// Waits until all three units have loaded, so the search filters the full list.
		await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 3);
		((EditText) units.findViewById(R.id.loveNameInput)).setText("流浪");
		units.findViewById(R.id.searchLoveName).performClick();
		// The search filters synchronously, leaving a single match.
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		idle();
		AlertDialog confirm = dialog("確認捐贈");
		// The confirmation names the chosen unit with its tax id and donation code. Confirming it
		// makes the stub record donated and npoNum.
		assertTrue(dialogText(confirm).contains("流浪動物之家(統一編號:22222222,愛心碼:5299)"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog("捐贈成功。");
		JSONObject inv = invoice("AB12345678", "invoices");
		assertTrue(inv.getBoolean("donated"));
		assertEquals("5299", inv.getString("npoNum"));

		// Swiping away and back reloads the invoice. It now shows masked, and its donation entry
		// is invisible.
		swipe(detail.findViewById(R.id.scroll_detail_list), 300, 100);
		await(() -> !text(R.id.detail_invoice_no).startsWith("AB12345"));
		swipe(detail.findViewById(R.id.scroll_detail_list), 100, 300);
		await(() -> text(R.id.detail_invoice_no).equals("AB12345***"));
		assertEquals(View.INVISIBLE, options(detail.findViewById(R.id.detailview)).findViewById(InvoiceListView.MODE_DONATION).getVisibility());
	}

	@Test
	public void deleteFromTheDetailMovesTheInvoiceToTheTrash() throws Exception {
		openList();
		openDetail("CD23456789");
		// Its body has no total: the items' sum is shown instead.
		assertTrue(detail.findViewById(R.id.detail_invoice_amount).isShown());
		assertEquals("" + invoice("CD23456789", "invoices").getInt("amount"), text(R.id.detail_invoice_amount));
		// On this page the entry with id MODE_CARRIER moves the invoice to the trash.
		options(detail.findViewById(R.id.detailview)).findViewById(InvoiceListView.MODE_CARRIER).performClick();
		dialog("已將 1 張發票移至回收桶。");
		// The detail activity finishes, the stub moves the invoice from invoices to deleted, and
		// the list reloads without it.
		assertTrue(detail.isFinishing());
		assertNull(invoice("CD23456789", "invoices"));
		assertTrue(invoice("CD23456789", "deleted") != null);
		await(() -> !list.invoiceJson.toString().contains("CD23456789"));
	}

	/** The app started for one invoice (year, period and number given), as a notice does. */
	private View startFor(String invNumber, String sellerName) throws Exception {
		JSONObject inv = invoice(invNumber, "invoices");
		// Year and period are passed as strings, with the invoice number, as extras of the main
		// activity.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), DroidInvoiceActivity.class)
				.putExtra("year", "" + inv.getInt("invYear")).putExtra("period", "" + inv.getInt("invPeriod"))
				.putExtra("invoiceNo", invNumber);
		// Replaces the base class's controller and activity, so later shadowOf(activity) calls act
		// on this launch.
		controller = Robolectric.buildActivity(DroidInvoiceActivity.class, start).setup();
		activity = controller.get();
		View page = activity.findViewById(R.id.detailLayout);
		// The page counts as ready only once it is shown and the seller's name appears on screen.
		await(() -> page.isShown() && screenText().contains(sellerName));
		return page;
	}

	@Test
	public void optionsOfTheDetailPageShownInTheMainScreen() throws Exception {
		loggedIn();
		View page = startFor("EF34567890", "大安加油站");
		View popup = options(page);
		assertEquals(View.VISIBLE, popup.findViewById(InvoiceListView.MODE_DONATION).getVisibility());
		popup.findViewById(InvoiceListView.MODE_DONATION).performClick();
		idle();
		// The donation dialog is dismissed with its positive button without choosing a unit,
		// before the delete.
		dialog("愛心碼店家查詢").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		options(page).findViewById(InvoiceListView.MODE_CARRIER).performClick();
		dialog("已將 1 張發票移至回收桶。");
		assertNull(invoice("EF34567890", "invoices"));
		// In the main screen a delete hides the detail layout instead of finishing an activity.
		assertFalse(page.isShown());

		page = startFor("AB12345678", "好鄰居便利商店 信義店");
		swipe(page.findViewById(R.id.mapview), 50, 50);
		String geo = shadowOf(activity).getNextStartedActivity().getDataString();
		// Here the geo URI carries a q= query with the coordinates and a label, unlike the z=18
		// form used by the detail activity.
		assertTrue(geo, geo.startsWith("geo:25.0345,121.5678?q=25.0345,121.5678("));
		labelled(page, "關閉").performClick();
		assertFalse(page.isShown());

		// An invoice with no total in its body shows the bare amount in the main screen too.
		TextView amount = (TextView) startFor("CD23456789", "城市咖啡館").findViewById(R.id.detail_invoice_amount);
		assertTrue(amount.isShown());
		assertEquals("" + invoice("CD23456789", "invoices").getInt("amount"), amount.getText().toString());
	}

	@Test
	public void withoutLoginTheDetailClosesAndAsksNothing() throws Exception {
		// A null accessToken stands for being logged out. The invoice header JSON is handed in
		// directly, with no list behind it.
		DroidInvoiceActivity.accessToken = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInvoiceDetailActivity.class)
				.putExtra("showAllflag", false).putExtra("invHeaderJson", invoice("AB12345678", "invoices").toString());
		Activity closed = Robolectric.buildActivity(MyInvoiceDetailActivity.class, intent).setup().get();
		idle();
		assertTrue(closed.isFinishing());
		// Nothing was asked of the user: no dialog of any kind was shown.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
