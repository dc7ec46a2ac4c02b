/*
 * Shows a hotel's special offer as HTML in a web view, taking it from offline text or an online
 * fetch depending on the details onAttach receives. Online, onCreate requests the offer page for
 * the hotel id and loads the returned HTML into the layout's web view, hiding the spinner when the
 * request finishes. Offline, a web view built in code shows the stored text and becomes the whole
 * content view.
 */
package uk.co.galrovan.goodhotelguide.fragment.hoteldetails;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.GhgWebClient;
import uk.co.galrovan.goodhotelguide.HotelDetailsContainer;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.entity.HotelDetails;
import uk.co.galrovan.goodhotelguide.entity.OfflineHotelDetails;

public class SpecialOfferTabFragment extends SherlockFragment implements ActionBar.TabListener {
	
	// variables
	
	private int _hotelId;
	/**
	 * Set only when the details are OfflineHotelDetails; otherwise it stays false and
	 * _specialOfferText stays null.
	 */
	private boolean _isOffline;
	private String _specialOfferText;
	private Activity _activity;
	private Fragment _fragment;
	private AsyncHttpClient _client = new AsyncHttpClient();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this._activity = activity;
		HotelDetailsContainer hotelDetailsContainer = (HotelDetailsContainer)activity;
		this._hotelId = hotelDetailsContainer.getHotelId();
		HotelDetails hotelDetails = hotelDetailsContainer.getHotelDetails();
		
		if(hotelDetails instanceof OfflineHotelDetails) {
			OfflineHotelDetails offlineHotelDetails = ((OfflineHotelDetails)hotelDetails);
			this._specialOfferText = offlineHotelDetails.getSpecialOfferText();
			this._isOffline = true;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(_isOffline == false) {
			_activity.setContentView(R.layout.single_webview_with_progressbar);
			
			final WebView webView = (WebView)_activity.findViewById(R.id.webview);
			final ProgressBar progressBar = (ProgressBar)_activity.findViewById(R.id.spinner);
			
			ArrayList<WebView> webViews = new ArrayList<WebView>();
			webViews.add(webView);
			
			// GhgWebClient receives the activity and a list holding just this web view.
			webView.setWebViewClient(new GhgWebClient(_activity, webViews));
			
			// The hotel id is appended directly to the provider URL; for example, id 42 gives
			// SpecialOfferProviderUrl + "42".
			_client.get(GhgConstants.URL.SpecialOfferProviderUrl + _hotelId, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					// Runs after success or failure, so the spinner is hidden and the web view
					// shown either way.
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(String content) {
					// Loads the response as UTF-8 HTML with an empty base URL and an empty history
					// URL.
					webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", ""); 
				}

				@Override
				public void onFailure(Throwable throwable, String content) {
					
				}
			});

		} 
		
		else {
			// Offline content needs no spinner, so a bare web view becomes the whole content view.
			WebView webView = new WebView(_activity);
			_activity.setContentView(webView);
			webView.loadDataWithBaseURL("", this._specialOfferText, "text/html", "UTF-8", ""); 
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Builds a fresh fragment on each selection, tagged with the special-offer tag; _fragment
		// holds it for removal in onTabUnselected.
		_fragment = new SpecialOfferTabFragment();
		ft.add(android.R.id.content, _fragment, GhgConstants.HotelDetailsTab.SPECIAL_OFFER.getTag());
		ft.attach(_fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(_fragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
}
