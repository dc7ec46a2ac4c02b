/*
 * One entry of a geocoding reply's results array, read by Gson, which sets the formatted address,
 * geometry, type strings and address components, each under the JSON key given in @SerializedName.
 * It links GeoCodeResponse to the nested GeoCodeGeometry and GeoCodeAddressComponent objects that
 * Gson builds while parsing.
 */
package uk.co.galrovan.goodhotelguide.entity.googlemaps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeoCodeResult {
    
    @Expose @SerializedName("formatted_address")
    private String _formattedAddress;
    
    public String getFormattedAddress() {
        return _formattedAddress;
    }
    
    public void setFormattedAddress(String address) {
        _formattedAddress = address;
    }
    
    @Expose @SerializedName("geometry")
    private GeoCodeGeometry _geometry;
    
    public GeoCodeGeometry getGeometry() {
        return _geometry;
    }
    
    public void setGeometry(GeoCodeGeometry geometry) {
        _geometry = geometry;
    }
    
    /**
     * Types of the whole result, kept apart from the per-component types inside each
     * GeoCodeAddressComponent.
     */
    @Expose @SerializedName("types")
    private String[] _types;
    
    public String[] getTypes() {
        return _types;
    }
    
    public void setTypes(String[] types) {
        _types = types;
    }
    
    @Expose @SerializedName("address_components")
    private GeoCodeAddressComponent[] _addressComponents;
    
    public GeoCodeAddressComponent[] getAddressComponents() {
        return _addressComponents;
    }
    
    public void setAddressComponents(GeoCodeAddressComponent[] components) {
        _addressComponents = components;
    }
}
