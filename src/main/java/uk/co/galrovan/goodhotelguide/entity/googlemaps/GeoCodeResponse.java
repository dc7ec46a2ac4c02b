/*
 * Top level of a geocoding reply as Gson reads it: the status string and the array of
 * GeoCodeResult objects, under the JSON keys status and results.
 */
package uk.co.galrovan.goodhotelguide.entity.googlemaps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeoCodeResponse {
	
	@Expose @SerializedName("status")
	private String _status;
	
	public String getStatus() {
		return _status;
	}
	
	public void setStatus(String status) {
		_status = status;
	}
	
	/**
	 * Null, not an empty array, when the JSON has no results key.
	 */
	@Expose @SerializedName("results")
	private GeoCodeResult[] _results;
	
	public GeoCodeResult[] getResults() {
		return _results;
	}
	
	public void setResults(GeoCodeResult[] results) {
		_results = results;
	}
}
