/*
 * Shows hotels fetched from a web service, with the request URL, action bar title and list adapter
 * all chosen from a search mode passed in the starting intent. onCreate picks these per mode,
 * binds the adapter to the list and, when a network is available, sends one asynchronous GET. The
 * response handler parses the JSON with Gson, refills the shared item list in place and notifies
 * the adapter. Special offers and near-me results put a section header before each group of
 * hotels, while the other modes show a flat list. Tapping a row opens hotel details, and back or
 * home finishes the activity.
 */
package uk.co.galrovan.goodhotelguide.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

import uk.co.galrovan.c3po.library.network.Utils;
import uk.co.galrovan.c3po.library.ui.classes.listview.IListItem;
import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.GhgConstants.HotelDetailsViewMode;
import uk.co.galrovan.goodhotelguide.GhgConstants.SearchResultsMode;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.entity.HotelListItem;
import uk.co.galrovan.goodhotelguide.entity.RegionContainer;
import uk.co.galrovan.goodhotelguide.entity.SearchByUserLocationZoneResult;
import uk.co.galrovan.goodhotelguide.entity.SectionItem;
import uk.co.galrovan.goodhotelguide.listadapter.HotelListItemAdapter;
import uk.co.galrovan.goodhotelguide.listadapter.HotelListItemWithSectionsAdapter;

public class SearchResultsActivity extends BaseListActivity {
	/**
	 * Created in the constructor so every request made here can be cancelled in onDestroy through
	 * this activity's context.
	 */
	private AsyncHttpClient _client;
	/**
	 * The list handed to each adapter; the response handler clears and refills this same instance
	 * rather than replacing it, then calls notifyDataSetChanged.
	 */
	private ArrayList<IListItem> _objects;
	private HotelListItemAdapter _adapter;
	private ListView _listView;
	/**
	 * Read once in onCreate; the response handler switches on it again to choose the JSON shape to
	 * parse.
	 */
	private SearchResultsMode _searchResultsMode;

