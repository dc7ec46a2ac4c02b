package uk.co.galrovan.goodhotelguide;

/**
 * Shared constants for tabs, bundle keys, storage names, service operations and addresses.
 */
public interface GhgConstants {
	
	/**
	 * Each tab carries its position and a tag; the indexes must match the positions in the tab
	 * host.
	 */
	enum HotelDetailsTab {
		PHOTOS     (0, "photos"),
		REVIEW     (1, "review"),
		MAP        (2, "map"),
		CONTACT    (3, "contact"),
		MORE       (4, "more"),
		SPECIAL_OFFER (5, "specialoffer");
		
		private final int _index;
		private final String _tag;
		
		private HotelDetailsTab(int index, String tag) {
			_index = index;
			_tag = tag;
		}
		
		public int getIndex() {
			return _index;
		}
		
		public String getTag() {
			return _tag;
		}
	}
		
	/**
	 * Plain int copies of the tab positions; keep them equal to the enum indexes.
	 */
	interface HotelDetailsTabIndex {		
		int Photos = 0;
		int Review = 1;
		int Map = 2;
		int Contact = 3;
		int More = 4;
		int SpecialOffer = 5;
	}
	
	/**
	 * Numeric area codes: 1 for continental Europe and 2 for the UK.
	 */
	interface Area {		
		int ContinentalEurope = 1;
		int UK = 2;		
	}
	
	/**
	 * Keys for extras passed between activities; each value must stay unique.
	 */
	interface BundleExtras {
		String Id = "GHG.Bundle.Id";
		String HotelName = "GHG.Bundle.HotelName";
		String Position = "GHG.Bundle.Position";
		String ImageUrl = "GHG.Bundle.ImageUrl";
		String Bitmap = "GHG.Bundle.Bitmap";
		String WebServiceUrl = "GHG.Bundle.WebServiceUrl";
		String TabToSelect = "GHG.Bundle.TabToSelect";
		/**
		 * This key's text differs from its name, so keep both in step with every reader.
		 */
		String SpecialOfferText = "GHG.Bundle.OfflineHotelDetails";
		String ReloadFavoritesTab = "GHG.Bundle.ReloadFavoritesTab";
		String HotelDescription = "GHG.Bundle.HotelDescription";
		String IsContinentalEurope = "GHG.Bundle.IsContinentalEurope";
		String UserLatitude = "GHG.Bundle.UserLatitude";
		String UserLongitude = "GHG.Bundle.UserLongitude";
		String RegionSelectionMode = "GHG.Bundle.RegionSelectionMode";
		String SearchOptionId = "GHG.Bundle.SearchOptionId";
		String SearchOptionName = "GHG.Bundle.SearchOptionName";
		String SearchResultsMode = "GHG.Bundle.SearchResultsMode";
		String SearchQuery = "GHG.Bundle.SearchQuery";
		String HotelDetailsViewMode = "GHG.Bundle.HotelDetailsMode";
		String SelectedItems = "GHG.Bundle.SelectedItems";
	}
	
	/**
	 * Names of the preference file and key that hold favorite ids, plus the templates for each
	 * hotel's cached files.
	 */
	interface Favorites {
		String HotelsFile = "uk_co_galrovan_ghg_android_hotels.fav";
		String HotelsListPreference = "Ghg.SharedPreferences.Favorites.HotelIds";
		/**
		 * Formatted with an int hotel id, so "%d" must remain the only placeholder.
		 */
		String HotelListItemFilenameTemplate = "%d.fav";
		String HotelDetailsFilenameTemplate = "%d_details.fav";
		String PreferencesFile = "uk_co_galrovan_ghg_android.fav";
	}
	
	enum HotelDetailsViewMode {
		OFFLINE,
		ONLINE
	}
	
	enum MainTabs {
		SEARCH,
		FAVORITES,
		MAP,
		BOOK,
		CONTACT_US
	}
	
	enum RegionSearchOptionsMode {
		AREA,
		COUNTRY,
		COUNTY,
		TOWN
	}
	
	enum SearchResultsMode {
		SEARCH_BY_KEYWORD,
		SEARCH_BY_REGION,
		EDITORS_CHOICE,
		SPECIAL_OFFERS,
		NEAR_ME
	}
	
