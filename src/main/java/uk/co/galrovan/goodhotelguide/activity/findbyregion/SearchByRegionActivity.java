/*
 * Lets the user narrow a hotel search through a cascade of area, country, county and town, plus an
 * optional set of additional requirements, and then opens SearchResultsActivity with a web service
 * URL built from those choices. Each level is picked in RegionSearchOptionsSelectionActivity,
 * started for a result. onActivityResult stores the returned id in a field and shows the next
 * level's container, or hides the deeper ones. Each click handler zeroes and hides the levels
 * below the one being picked, so a nonzero deeper id always belongs to the current parent.
 * getRegionSelection relies on this to choose the most specific level. Every handler except reset
 * first checks the network and shows a toast instead when it is unavailable.
 */
package uk.co.galrovan.goodhotelguide.activity.findbyregion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import uk.co.galrovan.c3po.library.network.Utils;
import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.activity.BaseActivity;
import uk.co.galrovan.goodhotelguide.activity.SearchResultsActivity;

/**
 * Location selection screen for searching hotels by region.
 * 
 * @see    uk.co.galrovan.goodhotelguide.activity.BaseActivity
 */
public class SearchByRegionActivity extends BaseActivity
{
	// -----------------------------------------------------------------------------------------
	//                                           Constants
	// -----------------------------------------------------------------------------------------

	private static final int REQUEST_CODE_AREA = 1;
	/**
	 * Each request code tells onActivityResult which picker replied. The area, country, county and
	 * town pickers return an id and a name; the requirements picker returns a list of strings
	 * instead.
	 */
	private static final int REQUEST_CODE_COUNTRY = 2;
	private static final int REQUEST_CODE_COUNTY = 3;
	private static final int REQUEST_CODE_TOWN = 4;
	private static final int REQUEST_CODE_REQUIREMENTS = 5;

	/**
	 * Enumeration for a region selection.
	 */
	enum RegionSelection
	{
		/**
		 * Most specific level that has a nonzero id, as worked out by getRegionSelection;
		 * onSearchClick uses it to choose the service operation and the path parameter.
		 */
		Area,
		County,
		Country,
		Town,
	}
	
	// -----------------------------------------------------------------------------------------
	//                                       Protected Methods
	// -----------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_by_region);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		
		String title = getResources().getString(R.string.search_by_region_title_ab);
		setActionBarTitle(title, "Georgia.ttf");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		
		// Back navigates up to the parent activity instead of only finishing this one, and
		// returning true consumes the key so the default back handling does not also run.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			NavUtils.navigateUpFromSameTask(this);
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No items are added; returning true keeps the (empty) options menu enabled.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean wasItemHandled = false;
		
		switch(item.getItemId())
		{
			case android.R.id.home:
			{
				// The action bar's home arrow behaves like the back key handled in onKeyDown.
				NavUtils.navigateUpFromSameTask(this);
				wasItemHandled = true;
				break;
			}
			
			default:
			{
				wasItemHandled = super.onOptionsItemSelected(item);
				break;
			}
		}
		
