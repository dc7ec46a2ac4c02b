/*
 * HOST LAUNCHER: Robolectric stands in for an Android device. Starts the stub server, launches
 * MainActivity as a device's launcher would, prints what its screen shows and saves a PNG of it to
 * target/screen-main.png, on a screen wide enough for all five tabs. Run: mvn -q test -Dtest=StartApp
 */
package uk.co.galrovan.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.galrovan.goodhotelguide.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ActionBar actionBar = activity.getSupportActionBar();
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < actionBar.getTabCount(); i++)
            tabs.append(i == actionBar.getSelectedNavigationIndex() ? " [" : "  ")
                    .append(((TextView) actionBar.getTabAt(i).getCustomView()).getText())
                    .append(i == actionBar.getSelectedNavigationIndex() ? "]" : "");
        System.out.println("Tabs:" + tabs);
        StringBuilder texts = new StringBuilder();
        print(activity.findViewById(android.R.id.content), texts);
        System.out.println("Screen:\n" + texts);
        save(activity, "target/screen-main.png");
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
    }

    private static void save(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
