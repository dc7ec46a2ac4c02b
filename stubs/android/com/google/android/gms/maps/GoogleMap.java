/*
 * STAND-IN for Google Play services Maps (com.google.android.gms.maps), a renderer that cannot run
 * here. It draws nothing; it keeps the camera, markers and listeners the app sets, so the app's
 * map code runs and a test can read the result. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera works as on a Web Mercator map of WIDTH x HEIGHT pixels, 256 pixels for the world at
 * zoom 0. Camera changes reach the listener after the call returns, posted on the main looper.
 * The perform... methods stand for a user's taps on what a real map would draw.
 */
public final class GoogleMap {
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    static final int WIDTH = 480, HEIGHT = 640;

    private final UiSettings _uiSettings = new UiSettings();
    private final List<Marker> _markers = new ArrayList<Marker>();
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private CameraPosition _camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener _cameraListener;
    private OnMarkerClickListener _markerListener;
    private OnInfoWindowClickListener _infoWindowListener;
    private InfoWindowAdapter _infoWindowAdapter;
    private boolean _myLocationEnabled;
    private Marker _infoWindowMarker;
    private View _infoWindow;

    static double x(double lng) { return (lng + 180) / 360 * 256; }
    static double y(double lat) {
        double phi = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * 256;
    }
    static double lng(double x) { return x / 256 * 360 - 180; }
    static double lat(double y) { return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256)))); }

    public UiSettings getUiSettings() { return _uiSettings; }
    public void setMyLocationEnabled(boolean enabled) { _myLocationEnabled = enabled; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { _infoWindowAdapter = adapter; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { _cameraListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { _markerListener = listener; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { _infoWindowListener = listener; }
    public CameraPosition getCameraPosition() { return _camera; }
    /**
     * getMarkers and getInfoWindow exist only in this stub; the real GoogleMap has neither.
     */
    public List<Marker> getMarkers() { return new ArrayList<Marker>(_markers); }
    public View getInfoWindow() { return _infoWindow; }

    public void moveCamera(CameraUpdate update) {
        _camera = update.move.apply(this);
        final CameraPosition position = _camera;
        _handler.post(new Runnable() {
            public void run() {
                if (_cameraListener != null) _cameraListener.onCameraChange(position);
            }
        });
    }

    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // durationMs is ignored and the camera jumps. onCancel is never called, unlike the real
        // animation.
        moveCamera(update);
        if (callback != null) {
            _handler.post(new Runnable() {
                public void run() { callback.onFinish(); }
            });
        }
    }

    public Projection getProjection() {
        double scale = Math.pow(2, _camera.zoom);
        double cx = x(_camera.target.longitude), cy = y(_camera.target.latitude);
        // Uses the fixed WIDTH x HEIGHT, not the view's size as the real map does.
        double hw = WIDTH / 2.0 / scale, hh = HEIGHT / 2.0 / scale;
        return new Projection(new VisibleRegion(new LatLngBounds(
                new LatLng(lat(cy + hh), lng(cx - hw)), new LatLng(lat(cy - hh), lng(cx + hw)))));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Marker.Host() {
            public void showInfoWindow(Marker m) { openInfoWindow(m); }
        });
        _markers.add(marker);
        return marker;
    }

    public void clear() {
        _markers.clear();
        _infoWindowMarker = null;
        _infoWindow = null;
    }

    private void openInfoWindow(Marker marker) {
        _infoWindowMarker = marker;
        _infoWindow = null;
        if (_infoWindowAdapter != null) {
            _infoWindow = _infoWindowAdapter.getInfoWindow(marker);
            // Where both return null the real map shows a default window; here getInfoWindow()
            // stays null.
            if (_infoWindow == null) _infoWindow = _infoWindowAdapter.getInfoContents(marker);
        }
    }

    /** A tap on a marker: the listener, or else the default of showing its info window. */
    public void performMarkerClick(Marker marker) {
        if (_markerListener == null || !_markerListener.onMarkerClick(marker)) marker.showInfoWindow();
    }

    /** A tap on the open info window. */
    public void performInfoWindowClick() {
        if (_infoWindowListener != null && _infoWindowMarker != null) _infoWindowListener.onInfoWindowClick(_infoWindowMarker);
    }
}
