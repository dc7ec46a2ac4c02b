/*
 * Lets the user pick one region entry (area, country, county or town) from a list loaded from the
 * web service, then returns its id and name to the caller. A mode passed in the starting intent
 * chooses both the action-bar title and the service URI, and country, county and town lookups add
 * a flag or parent id from the intent to that URI. The asynchronous GET refills the list the
 * adapter holds. A single tap on a row finishes the activity with that row's id and name as an OK
 * result.
 */
package uk.co.galrovan.goodhotelguide.activity.findbyregion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Window;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import uk.co.galrovan.c3po.library.network.Utils;
import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.GhgConstants.RegionSearchOptionsMode;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.activity.BaseListActivity;
import uk.co.galrovan.goodhotelguide.entity.SearchAreaResult;
import uk.co.galrovan.goodhotelguide.listadapter.StableArrayAdapter;

public class RegionSearchOptionsSelectionActivity extends BaseListActivity {
	
	private AsyncHttpClient _client = new AsyncHttpClient();
	private StableArrayAdapter<SearchAreaResult> _adapter;
	private List<SearchAreaResult> _objects;
	/**
	 * Read once from the intent in onCreate; the caller must supply it, because a switch on a null
	 * enum throws NullPointerException.
	 */
	private RegionSearchOptionsMode _regionSearchOptionsMode;
	
	@Override
    @SuppressLint("DefaultLocale")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setSupportProgressBarIndeterminateVisibility(true);
        
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayUseLogoEnabled(false);
        
        Intent intent = getIntent();
        _regionSearchOptionsMode = (RegionSearchOptionsMode) intent.getSerializableExtra(GhgConstants.BundleExtras.RegionSelectionMode);

        String uri = null;
	    switch (_regionSearchOptionsMode) {
	    	case AREA:
	    		String titleAreas = getResources().getString(R.string.areas_title_ab);
	    		setActionBarTitle(titleAreas, "Georgia.ttf");
	    		
	    		// The operation name is appended directly to the service URL, with no separator or
	    		// parameter added.
	    		uri = GhgConstants.URL.ServiceUrl + GhgConstants.ServiceOperations.CountrySearchAreas;
	    		break;
	    	case COUNTRY:
	    		String titleCountries = getResources().getString(R.string.countries_title_ab);
	    		setActionBarTitle(titleCountries, "Georgia.ttf");
	    		
	    		// The flag defaults to false when the extra is missing and is sent as the literal
	    		// path segment "true" or "false".
	    		boolean isContinentalEurope = intent.getBooleanExtra(GhgConstants.BundleExtras.IsContinentalEurope, false);
	    		uri = String.format("%s/%s/%s",
	    			GhgConstants.URL.ServiceUrl,
	    			GhgConstants.ServiceOperations.NumberOfHotelsByCountriesWithArea,
	    			(isContinentalEurope) ? "true" : "false");
	    		break;
	    	case COUNTY:
	    		String titleCounties = getResources().getString(R.string.counties_title_ab);
	    		setActionBarTitle(titleCounties, "Georgia.ttf");
	    		
	    		// The extra holds the chosen country's id, and 0 is used when it is missing. For
	    		// example, id 5 gives ServiceUrl/NumberOfHotelsByCountiesWithCountry/5.
	    		int countryId = intent.getIntExtra(GhgConstants.BundleExtras.Id, 0);
	    		uri = String.format("%s/%s/%d",
	    			GhgConstants.URL.ServiceUrl,
	    			GhgConstants.ServiceOperations.NumberOfHotelsByCountiesWithCountry,
	    			countryId);
	    		break;
	    	case TOWN:
	    		String titleTowns = getResources().getString(R.string.towns_title_ab);
	    		setActionBarTitle(titleTowns, "Georgia.ttf");
	    		
	    		// The extra holds the chosen county's id, which becomes the last path segment in
	    		// the same way as in the county case.
	    		int countyId = intent.getIntExtra(GhgConstants.BundleExtras.Id, 0);
	    		uri = String.format("%s/%s/%d",
	    			GhgConstants.URL.ServiceUrl,
	    			GhgConstants.ServiceOperations.NumberOfHotelsByTownsWithCounty,
	    			countyId);
	    		break;
	    }
        
        _objects = new ArrayList<SearchAreaResult>();
        _adapter = new StableArrayAdapter<SearchAreaResult>(this, 
        		R.layout.list_view_simple_fontable_text_item, _objects);
        setListAdapter(_adapter);
        
        boolean isNetworkAvailable = Utils.isNetworkAvailable(this);
    	    		    	
    	// With no connection no request is sent, so the spinner is hidden here; onFinish only runs
    	// for a request that was actually made.
    	if (!isNetworkAvailable) {
    		setSupportProgressBarIndeterminateVisibility(false);
    		Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
    	} else {
    		 _client.get(uri, new AsyncHttpResponseHandler() {
			    	 
			    	@Override
			    	public void onFailure(Throwable err, String string) {
			    		Log.e(RegionSearchOptionsSelectionActivity.class.getSimpleName(), string, err);
			    		Toast.makeText(RegionSearchOptionsSelectionActivity.this, R.string.web_request_error, Toast.LENGTH_SHORT).show();
					}
			    	 
			    	@Override
				    public void onSuccess(String response) {
			    		if (response != null) {
					    	Type listType = new TypeToken<List<SearchAreaResult>>() {}.getType();
							Gson gson = new Gson();
							List<SearchAreaResult> result = gson.fromJson(response, listType);
							
							// The list is refilled in place because the adapter keeps a reference
							// to this same list.
							_objects.clear();
							_objects.addAll(result);
		    				_adapter.notifyDataSetChanged();
		    				
		    				supportInvalidateOptionsMenu();
			    		}
			    	}
			    	 
			    	@Override
	    			public void onFinish() {
			    		// Runs after both success and failure, so the spinner always stops once a
			    		// request ends.
			    		setSupportProgressBarIndeterminateVisibility(false);
			    	}
				});
    	}
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row's item is taken from the list at the tapped position, so the returned id is the
		// entry's own id, not the row position.
		SearchAreaResult item = (SearchAreaResult) l.getItemAtPosition(position);
		int selectedId = item.getId();
		String selectedName = item.getName();
		finishWithResult(selectedId, selectedName);
	}

	/**
	 * The id and name go back under separate extras with RESULT_OK, and the activity closes at
	 * once.
	 */
	private void finishWithResult(int selectedId, String selectedName) {
		Intent intent = new Intent();
		intent.putExtra(GhgConstants.BundleExtras.SearchOptionId, selectedId);
		intent.putExtra(GhgConstants.BundleExtras.SearchOptionName, selectedName);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
