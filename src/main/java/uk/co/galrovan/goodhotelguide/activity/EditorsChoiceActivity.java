/*
 * Lists the editors' choice search options, fetched as JSON from the guide's web service, and
 * opens search results for the option tapped. onCreate checks connectivity, binds an ArrayAdapter
 * over a list the activity owns, and starts an asynchronous GET tagged with this activity. The
 * success callback refills that same list and notifies the adapter. A tap sends the option's id
 * and name to SearchResultsActivity in editors' choice mode, and onDestroy cancels any request
 * still pending.
 */
package uk.co.galrovan.goodhotelguide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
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

import java.lang.reflect.Type;
import java.util.ArrayList;

import uk.co.galrovan.c3po.library.network.Utils;
import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.entity.HotelSearchOption;

public class EditorsChoiceActivity extends BaseListActivity {

	private AsyncHttpClient _client = new AsyncHttpClient();

	private ListView _listView;
	private ArrayList<HotelSearchOption> _hotelSearchOptions;
	private ArrayAdapter<HotelSearchOption> _adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before content is added to the window. The spinner
		// then shows in the action bar until onFinish hides it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setSupportProgressBarIndeterminateVisibility(true);

		// Show the Up button in the action bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

		final String title = getResources().getString(R.string.title_editors_choice_ab);
		setActionBarTitle(title, "Georgia.ttf");

		final boolean isNetworkAvailable = Utils.isNetworkAvailable(this);
		// When offline, the adapter is never created and no request is sent, so the list stays
		// empty and no row can be tapped.
		if (!isNetworkAvailable) {
			setSupportProgressBarIndeterminateVisibility(false);
			Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		} else {
			_listView = getListView();
			_hotelSearchOptions = new ArrayList<HotelSearchOption>();
			_adapter = new ArrayAdapter<HotelSearchOption>(this, R.layout.list_view_simple_fontable_text_item, _hotelSearchOptions);
			_listView.setAdapter(_adapter);

			final String url = GhgConstants.URL.ServiceUrl + GhgConstants.ServiceOperations.GetEditorsChoice;
			// Passing the activity as the context tags the request, so onDestroy can cancel it by
			// the same context.
			_client.get(this, url, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					setSupportProgressBarIndeterminateVisibility(false);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					final Context ctx = getBaseContext();
					Log.e(EditorsChoiceActivity.class.getSimpleName(), content, error);
					Toast.makeText(ctx, R.string.web_request_error, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String jsonString) {
					final Context ctx = getBaseContext();
					if (jsonString != null) {
						// The anonymous TypeToken subclass keeps the generic element type, so Gson
						// builds HotelSearchOption objects instead of generic maps.
						Type listType = new TypeToken<ArrayList<HotelSearchOption>>() {
						}.getType();
						Gson gson = new Gson();
						ArrayList<HotelSearchOption> items = gson.fromJson(jsonString, listType);

						// The list is changed in place because the adapter holds this exact list;
						// assigning a new list to the field would leave the adapter showing the
						// old one.
						_hotelSearchOptions.clear();
						_hotelSearchOptions.addAll(items);
						_adapter.notifyDataSetChanged();

						// A valid empty array such as "[]" gives zero items and a long toast
						// rather than an error.
						if (items.size() == 0) {
							Toast.makeText(ctx, R.string.no_hotels_found_toast, Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The true argument lets the client interrupt a request already running, so a request in
		// flight is stopped when the screen is destroyed.
		_client.cancelRequests(this, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		HotelSearchOption clickedItem = _adapter.getItem(position);
		startSearchByEditorsChoice(clickedItem.getId(), clickedItem.getName());
	}

	private void startSearchByEditorsChoice(final int searchOptionId, String searchOptionName) {
		final Context ctx = getBaseContext();
		// Connectivity is checked again when an option is tapped, because it may have dropped
		// since the list loaded.
		final boolean isNetworkAvailable = Utils.isNetworkAvailable(ctx);
		if (!isNetworkAvailable) {
			Toast.makeText(ctx, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(ctx, SearchResultsActivity.class);
			intent.putExtra(GhgConstants.BundleExtras.SearchOptionName, searchOptionName);
			intent.putExtra(GhgConstants.BundleExtras.SearchOptionId, searchOptionId);
			intent.putExtra(GhgConstants.BundleExtras.SearchResultsMode, GhgConstants.SearchResultsMode.EDITORS_CHOICE);
			// The activity is started for a result with request code 999, which identifies replies
			// from this launch.
			startActivityForResult(intent, 999);
		}

	}
}
