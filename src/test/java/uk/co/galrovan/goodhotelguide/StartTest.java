/*
 * Robolectric tests: one builds MainActivity and checks its five action-bar tabs, their titles,
 * that the first tab is selected and that the expected labels are shown; the other checks by
 * reflection that the library's R ids equal the app's.
 */
package uk.co.galrovan.goodhotelguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.galrovan.goodhotelguide.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsFiveTabsAndTheSearchButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(5, actionBar.getTabCount());
        String[] titles = { "Search", "Favorites", "Map", "Book", "Contact Us" };
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) actionBar.getTabAt(i).getCustomView()).getText().toString());
        assertEquals(0, actionBar.getSelectedNavigationIndex());
        // containsAll checks only that each label is present, not their order, and the full text
        // list becomes the failure message.
        List<String> texts = Ui.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(List.of("Near Me", "Search by Region", "Editor's Choice",
                "Special Offers", "About Us")));
    }

    @Test
    public void libraryIdsMatchTheResourceTable() throws Exception {
        for (Class<?> type : uk.co.galrovan.droid.library.R.class.getClasses()) {
            // The app's nested R class is looked up by the same simple name, so a missing class or
            // field throws and fails the test.
            Class<?> app = Class.forName(R.class.getName() + "$" + type.getSimpleName());
            for (Field field : type.getFields())
                if (field.getType() == int.class)
                    assertEquals(field.getName(), field.getInt(null), app.getField(field.getName()).getInt(null));
        }
    }
}
