/*
 * Serializable copy of a hotel's details for offline use, adding contact text, further-information
 * text, special-offer text and images. It redeclares most HotelDetails fields privately and
 * overrides the accessors to use them, because the parent is not Serializable and its fields are
 * not written. Custom writeObject and readObject store the transient bitmaps as a list of PNG byte
 * arrays after the default fields. readObject then copies the offer and voucher flags back to the
 * parent.
 */
package uk.co.galrovan.goodhotelguide.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfflineHotelDetails extends HotelDetails implements Serializable {

	private static final long serialVersionUID = -7967138259738379053L;

	private String _contactInfo	= "";
	private String _moreInfo = "";

	private boolean _hasSpecialOffer;
	private boolean _hasVoucher;

	private boolean _noGeolocData;
	private double _latitude;
	private double _longitude;

	private int _id;
	private String _name =	"";
	private String _shortDescription = "";
	private String _fullDescription = "";
	private String _specialOfferText = "";

	/**
	 * Transient because Bitmap is not serializable; writeObject and readObject carry the images as
	 * bytes instead.
	 */
	private transient Bitmap[] _bitmaps;
	private transient List<byte[]> _bitmapByteArrays;

	@Override
	public String getName() {
		return _name;
	}
	@Override
	public void setName(String value) {
		_name = value;
	}

	@Override
	public String getShortDescription() {
		return _shortDescription;
	}
	@Override
	public void setShortDescription(String value) {
		_shortDescription = value;
	}

	@Override
	public String getFullDescription() {
		return _fullDescription;
	}
	@Override
	public void setFullDescription(String value) {
		_fullDescription = value;
	}

	@Override
	public void setNoGeolocData(boolean value) {
		_noGeolocData = value;
	}
	@Override
	public boolean hasGeolocData() {
		return !_noGeolocData;
	}

	@Override
	public double getLatitude() {
		return _latitude;
	}
	@Override
	public void setLatitude(double value) {
		_latitude = value;
	}

	@Override
	public double getLongitude() {
		return _longitude;
	}
	@Override
	public void setLongitude(double value) {
		_longitude = value;
	}

	public boolean getSpecialOffer() {
		return _hasSpecialOffer;
	}
	@Override
	public void setSpecialOffer(boolean value) {
		// Sets both the parent field and this copy, so hasSpecialOffer from HotelDetails and
		// getSpecialOffer here return the same value. setVoucher does the same for the voucher
		// flag.
		_specialOffer = _hasSpecialOffer = value;
	}

	public boolean getVoucher() {
		return _hasVoucher;
	}
	@Override
	public void setVoucher(boolean value) {
		_voucher = _hasVoucher = value;
	}

	public int getId() {
		return _id;
	}
	public void setId(int value) {
		_id = value;
	}

	public String getContactInfo() {
		return _contactInfo;
	}
	public void setContactInfo(String value) {
		_contactInfo = value;
	}

	public String getMoreInfo() {
		return _moreInfo;
	}
	public void setMoreInfo(String value) {
		_moreInfo = value;
	}

	public String getSpecialOfferText() {
		return _specialOfferText;
	}
	public void setSpecialOfferText(String value) {
		_specialOfferText = value;
	}

	public Bitmap[] getBitmaps() {
		return _bitmaps;
	}
	public void setBitmaps(Bitmap[] value) {
		_bitmaps = value;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		// compress the Bitmaps into a byte array
		oos.defaultWriteObject();
		
		// An essential NULL check for object deserialization
		if (_bitmaps != null && _bitmaps.length > 0) {
			// Null bitmaps and bitmaps that fail to compress are left out, so the list can be
			// shorter than the array. PNG is lossless, so the quality value 100 has no effect.
			_bitmapByteArrays = new ArrayList<byte[]>(_bitmaps.length);

			for (Bitmap singleBitmap : _bitmaps) {
				if (singleBitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					boolean success = singleBitmap.compress(Bitmap.CompressFormat.PNG, 
							100, baos);
					if (success) {
						_bitmapByteArrays.add(baos.toByteArray());
					}
				}
			}

			// Written after defaultWriteObject, and readObject reads it back in the same order.
			oos.writeObject(_bitmapByteArrays);
		}
		else {
			// readObject always reads a list, so one without bitmaps is written empty
			oos.writeObject(new ArrayList<byte[]>());
		}
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// read back the Bitmaps from a byte array
		ois.defaultReadObject();
		// The parent's fields are not written, so its flags are set again from the copies here
		_specialOffer = _hasSpecialOffer;
		_voucher = _hasVoucher;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Asks the decoder for purgeable bitmaps that may share the input bytes.
		options.inPurgeable = true;
		options.inInputShareable = true;

		// An essential NULL check for object deserialization
		_bitmapByteArrays = (List<byte[]>)ois.readObject();
		
		// The restored array has one slot per stored byte array. If only three of four images were
		// saved, its length is three.
		_bitmaps = new Bitmap[_bitmapByteArrays.size()];
		
		if (_bitmapByteArrays != null) {
			int index = 0;
			for (byte[] singleByteArray : _bitmapByteArrays) {
				_bitmaps[index] = BitmapFactory
						.decodeByteArray(singleByteArray, 
								0, singleByteArray.length, options);
				index++;
			}
		}
	}
}
