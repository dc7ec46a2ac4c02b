/*
 * Holds the geometry part of a geocoding result, which Gson fills from the JSON keys given in
 * @SerializedName. It has a point location, its location_type string, and two boxes, bounds and
 * viewport, that share the GeoCodeBounds type.
 */
package uk.co.galrovan.goodhotelguide.entity.googlemaps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeoCodeGeometry {
	
	@Expose @SerializedName("location_type")
	private String _locationType;
	
	public String getLocationType() {
		return _locationType;
	}
	
	public void setLocationType(String locationType) {
		_locationType = locationType;
	}
	
	@Expose @SerializedName("location")
	private GeoCodeLocation _location;
	
	public GeoCodeLocation getLocation() {
		return _location;
	}
	
	public void setLocation(GeoCodeLocation location) {
		_location = location;
	}
	
	/**
	 * A JSON object without a bounds key leaves this null, while viewport may still be set.
	 */
	@Expose @SerializedName("bounds")
	private GeoCodeBounds _bounds;
	
	public GeoCodeBounds getBounds() {
		return _bounds;
	}
	
	public void setBounds(GeoCodeBounds bounds) {
		_bounds = bounds;
	}
	
	@Expose @SerializedName("viewport")
	private GeoCodeBounds _viewport;
	
	public GeoCodeBounds getViewport() {
		return _viewport;
	}
	
	public void setViewport(GeoCodeBounds viewport) {
		_viewport = viewport;
	}

}
