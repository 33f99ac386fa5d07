/*
 * Abstract map-activity base that also implements View.OnClickListener; its onCreate only calls
 * the superclass.
 */
package com.dorrirel.activity;

import android.os.Bundle;
import android.view.View;

import com.google.android.maps.MapActivity;

public abstract class BasePage extends MapActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
}
