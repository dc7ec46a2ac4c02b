package uk.co.galrovan.c3po.library.nfc;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.util.Log;

import java.io.IOException;

import uk.co.galrovan.c3po.library.ui.toast.ToastHelper;
import uk.co.galrovan.droid.library.R;

/**
 * NdefMessageWrapper
 *
 * Helper class that simplifies the use of using basic NDEF actions.
 */
@TargetApi(10)
public class NdefMessageWrapper {

    private static final String TAG = NdefMessageWrapper.class.getName();

    public NdefMessageActionDelegate OnActionDelegate;

    private boolean _isShowToastMessage;
    private Context _context;
    private Intent _intent;
    private String _newPayloadValue;

    /**
     * Initialises a new instance of the class
     *
     * @param context	Context
     * @param intent	Intent
     */
    public NdefMessageWrapper(Context context, Intent intent)
    {
        _context = context;
        _intent = intent;
    }

    /**
     * Indicates a toast message should be shown
     *
     * @param isShow	Boolean
     */
    public void setIsShowToastMessage(boolean isShow)
    {
        _isShowToastMessage = isShow;
    }

    /**
     * Sets the payload of the message to be stored on a NDEF compliant tag
     *
     * @param payload	String
     */
    public void setPayloadValue(String payload)
    {
        // Required before saveNdefMessage or validNdefMessage
        _newPayloadValue = payload;
    }

    /**
     * Returns whether communication can be established between the NFC
     * Adapter and compatible NDEF tag
     *
     * @return	Boolean
     */
    public boolean canConnect()
    {
        try {
            // Attempt to connect with the tag
            return NfcTagHelper.canConnect(_context, _intent);
        } catch (Exception ex) {
            // Connection failures are logged and reported as false rather than thrown.
            Log.e(TAG, ex.getMessage());
        }

        // If a connection cannot be established
        return false;
    }

    /**
     * Returns the NDEF payload from a NDEF tag if it is available. If not
     * available, a null value will be returned
     *
     * @return	String
     */
    public String getPayloadValue()
    {
        try {
            // If the pending intent contains well known NDEF messages
            if (NfcTagHelper.containsWellKnownNdefMessages(_context, _intent)) {

                // This opens a second connection to the tag, after the one made inside
                // containsWellKnownNdefMessages.
                NdefRecord[] records = NfcTagHelper.getNdefRecords(_context, _intent);

                // If there is just 1 record available
                if (records != null && records.length == 1) {
                    return NfcTagHelper.readNdefRecord(records[0]);
                }

            } else {
                // Unlike the catch below, this toast respects the show-toast setting.
                showToast(R.string.nfc_ndef_message_incorrect_format);
            }

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            // This toast ignores the show-toast setting and is always shown.
            ToastHelper.shortToast(_context, R.string.nfc_ndef_message_valid_error);
        }

        // If a payload value cannot be returned for some reason
        return null;
    }

    /**
     * Checks that the single text record on the tag equals the payload last set, reporting through
     * the delegate and toasts. OnStart always comes first and OnFinish always comes last, even
     * after an exception.
     */
    public void validNdefMessage()
    {
        boolean isValid = true;
        onStartAction();

        try {
            // If the pending intent contains well known NDEF messages
            if (NfcTagHelper.containsWellKnownNdefMessages(_context, _intent)) {

                NdefRecord[] records = NfcTagHelper.getNdefRecords(_context, _intent);

                // If there is just 1 record available
                if (records != null && records.length == 1) {

                    String currentPayload = NfcTagHelper.readNdefRecord(records[0]);
                    // If no payload was set, equals(null) is false and the tag is reported
                    // invalid.
                    isValid = currentPayload.equals(_newPayloadValue)
                            ? true
                            : false
                            ;

                } else {
                    isValid = false;
                }

                // Display the appropriate message
                if (isValid) {
                    onSuccessAction(R.string.nfc_ndef_message_valid_message);
                } else {
                    onErrorAction(R.string.nfc_ndef_message_invalid_message);
                }

            } else {
                onErrorAction(R.string.nfc_ndef_message_incorrect_format);
            }

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            onErrorAction(ex.getMessage());

        } finally {
            // OnFinish is called after OnSuccess or OnError, on every path.
            onFinishAction();
        }
    }

