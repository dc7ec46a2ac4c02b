/*
 * STAND-IN for Google Play services Maps (com.google.android.gms.maps), a renderer that cannot run
 * here. It draws nothing; it keeps the camera, markers and listeners the app sets, so the app's
 * map code runs and a test can read the result. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    /** What a marker asks of its map when its info window is to be shown. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final MarkerOptions _options;
    private final Host _host;

    public Marker(MarkerOptions options, Host host) {
        _options = options;
        _host = host;
    }

    public LatLng getPosition() { return _options.position; }
    public String getTitle() { return _options.title; }
    public String getSnippet() { return _options.snippet; }

    public void showInfoWindow() {
        _host.showInfoWindow(this);
    }
}
