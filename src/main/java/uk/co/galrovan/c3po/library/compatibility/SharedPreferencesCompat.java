package uk.co.galrovan.c3po.library.compatibility;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferencesCompat
 *
 * Stores a string array as one JSON string, for platforms whose preferences hold no string sets.
 */
public class SharedPreferencesCompat {

    /** Returns the stored strings, or an empty list when none were stored */
    public static List<String> getStringArrayPref(Context context, String file, String key)
    {
        // Each file name is its own private preferences file, so the same key in two files holds
        // two arrays.
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        List<String> values = new ArrayList<String>();
        try {
            // The "[]" default makes a missing key read as an empty list rather than an error.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                values.add(array.getString(i));
            }
        } catch (JSONException ex) {
            // An unreadable value counts as none
        }
        return values;
    }

    /** Replaces the stored strings with the given ones */
    public static void setStringArrayPref(Context context, String file, String key, String[] values)
    {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        // commit() writes before returning. An empty array is stored as "[]" and reads back as an
        // empty list.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, array.toString()).commit();
    }
}
