/*
 * Shows an about page bundled in the app's assets in a full-screen WebView, with an action bar
 * title and an Up button that returns to this activity's declared parent.
 */
package uk.co.galrovan.goodhotelguide.activity;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import uk.co.galrovan.goodhotelguide.R;

public class AboutGhgActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String title = getString(R.string.title_activity_about_ghg);
		setActionBarTitle(title, "Georgia.ttf");

		// A WebView built in code is the whole content view, so no layout resource is needed, and
		// the page loads from the APK with no network.
		WebView webView = new WebView(this);
		webView.loadUrl("file:///android_asset/about_ghg_app.html");
		setContentView(webView);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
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
			// Up returns to the declared parent in the same task rather than just finishing.
			NavUtils.navigateUpFromSameTask(this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
