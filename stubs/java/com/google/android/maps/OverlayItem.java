// Stand-in for Google Maps v1's OverlayItem (the maps add-on is not served): a marker's point and texts.
package com.google.android.maps;

public class OverlayItem {
    final GeoPoint point;
    final String title, snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }
}
