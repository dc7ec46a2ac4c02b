package uk.co.galrovan.goodhotelguide.entity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A box given by its north-west and south-east corners, the form the map data service takes.
 */
public class GhgLatLngBounds {

	public final LatLng northwest;
	public final LatLng southeast;

	public GhgLatLngBounds(LatLng northwest, LatLng southeast) {
		this.northwest = northwest;
		this.southeast = southeast;
	}

	/**
	 * Google's bounds hold the south-west and north-east corners.
	 */
	public static GhgLatLngBounds fromGoogleBounds(LatLngBounds bounds) {
		// South-west (51.0, -1.0) and north-east (52.0, 0.5) give north-west (52.0, -1.0) and
		// south-east (51.0, 0.5).
		return new GhgLatLngBounds(
				new LatLng(bounds.northeast.latitude, bounds.southwest.longitude),
				new LatLng(bounds.southwest.latitude, bounds.northeast.longitude));
	}
}
