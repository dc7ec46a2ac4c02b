package uk.co.galrovan.goodhotelguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the tests read off a screen, and how they wait for the app's background requests. */
public class Ui {

    /** The texts of the shown text views (buttons too), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons extend TextView, so their labels are collected too.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The first shown view of that class. */
    public static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Visibility is not checked here. The search is depth-first, the first match wins, and it
        // gives null when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps an action-bar tab. */
    public static void tab(com.actionbarsherlock.app.SherlockFragmentActivity activity, int index) {
        activity.getSupportActionBar().setSelectedNavigationItem(index);
        // Idling runs the tasks the tab change posted before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view (a button or a row) whose text or child text is the given one. */
    public static void click(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows " + text + " in " + texts(activity));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        // The loop above climbs from the matched text to its nearest clickable ancestor, such as a
        // list row. If none is clickable, it stops at the top view and clicks that.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Whole text, exact case; a partial match is not found.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the list row with that title once the list has loaded. */
    public static void tapRow(ListView list, String title) {
        // Rows arrive from a background request, so this waits until the title is listed. With
        // duplicate titles, the first row is tapped.
        waitFor(() -> titles(list).contains(title));
        shadowOf(list).performItemClick(titles(list).indexOf(title));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the picker the parent asked for, taps a row and hands the result back to the parent. */
    public static void pick(Activity parent, Class<? extends android.app.ListActivity> picker, String title) {
        // Peek first: next() consumes the started intent, and receiveResult needs that same
        // request.
        Intent request = shadowOf(parent).peekNextStartedActivity();
        android.app.ListActivity activity = next(parent, picker);
        tapRow(activity.getListView(), title);
        // The picker's result code and intent reach the parent as its activity result.
        shadowOf(parent).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /** Starts the activity the given one asked for, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // This removes the intent from the queue, so each started activity can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The titles of a list's items (IListItem or plain toString). */
    public static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Other items fall back to String.valueOf, so a null item shows as "null".
            titles.add(item instanceof uk.co.galrovan.c3po.library.ui.classes.listview.IListItem
                    ? ((uk.co.galrovan.c3po.library.ui.classes.listview.IListItem) item).getTitle() : String.valueOf(item));
        }
        return titles;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. The condition is checked after each idle, so one that
        // already holds returns on the first pass.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            // The short sleep lets the server's threads answer between idles.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
