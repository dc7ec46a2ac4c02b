/*
 * STAND-IN for Google Play services Maps (com.google.android.gms.maps), a renderer that cannot run
 * here. It draws nothing; it keeps the camera, markers and listeners the app sets, so the app's
 * map code runs and a test can read the result. Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, worked out against the map's viewport when it is applied. */
public final class CameraUpdate {
    interface Move {
        CameraPosition apply(GoogleMap map);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
