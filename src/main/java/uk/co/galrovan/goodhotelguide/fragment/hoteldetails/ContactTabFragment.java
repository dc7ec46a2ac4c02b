/*
 * Shows a hotel's contact details as HTML, and also serves as the action bar tab listener that
 * adds and removes a fresh instance of itself. onAttach reads the hotel id from the host activity,
 * which must implement HotelDetailsContainer. When the host holds OfflineHotelDetails, onAttach
 * also keeps the stored contact HTML. onCreate then does one of two things: it fetches the HTML by
 * hotel id into the layout's web view, or it renders the stored HTML in a new web view. Both paths
 * replace the whole activity content with setContentView instead of returning a view.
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

public class ContactTabFragment extends SherlockFragment implements ActionBar.TabListener {

    private AsyncHttpClient _client = new AsyncHttpClient();
    /**
     * Instance created by onTabSelected on this listener object; onTabUnselected removes that same
     * instance, so it is null until a tab selection has happened.
     */
    private Fragment _fragment;
    private int _hotelId;
    private Activity _activity;
    private boolean _isOffline;
    private String _contactInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this._activity = activity;

        // Throws ClassCastException if the host activity does not implement HotelDetailsContainer.
        HotelDetailsContainer hotelDetailsContainer = (HotelDetailsContainer) activity;
        _hotelId = hotelDetailsContainer.getHotelId();

        HotelDetails hotelDetails = hotelDetailsContainer.getHotelDetails();
        // For any other HotelDetails type, _isOffline stays false and _contactInfo stays null, so
        // onCreate takes the network path.
        if (hotelDetails instanceof OfflineHotelDetails) {
            OfflineHotelDetails offlineHotelDetails = (OfflineHotelDetails) hotelDetails;
            _isOffline = true;
            _contactInfo = offlineHotelDetails.getContactInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on onAttach running before onCreate, which the fragment lifecycle guarantees, so
        // _activity and _isOffline are already set.
        if (!_isOffline) {
            // The activity content is swapped first, so the two findViewById calls below resolve
            // against this layout.
            _activity.setContentView(R.layout.single_webview_with_progressbar);
            final WebView webView = (WebView) _activity.findViewById(R.id.webview);
            final ProgressBar progressBar = (ProgressBar) _activity.findViewById(R.id.spinner);

            ArrayList<WebView> webViews = new ArrayList<WebView>();
            webViews.add(webView);
            webView.setWebViewClient(new GhgWebClient(_activity, webViews));

            // The request URL is the constant with the hotel id appended, e.g. id 42 gives the
            // constant followed by "42".
            _client.get(GhgConstants.URL.HotelContactDetailsProviderUrl + _hotelId, new AsyncHttpResponseHandler() {

                // AsyncHttpResponseHandler calls onFinish after either success or failure, so on
                // failure the spinner still hides and the web view appears with nothing loaded.
                @Override
                public void onFinish() {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    Log.e(ContactTabFragment.class.getSimpleName(), s, throwable);
                    Toast.makeText(_activity, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    progressBar.setVisibility(View.GONE);
                    // An empty base URL is used, and the response body is rendered as UTF-8 HTML.
                    webView.loadDataWithBaseURL("", s, "text/html", "UTF-8", "");
                    webView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // The offline path builds its web view in code with no progress bar, because the HTML
            // is already in memory.
            WebView webView = new WebView(_activity);
            _activity.setContentView(webView);
            webView.loadDataWithBaseURL("", _contactInfo, "text/html", "UTF-8", "");
        }

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Each selection creates a new fragment and adds it over android.R.id.content under the
        // CONTACT tag.
        _fragment = new ContactTabFragment();
        ft.add(android.R.id.content, _fragment, GhgConstants.HotelDetailsTab.CONTACT.getTag());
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
