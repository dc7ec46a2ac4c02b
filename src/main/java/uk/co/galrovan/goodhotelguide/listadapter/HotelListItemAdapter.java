/*
 * Binds hotel items into rows inflated from the layout resource given to the constructor, reusing
 * recycled views; every item must be a HotelListItem, because getView casts to it.
 */
package uk.co.galrovan.goodhotelguide.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import uk.co.galrovan.c3po.library.ui.classes.listview.IListItem;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.entity.HotelListItem;

/**
 * Hotel rows: title, subtitle, and the thumbnail when the item has one.
 */
public class HotelListItemAdapter extends ArrayAdapter<IListItem> {

	/**
	 * Layout used to inflate new rows.
	 */
	private int _resource;

	public HotelListItemAdapter(Context context, int resource, List<IListItem> objects) {
		super(context, resource, objects);
		_resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// attachToRoot is false because the list view adds the row itself.
			view = LayoutInflater.from(getContext()).inflate(_resource, parent, false);
		}
		// A non-hotel item here throws ClassCastException.
		HotelListItem item = (HotelListItem)getItem(position);
		((TextView)view.findViewById(R.id.title)).setText(item.getTitle());
		((TextView)view.findViewById(R.id.subtitle)).setText(item.getSubtitle());
		ImageView thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
		thumbnail.setImageBitmap(item.getThumbnail());
		// Set on every bind because a recycled row keeps the visibility of the hotel it showed
		// before.
		thumbnail.setVisibility(item.getThumbnail() != null ? View.VISIBLE : View.GONE);
		return view;
	}
}
