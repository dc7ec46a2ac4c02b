/*
 * STAND-IN for Google Play services Maps (com.google.android.gms.maps), a renderer that cannot run
 * here. It draws nothing; it keeps the camera, markers and listeners the app sets, so the app's
 * map code runs and a test can read the result. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap _map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    public GoogleMap getMap() {
        // Never null here, unlike the real getMap().
        if (_map == null) _map = new GoogleMap();
        return _map;
    }
}
