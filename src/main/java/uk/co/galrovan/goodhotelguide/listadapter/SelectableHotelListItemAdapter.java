/*
 * Shows each favourite as a check box and writes each toggle straight into the item, so the items,
 * not the views, hold the selection. setAll changes every item, and getSelectedIds reads the
 * selected ones back in list order.
 */
package uk.co.galrovan.goodhotelguide.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.entity.FavoriteListItem;

/**
 * One check box a hotel; the items keep whether they are selected.
 */
public class SelectableHotelListItemAdapter extends ArrayAdapter<FavoriteListItem> {

	public SelectableHotelListItemAdapter(Context context, List<FavoriteListItem> objects) {
		super(context, R.layout.selectable_hotel_list_item, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.selectable_hotel_list_item, parent, false);
		}
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
		final FavoriteListItem item = getItem(position);
		// Cleared first; on a recycled view the old listener would otherwise write this setChecked
		// into the item shown there before.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setText(item.getTitle());
		checkBox.setChecked(item.isSelected());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.setSelected(isChecked);
			}
		});
		return view;
	}

	/**
	 * Selects or clears every row.
	 */
	public void setAll(boolean selected) {
		for (int i = 0; i < getCount(); i++) {
			getItem(i).setSelected(selected);
		}
		// Redraws the rows so the check boxes show the new state.
		notifyDataSetChanged();
	}

	public List<Integer> getSelectedIds() {
		// Empty when nothing is selected; ids come in adapter order, so items 3, 8 and 5 with 8
		// unselected give [3, 5].
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).isSelected()) {
				ids.add(getItem(i).getId());
			}
		}
		return ids;
	}
}
