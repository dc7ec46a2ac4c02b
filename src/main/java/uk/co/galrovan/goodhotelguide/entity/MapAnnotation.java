/*
 * Map marker data parsed by Gson, where an id of 0 marks a group of hotels and any other id marks
 * a single hotel. equals and hashCode let markers be compared. getPosition builds a new LatLng
 * from the stored coordinates on each call.
 */
package uk.co.galrovan.goodhotelguide.entity;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MapAnnotation {

	@Expose
	@SerializedName("Identifier")
	private int _id;
	@Expose
	@SerializedName("Title")
	private String _title;
	@Expose
	@SerializedName("Subtitle")
	private String _subtitle;
	@Expose
	@SerializedName("Latitude")
	private double _lat;
	@Expose
	@SerializedName("Longitude")
	private double _lng;

	public int getId() {
		return _id;
	}
	public void setId(int value) {
		_id = value;
	}

	public String getTitle() {
		return _title;
	}
	public void setTitle(String value) {
		_title = value;
	}

	public String getSubtitle() {
		return _subtitle;
	}
	public void setSubtitle(String value) {
		_subtitle = value;
	}
	
	public double getLatitude() {
		return _lat;
	}
	public void setLatitude(double value) {
		_lat = value;
	}
	
	public double getLongitude() {
		return _lng;
	}
	public void setLongitude(double value) {
		_lng = value;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes each field in with the multiplier 31. Each double is turned into its bits, and the
		// upper and lower 32 bits are XORed into one int.
		result = prime * result + _id;
		long temp;
		temp = Double.doubleToLongBits(_lat);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(_lng);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((_subtitle == null) ? 0 : _subtitle.hashCode());
		result = prime * result + ((_title == null) ? 0 : _title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null) {
			if (this == obj) {
				result = true;
			}
			else if (obj instanceof MapAnnotation) {
				MapAnnotation other = (MapAnnotation)obj;
				// equal ids... still we need to check the second case if grouped markers
				if (_id == other.getId()) {
					// not a group of markers (single marker)
					if (_id != 0) {
						result = true;
					}
					// group
					else {
						LatLng leftPosition = new LatLng(_lat, _lng);
						LatLng rightPosition = new LatLng(other.getLatitude(), 
								other.getLongitude());
						result = leftPosition.equals(rightPosition);
					}
				}
			}
		}
		return result;
	}
	
	public LatLng getPosition() {
		return new LatLng(_lat, _lng);
	}
	
	/**
	 * Uses the same id-is-0 test that equals uses to choose the position comparison.
	 */
	public boolean isGroup() {
		return _id == 0;
	}
}
