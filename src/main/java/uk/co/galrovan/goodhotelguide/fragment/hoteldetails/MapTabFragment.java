/*
 * Shows a hotel's location on a Google map held by a SupportMapFragment in the map tab layout.
 * onAttach copies the coordinates and name when the host's HotelDetails has geolocation data.
 * onCreate installs that layout as the activity content and looks up the map fragment, and
 * setupMapIfNeeded configures the map once. With coordinates, it places a custom marker with its
 * own info window and zooms to it. Without coordinates, it geocodes "United Kingdom" through the
 * Google geocoding service and fits the camera to the returned viewport. onDestroyView removes the
 * map fragment, and the tab listener methods add or remove a new instance of this class.
 */
package uk.co.galrovan.goodhotelguide.fragment.hoteldetails;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;

import uk.co.galrovan.c3po.library.ui.toast.ToastHelper;
import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.HotelDetailsContainer;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.entity.HotelDetails;
import uk.co.galrovan.goodhotelguide.entity.googlemaps.GeoCodeBounds;
import uk.co.galrovan.goodhotelguide.entity.googlemaps.GeoCodeLocation;
import uk.co.galrovan.goodhotelguide.entity.googlemaps.GeoCodeResponse;

/**
 * Displays a map of the hotel location.
 */
public class MapTabFragment extends SherlockFragment implements ActionBar.TabListener {

    /**
     * Set only in onAttach, and decides in setupMap between the marker path and the geocoding
     * path.
     */
    private boolean _hasGeolocData = false;
    private FragmentActivity _activity;
    private GoogleMap _map;
    private String _hotelName;
    /**
     * _lat, _lng and _hotelName are only filled in when _hasGeolocData is true; otherwise they
     * keep their defaults.
     */
    private double _lat;
    private double _lng;
    private AsyncHttpClient _client = new AsyncHttpClient();
    /**
     * Assigned only by a successful geocoding response.
     */
    private LatLngBounds _bounds;
    private SupportMapFragment _mapFragment;
    private Fragment _fragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException unless the host is a FragmentActivity that also implements
        // HotelDetailsContainer.
        this._activity = (FragmentActivity) activity;
        HotelDetails hotelDetails = ((HotelDetailsContainer) activity).getHotelDetails();

        if (hotelDetails.hasGeolocData()) {
            _hasGeolocData = true;

            this._lat = hotelDetails.getLatitude();
            this._lng = hotelDetails.getLongitude();
            this._hotelName = hotelDetails.getName();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must declare a SupportMapFragment with id map, because the cast on the next
        // line depends on it.
        _activity.setContentView(R.layout.hoteldetails_map_tab_content);
        _mapFragment = ((SupportMapFragment) _activity.getSupportFragmentManager().findFragmentById(R.id.map));
        setupMapIfNeeded();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        _fragment = new MapTabFragment();
        ft.add(android.R.id.content, _fragment, GhgConstants.HotelDetailsTab.MAP.getTag());
        ft.attach(_fragment);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        ft.remove(_fragment);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The map fragment is looked up through getFragmentManager but removed through the
            // activity's support fragment manager. Any exception from the lookup, remove or commit
            // is printed and swallowed so that teardown continues.
            Fragment mapFragment = (getFragmentManager().findFragmentById(R.id.map));
            FragmentTransaction transaction = _activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(mapFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The null check keeps configuration to a single run. If getMap returns null, setupMap is
     * skipped and _map stays null, so a later call would try again.
     */
    private void setupMapIfNeeded() {
        if (_map == null) {
            _map = _mapFragment.getMap();
            if (_map != null) {
                setupMap();
            }
        }
    }

    private void setupMap() {
        // Disables rotate and tilt gestures and hides the compass, leaving a flat, north-up map.
        UiSettings settings = _map.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);
        settings.setCompassEnabled(false);

        // Turns on the map's my-location layer in both branches.
        _map.setMyLocationEnabled(true);

        if (_hasGeolocData) {
            // The custom info window is installed only when there is a hotel marker to show it
            // for.
            _map.setInfoWindowAdapter(getInfoWindowAdapter());

            final LatLng latLng = new LatLng(_lat, _lng);
            // %f prints six decimal places using the default locale, e.g. 51.5 becomes 51.500000.
            _map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(_hotelName)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker_2))
                            .snippet(String.format("Latitude: %f\r\nLongitude: %f", _lat, _lng))
            );

