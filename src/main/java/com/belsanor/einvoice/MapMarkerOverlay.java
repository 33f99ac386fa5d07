/*
 * Keeps a list of map markers drawn with one shared default marker, bottom-center anchored.
 * Tapping a marker pans the map to it. populate() is called after every change so the overlay
 * reloads items through createItem and size.
 */
package com.belsanor.einvoice;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MapMarkerOverlay extends ItemizedOverlay {  
	private ArrayList items = new ArrayList();
	MapView mapView;
	public MapMarkerOverlay(MapView mapView, Drawable defaultMarker) {  
		super(boundCenterBottom(defaultMarker));
		populate();
		this.mapView=mapView;
	}
	  
	@Override  
	protected OverlayItem createItem(int i) {  
		return (OverlayItem) items.get(i);  
	}  
	  
	@Override  
	public int size() {  
		return items.size();  
	}  
	
	public void addItem(OverlayItem item){
		// Duplicates, as judged by equals, are skipped, but populate still runs.
		if(!items.contains(item))items.add(item);
		populate();
	}
	
	@Override
	public boolean onTap(int index)
	{
	  OverlayItem item = (OverlayItem) items.get(index);
	  
	  mapView.getController().animateTo(item.getPoint());  
	  // Returning false leaves the tap unhandled, so other overlays and the map can still react to
	  // it.
	  return false;
	}
}
