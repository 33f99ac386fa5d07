/*
 * Feeds the search result list from the JSON object last passed to setResult, reading rows by
 * position from its "datas" array. Each row shows the description, the seller name, and the unit
 * price followed by 元. getItem and getItemId return placeholders, so SearchPanel resolves taps by
 * position.
 */
package com.belsanor.einvoice.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends BaseAdapter {

	private Context context;
	private JSONObject result;

	public SearchAdapter(Context context) {
		this.context = context;
	}

	public void setResult(JSONObject json) {
		AppLog.log("SearchAdapter", "json=" + json);
		result = json;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Starts at 1, so with no result, no "datas" or an empty array the list still reports one
		// row; only a JSON error gives 0. An array of 3 entries gives 3.
		int count = 1;
		if (result!=null && result.has("datas")){

			try {
				int len = result.getJSONArray("datas").length();
				if (len!=0)
					count = len;
			} catch (JSONException e) {
				e.printStackTrace();
				count = 0;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ResultViewHolder holder = new ResultViewHolder();

			convertView = inflater.inflate(R.layout.search_item, null);

			holder.titleView = (TextView) convertView
					.findViewById(R.id.search_item_title);
			holder.descView = (TextView) convertView
					.findViewById(R.id.search_item_desc);
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.search_item_money);

			// The holder is kept as the tag, so recycled rows skip the view lookups.
			convertView.setTag(holder);
		}

		ResultViewHolder holder = (ResultViewHolder) convertView.getTag();
		if (result != null && result.has("datas")) {
			try {
				// With an empty array the row keeps its inflated or recycled texts; a missing key
				// stops filling at that field.
				if (result.getJSONArray("datas").length()!=0) {

					JSONObject inv = result.getJSONArray("datas").getJSONObject(
							position);
					holder.titleView.setText(inv.getString("description"));
					holder.descView.setText(inv.getString("sellerName"));
					holder.moneyView.setText(inv.getString("unitPrice") + "元");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

}
