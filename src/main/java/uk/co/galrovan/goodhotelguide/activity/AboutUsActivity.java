/*
 * Fetches the About Us HTML from a remote URL and shows it in the single-webview layout, with a
 * spinner visible until the request ends. The request starts in onCreate. The loopj client calls
 * onSuccess or onFailure and then onFinish, all on the main thread, so the callbacks can touch
 * views directly.
 */
package uk.co.galrovan.goodhotelguide.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.GhgWebClient;
import uk.co.galrovan.goodhotelguide.R;

public class AboutUsActivity extends BaseActivity {

	private AsyncHttpClient _client = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.single_webview_with_progressbar);

		final String title = getResources().getString(R.string.aboutus_title_ab);
		setActionBarTitle(title, "Georgia.ttf");

		// Show the Up button in the action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

		final WebView webView = (WebView) findViewById(R.id.webview);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.spinner);

		// The web client takes its views as a list, so this one WebView goes into a list sized for
		// exactly one.
		final ArrayList<WebView> webViews = new ArrayList<WebView>(1);
		webViews.add(webView);
		webView.setWebViewClient(new GhgWebClient(this, webViews));

		// Inside the anonymous handler, this refers to the handler, so the activity is captured
		// here to give the Toast its context.
		final AboutUsActivity activity = this;

		_client.get(GhgConstants.URL.AboutUsContentProviderUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String html) {
				progressBar.setVisibility(View.GONE);
				// An empty base URL is passed, so relative links in the fetched HTML have no
				// server address to resolve against.
				webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
				webView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(AboutUsActivity.class.getSimpleName(), content, error);
				Toast.makeText(activity, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
			}

			// This runs after either outcome, so on failure the spinner is still hidden and the
			// WebView becomes visible but empty.
			@Override
			public void onFinish() {
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		});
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
			// Up finishes this activity and returns to whatever started it, not to a declared
			// parent.
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
