/*
 * STAND-IN for Google Play services Maps (com.google.android.gms.maps), a renderer that cannot run
 * here. It draws nothing; it keeps the camera, markers and listeners the app sets, so the app's
 * map code runs and a test can read the result. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng value) { position = value; return this; }
    public MarkerOptions title(String value) { title = value; return this; }
    public MarkerOptions snippet(String value) { snippet = value; return this; }
    public MarkerOptions icon(BitmapDescriptor value) { icon = value; return this; }
}
