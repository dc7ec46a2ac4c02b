package uk.co.galrovan.goodhotelguide.entity;

/** UI class for items displayed in the favorites list view */
public class FavoriteListItem extends HotelListItem {

	private boolean _isSelected;

	/**
	 * Copies the fields directly; the selection flag starts false.
	 */
	public FavoriteListItem(HotelListItem listItem) {
		_id = listItem._id;
		_imageUrl = listItem._imageUrl;
		_subtitle = listItem._subtitle;
		_thumbnail = listItem._thumbnail;
		_title = listItem._title;
	}
	
	/** Indicates whether the item is selected or not. */
	public boolean isSelected() {
		return _isSelected;
	}
	public void setSelected(boolean value) {
		_isSelected = value;
	}

}
