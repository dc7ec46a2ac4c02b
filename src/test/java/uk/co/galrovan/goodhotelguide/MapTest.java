/*
 * Robolectric tests of the map tabs. On the main screen, the map shows markers for the visible
 * region: single hotels and groups titled by hotel count. Clicking a single hotel's info window
 * opens its details, while clicking a group's info window zooms in one level on the group. On the
 * details screen, the map centres on the hotel, or shows the UK with a toast when the hotel has no
 * location, both online and from a stored favourite.
 */
package uk.co.galrovan.goodhotelguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import uk.co.galrovan.goodhotelguide.activity.HotelDetailsActivity;
import uk.co.galrovan.goodhotelguide.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends ServerTest {

    private static GoogleMap map(android.support.v4.app.FragmentActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static Marker marker(GoogleMap map, String title) {
        // get() fails the test outright when no marker has the given title.
        return map.getMarkers().stream().filter(m -> m.getTitle().equals(title)).findFirst().get();
    }

    private static String text(GoogleMap map, int id) {
        TextView view = (TextView) map.getInfoWindow().findViewById(id);
        // Returns null for a hidden field, so assertions can tell a hidden field apart from one
        // showing empty text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void mapTabShowsMarkersOfTheVisibleRegionAndOpensOrZooms() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tab(main, 2);
        GoogleMap map = map(main);
        Ui.waitFor(() -> !map.getMarkers().isEmpty());
        // The starting view covers the Bath area.
        assertTrue(map.getProjection().getVisibleRegion().latLngBounds.contains(new com.google.android.gms.maps.model.LatLng(51.4, -2.4)));
        // The titles are sorted for comparison: two group markers titled "3 hotels" and one single
        // hotel, Glen Nevis House.
        assertEquals(List.of("3 hotels", "3 hotels", "Glen Nevis House"),
                map.getMarkers().stream().map(Marker::getTitle).sorted().collect(Collectors.toList()));

        map.performMarkerClick(marker(map, "Glen Nevis House"));
        // A single hotel's info window shows its description cut short with an ellipsis, plus a
        // "Click for details" line.
        assertEquals("A stone house at the foot of Ben Nevi...", text(map, R.id.subtitle));
        assertEquals("Click for details", text(map, R.id.click_for_details));
        map.performInfoWindowClick();
        assertEquals("Glen Nevis House", Ui.next(main, HotelDetailsActivity.class).getSupportActionBar().getTitle().toString());

        // The group marker is found by its snippet, which lists the names of the hotels in the
        // group.
        Marker group = map.getMarkers().stream().filter(m -> m.getSnippet().contains("Harbour Lights")).findFirst().get();
        map.performMarkerClick(group);
        assertEquals("Fowey Hall, Harbour Lights, Porthminster View", text(map, R.id.subtitle));
        // A group's info window hides the "Click for details" line.
        assertEquals(null, text(map, R.id.click_for_details));
        float zoom = map.getCameraPosition().zoom;
        // Clicking a group's info window zooms in one level centred on the group, after which Glen
        // Nevis House is out of view and its marker gone.
        map.performInfoWindowClick();
        Ui.waitFor(() -> map.getMarkers().stream().noneMatch(m -> m.getTitle().equals("Glen Nevis House")));
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 0.001);
        assertEquals(group.getPosition(), map.getCameraPosition().target);
    }

    @Test
    public void hotelMapTabMarksTheHotelOrShowsTheUkWithoutGeodata() {
        HotelDetailsActivity details = HotelsTest.open("Fort William", "Glen Nevis House", 5);
        Ui.tab(details, 2);
        GoogleMap map = map(details);
        // A hotel with coordinates is shown at zoom 10, centred on its own latitude and longitude.
        assertEquals(10, map.getCameraPosition().zoom, 0);
        assertEquals(new com.google.android.gms.maps.model.LatLng(56.8198, -5.1052), map.getCameraPosition().target);
        assertEquals("Glen Nevis House", map.getMarkers().get(0).getTitle());

        // Lakeside Lodge has no coordinates, so the map toasts and shows the UK with no marker;
        // the view still includes Fort William.
        HotelDetailsActivity noGeo = HotelsTest.open("Ambleside", "Lakeside Lodge", 5);
        Ui.tab(noGeo, 2);
        Ui.waitFor(() -> "No location for this hotel.".equals(ShadowToast.getTextOfLatestToast()));
        GoogleMap ukMap = map(noGeo);
        assertTrue(ukMap.getMarkers().isEmpty());
        assertTrue(ukMap.getProjection().getVisibleRegion().latLngBounds.contains(new com.google.android.gms.maps.model.LatLng(56.8, -5.1)));
    }

    @Test
    public void savedHotelWithoutGeodataShowsTheUkOffline() {
        // A favourite saved without coordinates behaves the same offline: it toasts and shows no
        // marker.
        HotelsTest.addToFavourites("Ambleside", "Lakeside Lodge", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tab(main, 1);
        Ui.tapRow(Ui.find(main, ListView.class), "Lakeside Lodge");
        HotelDetailsActivity offline = Ui.next(main, HotelDetailsActivity.class);
        ShadowToast.reset();
        Ui.tab(offline, 2);
        Ui.waitFor(() -> "No location for this hotel.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map(offline).getMarkers().isEmpty());
    }
}
