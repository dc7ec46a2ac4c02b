/*
 * Search-area entry parsed by Gson, holding an id, a name and a count of matching hotels; toString
 * gives its display text.
 */
package uk.co.galrovan.goodhotelguide.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchAreaResult extends AbstractEntity {

	@Expose
	@SerializedName("ID")
	private int _id;
	@Expose
	@SerializedName("Name")
	private String _name;
	@Expose
	@SerializedName("NumberOfMatchingHotels")
	private int _noMatchingHotels;

	@Override
	public int getId() {
		return _id;
	}
	public void setId(int value) {
		_id = value;
	}

	public String getName() {
		return _name;
	}
	public void setName(String value) {
		_name = value;
	}

	public int getNoMatchingHotels() {
		return _noMatchingHotels;
	}
	public void setNoMatchingHotels(int value) {
		_noMatchingHotels = value;
	}

	@Override
	public String toString() {
		// Trims the name and appends the count, so " Kent " with 12 gives "Kent (12)". A null name
		// throws.
		return String.format("%s (%d)", _name.trim(), _noMatchingHotels);
	}
}
