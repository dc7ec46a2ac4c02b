/*
 * Shows a tab with a map that centres on a geocoded viewport and fills the visible area with
 * annotation markers from the web service. As a tab listener, each selection builds a new instance
 * and adds it to the content area. That instance sets the activity's layout in onCreate, finds the
 * map fragment, and calls setupMap only when a network is present. setupMap configures the map and
 * requests a geocode, and the result moves the camera and installs the listeners from the inner
 * factory. After that, each camera change fetches annotations for the visible bounds and replaces
 * every marker, while the marker-to-annotation map is shared by the marker builder, the info
 * window adapter and the click handler.
 */
package uk.co.galrovan.goodhotelguide.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.HashMap;

import uk.co.galrovan.c3po.library.network.Utils;
import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.activity.HotelDetailsActivity;
import uk.co.galrovan.goodhotelguide.entity.GhgLatLngBounds;
import uk.co.galrovan.goodhotelguide.entity.MapAnnotation;
import uk.co.galrovan.goodhotelguide.entity.googlemaps.GeoCodeBounds;
import uk.co.galrovan.goodhotelguide.entity.googlemaps.GeoCodeLocation;
import uk.co.galrovan.goodhotelguide.entity.googlemaps.GeoCodeResponse;
import uk.co.galrovan.goodhotelguide.fragment.iface.IGoogleMapFragment;

public class MapTabFragment extends SherlockFragment implements ActionBar.TabListener, IGoogleMapFragment
{
	private FragmentActivity _activity;
	/**
	 * Set only on the listener instance by onTabSelected, and onTabUnselected casts and removes
	 * this same instance, so it relies on a prior selection.
	 */
	private Fragment _fragment;
	private SupportMapFragment _mapFragment;
	private GoogleMap _map;
	/**
	 * Last zoom level seen by the camera listener; a click on a group info window zooms one level
	 * past it.
	 */
	private float _zoom;
	/**
	 * One client per instance, so onTabUnselected can cancel just the shown fragment's requests.
	 */
	private AsyncHttpClient _client;
	
	private MapConfigurationFactory _mapConfigFactory;
	/**
	 * Links each drawn marker to its annotation; it is cleared together with the map so it holds
	 * only the markers currently drawn, and a lookup for any other marker returns null.
	 */
	private HashMap<Marker, MapAnnotation> _mapAnnotations = new HashMap<Marker, MapAnnotation>();

