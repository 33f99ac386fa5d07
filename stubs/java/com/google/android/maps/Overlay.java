// Stand-in for Google Maps v1's Overlay (the maps add-on is not served): what a map draws over its
// centre and is handed taps.
package com.google.android.maps;

public class Overlay {
    /** A tap at the given map point; true when the overlay handled it. */
    boolean tap(float x, float y, MapView mapView) {
        return false;
    }
}
