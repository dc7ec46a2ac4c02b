/*
 * Shows a multiple-choice list of hotel search options fetched as JSON from the web service and
 * returns the ticked item ids to the calling activity. onCreate sets up an empty list backed by an
 * adapter, then starts an asynchronous GET whose success handler fills that same list and
 * invalidates the options menu. The menu's reset and confirm actions appear only once options have
 * loaded. Confirm turns the checked ids into strings, sets them as an OK result and finishes;
 * reset unticks every row.
 */
package uk.co.galrovan.goodhotelguide.activity.findbyregion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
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
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.activity.BaseListActivity;
import uk.co.galrovan.goodhotelguide.entity.HotelSearchOption;
import uk.co.galrovan.goodhotelguide.listadapter.StableArrayAdapter;

public class AdditionalRequirementsActivity extends BaseListActivity {
	
	/**
	 * One HTTP client per activity; it issues the single GET made in onCreate.
	 */
	private AsyncHttpClient _client = new AsyncHttpClient();
	
	private StableArrayAdapter<HotelSearchOption> _adapter;
	/**
	 * The adapter holds this exact list instance, so it is only ever cleared and refilled, never
	 * reassigned.
	 */
	private List<HotelSearchOption> _result;
	private ListView _listView;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // The indeterminate progress feature is requested before the list view is set up so
	        // the action-bar spinner can be shown while the request runs.
	        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	        setSupportProgressBarIndeterminateVisibility(true);
	        
	        ActionBar ab = getSupportActionBar();
	        ab.setDisplayHomeAsUpEnabled(false);
	        ab.setDisplayUseLogoEnabled(false);
	        
	        String actionBarTitle = getResources().getString(R.string.requirements_title_ab); 
	        setActionBarTitle(actionBarTitle, "Georgia.ttf");
	        
	        _listView = getListView();
	        // Multiple choice lets several options be ticked at once; confirm reads them back
	        // through getCheckedItemIds.
	        _listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	        
	        _result = new ArrayList<HotelSearchOption>();
	        _adapter = new StableArrayAdapter<HotelSearchOption>(this, 
	        		R.layout.list_view_multiple_choice_fontable_text_item, _result);
	        setListAdapter(_adapter);
	        
	        boolean isNetworkAvailable = Utils.isNetworkAvailable(this);
	        	    		    	
	    	// With no connection no request is made, so the spinner is hidden here; onFinish never
	    	// runs on this path.
	    	if (!isNetworkAvailable) {
	    		setSupportProgressBarIndeterminateVisibility(false);
        		Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
	    	} else {
	    		String uri = GhgConstants.URL.ServiceUrl + GhgConstants.ServiceOperations.GetSearchOptions;

				_client.get(uri, new AsyncHttpResponseHandler() {
					
					@Override
					public void onFailure(Throwable err, String string) {
						Log.e(AdditionalRequirementsActivity.class.getSimpleName(), string, err);
						Toast.makeText(AdditionalRequirementsActivity.this, R.string.web_request_error, Toast.LENGTH_SHORT).show();
					}
					
					@Override
				    public void onSuccess(String response) {
						if (response != null) {
					    	Type listType = new TypeToken<ArrayList<HotelSearchOption>>() {}.getType();
							Gson gson = new Gson();
							ArrayList<HotelSearchOption> result = gson.fromJson(response, listType);
							
							// Clearing and refilling the shared list, rather than swapping it,
							// keeps the adapter pointing at the data it displays.
							_result.clear();
							_result.addAll(result);
		    				_adapter.notifyDataSetChanged();
		    				
		    				// Rebuilding the menu makes onCreateOptionsMenu run again with the new
		    				// list size, so reset and confirm become visible.
		    				supportInvalidateOptionsMenu();
						}
					}
					
					@Override
					public void onFinish() {
			    		// onFinish runs after both success and failure, so the spinner is hidden
			    		// whatever the outcome.
			    		setSupportProgressBarIndeterminateVisibility(false);
					}
				});
	    	}
	 }
	 
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	  	MenuInflater menuInflater = getSupportMenuInflater();
	  	menuInflater.inflate(R.menu.additional_requirements_menu, menu);
	  	
	  	MenuItem reset = menu.findItem(R.id.action_reset);
	  	MenuItem confirm = menu.findItem(R.id.action_confirm);
	  	
	  	// Before the options load, or if the service returns an empty array, the list is empty and
	  	// both actions stay hidden.
	  	boolean isVisible;
        isVisible = (_result.size() > 0) ? true : false;
	  	
	  	reset.setVisible(isVisible);
	  	confirm.setVisible(isVisible);
	  	
	  	return true;
	 }

	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	  	boolean retVal = true;
	    switch(item.getItemId()) {
	      case R.id.action_reset:
	    	  resetSelection();
	        break;
	        
	      case R.id.action_confirm:
	    	  // The ids come from the adapter's item ids, not from list positions.
	    	  long[] selectedIds = _listView.getCheckedItemIds();
	    	  
	    	  // Each id becomes its decimal string, so checked ids 3 and 17 are sent as "3" and
	    	  // "17".
	    	  ArrayList<String> stringIds = new ArrayList<String>(selectedIds.length);
	    	  for (int i = 0; i < selectedIds.length; i++) {
	    		  String stringId = String.format("%d", selectedIds[i]);
	    		  stringIds.add(stringId);
	    	  }
	    	  
	    	  Intent intent = new Intent();
	    	  intent.putStringArrayListExtra(GhgConstants.BundleExtras.SelectedItems, stringIds);
	    	  setResult(RESULT_OK, intent);
	    	  finish();
	    	  
	    	  break;
	    
	      default:
	    	  // Any other item, such as home, is handled by the base activity.
	    	  retVal = super.onOptionsItemSelected(item);
	    }
	    return retVal;
	  }
	  
	  private void resetSelection() {
		  // Walks every position from 0 to the row count and unticks it; the list data itself is
		  // unchanged.
		  for (int i = 0; i < _listView.getCount(); i++) {
			  _listView.setItemChecked(i, false);
		  }
	  }
}
