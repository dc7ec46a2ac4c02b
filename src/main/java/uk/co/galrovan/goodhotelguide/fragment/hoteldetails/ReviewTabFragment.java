/*
 * Shows the hotel's name and full description in a tab. Both strings are copied from the container
 * activity in onAttach and written into the activity's text views in onCreate.
 */
package uk.co.galrovan.goodhotelguide.fragment.hoteldetails;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.HotelDetailsContainer;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.entity.HotelDetails;

public class ReviewTabFragment extends SherlockFragment implements ActionBar.TabListener {
	
	// variables
	
	private Activity _activity;
	private String _hotelDescription;
	private String _hotelName;
	private Fragment _fragment;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this._activity = activity;
		// The activity must implement HotelDetailsContainer. The strings are captured at attach
		// time, and onCreate uses these copies.
		HotelDetails hotelDetails = ((HotelDetailsContainer)activity).getHotelDetails();
		this._hotelDescription = hotelDetails.getFullDescription();
		this._hotelName = hotelDetails.getName();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the activity's whole content view; the text views are found in that layout
		// through the activity, so this call has to come before the lookups.
		_activity.setContentView(R.layout.hoteldetails_review_tab_content);
		
		TextView tvHotelDescription = (TextView)_activity.findViewById(R.id.hotel_full_description);
		tvHotelDescription.setText(_hotelDescription);
		
		TextView tvHotelName = (TextView)_activity.findViewById(R.id.hotel_name);
		tvHotelName.setText(_hotelName);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Builds a fresh fragment on each selection, tagged with the review tag; _fragment holds
		// it so onTabUnselected can remove it.
		_fragment = new ReviewTabFragment();
		ft.add(android.R.id.content, _fragment, GhgConstants.HotelDetailsTab.REVIEW.getTag());
		ft.attach(_fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(_fragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
