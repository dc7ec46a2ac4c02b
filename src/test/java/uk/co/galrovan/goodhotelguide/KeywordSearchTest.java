/*
 * Robolectric tests of keyword search from the main screen's search box. One test checks that a
 * two-word town name lists that town's hotels. The other checks the toast for a query with no
 * matches, and that a search with no active network toasts and starts no screen.
 */
package uk.co.galrovan.goodhotelguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.actionbarsherlock.widget.SearchView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import uk.co.galrovan.goodhotelguide.activity.MainActivity;
import uk.co.galrovan.goodhotelguide.activity.SearchResultsActivity;

@RunWith(RobolectricTestRunner.class)
public class KeywordSearchTest extends ServerTest {

    /**
     * Each call builds a new main screen and submits the query, so several searches in one test do
     * not share a screen.
     */
    private MainActivity search(String query) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.find(main, SearchView.class).setQuery(query, true);
        return main;
    }

    @Test
    public void twoWordQueryListsTheHotelsOfThatTown() {
        SearchResultsActivity results = Ui.next(search("St Ives"), SearchResultsActivity.class);
        Ui.waitFor(() -> results.getListView().getCount() > 0);
        // Only the two hotels in St Ives are listed, with Harbour Lights first and Porthminster
        // View second.
        assertEquals(List.of("Harbour Lights", "Porthminster View"), Ui.titles(results.getListView()));
    }

    @Test
    public void noMatchShowsTheToastAndNoConnectionRequestsNothing() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Ui.next(search("Atlantis"), SearchResultsActivity.class);
        Ui.waitFor(() -> "No hotels found.".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The search must then only toast, so
        // the main screen has started no activity afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = search("Bath");
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
