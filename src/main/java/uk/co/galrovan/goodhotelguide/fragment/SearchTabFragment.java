/*
 * Provides the search tab: as a tab listener, it adds a new instance to the content area on each
 * selection and removes it on unselection. That instance swaps the activity's layout for the
 * search layout in onCreate and hides the remove action from the options menu.
 */
package uk.co.galrovan.goodhotelguide.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import uk.co.galrovan.goodhotelguide.R;

public class SearchTabFragment extends SherlockFragment implements ActionBar.TabListener
{
	private FragmentActivity _activity;
	/**
	 * Set by onTabSelected and removed by onTabUnselected, so unselection relies on an earlier
	 * selection on the same listener.
	 */
	private Fragment _fragment;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		_activity = (FragmentActivity) activity;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.removeItem(R.id.action_remove);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Relies on _activity having been stored in onAttach, which runs before onCreate.
		_activity.setContentView(R.layout.search_tab_content);
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		// A new instance is created on each selection, so no state carries over between visits to
		// the tab.
		_fragment = new SearchTabFragment();

		// Need this to load the fragment into the content layout
		ft.add(android.R.id.content, _fragment);

		ft.attach(_fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		// This destroys the fragment view
		ft.remove(_fragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
	}
}
