/*
 * Web view client that reveals a group of web views together. Each finished page makes its own
 * tracked view visible. Once every tracked view is visible, the spinner is hidden and the parent
 * layout of the view that just finished is shown. The first load error hides that layout, shows a
 * toast and blocks any later reveal. Link taps are handed to outside apps instead of loading
 * inline.
 */
package uk.co.galrovan.goodhotelguide;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class GhgWebClient extends WebViewClient {
	
	/**
	 * Set on the first error and never cleared, so it also stops later onPageFinished calls from
	 * showing content.
	 */
	private boolean _receivedError;
	private Activity _activity;
	private ArrayList<WebView> _webViews;
	
	public GhgWebClient(Activity activity, ArrayList<WebView> webViews) {
		_activity = activity;
		_webViews = webViews;
	}
	
	@Override
	public void onPageFinished(WebView webView, String url) {
		if(!_receivedError) {
			if(_webViews.contains(webView)) webView.setVisibility(View.VISIBLE);
			boolean showWebViews = true;
			// Example: with two tracked views that start hidden, the first finished page leaves
			// the other invisible, so nothing is shown until the second one finishes.
			for (WebView trackedView : _webViews)
			    showWebViews &= trackedView.getVisibility() == View.VISIBLE;
			if(showWebViews) {
				ProgressBar progressBar = (ProgressBar)_activity.findViewById(R.id.spinner);
				progressBar.setVisibility(View.GONE);
				LinearLayout linLayout = (LinearLayout)webView.getParent();
				linLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		ProgressBar progressBar = (ProgressBar)_activity.findViewById(R.id.spinner);
		progressBar.setVisibility(View.GONE);
		if(!_receivedError) {
			_receivedError = true;
			LinearLayout linLayout = (LinearLayout)view.getParent();
			linLayout.setVisibility(View.INVISIBLE);
			Toast.makeText(_activity, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean	shouldOverrideUrlLoading(WebView view, String url)
	{
		// Always returns true, so the WebView never navigates by itself. The URL opens in another
		// app only when some activity can handle it; otherwise the tap does nothing.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
		PackageManager packageManager = _activity.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		boolean isIntentSafe = activities.size() > 0;
		if(isIntentSafe) _activity.startActivity(intent);
		return true;
	}
}
