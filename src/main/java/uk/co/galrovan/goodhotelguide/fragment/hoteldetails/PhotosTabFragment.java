/*
 * Shows a hotel's photos as a slideshow in a tab. In onCreate it picks one of three sources for
 * the bitmaps: those stored with an offline hotel, the container activity's URL-keyed image cache
 * once it reports images loaded, or a background thread that fetches each image URL. Bitmaps
 * collect in _images, keyed by photo slot. Once at least one is non-null, the first is shown and
 * _slideshowStep reposts itself every 2000 ms to cycle through them. The slideshow callbacks are
 * removed when the tab is unselected or the fragment is destroyed.
 */
package uk.co.galrovan.goodhotelguide.fragment.hoteldetails;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.util.Map;

import uk.co.galrovan.c3po.library.network.Utils;
import uk.co.galrovan.c3po.library.ui.toast.ToastHelper;
import uk.co.galrovan.goodhotelguide.GhgConstants;
import uk.co.galrovan.goodhotelguide.HotelDetailsContainer;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.entity.HotelDetails;
import uk.co.galrovan.goodhotelguide.entity.OfflineHotelDetails;

public class PhotosTabFragment extends SherlockFragment implements ActionBar.TabListener {
	
	// variables
	
	private SparseArray<Bitmap> _images = new SparseArray<Bitmap>();
	private ProgressBar _spinner;
	private ImageView _imageView;
	/**
	 * Entry position (not key) in _images of the bitmap on screen; getNextImageIndexForDisplay
	 * moves it forward.
	 */
	private int _displayedImageIndex = 0;
	private HotelDetailsContainer _hotelDetailsContainer;
	private Activity _activity;
	private AsyncHttpClient _client = new AsyncHttpClient();
	/**
	 * Counts completed handler requests under _lock; ExtendedBinaryHttpResponseHandler compares it
	 * with NUMBER_OF_BITMAPS_TO_DOWNLOAD to know when every request is done.
	 */
	private int _finishedBitmapRequests = 0;
	private final Object _lock = new Object();
	private HotelDetails _hotelDetails;
	private Fragment _fragment;
	
	/**
	 * The Handler is bound to the thread that builds the fragment, so slideshow steps run on that
	 * thread.
	 */
	private Handler _handler = new Handler();
	private Runnable _slideshowStep = new Runnable() {

	    @Override
	    public void run() {
	    	Bitmap bmp = null;
	    	
	    	// find the next image we can display
	    	do {
	    		// Null entries are stepped over, so callers check hasImagesToDisplay before
	    		// posting this step. For example, with entries [a, null, b] and index 0, the step
	    		// visits 1 (null) and then shows b at 2.
	    		bmp = _images.valueAt(getNextImageIndexForDisplay());
	    	} while(null == bmp);
	    	
	    	_imageView.setImageBitmap(bmp);

	        // Reposting itself keeps the slideshow going until removeCallbacks runs in
	        // onTabUnselected or onDestroy.
	        _handler.postDelayed(this, 2000);
	    }
	};
	
	/**
	 * Advances cyclically over the entry positions 0..size()-1, e.g. with size 3 the index goes
	 * 0, 1, 2, 0; the keys themselves may have gaps.
	 */
	private int getNextImageIndexForDisplay() {
		_displayedImageIndex++;
		
		if(_displayedImageIndex >= _images.size())
			_displayedImageIndex = 0;
		
		return _displayedImageIndex;
	}
	