    /**
     * Saves the payload of the NDEF message
     */
    public void saveNdefMessage()
    {
        onStartAction();

        try {
            // A missing tag or payload throws here and is reported through OnError
            Tag tag = _intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            NdefRecord relayRecord = NfcTagHelper.createNdefRecordWithPlainText(_newPayloadValue);

            NdefMessage message = new NdefMessage(new NdefRecord[] {
                    relayRecord
            });

            // Create a NFC tag - if no value available then we know the tag is
            // likely to be blank and formatable
            Ndef ndef = Ndef.get(tag);

            // If we have an NDEF tag
            if (ndef != null) {

                // Finally attempt to write the message to the tag
                writeNdefMessage(ndef, message);
                onSuccessAction(R.string.nfc_ndef_message_success);

            // If we have a blank tag that needs formatting
            } else {

                writeNdefFormatableMessage(tag, message);
                // A separate success message is used after formatting, asking the user to touch
                // the tag again.
                onSuccessAction(R.string.nfc_ndef_message_success_touch_again);
            }

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            onErrorAction(ex.getMessage());

        } finally {
            onFinishAction();
        }
    }

    /** Writes a NDEF message to a tag after performing some checks */
    private void writeNdefMessage(Ndef ndef, NdefMessage message) throws Exception
    {
        // A failure to connect or write is replaced by the generic error message; the read-only
        // and size checks keep their own.
        try {
            // Connect to the tag
            ndef.connect();

            // If the tag is read only
            if (!ndef.isWritable()) {
                throw new Exception(_context.getString(R.string.nfc_ndef_message_readonly));
            }

            // If the message size is greater than the tag max size
            int messageSize = message.toByteArray().length;
            // Compares the full serialised message size against the tag capacity before writing.
            if (ndef.getMaxSize() < messageSize) {
                throw new Exception(_context.getString(R.string.nfc_ndef_message_no_space));
            }

            ndef.writeNdefMessage(message);

        } catch (IOException | FormatException | RuntimeException ex) {
            throw new Exception(_context.getString(R.string.nfc_ndef_message_error));
        } finally {
            // Close runs even if connect failed, so the tag is always released.
            ndef.close();
        }
    }

    /**
     * Format a formatable NDEF tag and write a message to it through a
     * formattable NDEF tag
     */
    private void writeNdefFormatableMessage(Tag tag, NdefMessage message) throws Exception
    {
        // Null when the tag supports neither NDEF nor NDEF formatting.
        NdefFormatable format = NdefFormatable.get(tag);

        // If the format object is null, it likely means the tag does not
        // support NDEF
        if (format == null) {
            throw new Exception(_context.getString(R.string.nfc_ndef_message_incorrect_format));
        }

        try {
            // Format the tag and write a message to it
            format.connect();
            format.format(message);

        } catch (IOException ex) {
            throw new Exception(_context.getString(R.string.nfc_ndef_message_error));
        } catch (Exception ex) {
            throw new Exception(_context.getString(R.string.nfc_ndef_message_error));
        } finally {
            format.close();
        }
    }

    /**
     * Displays a string message as a toast
     *
     * @param messageId		String id of the message to be shown in the toast
     */
    private void showToast(int messageId)
    {
        if (_isShowToastMessage) {
            ToastHelper.shortToast(_context, messageId);
        }
    }

    /** Executed when an NDEF action delegate is about to start executing */
    private void onStartAction()
    {
        if (OnActionDelegate != null) {
            OnActionDelegate.OnStart();
        }
    }

    /** Executed when an NDEF action delegate has completed executing */
    private void onFinishAction()
    {
        if (OnActionDelegate != null) {
            OnActionDelegate.OnFinish();
        }
    }

    /** Executed when an NDEF action delegate has failed */
    private void onErrorAction(int messageId)
    {
        // Resolves the string id so the delegate and the toast get the same text.
        String message = _context.getResources().getString(messageId);
        onErrorAction(message);
    }

    /** Executed when an NDEF action delegate has failed */
    private void onErrorAction(String message)
    {
        if (OnActionDelegate != null) {
            OnActionDelegate.OnError(message);
        }

        if (_isShowToastMessage) {
            ToastHelper.shortToast(_context, message);
        }
    }

    /** Executed when an NDEF action delegate has succeeded */
    private void onSuccessAction(int messageId)
    {
        if (OnActionDelegate != null) {
            String message = _context.getResources().getString(messageId);
            OnActionDelegate.OnSuccess(message);
        }

        if (_isShowToastMessage) {
            ToastHelper.shortToast(_context, messageId);
        }
    }
}
