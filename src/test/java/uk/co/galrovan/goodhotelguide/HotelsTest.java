/*
 * Robolectric tests that drive the hotel details screen and the favourites flow through the app's
 * own screens and menus. open() reaches a details screen from a keyword search, and
 * addToFavourites() builds on it. menu() rebuilds the options menu so tests can check item
 * visibility. confirm() presses the positive button of the latest dialog, and page() reads the
 * HTML last loaded into a screen's WebView. The tests check photos, tabs and offers, favourites
 * stored as files named by hotel id, offline viewing from the favourites tab, and removal from
 * both the details screen and the remove screen.
 */
package uk.co.galrovan.goodhotelguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.galrovan.goodhotelguide.activity.HotelDetailsActivity;
import uk.co.galrovan.goodhotelguide.activity.MainActivity;
import uk.co.galrovan.goodhotelguide.activity.RemoveFavoritesActivity;
import uk.co.galrovan.goodhotelguide.activity.SearchResultsActivity;
import uk.co.galrovan.goodhotelguide.entity.OfflineHotelDetails;

@RunWith(RobolectricTestRunner.class)
public class HotelsTest extends ServerTest {

    /** Searches from the main screen and taps the hotel, as a user would. */
    static HotelDetailsActivity open(String query, String hotel, int tabs) {
        // setup() takes the activity through create, start and resume, so its views and search box
        // exist before the query is set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passing true submits the query, as pressing search on the keyboard would.
        Ui.find(main, SearchView.class).setQuery(query, true);
        SearchResultsActivity results = Ui.next(main, SearchResultsActivity.class);
        Ui.tapRow(results.getListView(), hotel);
        HotelDetailsActivity details = Ui.next(results, HotelDetailsActivity.class);
        // The tab count depends on the hotel's data: in these tests The Royal Crescent has 6 tabs
        // and Abbey House has 5. Callers pass the count the hotel should reach, and that count is
        // the readiness condition.
        Ui.waitFor(() -> details.getSupportActionBar().getTabCount() == tabs);
        return details;
    }