	public MapTabFragment()
	{
		_mapConfigFactory = new MapConfigurationFactory();
		_client = new AsyncHttpClient();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Stored here because onCreate and setupMap use it before getActivity is relied on; the
		// cast fails for an activity that is not a FragmentActivity.
		_activity = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_activity.setContentView(R.layout.map_tab_content);
		this.setHasOptionsMenu(true);

		// Looked up after setContentView, so the map fragment from the new layout can be found by
		// id.
		_mapFragment = (SupportMapFragment) _activity.getSupportFragmentManager().findFragmentById(R.id.map);

		// Without a network the map is left unconfigured and no request is sent; nothing here
		// retries later.
		if (Utils.isNetworkAvailable(_activity) == false)
		{
			Toast.makeText(_activity, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		}
		else
		{
			setupMap();
		}		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.removeItem(R.id.action_remove);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Remove the nested map fragment along with this view
		try
		{
			// Any exception during the lookup or removal is printed and swallowed so the view
			// teardown still completes.
			Fragment fragment = getFragmentManager().findFragmentById(R.id.map);
			FragmentTransaction ft = _activity.getSupportFragmentManager().beginTransaction();

			ft.remove(fragment);
			ft.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		// A new instance on every selection, so each visit starts with an empty map, a new client
		// and no stored annotations.
		_fragment = new MapTabFragment();

		// Need this to load the fragment into the content layout
		ft.add(android.R.id.content, _fragment);

		ft.attach(_fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		// Cancels the shown fragment's pending geocode and map-data requests so their callbacks do
		// not touch a map that is being removed.
		((MapTabFragment) _fragment)._client.cancelRequests(_fragment.getActivity(), true);

		// This destroys the fragment view
		ft.remove(_fragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
	}

	@Override
	public void setupMap()
	{
		if (_mapFragment == null)
		{
			_mapFragment = (SupportMapFragment) _activity.getSupportFragmentManager().findFragmentById(R.id.map);
		}

		// Guards against configuring the map and requesting the geocode twice; if getMap returns
		// null, nothing is set up and a later call can try again.
		if (_map == null)
		{
			_map = _mapFragment.getMap();

			if (_map != null)
			{
				UiSettings settings = _map.getUiSettings();
				settings.setRotateGesturesEnabled(false);
				settings.setTiltGesturesEnabled(false);
				settings.setCompassEnabled(false);
				_map.setInfoWindowAdapter(_mapConfigFactory.getInfoWindowAdapter());

				// Geocodes the whole country only to get the initial viewport for the camera.
				String url = "http://maps.google.com/maps/api/geocode/json?address=United%20Kingdom&sensor=false";
				_client.get(_activity, url, new AsyncHttpResponseHandler()
				{
					@Override
					public void onFailure(Throwable throwable, String msg)
					{
						onWebRequestFailure(throwable, msg);
					}

					@Override
					public void onSuccess(String result)
					{
						// A null body is ignored without any message to the user.
						if (result != null)
						{
							Type type = new TypeToken<GeoCodeResponse>(){}.getType();
							Gson gson = new Gson();
							GeoCodeResponse response = gson.fromJson(result, type);
							// An error status comes with no results, so it counts as a failed request
							if (!"OK".equals(response.getStatus()))
							{
								onWebRequestFailure(null, response.getStatus());
								return;
							}
							
							// Takes the first geocode result only
							GeoCodeBounds viewport = response.getResults()[0].getGeometry().getViewport();
							GeoCodeLocation ne = viewport.getNE();
							GeoCodeLocation sw = viewport.getSW();
							// The geocode coordinates arrive as strings and are parsed here;
							// LatLngBounds takes the south-west corner first, then the north-east
							// one.
							LatLngBounds bounds = new LatLngBounds(new LatLng(Double.parseDouble(sw.getLat()), Double.parseDouble(sw.getLng())),
								 	new LatLng(Double.parseDouble(ne.getLat()), Double.parseDouble(ne.getLng())));
							// The camera listeners are installed only from here, so map-data
							// requests start only after geocoding succeeds.
							onBoundsReceived(bounds);
						}
					}
				});
			}
		}
	}

	@Override
	public Context getContext()
	{
		return this.getActivity();
	}

	@Override
	public void onBoundsReceived(LatLngBounds bounds)
	{
		// A padding of 0 fits the bounds edge to edge in the map view.
		_map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
		setMapListeners();
	}

	private void addMarkersToMap(MapAnnotation[] items)
	{
		for (MapAnnotation item : items)
		{
			Marker marker = _map.addMarker(_mapConfigFactory.getMarkerForItem(item));
			_mapAnnotations.put(marker, item);
		}
	}

	private void setMapListeners()
	{
		if (_map != null)
		{
			_map.setOnMarkerClickListener(_mapConfigFactory.getOnMarkerClickedListener());
			_map.setOnInfoWindowClickListener(_mapConfigFactory.getOnInfoWindowClickListener());
			_map.setOnCameraChangeListener(_mapConfigFactory.getCameraChangeListener());
		}
	}
	
	/**
	 * For a bad geocode status, the throwable is null and the status string is logged as the
	 * message.
	 */
	private void onWebRequestFailure(Throwable throwable, String msg)
	{
		Log.e(MapTabFragment.class.getSimpleName(), msg, throwable);
		Toast.makeText(_activity, R.string.web_request_error, Toast.LENGTH_SHORT).show();
	}

	private class MapConfigurationFactory
	{
		public GoogleMap.OnCameraChangeListener getCameraChangeListener()
		{
			return new GoogleMap.OnCameraChangeListener()
			{
				@Override
				public void onCameraChange(CameraPosition position)
				{
					// Uses the visible region rather than the camera target, so the request covers
					// exactly what is on screen.
					LatLngBounds bounds = _map.getProjection().getVisibleRegion().latLngBounds;
					_zoom = position.zoom;

					GhgLatLngBounds nwseBounds = GhgLatLngBounds.fromGoogleBounds(bounds);

					// Convert LatLngBounds into format expected by the webservice
					double nwLat = nwseBounds.northwest.latitude;
					double nwLng = nwseBounds.northwest.longitude;
					double seLat = nwseBounds.southeast.latitude;
					double seLng = nwseBounds.southeast.longitude;
					
					String urlFmt = "%s/%s/%s/%s/%s/%s";
					// The path order is south latitude, west longitude, north latitude, east
					// longitude; for example, nw (55.0, -4.0) and se (52.0, 0.5) give
					// ".../52.0/-4.0/55.0/0.5".
					String url = String.format(urlFmt, GhgConstants.URL.ServiceUrl, GhgConstants.ServiceOperations.GetMapData, seLat, nwLng, nwLat, seLng);
					_client.get(_activity, url, new AsyncHttpResponseHandler()
					{
						@Override
						public void onFailure(Throwable throwable, String msg)
						{
							onWebRequestFailure(throwable, msg);
						}

						@Override
						public void onSuccess(String result)
						{
							if (result != null)
							{
								Type type = new TypeToken<MapAnnotation[]>(){}.getType();
								Gson gson = new Gson();
								MapAnnotation[] items = gson.fromJson(result, type);
								// Clearing both keeps the lookup in step with the map, so stale
								// markers cannot resolve to old annotations.
								_map.clear();
								_mapAnnotations.clear();
								addMarkersToMap(items);
							}
						}
					});
				}
			};
		}

		public MarkerOptions getMarkerForItem(MapAnnotation item)
		{
			MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(item.getLatitude(), item.getLongitude()))
					.title(item.getTitle())
					.snippet(item.getSubtitle())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker_2));

			return markerOptions;
		}
		
		public GoogleMap.OnInfoWindowClickListener getOnInfoWindowClickListener()
		{
			// Captured when the listener is built, which happens in onBoundsReceived, and reused
			// on every later click.
			final FragmentActivity activity = getActivity();
			
			return new GoogleMap.OnInfoWindowClickListener()
			{
				@Override
				public void onInfoWindowClick(Marker marker)
				{
					MapAnnotation item = _mapAnnotations.get(marker);
					
					if (item != null)
					{
						if (item.isGroup())
						{
							// For example, if the last recorded zoom is 6.0, the camera animates
							// to 7.0 centred on the group over 333 ms.
							float newZoom = _zoom + 1.0f;
							_map.animateCamera(CameraUpdateFactory.newLatLngZoom(item.getPosition(), newZoom), 333, null);
						}
						else
						{
							// Only single hotels open the details screen, and only when a network
							// is available; the id and title go in as extras.
							if (Utils.isNetworkAvailable(activity) == false)
							{
								Toast.makeText(activity, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();							
							}
							else
							{
								Intent intent = new Intent(activity, HotelDetailsActivity.class);
								intent.putExtra(GhgConstants.BundleExtras.Id, item.getId());
								intent.putExtra(GhgConstants.BundleExtras.HotelName, item.getTitle());
								startActivityForResult(intent, -1);
							}
						}
					}
				}
			};
		}
		
		public GoogleMap.OnMarkerClickListener getOnMarkerClickedListener()
		{
			return new GoogleMap.OnMarkerClickListener()
			{
				@Override
				public boolean onMarkerClick(Marker marker)
				{
					// Returning true consumes the click, so the map's default handling is skipped
					// and only the info window is shown.
					marker.showInfoWindow();
					return true;
				}
			};
		}

		public GoogleMap.InfoWindowAdapter getInfoWindowAdapter()
		{
			return new GoogleMap.InfoWindowAdapter()
			{
				@Override
				public View getInfoContents(Marker marker)
				{
					LayoutInflater inflater = (LayoutInflater) MapTabFragment.this.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

					// The view is inflated fresh for each marker.
					View v = inflater.inflate(R.layout.map_info_window, null);

					// Extract views
					ImageView icon = (ImageView) v.findViewById(R.id.info_window_icon);
					TextView title = (TextView) v.findViewById(R.id.title);
					TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
					TextView clickForDetails = (TextView) v.findViewById(R.id.click_for_details);
					MapAnnotation annotation = _mapAnnotations.get(marker);

					title.setText(annotation.getTitle());

					// Groups show a search icon with the full subtitle and hide the "click for
					// details" line, while hotels show the next-item icon with a shortened
					// subtitle.
					if (annotation.isGroup())
					{
						icon.setImageResource(R.drawable.icon_search_dark);
						subtitle.setText(annotation.getSubtitle());
						clickForDetails.setVisibility(View.GONE);
					}
					else
					{
						icon.setImageResource(R.drawable.icon_nextitem_dark);

						String text = annotation.getSubtitle();

						// Truncate long subtitles
						if (text.length() > 40)
						{
							text = String.format("%s...", text.substring(0, 37).trim());
						}

						subtitle.setText(text);
					}

					return v;
				}

				@Override
				public View getInfoWindow(Marker marker)
				{
					// Returning null makes the map use its default window frame, filled by
					// getInfoContents.
					return null;
				}
			};
		}
	}
}
