package uk.co.galrovan.goodhotelguide.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A region and its hotels, as the special offers service groups them.
 */
public class RegionContainer {

	@Expose
	@SerializedName("Name")
	private String _name;

	/**
	 * The "Hotels" array; Gson leaves this null when the key is absent.
	 */
	@Expose
	@SerializedName("Hotels")
	private List<HotelListItem> _list;

	public String getName() {
		return _name;
	}

	public List<HotelListItem> getList() {
		return _list;
	}
}
