package com.belsanor.einvoice.actions;

import android.view.View;

import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.R;
import com.belsanor.einvoice.calendar.CalendarView;
import com.belsanor.einvoice.myinvoice.InvoiceDetailView;
import com.belsanor.einvoice.myinvoice.InvoiceListView;
import com.belsanor.einvoice.myinvoice.InvoiceTrashView;

import org.json.JSONObject;

public class InvoiceActions {

	/**
	 * These fields are static, so every InvoiceActions instance shares them. Both view modes start
	 * at MODE_INVALID, which QuickActionHandler treats as the plain list view with the header
	 * shown.
	 */
	public static int lastViewMode = InvoiceListView.MODE_INVALID;
	public static int defaultViewMode = InvoiceListView.MODE_INVALID;
	/**
	 * Starts at MODE_MONTHLY, so the quick action popup highlights fun1 until another sort is
	 * chosen.
	 */
	public static int lastSelectedAction = InvoiceListView.MODE_MONTHLY;
	/**
	 * Undelete requests of the last restore-all whose replies have not come back yet.
	 */
	int pendingRestores = 0;
	
	public void showQuickActions(final InvoiceListView fragment, final View v)
	{
		QuickActionPopup2 pop = new QuickActionPopup2(fragment.getContext());
		pop.show(v);
		// The listener is attached after show(). This still works because a tap can only come
		// later on the UI thread.
		pop.setOnActionListener(new QuickActionHandler(this, fragment, v));
	}
	
	public void showListActions(final InvoiceListView fragment, final View v)
	{

		final MoreActionPopup popup = new MoreActionPopup(fragment.getContext());
		popup.showAtAnchor(v);
		popup.setOnItemClickListener(new ListActionHandler(this, fragment, v));
	}
	
	public void showOptionActions(final InvoiceListView fragment, final View v)
	{
		final DetailActionPopup popup = new DetailActionPopup(fragment.getContext());
		popup.fun1View.setVisibility(InvoiceDetailView.donatable ? View.VISIBLE : View.INVISIBLE);
		popup.showAtAnchor(v);
		popup.setOnItemClickListener(new OptionActionHandler(this));
	}
	
	//顯示「全部復原」「全部刪除」操作功能
	public void showRestoreDeleteMenu(final InvoiceListView fragment, final View v)
	{
		// BulkActionHandler dispatches on position, not on these action ids. Restore must be added
		// first (position 0) and delete second (position 1).
		ActionItem nextItem 	= new ActionItem(InvoiceListView.MODE_MONTHLY, "全部復原", v.getResources().getDrawable(R.drawable.trash_redo));
		ActionItem prevItem 	= new ActionItem(InvoiceListView.MODE_DATE_RANGE, "全部刪除", v.getResources().getDrawable((android.R.drawable.ic_delete)));

		QuickActionPopup card = new QuickActionPopup(v.getContext());
		card.addItem(nextItem);
		card.addItem(prevItem);
		card.showAtAnchor(v);

		card.setOnItemClickListener(new BulkActionHandler(this, fragment));
	}
	
	//讀取已刪除發票資料
	final void loadInvoices()
	{
		InvoiceApi2.getUserDeletedInvoice(new InvoiceDataCallback(this));
	}
	
	//全部復原
	final void markAllRead(final InvoiceListView fragment)
	{
		// Sends one undelete request per trashed invoice. An entry missing any of the three keys
		// is skipped and no request is sent for it.
		pendingRestores = 0;
		for (int i = 0; i < InvoiceTrashView.trashDatas.length(); i++) {
			try {
				final JSONObject dataItem = InvoiceTrashView.trashDatas.getJSONObject(i);
				String invNumber = dataItem.getString("invNumber");
				String invYear = dataItem.getString("invYear");
				String invPeriod = dataItem.getString("invPeriod");

				// Each request sent is counted, so the reply that comes back last, whatever its
				// index, triggers the reload.
				pendingRestores++;
				InvoiceApi2.undeleteUserInvoice(
						new LastItemCallback(this, i, fragment), 
						invNumber, invYear, invPeriod);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//全部刪除
	final void deleteAllInvoices(final InvoiceListView fragment)
	{
		String url = "";
		// Builds one query string of repeated triples, each starting with '&'. For two entries it
		// becomes "&invYear=a&invPeriod=b&invNumber=c&invYear=d&invPeriod=e&invNumber=f".
		for (int i = 0; i < InvoiceTrashView.trashDatas.length(); i++) {
			try {
				final JSONObject dataItem = InvoiceTrashView.trashDatas.getJSONObject(i);
				String invYear = dataItem.getString("invYear");
				String invPeriod = dataItem.getString("invPeriod");
				String invNumber = dataItem.getString("invNumber");
				// Appended only after all three keys are read, so a malformed entry adds nothing.
				url += "&invYear="+invYear+"&invPeriod="+invPeriod+"&invNumber="+invNumber;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sent once for all entries, even if every entry was skipped.
		InvoiceApi2.deleteUserInvoice(new ActionResultCallback(this, fragment), url);
	}
	
	//顯示月曆視圖的操作選單
	public void showCalendarMenu(final CalendarView calendar, final View v)
	{
		ActionItem item1 	= new ActionItem(0, "年檢視", v.getResources().getDrawable(android.R.drawable.ic_menu_today));
		ActionItem item2 	= new ActionItem(1, "月檢視", v.getResources().getDrawable(android.R.drawable.ic_menu_month));
		ActionItem item3	= new ActionItem(2, "發票列表", v.getResources().getDrawable(android.R.drawable.ic_menu_sort_by_size));
		ActionItem item4	= new ActionItem(3, "事件列表", v.getResources().getDrawable(android.R.drawable.ic_menu_recent_history));

		// CalendarMenuHandler switches on position, so the addItem order here fixes which view
		// each entry opens.
		QuickActionPopup card = new QuickActionPopup(v.getContext());
		card.addItem(item1);
		card.addItem(item2);
		card.addItem(item3);
		card.addItem(item4);
		
		card.showAtAnchor(v);
		card.setOnItemClickListener(new CalendarMenuHandler(this, calendar));
	}
}
