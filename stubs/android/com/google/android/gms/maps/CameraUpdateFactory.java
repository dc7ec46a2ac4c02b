/*
 * STAND-IN for Google Play services Maps (com.google.android.gms.maps), a renderer that cannot run
 * here. It draws nothing; it keeps the camera, markers and listeners the app sets, so the app's
 * map code runs and a test can read the result. Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, zoom));
    }

    /** The largest zoom at which the bounds, less the padding, fit the viewport. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // Worked out against the fixed viewport, so it never fails before layout, unlike the real
        // map.
        return new CameraUpdate(map -> {
            double x1 = GoogleMap.x(bounds.southwest.longitude), x2 = GoogleMap.x(bounds.northeast.longitude);
            double y1 = GoogleMap.y(bounds.northeast.latitude), y2 = GoogleMap.y(bounds.southwest.latitude);
            double scale = Math.min((GoogleMap.WIDTH - 2 * padding) / (x2 - x1), (GoogleMap.HEIGHT - 2 * padding) / (y2 - y1));
            float zoom = (float) (Math.log(scale) / Math.log(2));
            return new CameraPosition(new LatLng(GoogleMap.lat((y1 + y2) / 2), GoogleMap.lng((x1 + x2) / 2)), zoom);
        });
    }
}
