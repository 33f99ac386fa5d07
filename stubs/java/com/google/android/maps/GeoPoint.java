// Stand-in for Google Maps v1's GeoPoint (the maps add-on is not served): a point in microdegrees.
package com.google.android.maps;

public class GeoPoint {
    final int latE6, lonE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        latE6 = latitudeE6;
        lonE6 = longitudeE6;
    }
}