	public SearchResultsActivity() {
		super();
		
		_client = new AsyncHttpClient();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Cancels requests started with this context; the true argument lets a running request be
		// interrupted, so no callback runs against a destroyed activity.
		_client.cancelRequests(this, true);
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
				
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The spinner stays visible until the request's onFinish or the no-network branch hides
		// it.
		setSupportProgressBarIndeterminateVisibility(true);
        
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		
		_listView = getListView();
		_objects = new ArrayList<IListItem>();
		Intent intent = getIntent();
		// The extra must be present, because switching on a null enum throws NullPointerException.
		_searchResultsMode = (SearchResultsMode)intent.getSerializableExtra(GhgConstants.BundleExtras.SearchResultsMode);
		String url = null;
		String title;
		
		switch (_searchResultsMode) {
		case EDITORS_CHOICE:
			_adapter = new HotelListItemAdapter(this, R.layout.hotel_list_item, _objects);	
			
			String searchOptionName = intent.getStringExtra(GhgConstants.BundleExtras.SearchOptionName);
			// A missing id falls back to -1, which still goes into the URL, giving for example
			// ServiceUrl/operation/-1.
			int searchOptionId = intent.getIntExtra(GhgConstants.BundleExtras.SearchOptionId, -1);
			
			setActionBarTitle(searchOptionName, "Georgia.ttf");
		
			url = String.format("%s/%s/%d", 
					GhgConstants.URL.ServiceUrl, GhgConstants.ServiceOperations.GetSearchResultsByAttributeIdentifier, 
					searchOptionId);
			
			break;
		case SEARCH_BY_KEYWORD:
			_adapter = new HotelListItemAdapter(this, R.layout.hotel_list_item, _objects);
			
			title = getResources().getString(R.string.search_results_title_ab);
			setActionBarTitle(title, "Georgia.ttf");
				
			String query = intent.getStringExtra(GhgConstants.BundleExtras.SearchQuery);
			// UTF-8 is always supported by Java, so the catch branch should not run in practice.
			try {
				query = URLEncoder.encode(query, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// do nothing
			}
			// URLEncoder writes a space as "+", which a path segment keeps as a plus sign.
			query = query.replace("+", "%20");
			
			// For a query of "bath spa" this gives ServiceUrl/operation/bath%20spa/1, with the
			// trailing 1 as a fixed final segment.
			url = String.format("%s/%s/%s/1", 
					GhgConstants.URL.ServiceUrl, GhgConstants.ServiceOperations.GetHotelsByKeyword, query);
			
			break;
		case SEARCH_BY_REGION:
			_adapter = new HotelListItemAdapter(this, R.layout.hotel_list_item, _objects);
			
			title = getResources().getString(R.string.search_by_region_title_ab);
			setActionBarTitle(title, "Georgia.ttf");
				
			// In this mode the caller supplies the complete URL, so nothing is built here.
			url = intent.getStringExtra(GhgConstants.BundleExtras.WebServiceUrl);
			
			break;
		case SPECIAL_OFFERS:
			// This adapter is given 0 rather than a layout resource, unlike the flat-list modes.
			_adapter = new HotelListItemWithSectionsAdapter(this, 0, _objects);
			
			title = getResources().getString(R.string.special_offers_title_ab);
			setActionBarTitle(title, "Georgia.ttf");
				
			url = GhgConstants.URL.ServiceUrl + GhgConstants.ServiceOperations.GetHotelsWithSpecialOffer;
			
			break;
		case NEAR_ME:
			_adapter = new HotelListItemWithSectionsAdapter(this, 0, _objects);
			
			title = getResources().getString(R.string.near_me_title_ab);
			setActionBarTitle(title, "Georgia.ttf");
			
			String latitude = intent.getStringExtra(GhgConstants.BundleExtras.UserLatitude);
			String longitude = intent.getStringExtra(GhgConstants.BundleExtras.UserLongitude);
			
			// The latitude and longitude strings go into the path exactly as passed, with no
			// encoding.
			url = String.format("%s/%s/%s/%s", GhgConstants.URL.ServiceUrl,
					GhgConstants.ServiceOperations.GetSearchByUserLocationResults, latitude, longitude);
			
			break;				
		}
		
		// Binding before the request means the list shows empty until results arrive.
		_listView.setAdapter(_adapter);
		
		// With no network no request is sent, so the spinner is hidden here because onFinish will
		// never run.
		if (!Utils.isNetworkAvailable(this)) {
			setSupportProgressBarIndeterminateVisibility(false);
			
			Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		} else { 
			_client.get(this, url, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					// Runs after either success or failure, so the spinner is hidden on both
					// paths.
					setSupportProgressBarIndeterminateVisibility(false);
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					Context context = getBaseContext();
					Log.e(SearchResultsActivity.class.getSimpleName(), content, error);
					
					int duration = Toast.LENGTH_SHORT;
										
					Toast toast = Toast.makeText(context, R.string.web_request_error, duration);
					toast.show();
				}		
					
				@Override
				public void onSuccess(String content) {		
					Context context = getBaseContext();
					
					// A null body leaves the list unchanged and shows no toast.
					if (content != null) {
						switch (_searchResultsMode) {
						case SPECIAL_OFFERS:
							// An anonymous TypeToken subclass keeps the generic element type,
							// which Gson needs to build RegionContainer objects instead of maps.
							Type listType = new TypeToken<ArrayList<RegionContainer>>(){}.getType();
							Gson gson = new Gson();
														
							ArrayList<RegionContainer> objects = gson.fromJson(content, listType);
							_objects.clear();
							// Gson can return null, for example for an empty body, which is then
							// handled as no results.
							if (objects != null) {
								for (RegionContainer region : objects) {
									// A region with a null list is skipped, header included, while
									// an empty list still adds its header; for example, a region
									// named Wales with hotels a and b adds Wales, a, b.
									if (region.getList() != null) {
										_objects.add(new SectionItem(region.getName()));
										_objects.addAll(region.getList());
									}
								}
							}
							_adapter.notifyDataSetChanged();
							// Headers are only added together with a list, so a size of zero means
							// no region had a list.
							if (_objects.size() == 0) {
								Toast toast = Toast.makeText(context, R.string.no_special_offers_toast, 
										Toast.LENGTH_LONG);
								toast.show();
							}							
							
							break;
						case NEAR_ME:
							listType = new TypeToken<ArrayList<SearchByUserLocationZoneResult>>(){}.getType();
							gson = new Gson();
														
							ArrayList<SearchByUserLocationZoneResult> results = 
									gson.fromJson(content, listType);
							_objects.clear();
							
							String withinXMiles = getResources().getString(R.string.within_x_miles);
							if (results != null) {								
								for (SearchByUserLocationZoneResult result : results) {
									if (result.getList() != null) {
										// The resource string is used as a format pattern, with
										// the zone's radius as its only argument.
										String section = String.format(withinXMiles, result.getRadius());
										
										_objects.add(new SectionItem(section));
										_objects.addAll(result.getList());
									}
								}
							}
							_adapter.notifyDataSetChanged();
							if (_objects.size() == 0) {
								Toast toast = Toast.makeText(context, R.string.no_hotels_found_toast, 
										Toast.LENGTH_LONG);
								toast.show();
							}		
							
							break;
						// Covers the editors' choice, keyword and region modes, whose responses
						// are a plain JSON array of hotels.
						default:
							listType = new TypeToken<ArrayList<HotelListItem>>(){}.getType();
							gson = new Gson();
														
							ArrayList<HotelListItem> items = gson.fromJson(content, listType);
							_objects.clear();
							if (items != null) {
								_objects.addAll(items);
							}
							_adapter.notifyDataSetChanged();
							if (_objects.size() == 0) {
								Toast toast = Toast.makeText(context, R.string.no_hotels_found_toast, 
										Toast.LENGTH_LONG);
								toast.show();
							}
							
							break;
						}
					}
				}
			});
		}
	}
	
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// The network is checked again before opening details, which load their data online.
		if (!Utils.isNetworkAvailable(this)) {
			setSupportProgressBarIndeterminateVisibility(false);
			
			Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		} else { 
			HotelListItem clickedItem = (HotelListItem)_adapter.getItem(position);
			
			Intent intent = new Intent(this, HotelDetailsActivity.class);
			// Details open in ONLINE mode, identified by the hotel's id, with its title shown as
			// the name.
			intent.putExtra(GhgConstants.BundleExtras.Id, clickedItem.getId());
			intent.putExtra(GhgConstants.BundleExtras.HotelName, clickedItem.getTitle());
			intent.putExtra(GhgConstants.BundleExtras.HotelDetailsViewMode, HotelDetailsViewMode.ONLINE);
			
			startActivity(intent);	
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean retVal = false;
		
		// Back finishes this activity directly, and every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
	        retVal = true;
	    } else {
	    	retVal = super.onKeyDown(keyCode, event);
	    }

	    return retVal;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;

		switch (item.getItemId()) {
			// The up arrow enabled in onCreate just finishes, returning to whichever screen
			// started this one.
			case android.R.id.home:
				finish();
				retVal = true;
	
			break;
			default:
				retVal = super.onOptionsItemSelected(item);
		}	

		return retVal;
	}
	
}
