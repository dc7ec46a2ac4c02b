package uk.co.galrovan.droid.library;

public final class R {
    public static final class attr {
        public static final int typeface_name=0x7f01000e;
    }
    public static final class color {
        public static final int dark_grey=0x7f06003c;
    }
    public static final class id {
        public static final int custom__alert_alertTitle;
        public static final int custom__alert_contentPanel=0x7f08003e;
        public static final int custom__alert_customPanel;
        public static final int custom__alert_icon;
        public static final int custom__alert_message;
        public static final int custom__alert_parentPanel=0x7f080038;
        public static final int custom__alert_titleDivider;
        public static final int custom__alert_title_template=0x7f08003a;
        public static final int custom__alert_topPanel;
        public static final int date_dialog;
        public static final int time_dialog;
        static {
            custom__alert_alertTitle = 0x7f08003c;
            custom__alert_customPanel = 0x7f080040;
            custom__alert_icon = 0x7f08003b;
            custom__alert_message = 0x7f08003f;
            custom__alert_titleDivider = 0x7f08003d;
            custom__alert_topPanel = 0x7f080039;
            date_dialog = 0x7f080041;
            time_dialog = 0x7f08005b;
        }
    }
    public static final class layout {
        public static final int activity_custom_dialog_layout=0x7f030017;
        public static final int activity_date_dialog=0x7f030018;
        public static final int activity_time_dialog=0x7f03001e;
    }
    public static final class string {
        public static final int alert_image_content_description=0x7f09006b;
        public static final int app_name=0x7f09004a;
        public static final int date_dialog_title=0x7f090066;
        public static final int dialog_cancel=0x7f090069;
        public static final int dialog_ok=0x7f09006a;
        public static final int dialog_select=0x7f090068;
        public static final int gps_settings_dialog_content=0x7f09004c;
        public static final int gps_settings_dialog_title=0x7f09004b;
        public static final int json_serialize_error=0x7f09004f;
        public static final int nfc_cannot_connect_error=0x7f090061;
        public static final int nfc_check_mime_type=0x7f090054;
        public static final int nfc_detected=0x7f09005d;
        public static final int nfc_no_adapter=0x7f090051;
        public static final int nfc_no_found=0x7f09005c;
        public static final int nfc_ndef_get_record_error=0x7f090065;
        public static final int nfc_ndef_message_error=0x7f09005a;
        public static final int nfc_ndef_message_incorrect_format=0x7f09005b;
        public static final int nfc_ndef_message_invalid_message=0x7f090060;
        public static final int nfc_ndef_message_no_space=0x7f090057;
        public static final int nfc_ndef_message_readonly=0x7f090056;
        public static final int nfc_ndef_message_success=0x7f090058;
        public static final int nfc_ndef_message_success_touch_again=0x7f090059;
        public static final int nfc_ndef_message_valid_error=0x7f090062;
        public static final int nfc_ndef_message_valid_message=0x7f09005f;
        public static final int nfc_ndef_record_cannot_create=0x7f090055;
        public static final int nfc_reading_message=0x7f090064;
        public static final int nfc_saving_message=0x7f090063;
        public static final int nfc_settings_dialog_content=0x7f090053;
        public static final int nfc_settings_dialog_title=0x7f090052;
        public static final int nfc_touch_card_to_adapter_info=0x7f09005e;
        public static final int no_connection_error=0x7f090050;
        public static final int option_no=0x7f09004e;
        public static final int option_yes=0x7f09004d;
        public static final int time_dialog_title=0x7f090067;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a000e;
        public static final int AppTheme=0x7f0a000f;
    }
    public static final class styleable {
        public static final int[] FontableTextView={
            0x7f01000e
        };
        public static final int FontableTextView_typeface_name=0;
    }
}
