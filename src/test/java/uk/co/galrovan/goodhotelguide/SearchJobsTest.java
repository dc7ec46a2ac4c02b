/*
 * Robolectric tests of the search routes on the main screen that lead to results lists. Near Me
 * lists hotels in distance zones from a simulated fix and sends the user to location settings when
 * location is off. The main screen asks for fine location only when it is not granted. Search by
 * Region narrows by country, county, town and extra requirements, and can be reset. Editor's
 * Choice lists a category's hotels, and Special Offers are grouped by region.
 */
package uk.co.galrovan.goodhotelguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.co.galrovan.goodhotelguide.activity.EditorsChoiceActivity;
import uk.co.galrovan.goodhotelguide.activity.HotelDetailsActivity;
import uk.co.galrovan.goodhotelguide.activity.MainActivity;
import uk.co.galrovan.goodhotelguide.activity.SearchResultsActivity;
import uk.co.galrovan.goodhotelguide.activity.findbyregion.AdditionalRequirementsActivity;
import uk.co.galrovan.goodhotelguide.activity.findbyregion.RegionSearchOptionsSelectionActivity;
import uk.co.galrovan.goodhotelguide.activity.findbyregion.SearchByRegionActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends ServerTest {

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void nearMeListsZonesNearestFirstAndLocationOffAsksForSettings() {
        // The permission, the location switch and a simulated fix in Bath (51.38, -2.36) must all
        // be in place before Near Me is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location bath = new Location(LocationManager.GPS_PROVIDER);
        bath.setLatitude(51.38);
        bath.setLongitude(-2.36);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).simulateLocation(bath);

        MainActivity main = main();
        Ui.click(main, "Near Me");
        SearchResultsActivity results = Ui.next(main, SearchResultsActivity.class);
        Ui.waitFor(() -> results.getListView().getCount() > 0);
        // Results come in distance zones: a header row such as "Within 5 miles" followed by the
        // hotels in that zone, nearest zone first.
        assertEquals(List.of("Within 5 miles", "Abbey House", "The Royal Crescent", "Within 25 miles", "The Swan"), Ui.titles(results.getListView()));
        // Header rows are disabled, so tapping one opens nothing.
        assertFalse(results.getListView().getAdapter().isEnabled(0));
        Ui.tapRow(results.getListView(), "The Swan");
        assertEquals("The Swan", Ui.next(results, HotelDetailsActivity.class).getSupportActionBar().getTitle().toString());

        // With location off, Near Me shows a "Location is off" dialog, and its positive button
        // opens the system location settings.
        shadowOf(lm).setLocationEnabled(false);
        Ui.click(main, "Near Me");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location is off", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void mainAsksForTheLocationPermissionOnlyWithoutIt() {
        // Without the permission, a new main screen requests fine location; once it is granted, a
        // new main screen requests nothing.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertNull(shadowOf(main()).getLastRequestedPermission());
    }

    @Test
    public void searchByRegionNarrowsAndResets() {
        MainActivity main = main();
        Ui.click(main, "Search by Region");
        SearchByRegionActivity form = Ui.next(main, SearchByRegionActivity.class);

        Ui.click(form, "All");
        // Each option shows its hotel count in brackets: United Kingdom (8) gives 8 results, and
        // the later picks narrow to England (7), Cornwall (3) and St Ives (2).
        Ui.pick(form, RegionSearchOptionsSelectionActivity.class, "United Kingdom (8)");
        Ui.click(form, "Search");
        SearchResultsActivity uk = Ui.next(form, SearchResultsActivity.class);
        Ui.waitFor(() -> uk.getListView().getCount() == 8);

        Ui.click(form, "Country");
        Ui.pick(form, RegionSearchOptionsSelectionActivity.class, "England (7)");
        Ui.click(form, "County");
        Ui.pick(form, RegionSearchOptionsSelectionActivity.class, "Cornwall (3)");
        Ui.click(form, "Town");
        Ui.pick(form, RegionSearchOptionsSelectionActivity.class, "St Ives (2)");
        Ui.click(form, "Additional requirements");
        // peek keeps the intent so the requirements result can later be handed back to the form
        // with the same request.
        android.content.Intent request = shadowOf(form).peekNextStartedActivity();
        AdditionalRequirementsActivity requirements = Ui.next(form, AdditionalRequirementsActivity.class);
        // Five requirements are offered. Reset clears every check, and the single item then
        // checked is confirmed.
        Ui.waitFor(() -> requirements.getListView().getCount() == 5);
        requirements.getListView().setItemChecked(0, true);
        requirements.getListView().setItemChecked(1, true);
        shadowOf(requirements).clickMenuItem(R.id.action_reset);
        assertEquals(0, requirements.getListView().getCheckedItemIds().length);
        requirements.getListView().setItemChecked(0, true);
        shadowOf(requirements).clickMenuItem(R.id.action_confirm);
        // The result is delivered to the form by hand; the form then shows the chosen region
        // levels and a requirement count of 1.
        shadowOf(form).receiveResult(request, shadowOf(requirements).getResultCode(), shadowOf(requirements).getResultIntent());
        assertTrue(Ui.texts(form).toString(), Ui.texts(form).containsAll(List.of("United Kingdom", "England", "Cornwall", "St Ives", "1")));
        Ui.click(form, "Search");
        SearchResultsActivity town = Ui.next(form, SearchResultsActivity.class);
        Ui.waitFor(() -> town.getListView().getCount() > 0);
        // The requirement narrows the two St Ives hotels to Porthminster View.
        assertEquals(List.of("Porthminster View"), Ui.titles(town.getListView()));

        Ui.click(form, "Reset");
        // Reset clears the region back to "All" with no requirements ("None"), and the Country row
        // is no longer shown.
        List<String> texts = Ui.texts(form);
        assertFalse(texts.contains("Country"));
        assertTrue(texts.toString(), texts.containsAll(List.of("All", "None")));
    }

    @Test
    public void editorsChoiceListsTheHotelsOfACategory() {
        MainActivity main = main();
        Ui.click(main, "Editor's Choice");
        EditorsChoiceActivity choice = Ui.next(main, EditorsChoiceActivity.class);
        Ui.tapRow(choice.getListView(), "Seaside hotels");
        SearchResultsActivity results = Ui.next(choice, SearchResultsActivity.class);
        Ui.waitFor(() -> results.getListView().getCount() > 0);
        // The results screen is titled with the chosen category name.
        assertEquals("Seaside hotels", results.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("Harbour Lights", "Porthminster View"), Ui.titles(results.getListView()));
    }

    @Test
    public void specialOffersAreGroupedByRegion() {
        MainActivity main = main();
        Ui.click(main, "Special Offers");
        SearchResultsActivity results = Ui.next(main, SearchResultsActivity.class);
        Ui.waitFor(() -> results.getListView().getCount() > 0);
        // Each country header is followed by its hotels with offers, and rows are matched by
        // title.
        assertEquals(List.of("England", "Fowey Hall", "Harbour Lights", "The Royal Crescent", "The Swan",
                "France", "Mas des Oliviers", "Italy", "Villa Fiorita"), Ui.titles(results.getListView()));
        Ui.tapRow(results.getListView(), "Villa Fiorita");
        assertEquals("Villa Fiorita", Ui.next(results, HotelDetailsActivity.class).getSupportActionBar().getTitle().toString());
    }
}
