package uk.co.galrovan.goodhotelguide.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable list entry of a favourite hotel, kept for offline use; the thumbnail is written as
 * PNG bytes, as OfflineHotelDetails writes its bitmaps.
 */
public class OfflineHotelListItem implements Serializable {

	/**
	 * Changing this makes items written under the old value unreadable.
	 */
	private static final long serialVersionUID = 3186434915873582911L;

	private int _id;
	private String _name;
	private String _description;
	/**
	 * Transient because Bitmap is not Serializable; writeObject and readObject carry it as PNG
	 * bytes instead.
	 */
	private transient Bitmap _thumbnail;

	public OfflineHotelListItem(int id, String name, String description, Bitmap thumbnail) {
		_id = id;
		_name = name;
		_description = description;
		_thumbnail = thumbnail;
	}

	public int getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}

	public Bitmap getThumbnail() {
		return _thumbnail;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		// The byte array must follow the default fields, and readObject reads them back in the
		// same order.
		oos.defaultWriteObject();
		byte[] bytes = null;
		if (_thumbnail != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality of 100 has no effect; if compression fails, null is
			// written and the thumbnail comes back null.
			if (_thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos)) {
				bytes = baos.toByteArray();
			}
		}
		oos.writeObject(bytes);
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		// A null array, written for a missing or uncompressible thumbnail, leaves _thumbnail null.
		byte[] bytes = (byte[])ois.readObject();
		if (bytes != null) {
			_thumbnail = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
	}
}
