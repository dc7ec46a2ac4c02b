package uk.co.galrovan.goodhotelguide.entity.googlemaps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson binding for a point of a geocode reply; the numbers are kept as the strings the callers
 * parse.
 */
public class GeoCodeLocation {
	
	/**
	 * Gson reads a JSON number into a String field, so numeric lat and lng values bind too.
	 */
	@Expose @SerializedName("lat")
	private String _lat;
	
	public String getLat() {
		return _lat;
	}
	
	@Expose @SerializedName("lng")
	private String _lng;
	
	public String getLng() {
		return _lng;
	}
}
