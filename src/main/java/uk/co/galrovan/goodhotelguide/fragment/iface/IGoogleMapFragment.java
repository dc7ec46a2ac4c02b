package uk.co.galrovan.goodhotelguide.fragment.iface;

import android.content.Context;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A fragment that shows a Google map and moves it to the bounds it receives.
 */
public interface IGoogleMapFragment {
	void setupMap();
	Context getContext();
	/**
	 * The bounds are Google's south-west and north-east form.
	 */
	void onBoundsReceived(LatLngBounds bounds);
}
