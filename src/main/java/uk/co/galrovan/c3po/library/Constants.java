package uk.co.galrovan.c3po.library;

/**
 * Constants
 *
 * Contains any constant declaration to be used throughout the app.
 */
public interface Constants {

    public interface Date {

        // European date formats
        public static final String EU_FORMAT_1 = "dd/MM/yyyy";
        /**
         * Patterns in SimpleDateFormat syntax; the EU and US sets differ only in day/month order,
         * so "03/04/2020" is 3 April under EU_FORMAT_1 and 4 March under US_FORMAT_1.
         */
        public static final String EU_FORMAT_2 = "dd-MM-yyyy";
        public static final String EU_FORMAT_3 = "dd.MM.yyyy";

        // American date formats
        public static final String US_FORMAT_1 = "MM/dd/yyyy";
        public static final String US_FORMAT_2 = "MM-dd-yyyy";
        public static final String US_FORMAT_3 = "MM.dd.yyyy";

    }

    public interface Time {

        /**
         * HH is the 0-23 hour, so 2pm formats as "14:00" with no AM/PM marker.
         */
        public static final String FORMAT_24H = "HH:mm";

    }

    /** Indicates the activity results that we are interested in listening for */
    public interface ActivityResult {

        /**
         * Request codes passed to startActivityForResult; each must stay distinct so
         * onActivityResult can tell the results apart.
         */
        public static final int CLOSE_ACTION_WIRELESS_SETTINGS = 10;
        public static final int REFRESH_LIST = 20;

    }

}
