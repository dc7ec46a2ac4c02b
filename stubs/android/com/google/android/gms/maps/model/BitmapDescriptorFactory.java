/*
 * STAND-IN for Google Play services Maps (com.google.android.gms.maps), a renderer that cannot run
 * here. It draws nothing; it keeps the camera, markers and listeners the app sets, so the app's
 * map code runs and a test can read the result. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