    /** The options menu as the system builds it when the user opens it. */
    static Menu menu(Activity activity) {
        // Idling the main looper first runs queued work, such as a pending menu invalidation, so
        // the menu built below reflects the activity's current state.
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh menu on each call means items from an earlier build cannot linger. findItem on
        // it is null when the activity did not add that item at all.
        Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        // Both calls are needed: creation adds the items, and preparation applies the activity's
        // visibility changes. Without the second call, isVisible would report the state as first
        // added.
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    static void confirm() {
        // Precondition: a dialog with a positive button must be showing when this is called.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the button's handler and anything it posts finish before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String page(Activity activity) {
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL load = shadowOf(Ui.find(activity, WebView.class)).getLastLoadDataWithBaseURL();
        // An empty string when nothing has been loaded yet lets polling conditions such as
        // page(x).contains(...) stay false rather than fail on null.
        return load == null ? "" : load.data;
    }

    /** Adds the hotel to favourites through its details screen; returns the toast. */
    static String addToFavourites(String query, String hotel, int tabs) {
        HotelDetailsActivity details = open(query, hotel, tabs);
        // Clearing toasts here means the later check can only match a toast raised by this add.
        ShadowToast.reset();
        // The add item is only clicked once the images have loaded and the menu shows the item, so
        // the stored copy includes the photos.
        Ui.waitFor(() -> details.imagesLoaded() && menu(details).findItem(R.id.action_add_to_favorites).isVisible());
        shadowOf(details).clickMenuItem(R.id.action_add_to_favorites);
        confirm();
        // String.valueOf turns a missing toast into the text "null", so startsWith can be
        // evaluated before any toast appears. The "Hotel " prefix matches both the added and the
        // updated message, and the caller asserts which one it got.
        Ui.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Hotel "));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void detailsShowPhotosReviewPagesAndOffer() {
        // The Royal Crescent has photos and an offer, giving 6 tabs; the later hotels in this test
        // have 5.
        HotelDetailsActivity details = open("Bath", "The Royal Crescent", 6);
        assertEquals("The Royal Crescent", details.getSupportActionBar().getTitle().toString());
        ImageView photo = (ImageView) details.findViewById(R.id.hotel_photo);
        Ui.waitFor(() -> photo.getVisibility() == View.VISIBLE);
        assertNotNull(photo.getDrawable());
        // Four images are cached for this hotel, and the visible photo is one of them.
        assertEquals(4, details.getCachedImages().size());
        assertTrue(menu(details).findItem(R.id.action_special_offer).isVisible());

        // Tab 1 holds the description text, tab 3 the address page and tab 4 the facilities page;
        // both pages load into the screen's WebView.
        Ui.tab(details, 1);
        assertTrue(Ui.texts(details).contains("A Georgian house on the Royal Crescent with a spa, a garden and a fine restaurant."));
        Ui.tab(details, 3);
        Ui.waitFor(() -> page(details).contains("16 Royal Crescent"));
        Ui.tab(details, 4);
        Ui.waitFor(() -> page(details).contains("Parking"));
        // The special offer menu item loads the offer into the same WebView, replacing the
        // facilities page.
        shadowOf(details).clickMenuItem(R.id.action_special_offer);
        Ui.waitFor(() -> page(details).contains("Three nights"));

        // Abbey House has no photos, so the screen toasts and hides the offer item.
        HotelDetailsActivity noPhotos = open("Bath", "Abbey House", 5);
        Ui.waitFor(() -> "No photos for this hotel.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(menu(noPhotos).findItem(R.id.action_special_offer).isVisible());

        // The first image URL is blank, so the one photo comes from the second.
        HotelDetailsActivity secondOnly = open("Palazzo", "Palazzo del Campo", 5);
        ImageView second = (ImageView) secondOnly.findViewById(R.id.hotel_photo);
        Ui.waitFor(() -> second.getVisibility() == View.VISIBLE);
        assertNotNull(second.getDrawable());

        // Left before its photos arrive, the tab drives no slideshow on its old views.
        HotelDetailsActivity left = open("Bath", "The Royal Crescent", 6);
        ImageView unseen = (ImageView) left.findViewById(R.id.hotel_photo);
        // Switching tabs through the action bar, then running the pending fragment transactions,
        // removes the photo tab before its images arrive.
        left.getSupportActionBar().setSelectedNavigationItem(1);
        left.getSupportFragmentManager().executePendingTransactions();
        Ui.waitFor(left::imagesLoaded);
        // Five seconds of looper time lets any slideshow timer fire; the detached ImageView must
        // still have no drawable afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertNull(unseen.getDrawable());
    }

    @Test
    public void addingTwiceAddsThenUpdates() {
        // Harbour Lights is stored under id "4" as two files, 4.fav and 4_details.fav, and adding
        // it a second time reports an update rather than a second entry.
        assertEquals("Hotel added to favorites.", addToFavourites("St Ives", "Harbour Lights", 6));
        Activity any = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Set.of("4"), GhgCommons.getFavoriteHotelIds(any));
        assertTrue(new File(any.getFilesDir(), "4.fav").exists() && new File(any.getFilesDir(), "4_details.fav").exists());
        assertEquals("Hotel updated in favorites.", addToFavourites("St Ives", "Harbour Lights", 6));
    }

    @Test
    public void favouritesTabOpensTheStoredHotelOfflineAndRemovesIt() throws Exception {
        // With no favourites, the favourites tab only toasts, and its remove item is absent from
        // the menu, not just hidden.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tab(empty, 1);
        assertEquals("You have no favorites yet.", ShadowToast.getTextOfLatestToast());
        assertNull(menu(empty).findItem(R.id.action_remove));

        addToFavourites("St Ives", "Harbour Lights", 6);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tab(main, 1);
        ListView list = Ui.find(main, ListView.class);
        Ui.tapRow(list, "Harbour Lights");
        // The list row's thumbnail comes from the stored favourite, not from a new download.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable());

        HotelDetailsActivity offline = Ui.next(main, HotelDetailsActivity.class);
        // Opening from favourites puts the details screen in OFFLINE mode, yet it still shows all
        // 6 tabs, with the address on tab 3 and the offer on tab 5 read from the stored copy.
        assertEquals(GhgConstants.HotelDetailsViewMode.OFFLINE, offline.getViewMode());
        assertEquals(6, offline.getSupportActionBar().getTabCount());
        assertTrue(ShadowToast.showedToast("Viewing the hotel offline from your favorites."));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.hotel_photo).getVisibility());
        Ui.tab(offline, 3);
        assertTrue(page(offline).contains("The Wharf, St Ives"));
        Ui.tab(offline, 5);
        assertTrue(page(offline).contains("A free bottle of wine"));
        assertTrue(menu(offline).findItem(R.id.action_refresh).isVisible());
        ShadowToast.reset();
        // Refresh asks for confirmation and then stores the hotel again, which is reported as an
        // update.
        shadowOf(offline).clickMenuItem(R.id.action_refresh);
        confirm();
        Ui.waitFor(() -> "Hotel updated in favorites.".equals(ShadowToast.getTextOfLatestToast()));

        // Removing from the details screen finishes it with RESULT_OK and leaves no favourite ids.
        shadowOf(offline).clickMenuItem(R.id.action_remove);
        confirm();
        Ui.waitFor(offline::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(offline).getResultCode());
        assertTrue(GhgCommons.getFavoriteHotelIds(main).isEmpty());

