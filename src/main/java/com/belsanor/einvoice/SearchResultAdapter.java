/*
 * List adapter over a JSONArray of love-code search results, where each row shows an item's "num"
 * and "name" and its holder keeps the item's "ban". Rows are recycled through a ViewHolder kept in
 * the view's tag, and setItems swaps the array and refreshes the list.
 */
package com.belsanor.einvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//载入资料
public class SearchResultAdapter extends BaseAdapter {

	/**
	 * Null until setItems is called, and getCount reports 0 while it is null.
	 */
	private JSONArray items;
	private Context context;

	// 初始化
	public SearchResultAdapter(Context context) {
		this.context = context;
	}

	// 置入内容值
	public void setItems(JSONArray items) {
		AppLog.log("SearchAdapter", "json=" + items);
		try {
			this.items = items;
		} catch (Exception e) {

		}
		// Runs on every call, so the list redraws even when the same array is passed again.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items != null)
			return items.length();
		else
			return 0;
	}

	@Override
	public Object getItem(int pos) {
		// No item object or id is exposed; callers must read items by position another way.
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A recycled view already carries its holder, so inflation and view lookups happen only
		// for new rows.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.love_list_item, null);
			holder.codeView = (TextView) convertView.findViewById(R.id.love_code);
			holder.nameView = (TextView) convertView.findViewById(R.id.love_name);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// json解析放这里
		try {
			// A missing "num", "name" or "ban" throws, and a recycled row then keeps its earlier
			// text or ban.
			JSONObject unit = items.getJSONObject(pos);
			holder.codeView.setText(unit.getString("num"));
			holder.nameView.setText(unit.getString("name"));
			holder.ban = unit.getString("ban");

		} catch (JSONException e) {
			e.printStackTrace();
			AppLog.log(e.toString());
		}

		return convertView;
	}

}
