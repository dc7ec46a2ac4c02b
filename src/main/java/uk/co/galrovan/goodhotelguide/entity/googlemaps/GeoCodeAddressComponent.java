/*
 * Holds one address component of a geocoding result, which Gson fills from JSON by mapping the
 * keys long_name, short_name and types onto the underscored fields through @SerializedName.
 */
package uk.co.galrovan.goodhotelguide.entity.googlemaps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeoCodeAddressComponent {
	
	@Expose @SerializedName("long_name")
	private String _longName;
	
	public String getLongName() {
		return _longName;
	}
	
	public void setLongName(String longName) {
		_longName = longName;
	}
	
	@Expose @SerializedName("short_name")
	private String _shortName;
	
	public String getShortName() {
		return _shortName;
	}
	
	public void setShortName(String shortName) {
		_shortName = shortName;
	}
	
	/**
	 * Stays null when the JSON has no types key, because Gson sets only the fields whose keys
	 * appear.
	 */
	@Expose @SerializedName("types")
	private String[] _types;
	
	public String[] getTypes() {
		return _types;
	}
	
	public void setTypes(String[] types) {
		_types = types;
	}
}
