/*
 * Manual invoice entry screen: the user picks a two-month period, types the invoice number, random
 * code, amount and seller, and submits them through InvoiceApi. The period is kept as two strings,
 * rocYear and issueMonth, which the previous and next listeners step and saveInvoice reads. On a
 * reply, InvoiceSubmitCallback toasts the message and calls resetForm. The store search callback
 * fills the seller field through setSellerName, and an "invoice" extra prefills the form from
 * JSON.
 */
package com.dorrirel.scaninvoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.InvoiceApi;
import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.R;
import com.dorrirel.activity.CamActivity;

import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ManulInvoiceActivity extends Activity {
	/**
	 * Set in onCreate; other classes use it as the context for toasts and for finding the invoice
	 * number field.
	 */
	public static ManulInvoiceActivity instance;
	private ListView listView = null;
	/**
	 * ROC year as text, e.g. 2024 gives "113"; it is package-visible so the period listeners can
	 * step it.
	 */
	String rocYear = "";
	/**
	 * Last month of the selected two-month period as text; initUi, resetForm and the listeners
	 * keep it even, e.g. "6" for May and June.
	 */
	String issueMonth = "";
	private String invoiceNo = "";
	private String randomCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.manualinvoice);
		initUi();
		// Prefilling runs after initUi, so a saved invoice's period replaces the current one.
		if (getIntent().hasExtra("invoice"))
			fillForm(getIntent().getStringExtra("invoice"));
	}

	/**
	 * Fills the form from a row of My invoices (its Western year and period index), to enter that
	 * invoice again.
	 */
	private void fillForm(String json) {
		try {
			JSONObject invoice = new JSONObject(json);
			// Western year to ROC year: 2024 becomes "113".
			rocYear = "" + (invoice.getInt("invYear") - 1911);
			// Period index to its ending month: index 0 gives "2", and index 5 gives "12".
			issueMonth = "" + (invoice.getInt("invPeriod") * 2 + 2);
			((EditText) findViewById(R.id.new_invoice_issue)).setText(rocYear + "年" + AppLog.getBimonthRangeOfMonth(Integer.parseInt(issueMonth)) + "月");
			((EditText) findViewById(R.id.new_invoice_no)).setText(invoice.getString("invNumber"));
			((EditText) findViewById(R.id.new_invoice_rnd)).setText(invoice.optString("randomNumber"));
			((EditText) findViewById(R.id.new_invoice_price)).setText(invoice.optString("invAmount"));
			// isNull is also true for a missing key, so both cases give an empty seller field
			// instead of an exception.
			setSellerName(invoice.isNull("sellerName") ? "" : invoice.getString("sellerName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initUi() {
		AppLog.log("AddInvoiceView.initUi");
		findViewById(R.id.save_invoice_but).setOnClickListener(new SaveClickListener(this));
		findViewById(R.id.prvIssue).setOnClickListener(new PrevIssueClickListener(this));
		findViewById(R.id.nxtIssue).setOnClickListener(new NextIssueClickListener(this));
		instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so this step gives 1 for January.
		month++;
		// ROC calendar year
		rocYear = "" + (year - 1911);
		AppLog.log("mMonth=" + month);
		// invoice periods end on even months
		issueMonth = (month % 2 == 1) ? "" + (month + 1) : "" + (month);
		if (findViewById(R.id.new_invoice_issue) != null) {
			AppLog.log("invoice_issue=" + issueMonth);
			((EditText) findViewById(R.id.new_invoice_issue)).setText(rocYear + "年" + AppLog.getBimonthRangeOfMonth(Integer.parseInt(issueMonth)) + "月");
		}
		findViewById(R.id.storebut).setOnClickListener(new StoreSearchClickListener(this));
	}

	/**
	 * Checks and normalises the input, then sends it. This rewrites rocYear in place, so later
	 * calls see the converted value.
	 */
	final void saveInvoice() {
		// The period index comes from issueMonth alone; the year is sent as a separate value.
		String invPeriod = AppLog.getPeriodIndex(issueMonth);
		AppLog.log("invoice_issue=" + invPeriod);
		invoiceNo = ((EditText) findViewById(R.id.new_invoice_no)).getText().toString();
		invoiceNo = invoiceNo.trim();
		AppLog.log("saveInvoice 1");
		// Any input shorter than 10 characters, including empty input, is rejected with a format
		// hint, and nothing is sent.
		if (invoiceNo.length() == 0 || invoiceNo.length() < 10) {
			AppLog.showMessage(this, "注意！！","您輸入發票號碼格式有誤，格式為『ZZ12345668』。");
			return;
		} else {
			AppLog.log("saveInvoice 1");
			// The length check runs before hyphens are removed, so "zz-12345678" passes and is
			// sent as "ZZ12345678".
			invoiceNo = invoiceNo.toUpperCase();
			invoiceNo = invoiceNo.replace("-", "");
		}
		AppLog.log("saveInvoice 2");
		randomCode = ((EditText) findViewById(R.id.new_invoice_rnd)).getText().toString();
		randomCode = randomCode.trim();
		AppLog.log("saveInvoice 3");
		// Turns a three-digit ROC year back into a Western year, so "113" becomes "2024"; a
		// four-digit value is sent unchanged.
		if (rocYear.length() == 3) {
			int intYear = Integer.parseInt(rocYear) + 1911;
			rocYear = "" + intYear;
		}
		String invoicePrice = "";
		// If reading a field throws, the stack trace is printed and an empty string is sent.
		try {
			invoicePrice = ((EditText) findViewById(R.id.new_invoice_price)).getText().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String invoiceSellername="";
		try {
			invoiceSellername = ((EditText) findViewById(R.id.new_invoice_sellername)).getText().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		InvoiceApi.setActivity(this);
		// Only the seller name is URL-encoded, using the platform's default charset; the other
		// values go as typed, and the reply goes to InvoiceSubmitCallback.
		InvoiceApi.addUserInvoice(new InvoiceSubmitCallback(this), rocYear, invPeriod, invoiceNo, randomCode, URLEncoder.encode(invoiceSellername), invoicePrice,
				null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This is the single item, with id 1; onOptionsItemSelected does not check the id.
		menu.add(Menu.NONE, 1, Menu.NONE, "拍照上傳");
		return true;
	}

	/**
	 * Photographs the paper invoice typed in the form, for the chosen period's year.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(this, CamActivity.class);
		// CamActivity gets the Western year, e.g. "113" becomes "2024", and the number trimmed and
		// upper-cased, with its hyphens kept.
		intent.putExtra("invYear", "" + (Integer.parseInt(rocYear) + 1911));
		intent.putExtra("invNumber", ((EditText) findViewById(R.id.new_invoice_no)).getText().toString().trim().toUpperCase());
		startActivity(intent);
		return true;
	}

	public void showMessage(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("注意");
		dialog.setMessage(msg);
		// Closing the dialog brings up the keyboard on the invoice number field.
		dialog.setNeutralButton("確定", new FocusInvoiceNoListener(this));
		dialog.show();
	}

	public void focusInvoiceNo() {
		EditText invoiceNoField = (EditText) instance.findViewById(R.id.new_invoice_no);
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(invoiceNoField, InputMethodManager.SHOW_IMPLICIT);
	}

	final void setSellerName(String sellerName) {
		((EditText) findViewById(R.id.new_invoice_sellername)).setText(sellerName);
	}

	final void showStoreSearch() {
		// A throwaway view supplies this activity as the context for inflating the dialog layout.
		View dialogView = new View(this);
		Context context = dialogView.getContext();
		LinearLayout layout = (LinearLayout) View.inflate(dialogView.getContext(), R.layout.einvoice_store_search, null);
		// No dialog is shown here; StoreSearchCallback builds it from the layout when the seller
		// list arrives.
		InvoiceApi2.getUserInvoiceSellers(new StoreSearchCallback(this, layout, context));
	}

	/**
	 * Clears the form after a submit and sets the period back to the current one, as initUi does.
	 */
	final void resetForm() {
		EditText invoice_no_edit = (EditText) findViewById(R.id.new_invoice_no);
		EditText invoice_issue_edit = (EditText) findViewById(R.id.new_invoice_issue);
		EditText invoice_rnd_edit = (EditText) findViewById(R.id.new_invoice_rnd);
		EditText invoice_price_edit = (EditText) findViewById(R.id.new_invoice_price);
		EditText invoice_sellername_edit = (EditText) findViewById(R.id.new_invoice_sellername);
		invoice_no_edit.setText("");
		// Focus goes to the invoice number so the next invoice can be typed right away.
		invoice_no_edit.requestFocus();
		invoice_issue_edit.setText("");
		invoice_rnd_edit.setText("");
		invoice_price_edit.setText("");
		invoice_sellername_edit.setText("");
		rocYear = "";
		issueMonth = "";
		invoiceNo = "";
		randomCode = "";
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		month++;
		// This recomputes the current period, so the issue field cleared above shows it again; in
		// November 2024 that is "113" and "12".
		rocYear = "" + (year - 1911);
		AppLog.log("mMonth=" + month);
		issueMonth = (month % 2 == 1) ? "" + (month + 1) : "" + (month);
		if (findViewById(R.id.new_invoice_issue) != null) {
			AppLog.log("invoice_issue=" + issueMonth);
			invoice_issue_edit.setText(rocYear + "年" + AppLog.getBimonthRangeOfMonth(Integer.parseInt(issueMonth)) + "月");
		}
	}
}
