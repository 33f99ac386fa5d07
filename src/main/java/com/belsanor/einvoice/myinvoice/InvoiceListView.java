/*
 * Shows the user's invoices as a list with a daily-spending bar chart and a pie chart, under a
 * header bar that switches between a bimonthly period browser and searches by date range, amount
 * or store. setMode swaps in the header bar for the mode and opens the matching dialog. Date
 * pickers, dialogs and their listeners write values back into fields, and the search methods turn
 * those into InvoiceApi2 requests with callback handlers. Results come back through
 * onInvoicesLoaded, which fills listAdapter, keeps the raw JSON for openDetail and redraws the bar
 * chart. currentMode and the stored dates, amounts and store keyword are shared state that
 * queryInvoiceDetail reuses to ask for a tag breakdown of the same query.
 */
package com.belsanor.einvoice.myinvoice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.R;
import com.dorrirel.activity.MyInvoiceDetailActivity;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Vector;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceListView extends LinearLayout implements
		DatePickerDialog.OnDateSetListener, SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener {

	@Override
	public void onRefresh() {
		// A pull-to-refresh gesture starts a SplashDelayTask bound to this view. The spinner is
		// turned off in onInvoicesLoaded on both its success and failure paths.
		new SplashDelayTask(InvoiceListView.this).execute();
	}

	public static int HIGHLIGHT_COLOR = Color.rgb(0xf8, 0xd4, 0xe5);

	/**
	 * Mode codes are plain mutable ints compared with ==. Only monthly, date range, amount and
	 * store have their own branches in setMode, onSearchClick and queryInvoiceDetail. Any other
	 * code gets the generic search bar and no query.
	 */
	static public int MODE_INVALID = 99;

	static public int MODE_MONTHLY = 0;

	static public int MODE_DATE_RANGE = 1;

	static public int MODE_AMOUNT = 2;

	static public int MODE_STORE = 3;

	static public int MODE_YEAR = 4;

	static public int MODE_QUARTER = 5;

	static public int MODE_HALF = 6;

	static public int MODE_WEEK = 7;

	static public int MODE_DAY = 8;

	static public int MODE_CATEGORY = 9;

	static public int MODE_CARRIER = 11;

	static public int MODE_DONATION = 12;

	static public int MODE_TAX_TYPE = 13;

	static String FLAG_OFF = "0";

	static String FLAG_ON = "1";

	private DatePicker startDatePicker = null;

	private DatePicker endDatePicker = null;

	/**
	 * Static, so it is shared by every instance; each tagged query in queryInvoiceDetail passes it
	 * along.
	 */
	public static boolean includeCarrier = false;

	/**
	 * Static copy of the flag last given to setDeleteMode; the adapter gets its own copy there.
	 */
	public static boolean deleteMode = false;

	/**
	 * Indexed by labelIndex in setMode: 0 for date range and other modes, 1 for amount, 2 for
	 * store.
	 */
	private String[] searchHints = new String[] { "起始日期", "請輸入金額搜尋",
			"請輸入店家名稱收尋" };

	View contentView;

	private int currentMode = MODE_MONTHLY;

	View selfView = this;

	// ROC calendar year and bimonthly invoice period (0 = Jan-Feb ... 5 = Nov-Dec)
	public int rocYear = -1;

	/**
	 * Kept in 0..5 by shiftMonth, which carries the overflow into rocYear.
	 */
	public int monthPeriod = -1;

	private Vector pendingItems = new Vector();

	SwipeRefreshLayout refreshLayout;

	private LinearLayout searchBarHolder;

	public InvoiceListView(Context context) {
		super(context);
		// The field initializer for listAdapter has already run at this point, so the adapter
		// exists when it is attached to the list below.
		contentView = inflate(context, R.layout.einvoice_view, null);

		addView(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		TextView changeLabel = (TextView) findViewById(R.id.header_change);
		String headerHtml = "商店<font color=#8f8b72>/商品/發票</font>";
		changeLabel.setText(Html.fromHtml(headerHtml));
		changeLabel.setOnClickListener(new TextFieldClickListener(this));

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		ListView listView = (ListView) findViewById(R.id.invoice_list);

		listView.setAdapter(listAdapter);

		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		int currentMonth = cal.get(Calendar.MONTH);
		// Converts to the ROC calendar year: 2024 becomes 113.
		rocYear = currentYear - 1911;
		// Maps each pair of zero-based months to one period, the same as currentMonth / 2; for
		// example, March (2) gives period 1.
		switch (currentMonth) {
		case 0:
		case 1: {
			monthPeriod = 0;
			break;
		}
		case 2:
		case 3: {
			monthPeriod = 1;
			break;
		}
		case 4:
		case 5: {
			monthPeriod = 2;
			break;
		}
		case 6:
		case 7: {
			monthPeriod = 3;
			break;
		}
		case 8:
		case 9: {
			monthPeriod = 4;
			break;
		}
		case 10:
		case 11: {
			monthPeriod = 5;
			break;
		}
		}

		// Must be found before setMode, because inflateInto adds the header bar to this holder.
		searchBarHolder = (LinearLayout) findViewById(R.id.secbar);

		// rocYear and monthPeriod are already set at this point, so this first monthly load
		// actually sends a request.
		setMode(MODE_MONTHLY);
	}

	/**
	 * Reloads the current period, but only while the monthly bar is showing; in search modes it
	 * does nothing.
	 */
	public void reloadMonthly() {
		if (currentMode == MODE_MONTHLY) {
			loadMonthlyData(rocYear, monthPeriod);
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Both date fields and the search button go through onSearchClick, which decides by
		// currentMode what a tap means.
		switch (vid) {
		case R.id.prvBut:
		case R.id.nxtBut: {
			shiftMonth(v);
			break;
		}
		case R.id.search_start_date:
		case R.id.search_end_date:
		case R.id.searchBut: {
			onSearchClick(v);
			break;
		}
		}
	}

	/**
	 * Steps one bimonthly period and wraps across years: from 113 period 0 "previous" gives 112
	 * period 5, and from 113 period 5 "next" gives 114 period 0.
	 */
	private void shiftMonth(View v) {
		if (v.getId() == R.id.prvBut) {
			--monthPeriod;
			if (monthPeriod == -1) {
				--rocYear;
				monthPeriod = 5;
			}
		} else if (v.getId() == R.id.nxtBut) {
			++monthPeriod;
			if (monthPeriod == 6) {
				monthPeriod = 0;
				++rocYear;
			}
		}

		loadMonthlyData(rocYear, monthPeriod);
	}

	public void onSearchClick(View v) {
		// In date-range mode a date field opens its picker and the button runs the search. Amount
		// mode reopens the amount dialog for any of these views. In store mode the button searches
		// the typed name and a field tap opens the seller list.
		if (currentMode == MODE_DATE_RANGE) {
			if (v.getId() == R.id.searchBut) {
				searchByDate();
			} else {
				showDatePicker(v.getId());
			}
		} else if (currentMode == MODE_AMOUNT) {
			showAmountSearchDialog();
		} else if (currentMode == MODE_STORE) {
			if (v.getId() == R.id.searchBut) {
				EditText searchField = (EditText) findViewById(R.id.search_start_date);
				if (searchField != null
						& searchField.getText().toString().length() > 0) {
					String store = searchField.getText().toString();
					InvoiceApi2.getUserInvoiceByStore(
							new UnreadCountLoadHandler(this, store), store);
				} else {
					AppLog.showMessage(DroidInvoiceActivity.instance,
							"請輸入商店名稱");
				}
			} else {
				showStoreSearchDialog();
			}
		}
	}

	private void searchByDate() {
		AppLog.log(this.getClass().getSimpleName(), "onSearchTextClick",
				"searchDate");

		TextView searchField = (TextView) findViewById(R.id.search_start_date);
		// An end date left unset (its dialog cancelled) sends nothing, as an unset start does.
		if (searchField != null & searchField.getText().length() > 0 && endYear != null) {

			String startDate = searchField.getText().toString();

			// Dates are rebuilt from the stored parts, not from the field text. They are
			// zero-padded when set by onDateSet (2024-03-05) and sent as given when set by
			// applyDateRange.
			InvoiceApi2.getUserInvoiceByDateRange(
					new DateRangeSearchHandler(this), startYear + "-"
							+ startMonth + "-" + startDay, endYear + "-"
							+ endMonth + "-" + endDay);
		}
	}

	/**
	 * Empties the list, resets itemCount and removes both charts. The month or search state is
	 * left as it is.
	 */
	final void clearResults() {
		listAdapter.setInvoices((JSONArray) null);
		itemCount = 0;

		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.barchart);
		chartContainer.removeAllViews();

		LinearLayout pieChartContainer = (LinearLayout) findViewById(R.id.piechart);
		pieChartContainer.removeAllViews();

	}

	private void showDatePicker(int viewId) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		AppLog.log("showDateDialog viewId=" + viewId
				+ " R.id.search_start_date=" + R.id.search_start_date
				+ " R.id.search_end_date=" + R.id.search_end_date);

		if (viewId == R.id.search_start_date) {
			DatePickerDialog dlg = new DatePickerDialog(getContext(), this,
					year, month, day);
			dlg.setTitle("請設定起始日期");
			dlg.show();
			// keep the dialog's own picker so onDateSet can tell start from end
			try {
				Class<?> dialogClass = dlg.getClass();
				// The picker is read through reflection from the dialog's private mDatePicker
				// field. If that fails, the stack trace is printed and startDatePicker keeps its
				// earlier value, so onDateSet may match neither branch for this dialog.
				Field field = dialogClass.getDeclaredField("mDatePicker");
				field.setAccessible(true);
				Object datePickerObj = field.get(dlg);
				startDatePicker = (DatePicker) datePickerObj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (viewId == R.id.search_end_date) {

			DatePickerDialog dlg = new DatePickerDialog(getContext(), this,
					year, month, day);
			dlg.setTitle("請設定結束日期");
			dlg.show();
			try {
				Class<?> dialogClass = dlg.getClass();
				Field field = dialogClass.getDeclaredField("mDatePicker");
				field.setAccessible(true);
				Object datePickerObj = field.get(dlg);
				endDatePicker = (DatePicker) datePickerObj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showAmountSearchDialog() {

		Context context = getContext();

		// The inflated view is both the dialog body and an argument to the confirm listener, so
		// the listener gets the same instance the user edits.
		View dialogContent = inflate(getContext(),
				R.layout.einvoice_money_search, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("發票金額查詢");
		builder.setPositiveButton("確認", new AmountRangeConfirmListener(
				this, dialogContent));
		builder.setNegativeButton("取消", new DialogCancelListener(this));
		builder.setView(dialogContent);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showStoreSearchDialog() {
		Context context = getContext();

		// Inflated here but not shown. The view and the context go to StoreListDialogHandler,
		// which runs once the seller list request returns.
		final LinearLayout dialogContent = (LinearLayout) inflate(
				getContext(), R.layout.einvoice_store_search,
				null);

		InvoiceApi2.getUserInvoiceSellers(new StoreListDialogHandler(this,
				dialogContent, context));
	}

	private String storeKeyword = "";

	/**
	 * Records the keyword so a later tag query in store mode (queryInvoiceDetail) repeats the same
	 * store search. The name is also copied into the search field, and that field's text is what
	 * gets sent.
	 */
	void searchStore(String store) {
		EditText searchField = (EditText) findViewById(R.id.search_start_date);
		storeKeyword = store;
		if (searchField != null) {
			searchField.setText(store);
		}

		if (searchField != null & searchField.getText().length() > 0) {
			String storeText = searchField.getText().toString();
			InvoiceApi2.getUserInvoiceByStore(new InvoiceListHandler(this,
					storeText), storeText);
		}else{
			AppLog.showMessage(DroidInvoiceActivity.instance, "請輸入商店名稱");
		}
	}

	String minAmount = "";

	String maxAmount = "";

	/**
	 * min and max must be non-null, because trim runs before the try. The trimmed values are kept
	 * for later tagged queries, while the field shows the raw input, for example "100元 - 500元 ".
	 * Failures after that point are only printed.
	 */
	final void searchByAmountRange(String min, String max) {
		minAmount = min.trim();
		maxAmount = max.trim();

		try {
			EditText amtStart = (EditText) findViewById(R.id.search_start_date);
			amtStart.setText(min + "元" + " - " + max + "元 ");

			InvoiceApi2.getUserInvoiceByPriceRange(new MonthRangeHandler(
					this), minAmount, maxAmount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built during field initialization, before the constructor body runs.
	 */
	public InvoiceListAdapter listAdapter = new InvoiceListAdapter(this);

	/**
	 * Sets currentMode first, so handlers and queryInvoiceDetail see the new mode even while its
	 * dialog is still open.
	 */
	public void setMode(int mode) {
		int labelIndex = 0;

		currentMode = mode;
		if (mode == MODE_MONTHLY) {
			inflateInto(R.layout.einvoice_valume_bar);
			findViewById(R.id.nxtBut).setOnClickListener(this);
			findViewById(R.id.prvBut).setOnClickListener(this);

			if (rocYear != -1 && monthPeriod != -1) {
				loadMonthlyData(rocYear, monthPeriod);
			}
		} else {
			// Non-monthly modes share one search bar. The end-date box is visible only in
			// date-range mode, and each search mode opens its input dialog right away.
			inflateInto(R.layout.einvoice_search_bar);
			EditText endTextBox = (EditText) findViewById(R.id.search_end_date);

			if (mode == MODE_DATE_RANGE) {
				endTextBox.setVisibility(View.VISIBLE);
				endTextBox.setOnTouchListener(new DateFieldTouchListener(
						this));
				showDatePicker(R.id.search_start_date);
			}

			if (mode == MODE_AMOUNT) {
				labelIndex = 1;
				endTextBox.setVisibility(View.GONE);

				showAmountSearchDialog();
			}

			if (mode == MODE_STORE) {
				labelIndex = 2;
				endTextBox.setVisibility(View.GONE);
				showStoreSearchDialog();
			}

			// Looked up after inflateInto, so it is the field in the newly inflated bar.
			EditText searchField = (EditText) findViewById(R.id.search_start_date);
			searchField.setHint(searchHints[labelIndex]);
			searchField.setOnTouchListener(new DateFieldTouchListener(this));
			findViewById(R.id.searchBut).setOnClickListener(this);
		}
	}

	private void inflateInto(int layoutId) {
		// Clears the old bar first so ids like search_start_date exist only once and findViewById
		// finds the new views.
		searchBarHolder.removeAllViews();

		View content = inflate(getContext(), layoutId, null);
		searchBarHolder.addView(content, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onDateSet(DatePicker v, int year, int monthOfYear,
			int dayOfMonth) {

		// Pickers are told apart by identity with the ones captured through reflection.
		// monthOfYear is zero-based, so year 2024, month 2, day 5 becomes "2024-03-05".
		if (v.equals(startDatePicker)) {
			EditText text = (EditText) findViewById(R.id.search_start_date);

			String monthStr = "" + (monthOfYear + 1);
			String dateStr = "" + dayOfMonth;
			if ((monthOfYear + 1) < 10) {
				monthStr = "0" + monthStr;
			}
			if (dayOfMonth < 10) {
				dateStr = "0" + dateStr;
			}
			String dateText = year + "-" + monthStr + "-" + dateStr;
			AppLog.log(" searchDateStr start=" + dateText);
			startYear = year + "";
			startMonth = monthStr;
			startDay = dateStr;
			text.setText(dateText);

			// Choosing a start date opens the end dialog preset to that date and captures its
			// picker as endDatePicker, so the two dates are picked in order.
			DatePickerDialog dlg = new DatePickerDialog(getContext(), this,
					year, monthOfYear, dayOfMonth);
			dlg.setTitle("請設定結束日期");
			dlg.show();

			try {
				Class<?> dialogClass = dlg.getClass();
				Field field = dialogClass.getDeclaredField("mDatePicker");
				field.setAccessible(true);
				Object datePickerObj = field.get(dlg);
				endDatePicker = (DatePicker) datePickerObj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.equals(endDatePicker)) {
			EditText text = (EditText) findViewById(R.id.search_end_date);

			String monthStr = "" + (monthOfYear + 1);
			String dateStr = "" + dayOfMonth;
			if ((monthOfYear + 1) < 10) {
				monthStr = "0" + monthStr;
			}
			if (dayOfMonth < 10) {
				dateStr = "0" + dateStr;
			}
			String dateText = year + "-" + monthStr + "-" + dateStr;
			AppLog.log(" searchDateStr end=" + dateText);
			endYear = year + "";
			endMonth = monthStr;
			endDay = dateStr;
			text.setText(dateText);
			// Searching only when the end date is set means a range is always sent as a pair.
			searchByDate();
		}

	}

	/**
	 * Zero-padded date parts from onDateSet, or raw parts from applyDateRange. They are null until
	 * set, and searchByDate checks endYear.
	 */
	String startYear = null;

	String startMonth = null;

	String startDay = null;

	String endYear = null;

	String endMonth = null;

	String endDay = null;

	/**
	 * year is an ROC year. The label reads, for example, "113年01-02月", while the request sends the
	 * Gregorian year "2024" and the period index "0", not a month number. Nothing is sent when
	 * valumeText is missing, that is, while a search bar replaces the monthly bar.
	 */
	public void loadMonthlyData(int year, int monthPeriod) {
		String[] labels = new String[] { "01-02", "03-04", "05-06", "07-08",
				"09-10", "11-12" };
		EditText text = (EditText) findViewById(R.id.valumeText);

		if (text != null) {
			text.setText(year + "年" + labels[monthPeriod] + "月");

			String actualYear = (1911 + year) + "";
			String actualMonth = monthPeriod + "";
			InvoiceApi2.getUserInvoice(new LoginResponseHandler(this,
					actualYear, actualMonth), actualYear, actualMonth);

		}
	}

	/**
	 * Rebuilt from scratch on each drawPieChart call.
	 */
	private CategorySeries pieSeries = null;

	private DefaultRenderer pieRenderer = null;

	GraphicalView pieChartView = null;

	int itemCount = 0;

	/**
	 * Incremented in onInvoicesLoaded for each item carrying a "c" key and compared against 5 by
	 * showRangeTipDialog.
	 */
	int chargedCount = 0;

	private float touchDistance = -1.0F;

	private boolean touchMoved = false;

	private boolean touchScrolled = false;

	private String touchLabel = "";

	private float touchStartX = -1.0F;

	private float touchStartY = -1.0F;

	/**
	 * Each "datas" entry becomes one slice whose value is the percentage times 100, truncated:
	 * 0.256 gives 25, labelled "description(amount元 - 25%)". Slice colors cycle through
	 * defaultColor by index. If parsing fails partway, the renderer count still matches the array
	 * length, and unreached entries stay color 0.
	 */
	void drawPieChart(JSONObject data) {
		int defaultColor[] = new int[] { 0xff009bc2, 0xff006fc6, 0xffff952d,
				0xff009d20, 0xffa22a94, 0xffed3b1e };
		int colors[] = new int[] { Color.BLUE, Color.GREEN, Color.MAGENTA };

		this.pieSeries = new CategorySeries("Chart");
		this.pieRenderer = new DefaultRenderer();

		try {
			JSONArray datasJson = data.getJSONArray("datas");

			int count = datasJson.length();
			// Resizes colors to the entry count, so one renderer is added per slice below; the
			// initial three-color array is discarded.
			colors = new int[count];
			for (int i = 0; i < datasJson.length(); i++) {
				JSONObject itemJson = datasJson.getJSONObject(i);
				double percent = itemJson.getDouble("percentage");

				int p = (int) (percent * 100);
				pieSeries.add(itemJson.getString("description") + "("
						+ itemJson.getInt("amounts") + "元 - " + p + "%)", p);

				AppLog.log("InvoiceListView", "Pie", itemJson.getString("description") + "="
						+ itemJson.getInt("amounts"));
				colors[i] = defaultColor[i % defaultColor.length];
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		pieRenderer.setClickEnabled(true);
		pieRenderer.setSelectableBuffer(10);
		pieRenderer.setShowLabels(true);
		pieRenderer.setLabelsTextSize(30.0F);
		pieRenderer.setLegendTextSize(30.0F);
		pieRenderer.setZoomButtonsVisible(true);
		pieRenderer.setZoomEnabled(true);
		pieRenderer.setLabelsColor(Color.BLACK);
		pieRenderer.setStartAngle(90.0F);

		pieRenderer.setMargins(new int[] { 20, 30, 15, 10 });

		for (int color : colors) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(color);
			r.setLineWidth(5.0F);
			r.setStroke(BasicStroke.SOLID);
			pieRenderer.addSeriesRenderer(r);
		}
		pieChartView = ChartFactory.getPieChartView(getContext(), pieSeries, pieRenderer);

		// The listener gets the full JSON so a tap can be mapped back to an entry.
		pieChartView.setOnClickListener(new ShowDatasClickListener(this,
				data));

		LinearLayout pieChartContainer = (LinearLayout) findViewById(R.id.piechart);
		pieChartContainer.removeAllViews();

		pieChartContainer.addView(pieChartView);
	}

	/**
	 * Repeats the current mode's query narrowed to one tag, using the same stored parameters. In
	 * monthly mode the ROC year is converted back: 113 becomes "2024". The tag id goes through the
	 * one-argument URLEncoder.encode, which uses the platform default charset. Other modes send
	 * nothing.
	 */
	void queryInvoiceDetail(int index, JSONArray datas) throws JSONException {
		JSONObject item = datas.getJSONObject(index);
		String description = item.getString("description");
		String tagId = URLEncoder.encode(item.getString("tagid"));
		if (currentMode == MODE_MONTHLY) {
			InvoiceApi2.getUserInvoiceTagged(new TagResponseHandlerOne(
					this, description),
					(rocYear + 1911) + "", monthPeriod + "", tagId,
					includeCarrier);
		} else if (currentMode == MODE_DATE_RANGE) {
			InvoiceApi2.getUserInvoiceByDateRangeTagged(new TagResponseHandlerTwo(
					this, description), startYear + "-" + startMonth + "-"
					+ startDay, endYear + "-" + endMonth + "-" + endDay, tagId,
					includeCarrier);

		} else if (currentMode == MODE_AMOUNT) {
			InvoiceApi2.getUserInvoiceByPriceRangeTagged(
					new TagResponseHandlerThree(this, description),
					minAmount, maxAmount, tagId, includeCarrier);
		} else if (currentMode == MODE_STORE) {
			InvoiceApi2.getUserInvoiceByStoreTagged(
					new TagResponseHandlerFour(this, description),
					storeKeyword, tagId, includeCarrier);
		}
	}

	/**
	 * Each "datas" entry becomes a two-line row of description, then quantity and amount. The list
	 * has no click listener, so the dialog only displays the rows.
	 */
	void showItemsDialog(String title, JSONObject taggedJson)
			throws JSONException {
		JSONArray itemsJson = taggedJson.getJSONArray("datas");
		String[] items = new String[itemsJson.length()];

		for (int i = 0; i < itemsJson.length(); i++) {
			JSONObject itemJson = itemsJson.getJSONObject(i);
			String listTitle = itemJson.getString("description") + "\n"
					+ "數量：" + itemJson.getString("quantities") + "  金額："
					+ itemJson.getString("amounts");

			items[i] = listTitle;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);
		builder.setItems(items, null);
		builder.setNeutralButton("關閉", null);
		builder.show();

	}

	/**
	 * Keeps the whole response in invoiceJson for openDetail. The spinner stops on both paths, and
	 * the bar chart is redrawn only after the list parsed.
	 */
	final void onInvoicesLoaded(JSONObject data, boolean merge, String keyword,
			int count) {
		try {
			invoiceJson = data;
			listAdapter.setInvoices(data.getJSONArray("datas"));
			JSONArray items = data.getJSONArray("datas");

			if (items.length() > 0) {
				for (int i = 0; i < items.length(); i++) {
					if (items.getJSONObject(i).has("c")) {
						++chargedCount;
					}
				}
			}
			listAdapter.notifyDataSetChanged();
			refreshLayout.setRefreshing(false);
			invalidate();
			drawBarChart(data);
		} catch (JSONException e) {
			refreshLayout.setRefreshing(false);
			e.printStackTrace();
		}
	}

	public JSONObject invoiceJson = null;

	/**
	 * Needs a prior successful load, because it serialises invoiceJson. The detail activity
	 * receives all invoices plus the chosen header and its index. SINGLE_TOP reuses the activity
	 * if it is already on top.
	 */
	public void openDetail(JSONObject invoiceHeader, int nowIndex) {

		Bundle bundle = new Bundle();
		bundle.putBoolean("showAllflag", true);
		bundle.putInt("nowIndex", nowIndex);
		bundle.putString("invAllJson", invoiceJson.toString());
		bundle.putString("invHeaderJson", invoiceHeader.toString());
		Intent intent = new Intent(DroidInvoiceActivity.instance,
				MyInvoiceDetailActivity.class);

		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		DroidInvoiceActivity.instance.startActivity(intent);
	}

	public void searchByParams(String branch, String taxNo, String period) {
		InvoiceApi2.getUserInvoiceBody(new ShowResultCallback(this),
				branch, taxNo, period);
	}

	/**
	 * "dateAmt" holds single-key objects such as {"2024-03-04": 120}. The first and last keys
	 * bound the range, and each amount is placed at its day offset. For a 03-01 to 03-10 range
	 * that is 10 slots, with 03-04 at index 3 and days without entries left at 0. maxAmount here
	 * is a local that hides the field.
	 */
	private void drawBarChart(JSONObject json) {
		int step = 0;
		int maxAmount = 0;
		int[] data = null;
		String startDate = null;
		String endDate = null;

		String totalAmtStr = "0";

		try {
			// If totalAmt is missing, the title shows "0" and no chart is drawn, because data
			// stays null.
			totalAmtStr = json.getString("totalAmt");

			if (json.has("dateAmt") && json.getJSONArray("dateAmt").length() > 0) {
				JSONArray arr = json.getJSONArray("dateAmt");
				JSONArray names = arr.getJSONObject(0).names();
				JSONArray namesLast = arr.getJSONObject(arr.length() - 1)
						.names();
				startDate = (String) names.get(0);
				endDate = (String) namesLast.get(0);
				data = new int[AppLog.countDaysBetween(startDate, endDate) + 1];

				for (int i = 0; i < arr.length(); i++) {
					String dateStr = (String) arr.getJSONObject(i).names()
							.get(0);
					int amt = arr.getJSONObject(i).getInt(dateStr);
					if (maxAmount < amt) {
						maxAmount = amt;
					}
					data[AppLog.countDaysBetween(startDate, dateStr)] = amt;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.barchart);
		chartContainer.removeAllViews();
		TextView barChartTitle = (TextView) findViewById(R.id.barchart_title);
		barChartTitle.setText("共消費 " + totalAmtStr + " 元");

		if (data != null) {
			XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();
			CategorySeries series = new CategorySeries("");
			// toXYSeries numbers points from 1, so x=1.0 and x=data.length fall on the first and
			// last day's bars, where the start and end labels are placed.
			for (int i : data) {
				series.add(i);
			}
			dataSet.addSeries(series.toXYSeries());
			XYMultipleSeriesRenderer renderer = createBarRenderer();

			renderer.setXAxisMin(0.5);
			renderer.setXAxisMax(data.length);
			renderer.setYAxisMin(0.0);
			renderer.setYAxisMax(maxAmount);

			// Places four evenly spaced date labels: 10 days gives step 2 and labels at offsets 0,
			// 2, 4 and 6.
			step = data.length / 4;

			renderer.addXTextLabel(1.0, AppLog.addDaysToDate(startDate, 0));
			for (int i = 0; i < 4; i++) {
				String dateStr = AppLog.addDaysToDate(startDate, step * i);
				AppLog.log("dateStr=" + dateStr + " sDate=" + startDate);
				renderer.addXTextLabel(step * i, dateStr);
			}

			renderer.addXTextLabel(data.length, AppLog.addDaysToDate(endDate, 0));

			View barChartView = ChartFactory.getBarChartView(DroidInvoiceActivity.instance,
					dataSet, renderer, BarChart.Type.DEFAULT);
			chartContainer.addView(barChartView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * setXLabels(0) hides the numeric x labels, so only the date text labels from drawBarChart
	 * appear. Zoom and pan are off.
	 */
	public XYMultipleSeriesRenderer createBarRenderer() {
		XYMultipleSeriesRenderer barRenderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.BLUE);
		barRenderer.addSeriesRenderer(r);
		barRenderer.setZoomEnabled(false);
		barRenderer.setPanEnabled(false, false);
		barRenderer.setChartTitle("消費分布表 (金額/月-日)");
		barRenderer.setBarSpacing(1.0);
		barRenderer.setAxisTitleTextSize(16.0F);
		barRenderer.setChartTitleTextSize(20.0F);
		barRenderer.setLabelsTextSize(15.0F);
		barRenderer.setLegendTextSize(15.0F);
		barRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		barRenderer.setShowGrid(true);
		barRenderer.setMargins(new int[] { 25, 50, 5, 25 });

		barRenderer.setAxesColor(Color.BLACK);

		barRenderer.setXAxisMin(0.5);
		barRenderer.setYAxisMin(0.0);
		barRenderer.setShowLegend(false);
		barRenderer.setXLabels(0);
		return barRenderer;
	}

	/**
	 * Updates both the static flag and the adapter so the list redraws in the new mode.
	 */
	public void setDeleteMode(boolean deleting) {
		deleteMode = deleting;
		listAdapter.setDeleteMode(deleting);
	}

	public void toggleSelectAll() {
		listAdapter.toggleSelectAll();
	}

	public void confirmDelete() {

		listAdapter.confirmDelete();
	}

	/**
	 * Shown only when the HAVE_SHOW_RANGE config is unset and at least 5 items with a "c" key have
	 * been loaded. Each button's behaviour comes from its listener class.
	 */
	public void showRangeTipDialog() {
		if ((AppLog.getConfig(DroidInvoiceActivity.instance, "HAVE_SHOW_RANGE") == null)&& chargedCount >= 5) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					DroidInvoiceActivity.instance);

			alertDialogBuilder
					.setMessage(
							"若您有任何疑問或建議可至Facebook『雲端發票』粉絲團留言給我們，會有專屬小編為您解答。若您覺得此『雲端發票』很方便使用，請您寫下您認為好用的功能。")
					.setCancelable(true)
					.setPositiveButton("給予好評", new RatingPositiveListener(this))
					.setNeutralButton("我有問題", new ConfirmClickListener(this))
					.setNegativeButton("不再顯示", new RangeHintDismissListener(this));

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
		}
	}

	/**
	 * start and end must each split on "-" into at least three parts, such as "2024-03-05".
	 * Otherwise indexing startParts or endParts throws.
	 */
	public void applyDateRange(String start, String end) {
		// Must come first: it inflates the search bar that holds both text boxes. It also opens
		// the start-date picker dialog.
		setMode(MODE_DATE_RANGE);
		EditText endTextBox = (EditText) findViewById(R.id.search_end_date);
		EditText startTextBox = (EditText) findViewById(R.id.search_start_date);

		endTextBox.setText(end);
		startTextBox.setText(start);

		// Parts are used as given, without padding, so "2024-3-5" sends month "3" and day "5".
		String[] startParts = start.split("-");
		String[] endParts = end.split("-");
		startYear = startParts[0];
		startMonth = startParts[1];
		startDay = startParts[2];

		endYear = endParts[0];
		endMonth = endParts[1];
		endDay = endParts[2];

		searchByDate();
	}
}