        // A stored copy without photos loads again, and keeps its offer and voucher.
        OfflineHotelDetails noPhotos = new OfflineHotelDetails();
        noPhotos.setSpecialOffer(true);
        noPhotos.setVoucher(true);
        // The copy goes through Java serialization and back; a copy stored without photos must
        // come back with an empty bitmap array, not null.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        new java.io.ObjectOutputStream(bytes).writeObject(noPhotos);
        OfflineHotelDetails loaded = (OfflineHotelDetails) new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertTrue(loaded.hasSpecialOffer() && loaded.hasVoucher());
        assertEquals(0, loaded.getBitmaps().length);
    }

    @Test
    public void favouritesTabAfterReturnsLeavesNoFragmentOrRemoveItemBehind() {
        addToFavourites("St Ives", "Harbour Lights", 6);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tab(main, 1);
        // Three round trips from the favourites list to a details screen and back via Up. Each
        // return must leave exactly one visible remove item, not one more per trip.
        for (int i = 0; i < 3; i++) {
            Ui.tapRow(Ui.find(main, ListView.class), "Harbour Lights");
            // peek leaves the started intent in place; it is kept so the result can be handed back
            // to the main screen by hand.
            Intent request = shadowOf(main).peekNextStartedActivity();
            HotelDetailsActivity offline = Ui.next(main, HotelDetailsActivity.class);
            shadowOf(offline).clickMenuItem(android.R.id.home);
            // The details screen's result is delivered to the main screen explicitly, passing the
            // same request intent it was started with.
            shadowOf(main).receiveResult(request, shadowOf(offline).getResultCode(), shadowOf(offline).getResultIntent());
            Ui.waitFor(() -> removeItems(main) == 1);
        }
        Ui.tab(main, 0);
        // Leaving the tab must drop the fragment tagged "favorites" along with its remove item,
        // and returning must rebuild exactly one of each.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("favorites"));
        assertEquals(0, removeItems(main));
        Ui.tab(main, 1);
        Ui.waitFor(() -> removeItems(main) == 1 && Ui.titles(Ui.find(main, ListView.class)).equals(List.of("Harbour Lights")));
    }

    /**
     * Counts every visible item with the remove id instead of using findItem, which returns only
     * one match, so a duplicated item shows up as a count above 1.
     */
    private static int removeItems(Activity activity) {
        Menu menu = menu(activity);
        int count = 0;
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getItemId() == R.id.action_remove && menu.getItem(i).isVisible()) count++;
        return count;
    }

    @Test
    public void removeScreenRemovesExactlyTheCheckedHotels() {
        addToFavourites("St Ives", "Harbour Lights", 6);
        // The Royal Crescent is stored under id "1" and Harbour Lights under "4", as the checks at
        // the end show.
        addToFavourites("Bath", "The Royal Crescent", 6);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tab(main, 1);
        // The null check guards each poll, because findItem gives null until the favourites
        // fragment has added its item.
        Ui.waitFor(() -> menu(main).findItem(R.id.action_remove) != null && menu(main).findItem(R.id.action_remove).isVisible());
        Ui.tab(main, 0);
        // On the search tab, the remove item is absent from the menu altogether.
        assertNull(menu(main).findItem(R.id.action_remove));
        Ui.tab(main, 1);
        Ui.waitFor(() -> menu(main).findItem(R.id.action_remove) != null);
        shadowOf(main).clickMenuItem(R.id.action_remove);
        RemoveFavoritesActivity remove = Ui.next(main, RemoveFavoritesActivity.class);

        // Removing with nothing checked shows a "Nothing selected" dialog instead of a
        // confirmation.
        shadowOf(remove).clickMenuItem(R.id.action_remove);
        assertEquals("Nothing selected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Select all toggles: the first click checks both rows and the second unchecks both.
        shadowOf(remove).clickMenuItem(R.id.action_select_all);
        assertEquals(List.of(true, true), checked(remove));
        shadowOf(remove).clickMenuItem(R.id.action_select_all);
        assertEquals(List.of(false, false), checked(remove));

        Ui.click(remove, "Harbour Lights");
        shadowOf(remove).clickMenuItem(R.id.action_remove);
        assertEquals("Remove 1 hotel(s) from your favorites?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        Ui.waitFor(remove::isFinishing);
        // Only the checked hotel is removed: id 4 and its 4.fav file go, while id 1 and its
        // 1_details.fav file stay.
        assertEquals(Set.of("1"), GhgCommons.getFavoriteHotelIds(main));
        assertFalse(new File(main.getFilesDir(), "4.fav").exists());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "1_details.fav").exists());
    }

    /**
     * Builds each row from the adapter with no recycled view and reads its checkbox. The result
     * reflects the adapter's state for every row, including rows not laid out on screen.
     */
    private static List<Boolean> checked(Activity activity) {
        ListView list = ((RemoveFavoritesActivity) activity).getListView();
        List<Boolean> checked = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            checked.add(((android.widget.CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox)).isChecked());
        return checked;
    }
}