	/**
	 * True when any entry holds a non-null bitmap; an empty array gives false.
	 */
	private boolean hasImagesToDisplay() {
		int size = _images.size();
		// result starts true and is cleared at the first non-null bitmap, and the method returns
		// its negation. For example, [null, bmp] clears it at i=1 and returns true.
		boolean result = true;
		
		for(int i = 0; i < size; i++) {
			if(null != _images.valueAt(i)) {
				result = false;
				break;
			}
		}
		
		return !result;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this._activity = activity;
		// The activity must implement HotelDetailsContainer or this cast throws; the details are
		// read here so onCreate can use them.
		this._hotelDetailsContainer = (HotelDetailsContainer)activity;
		this._hotelDetails = _hotelDetailsContainer.getHotelDetails();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the activity's whole content view, so the views below are looked up through the
		// activity, not through a fragment view.
		_activity.setContentView(R.layout.hoteldetails_photos_tab_content);
		
		_imageView = (ImageView)_activity.findViewById(R.id.hotel_photo);
		_spinner = (ProgressBar)_activity.findViewById(R.id.spinner);
		
		if(_hotelDetails instanceof OfflineHotelDetails) {
			OfflineHotelDetails savedHotel = (OfflineHotelDetails)_hotelDetails;
			
			// Offline bitmaps get consecutive keys 0, 1, 2… in list order.
			int key = 0;
			for(Bitmap bmp : savedHotel.getBitmaps()) {
				this._images.put(key, bmp);
				key++;
			}
			
			_spinner.setVisibility(View.GONE);
	    	
	    	if(!hasImagesToDisplay()) {
	    		ToastHelper.shortToast(_activity, R.string.no_photos_toast);
	    	} else {
	    		_imageView.setImageBitmap(_images.valueAt(_displayedImageIndex));
		    	_imageView.setVisibility(View.VISIBLE);
		    	_handler.postDelayed(_slideshowStep, 2000);
		    	
		    	// For offline hotels the container is told only when there is a photo to show.
		    	_hotelDetailsContainer.onImagesLoaded();
	    	}
	    	
		} else {
			if(_hotelDetailsContainer.imagesLoaded() == true) {
				
		    	// images already loaded onto activity cache
		    	for(Map.Entry<String, Bitmap> entry : _hotelDetailsContainer.getCachedImages().entrySet()) {
		    		// Cache entries match slots 0–3 by case-insensitive comparison with the four
		    		// image URLs. An entry that matches none is ignored, and a URL with no cache
		    		// entry leaves its slot absent.
		    		if(entry.getKey().equalsIgnoreCase(_hotelDetails.getImageUrl1())) {
		    			this._images.put(0, entry.getValue());
		    		} else if(entry.getKey().equalsIgnoreCase(_hotelDetails.getImageUrl2())) {
		    			this._images.put(1, entry.getValue());
		    		} else if(entry.getKey().equalsIgnoreCase(_hotelDetails.getImageUrl3())) {
		    			this._images.put(2, entry.getValue());
		    		} else if(entry.getKey().equalsIgnoreCase(_hotelDetails.getImageUrl4())) {
		    			this._images.put(3, entry.getValue());
		    		}
		    	}
		    	
		    	_spinner.setVisibility(View.GONE);
		    	
		    	if(!hasImagesToDisplay()) {
		    		ToastHelper.shortToast(_activity, R.string.no_photos_toast);
		    	} else {
		    		_imageView.setImageBitmap(_images.valueAt(_displayedImageIndex));
			    	_imageView.setVisibility(View.VISIBLE);
			    	_handler.postDelayed(_slideshowStep, 2000);
		    	}
	    	
			} else {
				// start the download bitmaps thread
				startDownloadBitmapsThread();
			}
		}
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Each selection builds a fresh fragment and adds it over android.R.id.content under the
		// photos tag. It is kept in _fragment so onTabUnselected can remove it.
		_fragment = new PhotosTabFragment();
		ft.add(android.R.id.content, _fragment, GhgConstants.HotelDetailsTab.PHOTOS.getTag());
		ft.attach(_fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(_fragment);
		_handler.removeCallbacks(_slideshowStep);
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onDestroy() {
		_handler.removeCallbacks(_slideshowStep);
		
		if(_client != null) {
			// Cancels this client's requests for the activity, interrupting any that are running.
			_client.cancelRequests(_activity, true);
		}
		
		super.onDestroy();
	}
	
	// start a new thread to download the photos in the background and not hang the UI
	private void startDownloadBitmapsThread() {
		new Thread(new Runnable() {
			public void run() {
				// Runs off the UI thread. URLs are trimmed and blank ones skipped, and the array
				// index becomes the key, so URLs [a, "", c] give keys 0 and 2.
				String[] urls = _hotelDetails.getImageUrls();
				
				// download photos
				for(int i = 0; i < urls.length; i++) {
					String imageUrl = urls[i].trim();

					if(!imageUrl.isEmpty()) {
						Bitmap bmp;
						
						// On a cache miss the image is fetched synchronously on this thread and
						// stored in the cache under the trimmed URL.
						if(_hotelDetailsContainer.getCachedImages().get(imageUrl) == null) {
				    		bmp = Utils.getBitmapFromUrl(imageUrl);
				    		_hotelDetailsContainer.getCachedImages().put(imageUrl, bmp);
				    	} else {
				    		bmp = _hotelDetailsContainer.getCachedImages().get(imageUrl);
				    	}
						
						// append fits keys that arrive in ascending order, which this loop gives.
						_images.append(i, bmp);
					}
				}
				
				// on ui thread now update the imageview
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						// The container is told before the isAdded check, so it learns of the
						// finished pass even if the tab has gone.
						_hotelDetailsContainer.onImagesLoaded();
						// The tab may have gone while the photos downloaded, and its views with it
						if(!isAdded()) {
							return;
						}
						_spinner.setVisibility(View.GONE);
						
						if(!hasImagesToDisplay()) {
							ToastHelper.shortToast(_activity, R.string.no_photos_toast);
							return;
						}
						
						// find the first image we can display
				    	for(int i = 0; i < _images.size(); i++) {
				    		if(_images.valueAt(i) != null) {
				    			_displayedImageIndex = i;
				    			break;
				    		}
				    	}
						
						_imageView.setImageBitmap(_images.valueAt(_displayedImageIndex));
						_spinner.setVisibility(View.GONE);
				    	_imageView.setVisibility(View.VISIBLE);
				    	_handler.postDelayed(_slideshowStep, 2000);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Handles one image request. A decoded bitmap goes into the cache under its URL and into
	 * _images under its key. The onFinish call that brings the shared counter to 4 shows an image
	 * and starts the slideshow.
	 */
	class ExtendedBinaryHttpResponseHandler extends BinaryHttpResponseHandler {
		final static int NUMBER_OF_BITMAPS_TO_DOWNLOAD = 4;
		final BitmapFactory.Options _bmpOptions;
		int _key;
		String _url;

		public ExtendedBinaryHttpResponseHandler(int key, String url) {
			this._key = key;
			this._url = url;
			_bmpOptions = new BitmapFactory.Options();
			// Marks decoded bitmaps purgeable, letting the platform free their pixels and decode
			// again from the shared input bytes when needed.
			_bmpOptions.inPurgeable = true;
			_bmpOptions.inInputShareable = true;
		}

		@Override
		public void onFinish() {
			synchronized(_lock) {
				_finishedBitmapRequests++;
				
				// Counts every completed request, and the display step runs only when the count
				// equals exactly 4.
				if(_finishedBitmapRequests == NUMBER_OF_BITMAPS_TO_DOWNLOAD) {
					_hotelDetailsContainer.onImagesLoaded();
					_spinner.setVisibility(View.GONE);
					
					if(!hasImagesToDisplay()) {
						ToastHelper.shortToast(_activity, R.string.no_photos_toast);
					} else {
						_imageView.setImageBitmap(_images.valueAt(_displayedImageIndex));
						_spinner.setVisibility(View.GONE);
				    	_imageView.setVisibility(View.VISIBLE);
				    	_handler.postDelayed(_slideshowStep, 2000);
					}
				}
			}
		}

		@Override
		public void onSuccess(byte[] imageData) {
			synchronized(_lock) {
				// A null decode result leaves both the cache and _images unchanged.
				Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, _bmpOptions);
				
				if(bmp != null) {
					_hotelDetailsContainer.getCachedImages().put(_url, bmp);
					_images.append(_key, bmp);
					Log.i(PhotosTabFragment.class.getSimpleName(), String.format("Downloaded bitmap (key: %d, url: %s)", _key, _url));
				}
			}
		}

		@Override
		public void onFailure(Throwable throwable, byte[] bytes) {
			// Only logs; the slot stays absent from _images.
			Log.e(PhotosTabFragment.class.getSimpleName(), String.format("Error downloading bitmap (key: %d, url: %s)", _key, _url));
		}
	}
}
