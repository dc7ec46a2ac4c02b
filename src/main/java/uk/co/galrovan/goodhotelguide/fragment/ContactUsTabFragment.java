/*
 * Shows the contact tab as two stacked web views: the top one gets HTML from the about-us content
 * URL and the bottom one from the contact-details URL. Two requests fetch them concurrently. Each
 * successful request makes its view visible and loads the HTML, and each finished request calls
 * showWebViews, which hides the spinner and reveals the enclosing layout only once both views are
 * visible. A failure logs the error, shows a toast and hides the spinner. The class also acts as
 * the tab listener that adds and removes fresh instances.
 */
package uk.co.galrovan.goodhotelguide.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.GhgWebClient;
import uk.co.galrovan.goodhotelguide.R;

public class ContactUsTabFragment extends SherlockFragment
	implements ActionBar.TabListener {

	private Activity _activity;
	private Fragment _fragment;
	/**
	 * The views and spinner are kept in fields because the response callbacks and showWebViews
	 * reach them after onCreate returns.
	 */
	private WebView _topWebView;
	private WebView _bottomWebView;
	private ProgressBar _progressBar;
	private AsyncHttpClient _client = new AsyncHttpClient();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_activity = activity;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity.setContentView(R.layout.contactus_tab_content);
		_topWebView = (WebView)_activity.findViewById(R.id.webViewTop);
		_bottomWebView = (WebView)_activity.findViewById(R.id.webViewBottom);
		_progressBar = (ProgressBar)_activity.findViewById(R.id.spinner);
		_topWebView.setHorizontalScrollBarEnabled(false);
		_topWebView.setVerticalScrollBarEnabled(false);
		_bottomWebView.setHorizontalScrollBarEnabled(false);
		_topWebView.getSettings().setJavaScriptEnabled(true);
		_bottomWebView.getSettings().setJavaScriptEnabled(true);
		// Both GhgWebClient instances receive the same two-view list.
		ArrayList<WebView> webViews = new ArrayList<WebView>();
		webViews.add(_topWebView);
		webViews.add(_bottomWebView);
		_topWebView.setWebViewClient(new GhgWebClient(_activity, webViews));
		// The top view's listener consumes every touch event, so the view itself never receives
		// them; its scroll bars are switched off to match.
		_topWebView.setOnTouchListener(new IgnoreAllEventsTouchListener());
		_bottomWebView.setWebViewClient(new GhgWebClient(_activity, webViews));
		setHasOptionsMenu(true);
		initializeContentWebViews();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.removeItem(R.id.action_remove);
	}
	
	/**
	 * The two requests run independently and may finish in either order; showWebViews is where
	 * their results meet.
	 */
	private void initializeContentWebViews() {
		_client.get(GhgConstants.URL.AboutUsContentProviderUrl, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(Throwable throwable, String msg) {
				onWebRequestFailure(throwable, msg);
			}
			
			@Override
			public void onFinish() {
				showWebViews();
			}
			
			@Override
			public void onSuccess(String html) {
				// Setting visibility here, before onFinish runs, is what lets showWebViews detect
				// that this request succeeded.
				_topWebView.setVisibility(View.VISIBLE);
				_topWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			}
		});
		
		_client.get(GhgConstants.URL.ContactDetailsProviderUrl, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(Throwable throwable, String msg) {
				onWebRequestFailure(throwable, msg);
			}
			
			@Override
			public void onFinish() {
				showWebViews();
			}
			
			@Override
			public void onSuccess(String html) {
				_bottomWebView.setVisibility(View.VISIBLE);
				_bottomWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			}
		});
	}
	
	/**
	 * Example: if the top request succeeds and the bottom fails, the bottom view never becomes
	 * visible, so this never reveals the layout, and onWebRequestFailure hides the spinner
	 * instead.
	 */
	private void showWebViews() {
		if (_topWebView.getVisibility() == View.VISIBLE
				&& _bottomWebView.getVisibility() == View.VISIBLE) {
			// The cast needs the top view's direct parent to be a LinearLayout; any other parent
			// type throws ClassCastException.
			_progressBar.setVisibility(View.GONE);
			((LinearLayout)_topWebView.getParent()).setVisibility(View.VISIBLE);
		}
	}
	
	private void onWebRequestFailure(Throwable throwable, String message) {
		Log.e(ContactUsTabFragment.class.getSimpleName(), message, throwable);
		Toast.makeText(_activity, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		_progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		return;
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		_fragment = new ContactUsTabFragment();
		ft.add(android.R.id.content, _fragment);
		ft.attach(_fragment);
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(_fragment);
	}

}
