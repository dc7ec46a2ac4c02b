package uk.co.galrovan.goodhotelguide.listadapter;

import android.content.Context;

import java.util.List;

import uk.co.galrovan.c3po.library.ui.classes.listview.IListItem;

/**
 * Rows of the favourite hotels, shown as hotel rows.
 */
public class FavoriteListItemAdapter extends HotelListItemAdapter {

	public FavoriteListItemAdapter(Context context, int resource, List<IListItem> objects) {
		// Items must be HotelListItem, because the parent's getView casts each one.
		super(context, resource, objects);
	}
}
