package uk.co.galrovan.goodhotelguide.activity;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * Base of the app's list screens; like BaseActivity it leaves the window alone in onCreate.
 */
public class BaseListActivity extends SherlockListActivity {

	/**
	 * Shows the title in the action bar in the asset font fonts/<fontName>.
	 */
	public void setActionBarTitle(String title, String fontName) {
		// Shares BaseActivity's title building, so list screens and other screens match.
		getSupportActionBar().setTitle(BaseActivity.createTitle(this, title, fontName));
	}
}
