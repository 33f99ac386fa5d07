/*
 * Holds the text views and the "ban" value of one SearchResultAdapter row.
 */
package com.belsanor.einvoice;

import android.widget.TextView;

public class ViewHolder {
	public ViewHolder(SearchResultAdapter adapter) {
		this.adapter = adapter;
	}

	final SearchResultAdapter adapter;
	public TextView codeView;
	public TextView nameView;
	public String ban;
}
