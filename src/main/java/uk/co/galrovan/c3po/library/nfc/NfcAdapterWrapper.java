package uk.co.galrovan.c3po.library.nfc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;

import uk.co.galrovan.c3po.library.Constants;
import uk.co.galrovan.c3po.library.ui.toast.ToastHelper;
import uk.co.galrovan.droid.library.R;

/**
 * NfcAdapterWrapper
 *
 * Helper that checks whether the device NFC adapter is usable.
 */
@TargetApi(10)
public class NfcAdapterWrapper {

    /**
     * Optional listener; every dialog callback checks it for null.
     */
    public NfcAlertDialogSettingDelegate setAlertDialogDelegate;

    private NfcAdapter _nfcAdapter;
    private boolean _hasDeviceAdapter;
    private boolean _isShowInfoAdapterAvailable;
    private boolean _isShowToastMessage;

    private Activity _activity;

    /** Initialises an instance of the class **/
    public NfcAdapterWrapper(Activity activity)
    {
        _activity = activity;
        _nfcAdapter = NfcAdapter.getDefaultAdapter(_activity);
        _isShowInfoAdapterAvailable = false;
        // A null adapter means the device has no NFC hardware; this value is fixed when the object
        // is built.
        _hasDeviceAdapter = _nfcAdapter != null
                ? true
                : false
                ;

        _isShowToastMessage = true;
    }

    /** Whether the device contains a NFC radio */
    public boolean getHasDeviceAdapter()
    {
        return _hasDeviceAdapter;
    }

    /** Whether the NFC adapter is available and switched on */
    public boolean getIsNfcAdapterEnabled()
    {
        return _nfcAdapter != null
                && _hasDeviceAdapter
                && _nfcAdapter.isEnabled()
                        ? true
                        : false
                        ;
    }

    /**
     * Indicates a toast message should be shown for additional information
     *
     * @param isShow	Boolean
     */
    public void setIsShowToastMessage(boolean isShow)
    {
        _isShowToastMessage = isShow;
    }

    /** Sets up the foreground dispatch if the NFC adapter is available */
    public void setupForegroundDispatch()
    {
        // Shows the settings dialog or an info toast before dispatch is enabled; dispatch is
        // enabled even when NFC is switched off.
        checkIfAdapterIsEnabled();

        if (_hasDeviceAdapter) {

            // SINGLE_TOP sends tag intents to the running activity's onNewIntent rather than
            // starting a new copy.
            Intent intent = new Intent(_activity, _activity.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The system fills the tag into this intent, so it must be mutable; from Android 12 on
            // that has to be stated with FLAG_MUTABLE.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            PendingIntent pendingIntent = PendingIntent.getActivity(_activity, 0, intent, flags);

            // Empty tech list: matching relies only on the NDEF and TAG discovered intent filters
            // below.
            String[][] techList = new String[][] {  };

            // Set the notification filters to be used in the pending intent
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            ndef.addCategory(Intent.CATEGORY_DEFAULT);

            // Also catches tags that carry no NDEF data, so blank tags can reach the formatting
            // path.
            IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
            tag.addCategory(Intent.CATEGORY_DEFAULT);

            // Launch an intent when a NDEF tag approaches the device
            _nfcAdapter.enableForegroundDispatch(_activity, pendingIntent, new IntentFilter[] { ndef, tag }, techList);

        }
    }

    /** Disables the foreground dispatch when not needed */
    public void stopForegroundDispatch()
    {
        // disableForegroundDispatch must be called while the activity is still resumed, so call
        // this from onPause.
        if (_hasDeviceAdapter) {
            _nfcAdapter.disableForegroundDispatch(_activity);
        }
    }

    /**
     * Shows a settings alert dialog asking the user whether they would like
     * to launch the wireless settings if the NFC adapter is disabled,
     * otherwise shows an informational toast message
     */
    private void checkIfAdapterIsEnabled()
    {
        if (_hasDeviceAdapter) {

            if (!_nfcAdapter.isEnabled()) {
                showSettingsAlert();

            } else if (!_isShowInfoAdapterAvailable) {

                if (_isShowToastMessage) {
                    ToastHelper.shortToast(_activity, R.string.nfc_touch_card_to_adapter_info);
                }

                // Only show the touch card information once
                _isShowInfoAdapterAvailable = true;
            }

        } else {
            if (_isShowToastMessage) {
                ToastHelper.shortToast(_activity, R.string.nfc_no_adapter);
            }
        }
    }

    /** Alerts the user to change the NFC adapter configuration through the wireless settings */
    private void showSettingsAlert()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(_activity);

        alertDialog.setTitle(R.string.nfc_settings_dialog_title);
        alertDialog.setMessage(R.string.nfc_settings_dialog_content);

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (setAlertDialogDelegate != null) {
                    setAlertDialogDelegate.onCancelListener();
                }
            }
        });

        alertDialog.setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (setAlertDialogDelegate != null) {
                    setAlertDialogDelegate.onClickPositiveButton();
                }

                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // The result comes back to the activity under CLOSE_ACTION_WIRELESS_SETTINGS, and
                // the caller can re-check the adapter there.
                _activity.startActivityForResult(intent, Constants.ActivityResult.CLOSE_ACTION_WIRELESS_SETTINGS);
            }
        });

        // On pressing cancel button
        alertDialog.setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (setAlertDialogDelegate != null) {
                    setAlertDialogDelegate.onClickNegativeButton();
                }

                // Cancelling here also triggers the cancel listener, so the delegate gets
                // onClickNegativeButton and then onCancelListener.
                dialog.cancel();
            }
        });

        alertDialog.show();
    }
}
