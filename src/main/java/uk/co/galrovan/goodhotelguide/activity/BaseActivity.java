package uk.co.galrovan.goodhotelguide.activity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import uk.co.galrovan.c3po.library.ui.TypefaceSpan;

/**
 * Base of the app's screens; it leaves the window alone in onCreate, so subclasses can still
 * request window features.
 */
public class BaseActivity extends SherlockFragmentActivity {

	/**
	 * Shows the title in the action bar in the asset font fonts/<fontName>.
	 */
	public void setActionBarTitle(String title, String fontName) {
		// Setting a SpannableString title lets the font span take effect.
		getSupportActionBar().setTitle(createTitle(this, title, fontName));
	}

	/**
	 * Package-private so BaseListActivity builds its title the same way.
	 */
	static SpannableString createTitle(Context ctx, String title, String fontName) {
		SpannableString spannable = new SpannableString(title);
		// The span covers the whole title. EXCLUSIVE_EXCLUSIVE keeps text added at either end out
		// of the font.
		spannable.setSpan(new TypefaceSpan(ctx, fontName), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
