/*
 * List-row entry filled by Gson from search responses, with a bitmap thumbnail attached
 * separately. It is the IListItem used for hotel rows.
 */
package uk.co.galrovan.goodhotelguide.entity;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.galrovan.c3po.library.ui.classes.listview.IListItem;

public class HotelListItem implements IListItem {

	/**
	 * These fields are package-private so that FavoriteListItem, in the same package, can copy
	 * them directly.
	 */
	@Expose
	@SerializedName("Identifier")
	int _id;
	@Expose
	@SerializedName("Title")
	String _title;
	@Expose
	@SerializedName("Subtitle")
	String _subtitle;

	@Expose
	@SerializedName("ImageUrl")
	String _imageUrl;

	Bitmap _thumbnail;

	/** HACK to tell section item from element item */
	@Override
	public boolean isSection() {
		return false;
	}
	
	@Override
	public int getId() {
		return _id;
	}
	public void setId(int value) {
		_id = value;
	}
	
	@Override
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

	public String getImageUrl() {
		return _imageUrl;
	}
	public void setImageUrl(String value) {
		_imageUrl = value;
	}

	public Bitmap getThumbnail() {
		return _thumbnail;
	}
	public void setThumbnail(Bitmap value) {
		_thumbnail = value;
	}
}