		return wasItemHandled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled picker leaves every field and label as it was.
		if(resultCode == Activity.RESULT_OK)
		{
			String name = null;
			int id = 0;
			
			// Read the selected option...
			if(requestCode != REQUEST_CODE_REQUIREMENTS)
			{
				id = data.getIntExtra(GhgConstants.BundleExtras.SearchOptionId, 0);
				name = data.getStringExtra(GhgConstants.BundleExtras.SearchOptionName).trim();
			}

			switch(requestCode)
			{
				case REQUEST_CODE_AREA:
				{
					TextView areaWidget = (TextView) findViewById(R.id.area_name);

					// Update model data...
					_areaId = id;
					
					// Update UI...
					if(id > 0)
					{
						areaWidget.setText(name);
						showSelection(R.id.country_selection);
					}
					else
					{
						_countryId = 0;
						_countyId = 0;
						_townId = 0;
						areaWidget.setText(R.string.all);
						hideSelection(R.id.country_selection);
						hideSelection(R.id.county_selection);						
						hideSelection(R.id.town_selection);	
					}
					break;
				}
				
				case REQUEST_CODE_COUNTRY:
				{
					TextView countryWidget = (TextView) findViewById(R.id.country_name);

					// Update model data...
					_countryId = id;
					
					// Update UI...
					if(id > 0)
					{
						countryWidget.setText(name);
						showSelection(R.id.county_selection);
					}
					else
					{
						_countyId = 0;
						_townId = 0;
						countryWidget.setText(R.string.all);
						hideSelection(R.id.county_selection);
						hideSelection(R.id.town_selection);
					}
					break;
				}
				
				case REQUEST_CODE_COUNTY:
				{
					TextView countyWidget = (TextView) findViewById(R.id.county_name);
					
					// Update model data...
					_countyId = id;
					
					// Update UI...
					if(id > 0)
					{
						countyWidget.setText(name);
						showSelection(R.id.town_selection);
					}
					else
					{
						_townId = 0;
						countyWidget.setText(R.string.all);
						hideSelection(R.id.town_selection);
					}
					break;
				}
				
				case REQUEST_CODE_TOWN:
				{
					TextView townWidget = (TextView) findViewById(R.id.town_name);

					// Update model data...
					_townId = id;
					
					// Update UI...
					if(id > 0)
					{
						townWidget.setText(name);
						// The name is kept because the town search URL is built from the town's
						// name, not its id.
						_townName = name;
					}
					else
					{
						// _townName keeps its old value here, but _townId is now 0, so
						// getRegionSelection never picks Town and the stale name is not used.
						townWidget.setText(R.string.all);
					}
					break;
				}
					
				case REQUEST_CODE_REQUIREMENTS:
				{
					// Update model data...
					_idArray.clear();
					
					TextView countWidget = (TextView) findViewById(R.id.requirements_count);
					
					ArrayList<String> idArray = data.getStringArrayListExtra(GhgConstants.BundleExtras.SelectedItems);
					int count = idArray.size();
					
					if(count == 0)
					{
						countWidget.setText(R.string.none);
					}
					else
					{
						// String.format with %d uses the default locale's digits.
						countWidget.setText(String.format("%d", count));
						_idArray.addAll(idArray);
					}
					break;
				}
			}			
		}
	}

	// -----------------------------------------------------------------------------------------
	//                                         Event Handlers
	// -----------------------------------------------------------------------------------------

	public void onAdditionalRequirementsClick(View view)
	{
		// Requirements are picked independently of the region levels, so nothing is cleared here.
		if(Utils.isNetworkAvailable(this) == false)
		{
			Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent intent = new Intent(this, AdditionalRequirementsActivity.class);
			startActivityForResult(intent, REQUEST_CODE_REQUIREMENTS);
		}
	}

	public void onAreaClick(View view)
	{
		if(Utils.isNetworkAvailable(this) == false)
		{
			Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		}
		else
		{
			// A new area makes any country, county or town chosen earlier invalid, so they are
			// zeroed and hidden before the picker opens. They stay cleared even if the picker is
			// then cancelled.
			hideSelection(R.id.country_selection);
			hideSelection(R.id.county_selection);
			hideSelection(R.id.town_selection);
			_countryId = 0;
			_countyId = 0;
			_townId = 0;
			_townName = "";
			
			TextView countryNameTextView = (TextView) findViewById(R.id.country_name);
			countryNameTextView.setText(R.string.all);
			TextView countyNameTextView = (TextView) findViewById(R.id.county_name);
			countyNameTextView.setText(R.string.all);
			TextView townNameTextView = (TextView) findViewById(R.id.town_name);
			townNameTextView.setText(R.string.all);
				
			Intent intent = new Intent(this, RegionSearchOptionsSelectionActivity.class);
			intent.putExtra(GhgConstants.BundleExtras.RegionSelectionMode, GhgConstants.RegionSearchOptionsMode.AREA);
			startActivityForResult(intent, REQUEST_CODE_AREA);			
		}
	}
	
	public void onCountryClick(View view)
	{
		if(Utils.isNetworkAvailable(this) == false)
		{
			Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		}
		else
		{
			hideSelection(R.id.county_selection);
			hideSelection(R.id.town_selection);
			_countyId = 0;
			_townId = 0;
			_townName = "";
			
			TextView countyNameTextView = (TextView) findViewById(R.id.county_name);
			countyNameTextView.setText(R.string.all);
			TextView townNameTextView = (TextView) findViewById(R.id.town_name);
			townNameTextView.setText(R.string.all);
				
			Intent intent = new Intent(this, RegionSearchOptionsSelectionActivity.class);
			intent.putExtra(GhgConstants.BundleExtras.RegionSelectionMode, GhgConstants.RegionSearchOptionsMode.COUNTRY);
			// The picker receives a boolean telling it whether the current area is
			// GhgConstants.Area.ContinentalEurope.
			intent.putExtra(GhgConstants.BundleExtras.IsContinentalEurope, _areaId == GhgConstants.Area.ContinentalEurope);
			startActivityForResult(intent, REQUEST_CODE_COUNTRY);		
		}
	}
	
	public void onCountyClick(View view)
	{
		if(Utils.isNetworkAvailable(this) == false)
		{
			Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		}
		else
		{
			hideSelection(R.id.town_selection);
			_townId = 0;
			_townName = "";

			TextView townNameTextView = (TextView) findViewById(R.id.town_name);
			townNameTextView.setText(R.string.all);
			
			Intent intent = new Intent(this, RegionSearchOptionsSelectionActivity.class);
			intent.putExtra(GhgConstants.BundleExtras.RegionSelectionMode, GhgConstants.RegionSearchOptionsMode.COUNTY);
			// The chosen country id is passed as the parent of the counties to list. This row is
			// only shown after onActivityResult has stored a country id above 0.
			intent.putExtra(GhgConstants.BundleExtras.Id, _countryId);	
			startActivityForResult(intent, REQUEST_CODE_COUNTY);					
		}
	}

	public void onTownClick(View view)
	{
		if(Utils.isNetworkAvailable(this) == false)
		{
			Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Town is the deepest level, so there is nothing below it to clear. The county id is
			// passed as the parent.
			Intent intent = new Intent(this, RegionSearchOptionsSelectionActivity.class);
			intent.putExtra(GhgConstants.BundleExtras.RegionSelectionMode, GhgConstants.RegionSearchOptionsMode.TOWN);
			intent.putExtra(GhgConstants.BundleExtras.Id, _countyId);
			startActivityForResult(intent, REQUEST_CODE_TOWN);					
		}
	}

	public void onSearchClick(View view)
	{
		if(Utils.isNetworkAvailable(this) == false)
		{
			Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The URL is ServiceUrl + operation + an optional "/countryId", "/countyId" or
			// "/encodedTownName" + an optional "/ids". For example, country 12 with requirements
			// "3" and "7" gives ServiceUrl + the in-country-with-requirements operation +
			// "/12/3,7".
			StringBuilder urlBuilder = new StringBuilder(GhgConstants.URL.ServiceUrl);
			switch(getRegionSelection())
			{
				case Area:
				{
					// The default branch covers area 0 ("All") and any area id other than the two
					// named ones, and uses the unrestricted operations.
					switch(_areaId)
					{
						case GhgConstants.Area.ContinentalEurope:
						{
							if(requirementsSpecified())
							{
								urlBuilder.append(GhgConstants.ServiceOperations.DisplayedContinentalHotelsWithAdditionalRequirementsByName);
							}
							else
							{
								urlBuilder.append(GhgConstants.ServiceOperations.DisplayedContinentalHotelsByName);
							}
							break;
						}
						
						case GhgConstants.Area.UK:
						{
							if(requirementsSpecified())
							{
								urlBuilder.append(GhgConstants.ServiceOperations.DisplayedNonContinentalHotelsWithAdditionalRequirementsByName);
							}
							else
							{
								urlBuilder.append(GhgConstants.ServiceOperations.DisplayedNonContinentalHotelsByName);
							}
							break;
						}
						
						default: // No area restriction
						{
							if(requirementsSpecified())
							{
								urlBuilder.append(GhgConstants.ServiceOperations.DisplayedHotelsWithAdditionalRequirementsByName);
							}
							else
							{
								urlBuilder.append(GhgConstants.ServiceOperations.DisplayedHotelsByName);
							}
							break;
						}
					}
					break;
				}
				
				case Country:
				{
					if(requirementsSpecified())
					{
						urlBuilder.append(GhgConstants.ServiceOperations.DisplayedHotelsInCountryWithAdditionalRequirementsByName);
					}
					else
					{
						urlBuilder.append(GhgConstants.ServiceOperations.DisplayedHotelsInCountryByName);
					}
					// The country and county ids are formatted with %d in the default locale.
					urlBuilder.append(String.format("/%d", _countryId));
					break;
				}
			
				case County:
				{
					if(requirementsSpecified())
					{
						urlBuilder.append(GhgConstants.ServiceOperations.DisplayedHotelsInCountyWithAdditionalRequirementsByName);
					}
					else
					{
						urlBuilder.append(GhgConstants.ServiceOperations.DisplayedHotelsInCountyByName);
					}
					urlBuilder.append(String.format("/%d", _countyId));
					break;
				}
				
				case Town:
				{
					if(requirementsSpecified())
					{
						urlBuilder.append(GhgConstants.ServiceOperations.DisplayedHotelsInTownWithAdditionalRequirementsByName);
					}
					else
					{
						urlBuilder.append(GhgConstants.ServiceOperations.DisplayedHotelsInTownByName);
					}
					// Note: we have to pass the town's name rather than the town ID!
					// Encoded, since a name may hold spaces, e.g. "Fort William".
					urlBuilder.append(String.format("/%s", Uri.encode(_townName)));
					break;
				}
			}
			// The requirement ids come after the region segment in all four cases. They are only
			// added when there is at least one, which toCommaSeparatedString needs.
			if(requirementsSpecified())
			{
				urlBuilder.append(String.format("/%s", toCommaSeparatedString(_idArray)));
			}
			
			// The finished URL and the search mode are handed to SearchResultsActivity, which is
			// started normally rather than for a result.
			Intent intent = new Intent(this, SearchResultsActivity.class);
			intent.putExtra(GhgConstants.BundleExtras.WebServiceUrl, urlBuilder.toString());
			intent.putExtra(GhgConstants.BundleExtras.SearchResultsMode, GhgConstants.SearchResultsMode.SEARCH_BY_REGION);
			startActivity(intent);
		}
	}

	public void onResetClick(View view)
	{
		// Unlike the other handlers, reset does not check the network.
		resetForm();
	}

	// -----------------------------------------------------------------------------------------
	//                                     Private Member Methods
	// -----------------------------------------------------------------------------------------

	private RegionSelection getRegionSelection()
	{
		// The checks run from town up to area, so the deepest nonzero id wins. For example,
		// country 5 with county 0 and town 0 gives Country. This is only correct because the click
		// handlers and onActivityResult zero the deeper ids whenever a parent level changes.
		RegionSelection regionSelection;
		
		if(_townId != 0)
		{
			regionSelection = RegionSelection.Town;
		}
		else if(_countyId != 0)
		{
			regionSelection = RegionSelection.County;
		}
		else if(_countryId != 0)
		{
			regionSelection = RegionSelection.Country;
		}
		else
		{
			regionSelection = RegionSelection.Area;
		}
		
		return regionSelection;
	}
	
	private void resetForm()
	{
		// Returns the fields, labels and visible rows to their starting state, including an empty
		// requirements list and the "none" count label.
		_areaId = 0;
		_countryId = 0;
		_countyId = 0;
		_townId = 0;
		_townName = "";
		_idArray.clear();
		
		TextView areaNameTextView = (TextView) findViewById(R.id.area_name);
		areaNameTextView.setText(R.string.all);
		TextView countryNameTextView = (TextView) findViewById(R.id.country_name);
		countryNameTextView.setText(R.string.all);
		TextView countyNameTextView = (TextView) findViewById(R.id.county_name);
		countyNameTextView.setText(R.string.all);
		TextView townNameTextView = (TextView) findViewById(R.id.town_name);
		townNameTextView.setText(R.string.all);
		TextView requirementCountTextView = (TextView) findViewById(R.id.requirements_count);
		requirementCountTextView.setText(R.string.none);
		
		hideSelection(R.id.country_selection);
		hideSelection(R.id.county_selection);
		hideSelection(R.id.town_selection);		
	}
	
	private boolean requirementsSpecified()
	{
		// True when the last requirements reply held at least one id; this chooses between the
		// "WithAdditionalRequirements" operations and the plain ones.
		return _idArray.size() > 0;
	}
	
	private String toCommaSeparatedString(List<String> inputArray)
	{
		// Joins the items with commas and then drops the trailing one: ["3","7"] gives "3,7," and
		// then "3,7". The list must not be empty, because deleteCharAt(-1) would throw;
		// onSearchClick only calls this after requirementsSpecified.
		StringBuilder builder = new StringBuilder();
		for(String item : inputArray)
		{
			builder.append(item);
			builder.append(",");
		}
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}
	
	private void showSelection(int containerId)
	{
		showSelection(containerId, true);
	}
	
	private void hideSelection(int containerId)
	{
		showSelection(containerId, false);		
	}
	
	private void showSelection(int containerId, boolean showSelection)
	{
		// The null check lets the method ignore a container id that is not in the current layout
		// instead of throwing. GONE also removes the row from the layout, so it takes up no space.
		View selection = findViewById(containerId);
		if(selection != null)
		{
			selection.setVisibility((showSelection) ? View.VISIBLE : View.GONE);
		}			
	}
	
	// -----------------------------------------------------------------------------------------
	//                                         Member Fields
	// -----------------------------------------------------------------------------------------
	
	private List<String> _idArray = new ArrayList<String>();
	/**
	 * An id of 0 means nothing is selected at that level ("All"). The selection ids are only set
	 * to values above 0 from picker replies, and are zeroed by the click handlers and by
	 * resetForm.
	 */
	private int _areaId = 0;
	private int _countryId = 0;
	private int _countyId = 0;
	private int _townId = 0;
	/**
	 * Null until a town is chosen, or until the area, country or county handler or resetForm sets
	 * it to an empty string. It is read only when _townId is nonzero.
	 */
	private String _townName;
}
