/*
 * Hosts the app's main screen: an action bar with five tabs, each driven by a fragment acting as
 * its tab listener, plus the click handlers for the search screen's buttons and a keyword search
 * box. Most actions first check network availability and then start another activity with mode
 * extras. The Favorites tab's listener is kept so the tab can be rebuilt when a started activity
 * returns a result while that tab is showing. Leaving the app takes two back presses less than two
 * seconds apart; the back-press state is then read again in onDestroy.
 */
package uk.co.galrovan.goodhotelguide.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.apptentive.android.sdk.Apptentive;

import java.util.Date;

import uk.co.galrovan.c3po.library.location.GPSTracker;
import uk.co.galrovan.c3po.library.network.Utils;
import uk.co.galrovan.c3po.library.ui.FontableTextView;
import uk.co.galrovan.goodhotelguide.GhgCommons;
import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.GhgConstants.MainTabs;
import uk.co.galrovan.goodhotelguide.GhgConstants.SearchResultsMode;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.activity.findbyregion.SearchByRegionActivity;
import uk.co.galrovan.goodhotelguide.fragment.BookTabFragment;
import uk.co.galrovan.goodhotelguide.fragment.ContactUsTabFragment;
import uk.co.galrovan.goodhotelguide.fragment.FavoritesTabFragment;
import uk.co.galrovan.goodhotelguide.fragment.MapTabFragment;
import uk.co.galrovan.goodhotelguide.fragment.SearchTabFragment;

