package uk.co.galrovan.goodhotelguide.listadapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import uk.co.galrovan.goodhotelguide.entity.AbstractEntity;

/**
 * Array adapter whose item ids are the entities' ids, so a list view can report its checked ids.
 */
public class StableArrayAdapter<T extends AbstractEntity> extends ArrayAdapter<T> {

	public StableArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}

	@Override
	public boolean hasStableIds() {
		// Only valid while entity ids are unique in the list; duplicates would confuse checked-id
		// tracking.
		return true;
	}

	@Override
	public long getItemId(int position) {
		// The entity's int id, widened to long.
		return getItem(position).getId();
	}
}
