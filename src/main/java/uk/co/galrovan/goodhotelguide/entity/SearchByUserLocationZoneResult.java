/*
 * Gson result of a location search: the zone radius in miles and the hotels found within it.
 */
package uk.co.galrovan.goodhotelguide.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchByUserLocationZoneResult {

	@Expose
	@SerializedName("ZoneInMiles")
	private int _radius;
	
	@Expose
	@SerializedName("ZoneResults")
	private List<HotelListItem> _list;

	public int getRadius() {
		return _radius;
	}
	public void setRadius(int value) {
		_radius = value;
	}

	public List<HotelListItem> getList() {
		return _list;
	}
	public void setList(List<HotelListItem> value) {
		// Copies the given list into a new ArrayList, so later changes to the caller's list do not
		// reach this object. A null list throws.
		_list = new ArrayList<HotelListItem>(value.size());
		_list.addAll(value);
	}	
}
