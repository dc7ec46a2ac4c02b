/*
 * Static helpers for the offline favourites store. Hotel ids are kept as strings in a private
 * shared-preferences file. Each hotel also has two serialized files in app-private storage: a list
 * item and a details record. On Honeycomb and later the ids are stored as a native string set; on
 * older versions they go through SharedPreferencesCompat as a string array. Removal deletes both
 * files for each id and then rewrites the id set. A thread wrapper runs the removal and reports
 * the result back on the UI thread.
 */
package uk.co.galrovan.goodhotelguide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.galrovan.c3po.library.compatibility.SharedPreferencesCompat;
import uk.co.galrovan.c3po.library.ui.toast.ToastHelper;
import uk.co.galrovan.goodhotelguide.entity.OfflineHotelDetails;
import uk.co.galrovan.goodhotelguide.entity.OfflineHotelListItem;

@SuppressLint("DefaultLocale")
public class GhgCommons {
	
	@SuppressWarnings("deprecation")
	public static boolean checkIfHotelExistsInFavorites(Context ctx, int hotelID) {
		// Returns false when no set has been stored. Every stored string must parse as an int, or
		// parseInt throws.
		boolean exists = false;
		Set<String> hotels = getFavoriteHotelIds(ctx);
		if(hotels != null)
    		for(String id: hotels)
    			if(hotelID == Integer.parseInt(id)) {
    				exists = true;
    				break;
    			}
    	return exists;
	}
	
	@SuppressWarnings({ "deprecation", "unchecked" })
	public static Set<String> getFavoriteHotelIds(Context ctx) {
		Set<String> hotelsSet = null;
		// On API 11 and later the set is read natively, and null means nothing has been saved yet.
		// On older versions the compat helper's list is copied into a new HashSet, so both
		// branches yield a Set.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			SharedPreferences settings = ctx.getSharedPreferences(GhgConstants.Favorites.PreferencesFile, Context.MODE_PRIVATE);
			hotelsSet = settings.getStringSet(GhgConstants.Favorites.HotelsListPreference, null);
		}
		else {
			List<String> hotels = SharedPreferencesCompat.getStringArrayPref(ctx, GhgConstants.Favorites.PreferencesFile, GhgConstants.Favorites.HotelsListPreference);
			hotelsSet = new HashSet<String>();
			hotelsSet.addAll(hotels);
		}
		return hotelsSet;
	}
	
	@SuppressWarnings("deprecation")
	public static void saveFavoriteHotelIds(Context ctx, Set<String> hotels) {
		// Must use the same storage branch that getFavoriteHotelIds picks for this API level, or
		// the later read would not find the ids.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			SharedPreferences settings = ctx.getSharedPreferences(GhgConstants.Favorites.PreferencesFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putStringSet(GhgConstants.Favorites.HotelsListPreference, hotels);
			// commit writes synchronously, so the set is persisted before this method returns.
			editor.commit();
		}
		else 
			SharedPreferencesCompat.setStringArrayPref(ctx, GhgConstants.Favorites.PreferencesFile, GhgConstants.Favorites.HotelsListPreference, hotels.toArray(new String[hotels.size()]));
	}
	
	@SuppressWarnings("deprecation")
	public static int getFavoriteHotelsCount(Context ctx) {
		int hotelsCount = 0;
		SharedPreferences settings = ctx.getSharedPreferences(GhgConstants.Favorites.PreferencesFile, Context.MODE_PRIVATE);
		if(settings != null) {
			// Gives 0 when no ids are stored.
			Set<String> hotelIDs = getFavoriteHotelIds(ctx);
			if(hotelIDs != null)
				hotelsCount = hotelIDs.size();
		}
		return hotelsCount;
	}
	
	public static OfflineHotelDetails getFavoriteHotelDetails(Context ctx, int hotelID) {
		OfflineHotelDetails hotel = null;		
		try {
			// Example: hotelID 42 with the template "%d_details.fav" opens "42_details.fav".
			String filename = String.format(GhgConstants.Favorites.HotelDetailsFilenameTemplate, hotelID);
			FileInputStream fIn = ctx.openFileInput(filename);
			ObjectInputStream oIn = new ObjectInputStream(fIn);
			hotel = (OfflineHotelDetails)oIn.readObject();	
			oIn.close();
		} catch (Exception e) {
			Toast.makeText(ctx, "An error occured while loading hotel details.", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		return hotel;
	}
	
	public static List<OfflineHotelListItem> getFavoriteHotels(Context ctx, Set<String> hotelIDs) {
		try {
			List<OfflineHotelListItem> hotels = new ArrayList<OfflineHotelListItem>(hotelIDs.size());
			for (String hotelID : hotelIDs) {
				int id = Integer.parseInt(hotelID);
				// Example: the id "7" maps to "7.fav", the serialized list item for that hotel.
				String filename = String.format(GhgConstants.Favorites.HotelListItemFilenameTemplate, id);
				FileInputStream fIn = ctx.openFileInput(filename);
				ObjectInputStream oIn = new ObjectInputStream(fIn);
				OfflineHotelListItem item = (OfflineHotelListItem)oIn.readObject();	
				oIn.close();
				hotels.add(item);
			}
			return hotels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static boolean removeHotels(Context ctx, List<Integer> hotelIDs) {
		boolean delete = true;
		final Set<String> hotels = GhgCommons.getFavoriteHotelIds(ctx);
		// Keeps each stored id that is not in hotelIDs. The strings are parsed first because
		// hotelIDs holds Integers.
		Set<String> copyHotels = new HashSet<String>();
		for (String storedId : hotels) {
			int id = Integer.parseInt(storedId);
			if(!hotelIDs.contains(id))
				copyHotels.add(storedId);
		}
		// Both files are tried for every id even after an earlier failure. The flag stays true
		// only if every deleteFile call succeeded.
		for (Integer id : hotelIDs) {
			delete &= ctx.deleteFile(String.format(GhgConstants.Favorites.HotelListItemFilenameTemplate, id));
			delete &= ctx.deleteFile(String.format(GhgConstants.Favorites.HotelDetailsFilenameTemplate, id));
		}
		// The id set is rewritten only when all deletions succeeded; otherwise the stored ids stay
		// as they were.
		if(delete) GhgCommons.saveFavoriteHotelIds(ctx, copyHotels);
		return delete;
	}
	
	public static void startRemoveHotelsThread(final Activity act, final List<Integer> hotelIDs) {
		// File deletion runs off the UI thread. The toasts and finishing the activity are posted
		// back through runOnUiThread because they touch the UI.
		Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(GhgCommons.removeHotels(act, hotelIDs))
        			act.runOnUiThread(new Runnable() {
        				@Override
        				public void run() {
        					ToastHelper.shortToast(act, R.string.hotels_removed_toast);
        					// On success the caller receives RESULT_OK with an empty intent before
        					// the activity closes.
        					Intent returnIntent = new Intent();
        					act.setResult(Activity.RESULT_OK, returnIntent);
        					act.finish();
        				}
        			});
                else
                	act.runOnUiThread(new Runnable() {
        				@Override
        				public void run() {
        					Toast.makeText(act, "Error occurred while removing selected hotel(s).", Toast.LENGTH_SHORT).show();
        				}
        			});
            }
        });
        thread.start();
	}
}
