/*
 * Mixes section headers, drawn as platform preference-category text views, with hotel rows drawn
 * by the parent adapter. The two view types keep recycled views apart, and headers are disabled so
 * they don't react to taps.
 */
package uk.co.galrovan.goodhotelguide.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import uk.co.galrovan.c3po.library.ui.classes.listview.IListItem;
import uk.co.galrovan.goodhotelguide.R;

/**
 * Hotel rows under section headers; the headers can't be tapped. Hotel rows always use the
 * hotel_list_item layout.
 */
public class HotelListItemWithSectionsAdapter extends HotelListItemAdapter {

	public HotelListItemWithSectionsAdapter(Context context, int resource, List<IListItem> objects) {
		// The resource argument is ignored.
		super(context, R.layout.hotel_list_item, objects);
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is a hotel row and 1 a header; the list only hands getView a convertView of the
		// same type, which is why a header's convertView can be cast to TextView.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).isSection() ? 1 : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isSection();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IListItem item = getItem(position);
		if (!item.isSection()) {
			return super.getView(position, convertView, parent);
		}
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(android.R.layout.preference_category, parent, false);
		}
		((TextView)view).setText(item.getTitle());
		return view;
	}
}
