/*
 * Saves one hotel for offline viewing. It fetches the hotel's list entry, contact text,
 * further-information text, basic details and, when needed, special-offer text from web services.
 * It builds the serializable offline objects, writes each one to a private file, and then adds the
 * hotel id to the stored favorites set. run() does every network and file step in order, then
 * posts the outcome to the activity's UI thread, which dismisses the progress dialog and shows a
 * toast. The two save methods return false on any exception instead of throwing, and run() counts
 * the save as a success only when both files were written.
 */
package uk.co.galrovan.goodhotelguide.async;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import uk.co.galrovan.c3po.library.network.Utils;
import uk.co.galrovan.goodhotelguide.GhgCommons;
import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.activity.HotelDetailsActivity;
import uk.co.galrovan.goodhotelguide.entity.HotelDetails;
import uk.co.galrovan.goodhotelguide.entity.HotelListItem;
import uk.co.galrovan.goodhotelguide.entity.OfflineHotelDetails;
import uk.co.galrovan.goodhotelguide.entity.OfflineHotelListItem;

@SuppressLint("DefaultLocale")
public class SaveHotelToFavoritesImpl implements Runnable {

	/**
	 * _result is written by run() and read later by the Runnable posted to the UI thread. It
	 * starts true, and any failed step turns it false.
	 */
	private HotelDetailsActivity _activity;
	private boolean _result;
	private int _hotelId;
	/**
	 * _existsInFavorites only picks the toast text and decides whether the options menu is
	 * rebuilt; the saving steps are the same either way.
	 */
	private boolean _existsInFavorites;

	public SaveHotelToFavoritesImpl(HotelDetailsActivity activity,
			int hotelId, boolean existsInFavorites) {
		_activity = activity;
		_hotelId = hotelId;
		_existsInFavorites = existsInFavorites;
	}