            // Centres on the hotel at zoom level 10.
            _map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
        } else {
            // No coordinates for the hotel: show the whole of the UK instead
            _client.get(_activity, "http://maps.google.com/maps/api/geocode/json?address=United%20Kingdom&sensor=false", new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable throwable, String error) {
                    // Also reached from onSuccess with a null throwable and the geocoder status as
                    // the message.
                    Log.e(MapTabFragment.class.getSimpleName(), error, throwable);
                    ToastHelper.shortToast(_activity, R.string.web_request_error);
                }

                @Override
                public void onSuccess(String result) {
                    // A null body is ignored silently: no camera move and no toast.
                    if (result != null) {
                        // The anonymous TypeToken subclass captures GeoCodeResponse as the target
                        // type for Gson.
                        Type type = new TypeToken<GeoCodeResponse>() {
                        }.getType();
                        Gson gson = new Gson();
                        GeoCodeResponse response = gson.fromJson(result, type);
                        // An error status comes with no results, so it counts as a failed request
                        if (!"OK".equals(response.getStatus())) {
                            // Routes an error status through the failure path, which logs it and
                            // shows the error toast; the return avoids reading a results array
                            // that has no entries.
                            onFailure(null, response.getStatus());
                            return;
                        }

                        // Only the first result's viewport is used.
                        GeoCodeBounds viewport = response.getResults()[0].getGeometry().getViewport();

                        GeoCodeLocation ne = viewport.getNE();
                        GeoCodeLocation sw = viewport.getSW();
                        // LatLngBounds takes the southwest corner, then the northeast one. The
                        // coordinates arrive as strings, and Double.parseDouble throws
                        // NumberFormatException on malformed text.
                        _bounds = new LatLngBounds(
                                new LatLng(Double.parseDouble(sw.getLat()), Double.parseDouble(sw.getLng())),
                                new LatLng(Double.parseDouble(ne.getLat()), Double.parseDouble(ne.getLng()))
                        );

                        // The camera move is skipped when no map is held. A padding of 0 puts the
                        // viewport edges at the map view's edges.
                        if (_map != null) {
                            _map.moveCamera(CameraUpdateFactory.newLatLngBounds(_bounds, 0));
                        }

                        // Shown after the camera move to tell the user that the hotel itself has
                        // no location.
                        ToastHelper.shortToast(_activity, R.string.no_geodata_for_hotel);
                    }
                }
            });

        }


    }

    /**
     * Returning null from getInfoWindow keeps the default window frame and fills it with the view
     * from getInfoContents.
     */
    private GoogleMap.InfoWindowAdapter getInfoWindowAdapter() {
        return new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // A fresh view is inflated each time a marker's info window is built, using
                // getActivity rather than the cached _activity.
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.map_info_window, null);

                ImageView icon = (ImageView) v.findViewById(R.id.info_window_icon);
                TextView clickForDetails = (TextView) v.findViewById(R.id.click_for_details);
                // Hides the icon and the "click for details" prompt, which this single-hotel map
                // has no use for.
                icon.setVisibility(View.GONE);
                clickForDetails.setVisibility(View.GONE);

                TextView title = (TextView) v.findViewById(R.id.title);
                TextView subtitle = (TextView) v.findViewById(R.id.subtitle);

                title.setText(_hotelName);
                // Rebuilds the text from the fields with a plain newline, so the marker's own
                // snippet text is not what appears here.
                subtitle.setText(String.format("Latitude: %f\nLongitude: %f", _lat, _lng));

                return v;
            }
        };
    }

}