/**
 * Main activity of application.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set again on every Near Me click and only used inside that handler.
     */
    private GPSTracker _gpsTracker;

    /**
     * Time of the back press that started the current exit window; only read once a second press
     * arrives.
     */
    private Date _backClickDate;
    /**
     * Back presses counted toward exiting: 1 after a first or restarted press, 2 once the app is
     * left. onDestroy reads it to tell an exit from any other teardown.
     */
    private int _backClickCount;

    /** The Favorites tab's listener, which adds and removes the tab's fragment. */
    private FavoritesTabFragment _favoritesTabListener;

    protected static final int MessageCheckInterval = 1000 * 10;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; other keys return whatever the superclass returns.
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            _backClickCount++;

            // A first press only records the time and shows the hint toast.
            if (_backClickCount < 2) {
                _backClickDate = new Date();
                Toast.makeText(this, R.string.exit_app_toast, Toast.LENGTH_SHORT).show();
            }
            else {
                Date currentDate = new Date();
                // Integer division drops the remainder, so a gap of 1999 ms gives 1 second and
                // exits, while 2000 ms gives 2 and restarts the window.
                long seconds = (currentDate.getTime() - _backClickDate.getTime()) / 1000;
                // Too slow: treat this press as a new first press, so the count goes back to 1
                // with a fresh start time.
                if (seconds >= 2) {
                    Toast.makeText(this, R.string.exit_app_toast, Toast.LENGTH_SHORT).show();
                    _backClickDate = currentDate;
                    _backClickCount = 1;
                }
                else {
                    // Intent.ACTION_MAIN with category Intent.CATEGORY_HOME
                    // brings the home screen to the foreground.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    // Finish only after home is shown; the count is still 2 here, which makes
                    // onDestroy end the process.
                    finish();
                }
            }

        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        // The count only stays at 2 or more after the quick double press, because a slow second
        // press resets it to 1, so other teardowns such as rotation leave the process alone.
        if (_backClickCount >= 2) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();

        // Specify that we are using tabs:
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Enable actionbar icon button.
        actionBar.setHomeButtonEnabled(true);
        // Disable title to show tabs as wide as possible.
        actionBar.setDisplayShowTitleEnabled(false);

        // Search is the tab selected at start.
        setupTabs(actionBar, GhgConstants.MainTabs.SEARCH);

        // From Android 6 the location permission is granted at run time; Near Me and the maps
        // need it, so it is asked for once when the activity is first created without it.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0; this class has no callback for the permission result.
            requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
        }

        // Runs on every creation, including re-creation, so its prompts can appear again after a
        // configuration change.
        setupApptentive();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Any returning result, such as the keyword search started with code 999, leads here.
        super.onActivityResult(requestCode, resultCode, data);
        // Refresh favorites tab if necessary
        if (getSupportActionBar().getSelectedNavigationIndex() == GhgConstants.MainTabs.FAVORITES.ordinal()) {
            // Rebuilding the tab picks up favorites changed by the activity that just returned.
            reloadFavoritesTab();
        }
    }

    /**
     * Remove FavoritesTabFragment and add new one
     */
    private void reloadFavoritesTab() {
        FragmentManager fm = getSupportFragmentManager();
        // Both listener calls share one transaction, so the old fragment is removed and the new
        // one added in a single commit.
        FragmentTransaction ft = fm.beginTransaction();

        // replace the current fragment with the new one through the tab's listener, so that it
        // holds the new fragment and removes it when the tab is unselected
        _favoritesTabListener.onTabUnselected(null, ft);
        // Both calls pass a null Tab; only the transaction argument is supplied.
        _favoritesTabListener.onTabSelected(null, ft);
        // Unlike commit(), this does not throw if the activity's state has already been saved,
        // which can happen while a result is being delivered.
        ft.commitAllowingStateLoss();
    }

    /**
     * Create textView for tabBar with text,image and given font.
     * 
     * @param imageRes
     *            resource image shown left of the text.
     * @param textRes
     *            resource text.
     * @param fontName
     *            font name to be displayed.
     * @return the configured text view.
     */
    private FontableTextView createFontableTextView(int imageRes,
            int textRes, String fontName) {

        FontableTextView textView = new FontableTextView(this, fontName);
        textView.setText(textRes);
        // Only the left drawable is set; 0 in the other positions means no drawable there.
        textView.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.ghg_light_grey));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        textView.setLayoutParams(lp);

        return textView;
    }

    /**
     * Builds the dialog without a title; setupApptentive sets the title because it depends on the
     * unread count.
     */
    private AlertDialog createUnreadMessagesConfirmationDialog() {
        final MainActivity activity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.android_ic_menu_start_conversation);
        builder.setMessage(getString(R.string.unread_messages_text));

        builder.setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens the message center with the activity captured above, because inside the
                // listener "this" is the listener.
                Apptentive.showMessageCenter(activity);
            }
        });
        builder.setNeutralButton(R.string.option_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Create the AlertDialog
        AlertDialog dlg = builder.create();

        return dlg;
    }

    private void setupApptentive() {
        // The unread-messages prompt is only considered when the rating flow was not shown, so the
        // two never appear together.
        boolean isRatingFlowShown = Apptentive.showRatingFlowIfConditionsAreMet(this);
        if (!isRatingFlowShown) {
            int unreadMessages = Apptentive.getUnreadMessageCount(this);
            if (unreadMessages > 0) {
                AlertDialog dlg = createUnreadMessagesConfirmationDialog();
                StringBuilder sbTitle = new StringBuilder(String.format(getString(R.string.unread_messages_title),
                        unreadMessages));
                // Plural by appending "s": a count of 3 is formatted into the title and gets an
                // "s", while a count of 1 is left as formatted.
                if (unreadMessages > 1) {
                    sbTitle.append("s");
                }
                dlg.setTitle(sbTitle.toString());
                dlg.show();
            }
        }
    }

    /**
     * Setup tab items for main screen ActionBar
     * 
     * @param actionBar
     * @param tabInfo
     *            tab to be selected initially.
     */
    private void setupTabs(ActionBar actionBar, MainTabs tabInfo) {
        // Every tab label uses this font.
        String fontName = "ColaborateMedium.otf";
        Tab tab;

        tab = actionBar.newTab()
                .setTabListener(new SearchTabFragment())
                .setCustomView(createFontableTextView(R.drawable.icon_home, R.string.search_title_tab, fontName));
        // Each tab is added at a fixed position and selected only if it matches tabInfo, so
        // exactly one of the five starts selected.
        actionBar.addTab(tab, 0, tabInfo == MainTabs.SEARCH);

        // Kept in a field so reloadFavoritesTab can drive the same listener the tab uses.
        _favoritesTabListener = new FavoritesTabFragment();
        tab = actionBar.newTab()
                .setTabListener(_favoritesTabListener)
                .setCustomView(
                        createFontableTextView(R.drawable.icon_favorite, R.string.favorites_title_tab, fontName));
        actionBar.addTab(tab, 1, tabInfo == MainTabs.FAVORITES);

        tab = actionBar.newTab()
                .setTabListener(new MapTabFragment())
                .setCustomView(createFontableTextView(R.drawable.icon_map, R.string.map_title_tab, fontName));
        actionBar.addTab(tab, 2, tabInfo == MainTabs.MAP);

        tab = actionBar.newTab()
                .setTabListener(new BookTabFragment())
                .setCustomView(createFontableTextView(R.drawable.icon_book, R.string.book_title_tab, fontName));
        actionBar.addTab(tab, 3, tabInfo == MainTabs.BOOK);

        tab = actionBar.newTab()
                .setTabListener(new ContactUsTabFragment())
                .setCustomView(
                        createFontableTextView(R.drawable.icon_contactus, R.string.contactus_title_tab, fontName));
        actionBar.addTab(tab, 4, tabInfo == MainTabs.CONTACT_US);
    }

    /*
     * EVENTS
     */
    /** Call at "About Us" button click. */
    public void onAboutUsClick(View view) {
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
    }

    /**
     * Call at "Editor's Choice" button click.
     */
    public void onEditorsChoiceClick(View view) {
        // Without a connection the user gets a toast and stays on this screen; the same check
        // guards the other network actions below.
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, EditorsChoiceActivity.class);
        startActivity(intent);
    }

    /**
     * Call at "Special Offers" button click.
     */
    public void onSpecialOffersClick(View view) {
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, SearchResultsActivity.class);
        // The mode extra tells SearchResultsActivity what kind of list to load; here the special
        // offers.
        intent.putExtra(GhgConstants.BundleExtras.SearchResultsMode, SearchResultsMode.SPECIAL_OFFERS);
        startActivity(intent);
    }

    /**
     * Call at "Near Me" button click.
     */
    public void onNearMeClick(View view) {
        _gpsTracker = new GPSTracker(this);

        // check if GPS enabled
        if (_gpsTracker.canGetLocation()) {
            if (!Utils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
                return;
            }

            double latitude = _gpsTracker.getLatitude();
            double longitude = _gpsTracker.getLongitude();

            Intent intent = new Intent(this, SearchResultsActivity.class);
            intent.putExtra(GhgConstants.BundleExtras.SearchResultsMode, SearchResultsMode.NEAR_ME);
            // Coordinates travel as strings, so the reading side must parse them back to numbers.
            intent.putExtra(GhgConstants.BundleExtras.UserLatitude, Double.toString(latitude));
            intent.putExtra(GhgConstants.BundleExtras.UserLongitude, Double.toString(longitude));
            startActivity(intent);
        }
        else {
            // can't get location
            // GPS or Network is not enabled
            _gpsTracker.showSettingsAlert();
        }
    }

    /**
     * Call at "Search by region" button click.
     * 
     * @param view
     */
    public void onSearchByRegionClick(View view) {
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, SearchByRegionActivity.class);
        startActivity(intent);
    }

    /*
     * ACTIONBAR
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This uses the imported MenuItem from ActionBarSherlock
        getSupportMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem itemRemove = menu.findItem(R.id.action_remove);
        if (itemRemove != null) {
            int curIdx = getSupportActionBar().getSelectedNavigationIndex();
            int favIdx = GhgConstants.MainTabs.FAVORITES.ordinal();
            // Remove is shown only on the Favorites tab and only when at least one favorite is
            // stored.
            itemRemove.setVisible(curIdx == favIdx && GhgCommons.getFavoriteHotelsCount(this) > 0);
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Looks up the searchable configuration registered for this activity's component.
        SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(info);
        // Customize search plate with our background.
        View searchplate = searchView.findViewById(R.id.abs__search_plate);
        searchplate.setBackgroundResource(R.drawable.textview_search_view_ghg);

        final MainActivity activity = this;
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // With no connection the query is dropped after the toast, and the method still
                // returns true.
                if (!Utils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(activity, SearchResultsActivity.class);
                    intent.putExtra(GhgConstants.BundleExtras.SearchQuery, query);
                    intent.putExtra(GhgConstants.BundleExtras.SearchResultsMode, SearchResultsMode.SEARCH_BY_KEYWORD);
                    // Started for a result so that returning goes through onActivityResult and can
                    // refresh favorites.
                    startActivityForResult(intent, 999);
                }

                // True tells the search view the submit was handled here.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves typing to the search view's default behaviour.
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar icon works as a shortcut back to the Search tab.
                getSupportActionBar().setSelectedNavigationItem(MainTabs.SEARCH.ordinal());
                break;
            case R.id.action_about:
                Intent intent = new Intent(this, AboutGhgActivity.class);
                startActivity(intent);
                break;
            case R.id.action_message_center:
                Apptentive.showMessageCenter(this);
                break;
            default:
                // Items not handled here go to the superclass, whose return value is passed on.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
