/*
 * Robolectric tests of the main screen's informational pages and app-wide behaviour. Covered are
 * the book and contact tabs' web pages, the About screens and their Up navigation, the message
 * centre and the unread-messages prompt, exiting with a double back press, and the offline toasts.
 * page() reads the last HTML loaded into a WebView. An @After step sets the unread message count
 * back to zero after every test.
 */
package uk.co.galrovan.goodhotelguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.apptentive.android.sdk.Apptentive;

import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.galrovan.goodhotelguide.activity.AboutGhgActivity;
import uk.co.galrovan.goodhotelguide.activity.AboutUsActivity;
import uk.co.galrovan.goodhotelguide.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends ServerTest {

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns an empty string until something is loaded, so contains() polls stay false rather
     * than fail on null.
     */
    private static String page(WebView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @After
    public void noUnreadMessages() {
        // The count is set through a static call, so it is cleared here after every test; the
        // prompt test sets it to 1 and then 3.
        Apptentive.setUnreadMessageCount(0);
    }

    @Test
    public void bookAndContactTabsShowTheHostsPages() {
        MainActivity main = main();
        // Tab 3 loads the book page; once it has loaded, the loading spinner is gone.
        Ui.tab(main, 3);
        WebView book = (WebView) main.findViewById(R.id.webview);
        Ui.waitFor(() -> page(book).contains("Buy the Guide"));
        assertEquals(View.GONE, main.findViewById(R.id.spinner).getVisibility());

        Ui.tab(main, 4);
        // The contact tab uses two WebViews in one container, and the test waits until that
        // container is shown. The top view shows the About Us part and the bottom one the address.
        WebView top = (WebView) main.findViewById(R.id.webViewTop), bottom = (WebView) main.findViewById(R.id.webViewBottom);
        Ui.waitFor(() -> ((View) top.getParent()).getVisibility() == View.VISIBLE);
        assertTrue(page(top).contains("About Us") && page(bottom).contains("Addison Avenue"));
        assertEquals(View.GONE, main.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void aboutPagesOpenAndGoBackUp() throws Exception {
        MainActivity main = main();
        Ui.click(main, "About Us");
        AboutUsActivity aboutUs = Ui.next(main, AboutUsActivity.class);
        Ui.waitFor(() -> page(Ui.find(aboutUs, WebView.class)).contains("independent guide"));
        shadowOf(aboutUs).clickMenuItem(android.R.id.home);
        assertTrue(aboutUs.isFinishing());

        shadowOf(main).clickMenuItem(R.id.action_about);
        AboutGhgActivity about = Ui.next(main, AboutGhgActivity.class);
        // The app's own About page loads from the packaged assets as a file URL, and the asset is
        // checked directly for its heading text.
        assertEquals("file:///android_asset/about_ghg_app.html", shadowOf(Ui.find(about, WebView.class)).getLastLoadedUrl());
        try (InputStream in = about.getAssets().open("about_ghg_app.html")) {
            assertTrue(new String(in.readAllBytes()).contains("Good Hotel Guide"));
        }
        shadowOf(about).clickMenuItem(android.R.id.home);
        // Up from this screen starts the main screen explicitly, instead of only finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageCenterAndTheUnreadMessagesPrompt() {
        MainActivity main = main();
        // With no unread messages, a new main screen shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(main).clickMenuItem(R.id.action_message_center);
        assertEquals("Message Center", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A new main screen shows the prompt when messages are unread, with a singular or plural
        // title: "1 unread message" and "3 unread messages".
        Apptentive.setUnreadMessageCount(1);
        main();
        assertEquals("1 unread message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Apptentive.setUnreadMessageCount(3);
        main();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("3 unread messages", shadowOf(prompt).getTitle().toString());
        // Accepting the prompt opens the message centre dialog.
        HotelsTest.confirm();
        assertEquals("Message Center", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        MainActivity main = main();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        // Waiting just over two seconds of real time puts the first press outside the exit window,
        // so the next press only toasts again.
        Thread.sleep(2100);
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // The second press within the window finishes the screen and starts the home screen.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void withoutConnectionEveryScreenToastsAndRequestsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = main();
        // Each of the three buttons is checked separately, and the button name is the assertion
        // message, so a failure names the button.
        for (String button : new String[] { "Search by Region", "Editor's Choice", "Special Offers" }) {
            ShadowToast.reset();
            Ui.click(main, button);
            assertEquals(button, "No internet connection.", ShadowToast.getTextOfLatestToast());
            assertNull(button, shadowOf(main).getNextStartedActivity());
        }
        ShadowToast.reset();
        // The map tab also toasts offline and shows no markers.
        Ui.tab(main, 2);
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertTrue(((com.google.android.gms.maps.SupportMapFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap().getMarkers().isEmpty());
    }
}