	interface ServiceOperations  {
		/**
		 * Webservice operation used to get search results for a name or place keyword
		 */
		String GetSearchResultsForNameOrPlaceKeyword = "searchbynameorplace";
		/**
		 * Webservice operation used to get the map data
		 */
		String GetMapData = "mapdata";
		/**
		 * Webservice operation used to get the hotel basic details
		 */
		String GetHotelBasicDetails = "hotelbasicdetails";
		/**
		 * Webservice operation used to get the hotel geolocation data by hotel identifier
		 */
		String GetHotelGeolocationData = "getHotelGeolocationDataByHotelIdentifier";
		/**
		 * Webservice operation used to get the search options
		 */
		String GetSearchOptions = "getsearchoptions";
		/**
		 * Webservice operation used to get search results for given hotel identifiers
		 */
		String GetSearchResultsByHotelIdentifiers = "getSearchResultsByHotelIdentifiers";
		/**
		 * Webservice operation used to get search results by attribute identifier
		 */
		String GetSearchResultsByAttributeIdentifier = "searchbyattributeidentifierresult";
		/**
		 * Webservice operation used to get the number of hotels by countries for a specific area 
		 */
		String NumberOfHotelsByCountriesWithArea = "numberOfHotelsByCountriesWithArea";
		/**
		 * Webservice operation used to get the number of hotels by counties for a specific country 
		 */
		String NumberOfHotelsByCountiesWithCountry = "numberOfHotelsByCountiesWithCountry";
		/**
		 * Webservice operation used to get the number of hotels by towns for a specific county 
		 */
		String NumberOfHotelsByTownsWithCounty = "numberOfHotelsByTownsWithCounty";
		/**
		 * Webservice operation used to get the hotels with special offer
		 */
		String GetHotelsWithSpecialOffer = "001";
		/**
		 * Webservice operation used to get hotels by keyword
		 */
		String GetHotelsByKeyword = "002";
		/**
		 * Webservice operation used to get editors choice
		 */
		String GetEditorsChoice = "editorschoice";
		/**
		 * Webservice operation used to display list of all hotels in UK and continental Europe in listings
		 */
		String DisplayedHotelsByName = "displayedHotelsByName";
		/**
		 * Webservice operation used to display list of all hotels in continental Europe in listings
		 */
		String DisplayedContinentalHotelsByName = "displayedContinentalHotelsByName";
		/**
		 * Webservice operation used to display list of all hotels in UK only in listings
		 */
		String DisplayedNonContinentalHotelsByName = "displayedNonContinentalHotelsByName";
		/**
		 * Webservice operation used to display list of all hotels in UK and continental Europe in listings (with additional requirements)
		 */
		String DisplayedHotelsWithAdditionalRequirementsByName = "displayedHotelsWithAdditionalRequirementsByName";
		/**
		 * Webservice operation used to display list of all hotels in continental Europe in listings (with additional requirements)
		 */
		String DisplayedContinentalHotelsWithAdditionalRequirementsByName = "displayedContinentalHotelsWithAdditionalRequirementsByName";
		/**
		 * Webservice operation used to display list of all hotels in UK only in listings (with additional requirements)
		 */
		String DisplayedNonContinentalHotelsWithAdditionalRequirementsByName = "displayedNonContinentalHotelsWithAdditionalRequirementsByName";
		/**
		 * Webservice operation used to get search results based on user location
		 */
		String GetSearchByUserLocationResults = "searchByUserLocation";
		/**
		 * Webservice operation used to get all country areas
		 */
		String CountrySearchAreas = "countrySearchAreas";
		/**
		 * Webservice operation used to display list of all hotels in UK and continental Europe in listings (by Country)
		 */
		String DisplayedHotelsInCountryByName = "displayedHotelsInCountryByName";
		/**
		 * Webservice operation used to display list of all hotels in UK and continental Europe in listings (by Country, with additional requirements)
		 */
		String DisplayedHotelsInCountryWithAdditionalRequirementsByName = "displayedHotelsInCountryWithAdditionalRequirementsByName";
		/**
		 * Webservice operation used to display list of all hotels in UK and continental Europe in listings (by County)
		 */
		String DisplayedHotelsInCountyByName = "displayedHotelsInCountyByName";
		/**
		 * Webservice operation used to display list of all hotels in UK and continental Europe in listings (by County, with additional requirements)
		 */
		String DisplayedHotelsInCountyWithAdditionalRequirementsByName = "displayedHotelsInCountyWithAdditionalRequirementsByName";
		/**
		 * Webservice operation used to display list of all hotels in UK and continental Europe in listings (by Town)
		 */
		String DisplayedHotelsInTownByName = "displayedHotelsInTownByName";
		/**
		 * Webservice operation used to display list of all hotels in UK and continental Europe in listings (by Town, with additional requirements)
		 */
		String DisplayedHotelsInTownWithAdditionalRequirementsByName = "displayedHotelsInTownWithAdditionalRequirementsByName";
	}
	
	/**
	 * All web addresses are built from the single host below, so changing it moves every one.
	 */
	interface URL  {
		String Host  = "http://www.travel-listings.example";
		/**
		 * The service sits on its own port and versioned path under the same host.
		 */
		String ServiceUrl = Host + ":8732/ListingsService/1.4/";
		String BookUrl = Host + "/AndroidApplicationHttpSupport/BuyTheGuide.htm";
		String ContactDetailsProviderUrl = Host + "/AndroidApplicationHttpSupport/ContactDetailsProvider.ashx";
		String AboutUsContentProviderUrl = Host + "/AndroidApplicationHttpSupport/AboutUsContentProvider.ashx";
		/**
		 * The provider addresses ending in "?i=" expect a hotel identifier appended directly.
		 */
		String SpecialOfferProviderUrl = Host + "/AndroidApplicationHttpSupport/SpecialOfferProvider.ashx?i=";
		String HotelContactDetailsProviderUrl = Host + "/AndroidApplicationHttpSupport/HotelContactDetailsProvider.ashx?i=";
		String HotelFurtherInformationProviderUrl = Host + "/AndroidApplicationHttpSupport/HotelFurtherInformationProvider.ashx?i=";
		String DefaultCssUrl = Host + "/AndroidApplicationHttpSupport/AndroidDefault.css";
	}
}
