/*
 * Shows one hotel's details in action-bar tabs, loading them from a web service in online mode or
 * from the stored favourites in offline mode, as the launching intent chooses. onCreate reads the
 * hotel id, name and mode, and fetchHotelDetails then fills _hotelDetails and calls setupTabs to
 * build the tabs. The options menu is rebuilt from _hotelDetails, _imagesLoaded and the favourites
 * store. Saving a favourite runs on a background thread while _progressDialog is shown. onDestroy
 * cancels pending requests and recycles the cached bitmaps, and the public getters expose this
 * shared state.
 */
package uk.co.galrovan.goodhotelguide.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.galrovan.c3po.library.network.Utils;
import uk.co.galrovan.goodhotelguide.GhgCommons;
import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.GhgConstants.HotelDetailsTab;
import uk.co.galrovan.goodhotelguide.GhgConstants.HotelDetailsTabIndex;
import uk.co.galrovan.goodhotelguide.GhgConstants.HotelDetailsViewMode;
import uk.co.galrovan.goodhotelguide.GhgConstants.MainTabs;
import uk.co.galrovan.goodhotelguide.HotelDetailsContainer;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.async.SaveHotelToFavoritesImpl;
import uk.co.galrovan.goodhotelguide.entity.HotelDetails;
import uk.co.galrovan.goodhotelguide.entity.OfflineHotelDetails;
import uk.co.galrovan.goodhotelguide.fragment.hoteldetails.ContactTabFragment;
import uk.co.galrovan.goodhotelguide.fragment.hoteldetails.MapTabFragment;
import uk.co.galrovan.goodhotelguide.fragment.hoteldetails.MoreTabFragment;
import uk.co.galrovan.goodhotelguide.fragment.hoteldetails.PhotosTabFragment;
import uk.co.galrovan.goodhotelguide.fragment.hoteldetails.ReviewTabFragment;
import uk.co.galrovan.goodhotelguide.fragment.hoteldetails.SpecialOfferTabFragment;

public class HotelDetailsActivity extends BaseActivity implements HotelDetailsContainer {
	
	private ActionBar _actionBar;
	private ProgressDialog _progressDialog;
	
	private int _hotelId;
	private String _hotelName;
	private HotelDetails _hotelDetails;
	/**
	 * Bitmaps keyed by string, filled through getCachedImages; cleanup recycles every non-null
	 * entry on destroy, so none of them may be drawn after onDestroy.
	 */
	private HashMap<String, Bitmap> _cachedImages = new HashMap<String, Bitmap>();
	/**
	 * Set only by onImagesLoaded; in online mode it decides whether the favourite menu item is
	 * visible.
	 */
	private boolean _imagesLoaded;
	private HotelDetailsViewMode _viewMode;
	/**
	 * The request is made with this activity as its context, which lets onDestroy cancel it by
	 * context.
	 */
	private AsyncHttpClient _client = new AsyncHttpClient();
	
	@Override
	protected void onDestroy() {
		// A pending details request would otherwise build tabs on this destroyed activity
		_client.cancelRequests(this, true);
		cleanup();
		super.onDestroy();
	}
	
	@Override
	protected void onPause () {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		_actionBar = getSupportActionBar();
		_actionBar.setDisplayHomeAsUpEnabled(true);
		_actionBar.setDisplayUseLogoEnabled(false);
		_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		setContentView(R.layout.activity_hotel_details);
		
		Intent intent = getIntent();
		// Falls back to 0 when the extra is missing.
		_hotelId = intent.getIntExtra(GhgConstants.BundleExtras.Id, 0);
		// trim() throws a NullPointerException if the HotelName extra is absent, so every launcher
		// must supply it.
		_hotelName = intent.getStringExtra(GhgConstants.BundleExtras.HotelName).trim();
		_viewMode = (HotelDetailsViewMode)intent.getSerializableExtra(GhgConstants.BundleExtras.HotelDetailsViewMode);
		
		if (_viewMode == null) {
			_viewMode = HotelDetailsViewMode.ONLINE;
		}
		
		setActionBarTitle(_hotelName, "Georgia.ttf");
		
		if(_viewMode == HotelDetailsViewMode.OFFLINE) {
			// Looks up the platform action bar title by resource name; findViewById returns null
			// when that view is not in this window, and then the favourite icon is simply not
			// added.
			int tvResId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
			TextView tv = (TextView) findViewById(tvResId);
			if(tv != null) {
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setCompoundDrawablePadding(5);
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_favorite_yellow, 0);    
			}
		}
		
