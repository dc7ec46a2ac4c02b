package uk.co.galrovan.goodhotelguide.entity;

import uk.co.galrovan.c3po.library.ui.classes.listview.IListItem;

/** UI class for section items displayed in the hotel list view */
public class SectionItem implements IListItem {

	private int _id;
	private String _title;

	public SectionItem(String title) {
		_title = title;
	}

	/** HACK to tell section item from element item */
	@Override
	public boolean isSection() {
		return true;
	}

	@Override
	public int getId() {
		return _id;
	}

	@Override
	public String getTitle() {
		return _title;
	}
}