	@Override
	public void run() {
		_result = true;
		String response;
		try {
			// Joins the service URL, the operation name and the id with slashes, so for hotel id
			// 42 the path ends in "/42". The class-level DefaultLocale suppression covers these
			// String.format calls that pass no Locale.
			String url = String.format("%s/%s/%d",
					GhgConstants.URL.ServiceUrl, GhgConstants.ServiceOperations.GetSearchResultsByHotelIdentifiers, _hotelId);
			response = Utils.getJsonResponse(url);

			// Save basic info
			Type listType = new TypeToken<ArrayList<HotelListItem>>() {	}.getType();
			Gson gson = new Gson();
			ArrayList<HotelListItem> items;
			items = gson.fromJson(response, listType);
			// Only the first element is used. An empty array throws here, and the outer catch
			// turns that into a failed save.
			HotelListItem hotelListItem = items.get(0);
			OfflineHotelListItem offlineHotelListItem =
					OfflineHotelObjectFactory.createHotelListItemObject(_hotelId,
					hotelListItem.getTitle(),
					hotelListItem.getSubtitle(),
					Utils.getBitmapFromUrl(hotelListItem.getImageUrl()));
			// This result is checked only after the details have also been saved.
			boolean bSaveHotelListItem = saveHotelListItem(_activity, offlineHotelListItem);

			// Fetch contact info
			String contactInfo = Utils.getJsonResponse(GhgConstants.URL.HotelContactDetailsProviderUrl + _hotelId);
			String moreInfo = Utils.getJsonResponse(GhgConstants.URL.HotelFurtherInformationProviderUrl + _hotelId);
			
			// Fetch basic details and the special offer text if necessary
			response = Utils.getJsonResponse(String.format("%s/%s/%d", GhgConstants.URL.ServiceUrl, GhgConstants.ServiceOperations.GetHotelBasicDetails, _hotelId));
			Type type = new TypeToken<HotelDetails>() { }.getType();
			Gson detailsGson = new Gson();
			HotelDetails hotelDetails = detailsGson.fromJson(response, type);
			
			String specialOfferText = null;
			// Special-offer text is fetched only when both the voucher and special-offer flags are
			// set. The factory checks the same pair, so in every other case the entity keeps its
			// default text.
			if (hotelDetails.hasVoucher() && hotelDetails.hasSpecialOffer()) {
				String specialOfferUrl = GhgConstants.URL.SpecialOfferProviderUrl + _hotelId;
				specialOfferText = Utils.getJsonResponse(specialOfferUrl);
			}
			
			Bitmap[] bitmaps;
			// Always four slots in fixed order; a null URL stays as a null entry.
			String[] imgUrls = {
					hotelDetails.getImageUrl1(),
					hotelDetails.getImageUrl2(),
					hotelDetails.getImageUrl3(),
					hotelDetails.getImageUrl4(),
			};
			
			// If online, maybe we have some images in cache already, use'em
			if (_activity.getViewMode() == GhgConstants.HotelDetailsViewMode.ONLINE) { 
				bitmaps = new Bitmap[imgUrls.length];
				for (int index = 0; index < imgUrls.length; index++) {
					bitmaps[index] = _activity.getCachedImages().get(imgUrls[index]);
				}
			}
			else { // We are already offline and images need to be fetched
				bitmaps = new Bitmap[imgUrls.length];
				// A fetch error leaves that slot and every later slot null, and the save carries
				// on.
				try {
					for (int index = 0; index < imgUrls.length; index++) {
						bitmaps[index] = Utils.getBitmapFromUrl(imgUrls[index]);
					}
				}
				catch (Exception e) {
				}
			}
			
			// NOTE: some of the parameters are duplications of data
			// which are atm stored in HotelListItem
			OfflineHotelDetails offlineHotelDetails =
					OfflineHotelObjectFactory.createHotelDetailsObject(_hotelId,
					hotelDetails.getName(),
					hotelDetails.getFullDescription(),
					contactInfo,
					moreInfo,
					hotelDetails.hasSpecialOffer(),
					hotelDetails.hasVoucher(),
					hotelDetails.getNoGeolocData(),
					hotelDetails.getLatitude(),
					hotelDetails.getLongitude(),
					specialOfferText,
					bitmaps);
			boolean bSaveHotelDetails = saveHotelDetails(_activity, offlineHotelDetails);
			
			// The hotel becomes a favorite only when both files were written.
			if (bSaveHotelListItem && bSaveHotelDetails) {
				// Add hotel to list of favorites
				Set<String> favoriteIdsSet = GhgCommons.getFavoriteHotelIds(_activity);

				// Save the updated identifiers
				Set<String> updatedSet = null;
				if (favoriteIdsSet != null) {
					// A new set is built instead of adding to the returned one, so the set from
					// getFavoriteHotelIds is never changed in place. Adding an id that is already
					// present leaves the set unchanged, which is the update case.
					updatedSet = new HashSet<String>(favoriteIdsSet);
				}
				else {
					updatedSet = new HashSet<String>();
				}
				updatedSet.add(String.format("%d", _hotelId));
				GhgCommons.saveFavoriteHotelIds(_activity, updatedSet);

				// TODO: check if necessary at all
				_activity.setHotelDetails(offlineHotelDetails);

				_result = true;
			}
			else {
				_result = false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			_result = false;
		}

		// The dialog and toasts are handled on the UI thread through runOnUiThread, after every
		// network and file step has finished or failed.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialog pd = _activity.getProgressDialog();
				if (pd != null) {
					pd.dismiss();
				}

				if (_result) {
					// Notify user that the hotel has been successfully added to favorites
					int messageId;
					if (!_existsInFavorites) {
						// Only a newly added hotel asks for the options menu to be rebuilt.
						_activity.supportInvalidateOptionsMenu();
						messageId = R.string.favorites_hotel_added_toast;
					}
					else {
						messageId = R.string.favorites_hotel_updated_toast;
					}

					Toast.makeText(_activity, messageId, Toast.LENGTH_LONG).show();
					_activity.reloadActiveTab();
				}
				else {
					Toast.makeText(_activity, "An error occured. Please try again.", 
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Serializes the details to a private file named from the template and the hotel id, replacing
	 * any earlier file of that name. OfflineHotelDetails writes its own bitmaps as bytes during
	 * this call. Returns false instead of throwing on any error.
	 */
	private boolean saveHotelDetails(Context ctx, OfflineHotelDetails hotelDetails) {
		boolean result = true;

		try {
			FileOutputStream outputStream = ctx.openFileOutput(
					String.format(GhgConstants.Favorites.HotelDetailsFilenameTemplate, hotelDetails.getId()), Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(outputStream);
			oos.writeObject(hotelDetails);
			oos.close();
		}
		catch (Exception ex) { 
			ex.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Works like saveHotelDetails, but writes the list entry under the list-item filename
	 * template.
	 */
	private boolean saveHotelListItem(Context ctx, OfflineHotelListItem hotelListItem) {
		boolean result = true;

		try {
			FileOutputStream outputStream = ctx.openFileOutput(
					String.format(GhgConstants.Favorites.HotelListItemFilenameTemplate, hotelListItem.getId()), Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(outputStream);
			oos.writeObject(hotelListItem);
			oos.close();
		}
		catch (Exception ex) { 
			ex.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Static helpers that copy the fetched values into the offline entity types that are saved to
	 * files.
	 */
	private static class OfflineHotelObjectFactory {
		public static OfflineHotelDetails createHotelDetailsObject(int id,
				String name, String fullDescription,
				String contactInfo, String moreInfo,
				boolean hasSpecialOffer, boolean hasVoucher,
				boolean noGeolocData, double latitude, double longitude,
				String specialOfferText, Bitmap[] bitmaps) {
			OfflineHotelDetails offlineHotelDetails = new OfflineHotelDetails();
			offlineHotelDetails.setId(id);
			offlineHotelDetails.setName(name);
			offlineHotelDetails.setFullDescription(fullDescription);
			offlineHotelDetails.setContactInfo(contactInfo);
			offlineHotelDetails.setMoreInfo(moreInfo);
			offlineHotelDetails.setVoucher(hasVoucher);
			offlineHotelDetails.setSpecialOffer(hasSpecialOffer);
			offlineHotelDetails.setNoGeolocData(noGeolocData);
			offlineHotelDetails.setLatitude(latitude);
			offlineHotelDetails.setLongitude(longitude);
			offlineHotelDetails.setBitmaps(bitmaps);

			// The text is stored only in the voucher-and-offer case, matching the fetch condition
			// in run(). Otherwise the entity keeps its default empty text.
			if (hasSpecialOffer && hasVoucher) {
				offlineHotelDetails.setSpecialOfferText(specialOfferText);
			}

			return offlineHotelDetails;
		}

		public static OfflineHotelListItem createHotelListItemObject(int id,
				String title, String subtitle, Bitmap thumbnail) {
			return new OfflineHotelListItem(id, title, subtitle, thumbnail);
		}
	}
}
