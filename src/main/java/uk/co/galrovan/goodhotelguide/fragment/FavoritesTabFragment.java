/*
 * Lists the user's favourite hotels in a tab. It reads the stored favourite ids, loads the
 * matching offline hotel records on a background thread, and turns them into HotelListItem rows
 * for a FavoriteListItemAdapter. loadFavoriteHotels is the entry point; it runs from onCreate and
 * again from onActivityResult, so the list is rebuilt whenever a started screen returns. The
 * remove menu action is visible only while _hotels is non-empty, and the menu is invalidated after
 * each load so that rule is applied again. The class also serves as the tab listener, adding and
 * removing fresh instances.
 */
package uk.co.galrovan.goodhotelguide.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import uk.co.galrovan.c3po.library.ui.classes.listview.IListItem;
import uk.co.galrovan.c3po.library.ui.toast.ToastHelper;
import uk.co.galrovan.goodhotelguide.GhgCommons;
import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.activity.HotelDetailsActivity;
import uk.co.galrovan.goodhotelguide.activity.RemoveFavoritesActivity;
import uk.co.galrovan.goodhotelguide.entity.HotelListItem;
import uk.co.galrovan.goodhotelguide.entity.OfflineHotelListItem;
import uk.co.galrovan.goodhotelguide.listadapter.FavoriteListItemAdapter;

public class FavoritesTabFragment extends SherlockListFragment implements ActionBar.TabListener {
    
    /**
     * Shared by the details and remove-favourites screens; onActivityResult does not check which
     * one returned.
     */
    private final int REMOVE_FAVORITES_REQUEST_CODE = 999;
    private FragmentActivity _activity;
    private Fragment _fragment;
    
    /**
     * Written on the UI thread before the background load starts, then read by that thread.
     */
    private Set<String> _favoriteHotels;
    /**
     * Written by the background thread and read in the UI runnable it posts; null when GhgCommons
     * returns null.
     */
    private List<OfflineHotelListItem> _hotels;
    private FavoriteListItemAdapter _adapter;
    
    /**
     * Reloads whatever the request or result code, so changes the started activity made to the
     * stored favourites show once it returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = getActivity();
        loadFavoriteHotels(activity);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _activity = (FragmentActivity)activity;
        
        // When the activity is attached the menu items are reloaded, as the list may have entries
        _activity.supportInvalidateOptionsMenu();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter holds only HotelListItem rows built by convertToHotelListItems, which this
        // cast depends on.
        HotelListItem clickedItem = (HotelListItem)_adapter.getItem(position);
        Intent intent = new Intent(getActivity(), HotelDetailsActivity.class);
        intent.putExtra(GhgConstants.BundleExtras.Id, clickedItem.getId());
        intent.putExtra(GhgConstants.BundleExtras.HotelName, clickedItem.getTitle());
        intent.putExtra(GhgConstants.BundleExtras.Bitmap, clickedItem.getThumbnail());
        intent.putExtra(GhgConstants.BundleExtras.HotelDetailsViewMode, GhgConstants.HotelDetailsViewMode.OFFLINE);
        intent.putExtra(GhgConstants.BundleExtras.HotelDescription, clickedItem.getSubtitle());
        // Started for a result so that onActivityResult reloads the list when the details screen
        // closes.
        startActivityForResult(intent, REMOVE_FAVORITES_REQUEST_CODE);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Replaces the host activity's content view before the list is filled.
        activity.setContentView(R.layout.favorites_tab_content);
        loadFavoriteHotels(activity);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorites_menu, menu);
        MenuItem itemRemove = menu.findItem(R.id.action_remove);
        // Example: with three hotels loaded the remove item shows; with zero it is hidden.
        itemRemove.setVisible(_hotels.size() > 0);
    }
    
    private void startLoadFavoritesThread() {
        Thread loadFavoritesThread = new Thread(new Runnable() {
            public void run() {
                // Reads the hotel records off the UI thread and stores the result in the shared
                // field before posting the UI work.
                _hotels = GhgCommons.getFavoriteHotels(_activity, _favoriteHotels);
                
                // The adapter, list and menu must be changed on the UI thread, so that work is
                // posted back here.
                _activity.runOnUiThread(new Runnable() {
                    public void run() {
                        List<IListItem> items;
                        // A null result becomes an empty list plus an error toast, so the list is
                        // still given an adapter.
                        if (_hotels == null) {
                            items = new ArrayList<IListItem>();
                            ToastHelper.shortToast(_activity, R.string.error_loading_favorites_toast);
                        } else {
                            items = convertToHotelListItems(_hotels);
                        }
                        _adapter = new FavoriteListItemAdapter(_activity, R.layout.hotel_list_item, items);
                        setListAdapter(_adapter);
                        _adapter.notifyDataSetChanged();
                        // The menu is enabled only when at least one hotel loaded; a null or empty
                        // result disables it.
                        setHasOptionsMenu(_hotels != null && _hotels.size() > 0);
                        // Makes onCreateOptionsMenu run again so the remove item's visibility
                        // follows the new list.
                        _activity.supportInvalidateOptionsMenu();
                    }
                });
            }
        });
        loadFavoritesThread.start();
    }
    
    private void loadFavoriteHotels(FragmentActivity activity) {
        _favoriteHotels = GhgCommons.getFavoriteHotelIds(activity);
        
        // A null or empty id set skips the thread entirely; example: zero stored ids gives a toast
        // and an empty adapter built on the UI thread.
        if (_favoriteHotels != null && _favoriteHotels.size() != 0) {
            
            startLoadFavoritesThread();
            
        } else {
        
            // Tell the user that there is nothing in the favorites section
            Toast.makeText(activity, R.string.no_favorites_toast, Toast.LENGTH_SHORT).show();
            // A non-null empty list, so the size check in onCreateOptionsMenu sees zero.
            _hotels = new ArrayList<OfflineHotelListItem>();
            List<IListItem> items = convertToHotelListItems(_hotels);
            _adapter = new FavoriteListItemAdapter(activity, R.layout.hotel_list_item, items);
            setListAdapter(_adapter);
            _adapter.notifyDataSetChanged();
            setHasOptionsMenu(false);
        }
    }
    
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        return;
    }
    
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        _fragment = new FavoritesTabFragment();
        // The tag "favorites" lets the fragment be looked up by name in the manager.
        ft.add(android.R.id.content, _fragment, "favorites");
        ft.attach(_fragment);
    }
    
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        ft.remove(_fragment);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to handled; only ids other than the remove action go to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_remove:
                Intent intent = new Intent(getActivity(), RemoveFavoritesActivity.class);
                // Uses the same request code as the details screen, so the list reloads when this
                // screen returns.
                startActivityForResult(intent, REMOVE_FAVORITES_REQUEST_CODE);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    
    /**
     * Maps each offline record to one row, name to title and description to subtitle, keeping the
     * input order; the capacity equals the input size.
     */
    private ArrayList<IListItem> convertToHotelListItems(List<OfflineHotelListItem> hotels) {
        ArrayList<IListItem> result = new ArrayList<IListItem>(hotels.size());
        for (OfflineHotelListItem hotel : hotels) {
            HotelListItem item = new HotelListItem();
            item.setId(hotel.getId());
            item.setTitle(hotel.getName());
            item.setSubtitle(hotel.getDescription());
            item.setThumbnail(hotel.getThumbnail());
            result.add(item);
        }
        return result;
    }
    
}
