/*
 * Gson target for a hotel's basic-details response. Each field is filled from the JSON key named
 * in its @SerializedName, and plain getters and setters expose the fields. The fields are
 * protected so that OfflineHotelDetails can keep the inherited offer and voucher flags in step
 * with its own copies.
 */
package uk.co.galrovan.goodhotelguide.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotelDetails {
	@Expose
	@SerializedName("FullDescription")
	protected String _fullDescription;
	
	/**
	 * True when the service reports no coordinates; hasGeolocData returns the opposite value.
	 */
	@Expose
	@SerializedName("GeolocationDataNotPresent")
	protected boolean _noGeolocData;

	@Expose
	@SerializedName("ImageUrl1")
	protected String _imgUrl1;
	
	@Expose
	@SerializedName("ImageUrl2")
	protected String _imgUrl2;
	
	@Expose
	@SerializedName("ImageUrl3")
	protected String _imgUrl3;
	
	@Expose
	@SerializedName("ImageUrl4")
	protected String _imgUrl4;

	@Expose
	@SerializedName("Latitude")
	protected double _latitude;
	
	@Expose
	@SerializedName("Longitude")
	protected double _longitude;

	@Expose
	@SerializedName("Name")
	protected String _name;
	
	@Expose
	@SerializedName("ShortDescription")
	protected String _shortDescription;
	
	/**
	 * SpecialOffer and Voucher together decide whether special-offer text is fetched and stored
	 * when a favorite is saved.
	 */
	@Expose
	@SerializedName("SpecialOffer")
	protected boolean _specialOffer;

	@Expose
	@SerializedName("Voucher")
	protected boolean _voucher;	

	public String getFullDescription() {
		return _fullDescription;
	}
	public void setFullDescription(String value) {
		_fullDescription = value;
	}
	
	public boolean getNoGeolocData() {
		return _noGeolocData;
	}
	public void setNoGeolocData(boolean value) {
		_noGeolocData = value;
	}
	public boolean hasGeolocData() {
		return !_noGeolocData;
	}
	
	public String getImageUrl1() {
		return _imgUrl1;
	}
	public void setImageUrl1(String value) {
		_imgUrl1 = value;
	}
	public String getImageUrl2() {
		return _imgUrl2;
	}
	public void setImageUrl2(String value) {
		_imgUrl2 = value;
	}
	public String getImageUrl3() {
		return _imgUrl3;
	}
	public void setImageUrl3(String value) {
		_imgUrl3 = value;
	}
	public String getImageUrl4() {
		return _imgUrl4;
	}
	public void setImageUrl4(String value) {
		_imgUrl4 = value;
	}
	
	public double getLatitude() {
		return _latitude;
	}
	public void setLatitude(double value) {
		_latitude = value;
	}
	
	public double getLongitude() {
		return _longitude;
	}
	public void setLongitude(double value) {
		_longitude = value;
	}	
	
	public String getName() {
		return _name;
	}
	public void setName(String value) {
		_name = value;
	}
	
	public String getShortDescription() {
		return _shortDescription;
	}
	public void setShortDescription(String value) {
		_shortDescription = value;
	}
	
	public boolean hasSpecialOffer() {
		return _specialOffer;
	}
	public void setSpecialOffer(boolean value) {
		_specialOffer = value;
	}
	
	public boolean hasVoucher() {
		return _voucher;
	}
	public void setVoucher(boolean value) {
		_voucher = value;
	}
		
	/**
	 * Returns a new array on each call, in order 1 to 4. Missing URLs stay as null entries, so the
	 * length is always four.
	 */
	public String[] getImageUrls() {
		String imgUrls[] = {
				_imgUrl1,
				_imgUrl2,
				_imgUrl3,
				_imgUrl4};
		
		return imgUrls;
	}
}
