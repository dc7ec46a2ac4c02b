/*
 * Shows one booking web page as a tab. When created, the fragment sets the host activity's layout
 * to a web view with a spinner, fetches the page's HTML over HTTP, and on success loads that HTML
 * into the web view. The class is also the tab's listener: selecting the tab adds a fresh instance
 * over the activity content, and unselecting removes it. Links in the page go through
 * GhgWebClient, which is given a one-element list holding the web view.
 */
package uk.co.galrovan.goodhotelguide.fragment;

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
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.GhgWebClient;
import uk.co.galrovan.goodhotelguide.R;

public class BookTabFragment extends SherlockFragment
	implements ActionBar.TabListener {

	/**
	 * Set in onAttach and read in onCreate, which relies on the fragment lifecycle calling
	 * onAttach first.
	 */
	private Activity _activity;
	/**
	 * The instance built by onTabSelected and later removed by onTabUnselected; it is a different
	 * object from this listener.
	 */
	private Fragment _fragment;
	private AsyncHttpClient _client = new AsyncHttpClient();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the whole activity's content view instead of inflating a view owned by this
		// fragment.
		_activity.setContentView(R.layout.single_webview_with_progressbar);
		final WebView webView = (WebView)_activity.findViewById(R.id.webview);
		final ProgressBar progressBar = (ProgressBar)_activity.findViewById(R.id.spinner);
		ArrayList<WebView> webViews = new ArrayList<WebView>();
		webViews.add(webView);
		webView.setWebViewClient(new GhgWebClient(_activity, webViews));
		setHasOptionsMenu(true);
		
		_client.get(GhgConstants.URL.BookUrl, new AsyncHttpResponseHandler() {
			
			// The loopj client calls this after success and after failure, so the spinner is
			// hidden and the web view shown in both cases.
			@Override
			public void onFinish() {
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFailure(Throwable throwable, String msg) {
				Log.e(BookTabFragment.class.getSimpleName(), msg, throwable);
				Toast.makeText(_activity, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(String html) {
				progressBar.setVisibility(View.GONE);
				// The HTML is loaded as data with empty base and history URLs, not navigated to by
				// address.
				webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
				webView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Drops the remove action from this tab's menu if another menu has added it.
		menu.removeItem(R.id.action_remove);
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		return;
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Each selection builds a new fragment, so the page is fetched again every time the tab is
		// chosen.
		_fragment = new BookTabFragment();
		ft.add(android.R.id.content, _fragment);
		ft.attach(_fragment);
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(_fragment);
	}

}
