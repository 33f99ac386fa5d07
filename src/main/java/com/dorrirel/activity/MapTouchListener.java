/*
 * Opens the store's location in an external map app when the finger lifts off the map. It builds a
 * geo URI at zoom 18 from the activity's latitude and longitude, then starts a view intent.
 */
package com.dorrirel.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.MapView;

class MapTouchListener implements View.OnTouchListener {
	final MyInvoiceDetailActivity activity;
	private MapView mapView;

	public MapTouchListener(MyInvoiceDetailActivity activity, MapView mapView) {
		this.activity = activity;
		this.mapView = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 開啟地圖
			String googleNavigateUri = "geo:" + activity.latitude + ","
					+ activity.longitude + "?z=18";
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(googleNavigateUri));
			// The coordinates are the ones set by the most recent bind that included store
			// coordinates.
			activity.activity.startActivity(intent);
		}

		// Returning true consumes every touch event, so the map view never pans or zooms from
		// touch.
		return true;
	}
}
