/*
 * Contract for an object holding one hotel's id and details, a string-keyed bitmap cache, and
 * image-loaded state.
 */
package uk.co.galrovan.goodhotelguide;

import android.graphics.Bitmap;

import java.util.HashMap;

import uk.co.galrovan.goodhotelguide.entity.HotelDetails;

public interface HotelDetailsContainer {
	int getHotelId();
	HashMap<String, Bitmap> getCachedImages();
	HotelDetails getHotelDetails();
	void setHotelDetails(HotelDetails hotelDetails);
	boolean imagesLoaded();
	void onImagesLoaded();
}