		fetchHotelDetails();
	}
	
	/**
	 * @return view mode for activity
	 */
	public HotelDetailsViewMode getViewMode() {
		return _viewMode;
	}
	
	/**
	 * @return Progress dialog for this activity
	 */
	public ProgressDialog getProgressDialog() {
		return _progressDialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.hotel_details_menu, menu);
		if (_hotelDetails != null) {
			final boolean hotelExistsInFavorites = GhgCommons.checkIfHotelExistsInFavorites(this, _hotelId);
			final MenuItem itemFavorite = menu.findItem(R.id.action_add_to_favorites);
			final MenuItem itemRefresh = menu.findItem(R.id.action_refresh);
			final MenuItem itemRemove = menu.findItem(R.id.action_remove);
			
			if(hotelExistsInFavorites) {
				itemFavorite.setIcon(R.drawable.icon_favorite);
			}
			
			if (_viewMode == HotelDetailsViewMode.OFFLINE) {
				itemRefresh.setVisible(true);
				itemRemove.setVisible(true);
				// Offline details are treated as OfflineHotelDetails, and their
				// getSpecialOffer/getVoucher flags are read instead of hasSpecialOffer/hasVoucher.
				OfflineHotelDetails hotel = (OfflineHotelDetails)_hotelDetails;
				if (hotel.getSpecialOffer() && hotel.getVoucher()) {
					menu.findItem(R.id.action_special_offer).setEnabled(true).setVisible(true);
				}
			} else {
				// Online, the favourite button stays hidden until onImagesLoaded has run.
				itemFavorite.setVisible(_imagesLoaded);
				// The special-offer item needs both an offer and a voucher, the same test
				// setupTabs uses to add that tab.
				if (_hotelDetails.hasSpecialOffer() && _hotelDetails.hasVoucher()) {
					menu.findItem(R.id.action_special_offer).setEnabled(true).setVisible(true);
				}
			}
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_add_to_favorites:
			// Saving a favourite fetches data, so it needs a network in either mode.
			if(!Utils.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
				break;
			}
			showAddToFavoritesDialog();
			break;
		
		case R.id.action_special_offer:
			ActionBar actionBar = getSupportActionBar();
			// This only has a target when setupTabs added the special-offer tab, and the menu item
			// is shown only in that case.
			actionBar.setSelectedNavigationItem(HotelDetailsTab.SPECIAL_OFFER.getIndex());
			break;
		case R.id.action_remove:
			showRemoveDialog();
			break;
		
		case R.id.action_refresh:
			if(!Utils.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
				break;
			}
			showRefreshDialog();
			break;
		case android.R.id.home:
			// Offline views return RESULT_OK asking the caller to select the FAVORITES tab; online
			// views finish with no result set.
			if(_viewMode == HotelDetailsViewMode.OFFLINE) {
				finishWithResult(MainTabs.FAVORITES);
			} else {
				finish();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	/**
	 * @return Retrieved hotel details
	 */
	public HotelDetails getHotelDetails() {
		return _hotelDetails;
	}
	
	/**
	 * @param hotelDetails new hotel details
	 */
	public void setHotelDetails(HotelDetails hotelDetails) {
		_hotelDetails = hotelDetails;
	}
	
	/**
	 * @return Hotel id
	 */
	public int getHotelId() {
		return _hotelId;
	}
	
	/**
	 * @return Map of cached images
	 */
	public HashMap<String, Bitmap> getCachedImages() {
		return _cachedImages;
	}
	
	/**
	 * Callback for when the hotel images have been loaded
	 */
	public void onImagesLoaded() {
		_imagesLoaded = true;
		supportInvalidateOptionsMenu();
	}
	
	public boolean imagesLoaded() {
		return _imagesLoaded;
	}
	
	/**
	 * Adds five fixed tabs at the positions given by HotelDetailsTabIndex, each with a new
	 * fragment as its listener. A sixth special-offer tab is added only when details exist and
	 * both the offer and voucher flags are true.
	 */
	private void setupTabs(ActionBar actionBar) {
		TabListener photosFragment = new PhotosTabFragment();
		Tab photosTab = actionBar.newTab().setTabListener(photosFragment).setCustomView(R.layout.tab_photos);
		actionBar.addTab(photosTab, HotelDetailsTabIndex.Photos);
		
		TabListener reviewFragment = new ReviewTabFragment();
		Tab reviewTab = actionBar.newTab().setTabListener(reviewFragment).setCustomView(R.layout.tab_review);
		actionBar.addTab(reviewTab, HotelDetailsTabIndex.Review);
		
		TabListener mapFragment = new MapTabFragment();
		Tab mapTab = actionBar.newTab().setTabListener(mapFragment).setCustomView(R.layout.tab_map_no_icon);
		actionBar.addTab(mapTab, HotelDetailsTabIndex.Map);
		
		TabListener contactFragment = new ContactTabFragment();
		Tab contactTab = actionBar.newTab().setTabListener(contactFragment).setCustomView(R.layout.tab_contact_details);
		actionBar.addTab(contactTab, HotelDetailsTabIndex.Contact);
		
		TabListener moreFragment = new MoreTabFragment();
		Tab moreTab = actionBar.newTab().setTabListener(moreFragment).setCustomView(R.layout.tab_more);
		actionBar.addTab(moreTab, HotelDetailsTabIndex.More);
		
		// With null details, for example a hotel missing from the offline store, the five base
		// tabs still appear.
		if (_hotelDetails != null) {
			Tab specialOfferTab = null;
			TabListener specialOfferFragment = new SpecialOfferTabFragment();
			if (_hotelDetails instanceof OfflineHotelDetails) {
				OfflineHotelDetails hotel = (OfflineHotelDetails)_hotelDetails;
				if (hotel.getSpecialOffer() && hotel.getVoucher()) {
					specialOfferTab = actionBar.newTab().setTabListener(specialOfferFragment).setCustomView(R.layout.tab_special_offer);
				}
			} else {
				if (_hotelDetails.hasSpecialOffer() && _hotelDetails.hasVoucher()) {
					specialOfferTab = actionBar.newTab().setTabListener(specialOfferFragment).setCustomView(R.layout.tab_special_offer);
				}
			}
			
			if (specialOfferTab != null) {
				actionBar.addTab(specialOfferTab, HotelDetailsTabIndex.SpecialOffer);
			}
		}
	}
	
	private void finishWithResult(MainTabs tabToSelect) {
		Intent intent = new Intent();
		intent.putExtra(GhgConstants.BundleExtras.TabToSelect, tabToSelect);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void showRemoveDialog() {
		final HotelDetailsActivity activity = this;
		final AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);		
		confirmDialog.setTitle(R.string.favorites_confirm_delete_dialog_title);
		confirmDialog.setIcon(R.drawable.icon_favorite_yellow);
		confirmDialog.setMessage(R.string.favorites_confirm_delete_single_hotel);
		
		confirmDialog.setPositiveButton(R.string.favorites_dialog_yes,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// startRemoveHotelsThread takes a list of ids, so the single hotel is wrapped in a
				// one-element list.
				final List<Integer> selectedId = new ArrayList<Integer>(1);
				selectedId.add(_hotelId);
				
				GhgCommons.startRemoveHotelsThread(activity, selectedId);
			}
		});
		
		confirmDialog.setNegativeButton(R.string.favorites_dialog_no,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		confirmDialog.show();
	}
	
	private void showRefreshDialog() {
		AlertDialog.Builder refreshDialog = new AlertDialog.Builder(this);
		refreshDialog.setMessage(R.string.favorites_offline_refresh);
		refreshDialog.setIcon(R.drawable.icon_favorite_yellow);
		refreshDialog.setTitle(R.string.favorites_title_tab);
		refreshDialog.setPositiveButton(R.string.favorites_dialog_yes,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Passes true as the exists flag, the same value the add path passes for a hotel
				// already saved.
				addOrUpdateFavoriteHotel(true);
			}
		});
		
		refreshDialog.setNegativeButton(R.string.favorites_dialog_no,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		refreshDialog.show();
	}
	
	private void showAddToFavoritesDialog() {
		final boolean hotelExistsInFavorites = GhgCommons.checkIfHotelExistsInFavorites(this, _hotelId);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.favorites_title_tab);
		alertDialog.setIcon(R.drawable.icon_favorite_yellow);
	
		int messageId = R.string.favorites_dialog_content;
		// Only an online view of an already-saved hotel gets the "exists" text; offline always
		// uses the default message.
		if(hotelExistsInFavorites && _viewMode == HotelDetailsViewMode.ONLINE) {
			messageId = R.string.favorites_online_hotel_exists;
		}
		
		alertDialog.setMessage(messageId);
		
		alertDialog.setPositiveButton(R.string.favorites_dialog_yes,
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Uses the flag captured when the dialog opened; favourites are not checked again on
			// click.
			addOrUpdateFavoriteHotel(hotelExistsInFavorites);
		}
		});
		
		alertDialog.setNegativeButton(R.string.favorites_dialog_no,
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		}
		});
		alertDialog.show();
	}
	
	private void addOrUpdateFavoriteHotel(boolean hotelExistsInFavorites) {
		// A new dialog replaces the field on each save and is reachable through getProgressDialog
		// while the save thread runs.
		_progressDialog = new ProgressDialog(this);
		_progressDialog.setMessage(getResources().getString(R.string.saving_hotel));
		_progressDialog.setTitle(R.string.favorites_title_tab);
		_progressDialog.setIcon(R.drawable.icon_favorite_yellow);
		_progressDialog.show();
		
		// The save runs on a plain thread off the UI thread, so any view work it does must be
		// posted back to the UI thread.
		new Thread(new SaveHotelToFavoritesImpl(this, _hotelId, hotelExistsInFavorites)).start();
	}
	
	/**
	 * Online mode requests the service for this id; offline mode reads the saved favourite at
	 * once. Both paths end in setupTabs, except when an online fetch fails or there is no network,
	 * where no tabs are built.
	 */
	@SuppressLint("DefaultLocale")
	private void fetchHotelDetails() {
		String url;
		
		switch(_viewMode) {
		case ONLINE:
			// For hotel id 42 this gives "<ServiceUrl>/<GetHotelBasicDetails>/42".
			url = String.format("%s/%s/%d", GhgConstants.URL.ServiceUrl, GhgConstants.ServiceOperations.GetHotelBasicDetails, _hotelId);
			setSupportProgressBarIndeterminateVisibility(true);
			// The spinner is switched on and then straight off again when there is no network; no
			// request is sent and no tabs are built.
			if(!Utils.isNetworkAvailable(this)) {
				setSupportProgressBarIndeterminateVisibility(false);
				Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
				break;
			}
			
			_client.get(this, url, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					setSupportProgressBarIndeterminateVisibility(false);
				}
				
				@Override
			    public void onFailure(Throwable throwable, String msg) {
					// Shows the error toast with the base context instead of the activity.
					final Context ctx = getBaseContext();
					Log.e(HotelDetailsActivity.class.getSimpleName(), msg, throwable);
					Toast.makeText(ctx, R.string.web_request_error, Toast.LENGTH_SHORT).show();
			    }
				
				@Override
				public void onSuccess(String result) {
					// A null body is ignored, leaving _hotelDetails null and the tab bar empty.
					if(result != null) {
						final Type type = new TypeToken<HotelDetails>(){}.getType();
						final Gson gson = new Gson();
						_hotelDetails = gson.fromJson(result, type);
							
						// Online tabs appear only after the response is parsed, so the tabs'
						// fragments see the loaded details.
						setupTabs(_actionBar);
					}
				}
			});
			break;
		case OFFLINE:
			setSupportProgressBarIndeterminateVisibility(false);
			// May return null when the hotel is not in favourites; then the toast below is
			// skipped.
			_hotelDetails = GhgCommons.getFavoriteHotelDetails(this, _hotelId);
			// Rebuilds the menu now that details are present, so the refresh and remove items
			// become visible.
			supportInvalidateOptionsMenu();
			
			setupTabs(_actionBar);
			
			if(_hotelDetails != null) {
				Toast.makeText(this, R.string.viewing_from_favorites_toast, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Replaces the fragment of the selected tab with a new instance under the same tag in
	 * android.R.id.content. If no current fragment is found, nothing changes. The Map tab is found
	 * by R.id.map instead of a tag and is re-added with an empty tag.
	 */
	public void reloadActiveTab() {
		// The selected index matches the HotelDetailsTabIndex cases because setupTabs inserts the
		// tabs at those positions.
		final int tabIndex = _actionBar.getSelectedNavigationIndex();
		FragmentManager fm = getSupportFragmentManager();  
		FragmentTransaction ft = fm.beginTransaction();
		
		Fragment newFragment = null;
		Fragment currentFragment = null;
		String tag = "";
		switch (tabIndex) {
			case HotelDetailsTabIndex.Photos:
				tag = HotelDetailsTab.PHOTOS.getTag();
				newFragment = new PhotosTabFragment();
				currentFragment = fm.findFragmentByTag(tag);
				break;
			case HotelDetailsTabIndex.Review:
				tag = HotelDetailsTab.REVIEW.getTag();
				newFragment = new ReviewTabFragment();
				currentFragment = fm.findFragmentByTag(tag);
				break;
			case HotelDetailsTabIndex.Map:
				newFragment = new MapTabFragment();
				currentFragment = fm.findFragmentById(R.id.map);
				break;
			case HotelDetailsTabIndex.Contact:
				tag = HotelDetailsTab.CONTACT.getTag();
				newFragment = new ContactTabFragment();
				currentFragment = fm.findFragmentByTag(tag);
				break;
			case HotelDetailsTabIndex.More:
				tag = HotelDetailsTab.MORE.getTag();
				newFragment = new MoreTabFragment();
				currentFragment = fm.findFragmentByTag(tag);
				break;
			case HotelDetailsTabIndex.SpecialOffer:
				tag = HotelDetailsTab.SPECIAL_OFFER.getTag();
				newFragment = new SpecialOfferTabFragment();
				currentFragment = fm.findFragmentByTag(tag);
				break;
			default:
				break;
		}
	
		if(currentFragment != null && newFragment != null) {
			ft.remove(currentFragment);
			ft.add(android.R.id.content, newFragment, tag);
			// commitAllowingStateLoss lets this run after onSaveInstanceState, at the cost of
			// losing the swap if the state is restored.
			ft.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Frees the native memory of cached bitmaps. The map keeps its entries, so anything still
	 * holding them sees recycled bitmaps.
	 */
	private void cleanup() {
		if(_cachedImages != null) {
			for(Bitmap bmp : _cachedImages.values()) {
				if(bmp != null) {
					bmp.recycle();
				}
			}
			// This is only a request; the VM may ignore it.
			System.gc();
		}
	}
}
