/*
 * Holds the northeast and southwest corners of a geocoding box, each a GeoCodeLocation, which Gson
 * fills from the JSON keys named in @SerializedName.
 */
package uk.co.galrovan.goodhotelguide.entity.googlemaps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeoCodeBounds {
	
	/**
	 * Either corner stays null if its key is absent.
	 */
	@Expose @SerializedName("northeast")
	private GeoCodeLocation _ne;
	
	public GeoCodeLocation getNE() {
		return _ne;
	}
	
	public void setNE(GeoCodeLocation ne) {
		_ne = ne;
	}
	
	@Expose @SerializedName("southwest")
	private GeoCodeLocation _sw;
	
	public GeoCodeLocation getSW() {
		return _sw;
	}
	
	public void setSW(GeoCodeLocation sw) {
		_sw = sw;
	}
}
