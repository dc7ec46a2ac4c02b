/*
 * Shows further information about a hotel as HTML, and also serves as the action bar tab listener
 * that adds and removes a fresh instance of itself. onAttach reads the hotel id from the host
 * activity, which must implement HotelDetailsContainer. When the host holds OfflineHotelDetails,
 * onAttach also keeps the stored HTML. onCreate either fetches the HTML by hotel id into the
 * layout's web view or renders the stored HTML in a new web view. Both paths replace the whole
 * activity content with setContentView.
 */
package uk.co.galrovan.goodhotelguide.fragment.hoteldetails;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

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

public class MoreTabFragment extends SherlockFragment implements ActionBar.TabListener {

    private AsyncHttpClient _client = new AsyncHttpClient();
    /**
     * Set by onTabSelected and removed by onTabUnselected on the same listener object, so it is
     * null until a tab selection has happened.
     */
    private Fragment _fragment;
    private int _hotelId;
    private Activity _activity;
    private boolean _isOffline;
    private String _moreInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this._activity = activity;

        // Throws ClassCastException if the host activity does not implement HotelDetailsContainer.
        HotelDetailsContainer hotelDetailsContainer = (HotelDetailsContainer) activity;
        _hotelId = hotelDetailsContainer.getHotelId();

        HotelDetails hotelDetails = hotelDetailsContainer.getHotelDetails();
        // For any other HotelDetails type, _isOffline stays false and _moreInfo stays null, so
        // onCreate takes the network path.
        if (hotelDetails instanceof OfflineHotelDetails) {
            OfflineHotelDetails offlineHotelDetails = (OfflineHotelDetails) hotelDetails;
            _moreInfo = offlineHotelDetails.getMoreInfo();
            _isOffline = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on onAttach having run first, as the fragment lifecycle ensures, so _activity
        // and _isOffline are set.
        if (!_isOffline) {
            // The content is swapped before the lookups below so they find this layout's web view
            // and spinner.
            _activity.setContentView(R.layout.single_webview_with_progressbar);
            final WebView webView = (WebView) _activity.findViewById(R.id.webview);
            final ProgressBar progressBar = (ProgressBar) _activity.findViewById(R.id.spinner);

            ArrayList<WebView> webViews = new ArrayList<WebView>();
            webViews.add(webView);
            webView.setWebViewClient(new GhgWebClient(_activity, webViews));

            // The request URL is the constant followed by the hotel id, e.g. id 7 gives the
            // constant followed by "7".
            _client.get(GhgConstants.URL.HotelFurtherInformationProviderUrl + _hotelId, new AsyncHttpResponseHandler() {

                // Runs after both success and failure, so a failed request still hides the spinner
                // and reveals an empty web view.
                @Override
                public void onFinish() {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    Log.e(MoreTabFragment.class.getSimpleName(), s, throwable);
                    Toast.makeText(_activity, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    progressBar.setVisibility(View.GONE);
                    // The body is loaded as UTF-8 HTML with an empty base URL.
                    webView.loadDataWithBaseURL("", s, "text/html", "UTF-8", "");
                    webView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // No spinner is needed offline because the HTML is already held in _moreInfo.
            WebView webView = new WebView(_activity);
            _activity.setContentView(webView);
            webView.loadDataWithBaseURL("", _moreInfo, "text/html", "UTF-8", "");
        }

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Each selection creates a new fragment and adds it over android.R.id.content under the
        // MORE tag.
        _fragment = new MoreTabFragment();
        ft.add(android.R.id.content, _fragment, GhgConstants.HotelDetailsTab.MORE.getTag());
        ft.attach(_fragment);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        ft.remove(_fragment);
    }

    /**
     * Reselecting the tab leaves the current fragment in place.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

}
