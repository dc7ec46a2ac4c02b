package uk.co.galrovan.goodhotelguide.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A search option (an editor's choice category or an additional requirement); lists show its
 * name.
 */
public class HotelSearchOption extends AbstractEntity {

	/**
	 * JSON keys "ID" and "Name"; a Gson that skips unexposed fields binds only these.
	 */
	@Expose
	@SerializedName("ID")
	private int _id;
	@Expose
	@SerializedName("Name")
	private String _name;

	@Override
	public int getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	/**
	 * ArrayAdapter rows show toString(), so a list shows the name, or "null" when the reply had
	 * none.
	 */
	@Override
	public String toString() {
		return _name;
	}
}
