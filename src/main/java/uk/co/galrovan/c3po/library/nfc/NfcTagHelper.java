package uk.co.galrovan.c3po.library.nfc;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;

import uk.co.galrovan.droid.library.R;

/**
 * NfcTagHelper
 *
 * Utility functions for reading and writing NDEF records on compliant NFC tags.
 */
@TargetApi(10)
public class NfcTagHelper
{
    /** Checks if the NFC tag contains well known NDEF messages */
    public static boolean containsWellKnownNdefMessages(Context context, Intent intent)
            throws Resources.NotFoundException, Exception
    {
        // Throws if the tag has no NDEF; a tag with no message yields an empty array and returns
        // false.
        NdefRecord[] records = getNdefRecords(context, intent);

        boolean containsMessage = false;
        // True as soon as one record is well known
        for (NdefRecord relay : records) {
            containsMessage = relay.getTnf() == NdefRecord.TNF_WELL_KNOWN
                    ? true
                    : false
                    ;
            if (containsMessage) {
                break;
            }
        }

        return containsMessage;
    }

    /**
     * Creates a NDEF record containing the payload of a plain text string
     */
    public static NdefRecord createNdefRecordWithPlainText(String payload)
    {
        // Status byte, language code, then text. For "en" and "hi": data is [2, 'e', 'n', 'h',
        // 'i'], length 5. The high bit of the status byte stays 0, marking UTF-8.
        byte[] languageBytes = Locale.UK.getLanguage().getBytes(Charset.forName("US-ASCII"));
        byte[] textBytes = payload.getBytes(Charset.forName("UTF-8"));

        // The language code length must fit in the low six bits of the status byte.
        char status = (char) (languageBytes.length);
        byte[] data = new byte[1 + languageBytes.length + textBytes.length];

        data[0] = (byte) status;

        System.arraycopy(languageBytes, 0, data, 1, languageBytes.length);
        System.arraycopy(textBytes, 0, data, 1 + languageBytes.length, textBytes.length);

        // Setup the record
        NdefRecord record = new NdefRecord(
                NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data);

        return record;
    }

    /**
     * Returns the plain text of a NDEF relay
     */
	public static String readNdefRecord(NdefRecord ndefRecord) throws UnsupportedEncodingException
    {
		byte[] payload = ndefRecord.getPayload();
		// Bit 7 of the status byte picks the encoding; an empty payload throws
		// ArrayIndexOutOfBoundsException here.
		String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
		// The lower six bits of the status byte hold the language code length
		int languageCodeLength = payload[0] & 0x3F;

		// Skips the status byte and the language code; for [2,'e','n','h','i'] this reads 2 bytes
		// from offset 3, giving "hi".
		return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
	}

    /**
     * Gets the NDEF records from a tag if they are available
     */
	public static NdefRecord[] getNdefRecords(Context context, Intent intent)
            throws Resources.NotFoundException, Exception
    {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		Ndef ndef = Ndef.get(tag);

        // If we have no NDEF tag on the NFC tag
        if (ndef == null) {
            // Signals that the tag has no NDEF support at all, as distinct from NDEF with an empty
            // message.
            throw new Resources.NotFoundException(
                    context.getResources().getString(R.string.nfc_ndef_message_incorrect_format));
        }

        try {

            // Launch a new data connection with the NFC tag
            ndef.connect();
            NdefMessage ndefMessage = ndef.getNdefMessage();

            // If we have a valid NDEF message, then return as an array of
            // records
            if (ndefMessage != null) {
                return ndefMessage.getRecords();
            }

            // Otherwise return an empty array
            return new NdefRecord[] { };

        } catch (Exception ex) {

            // Any I/O failure is replaced by a generic error message and the cause is dropped.
            throw new Exception(
                    context.getResources().getString(R.string.nfc_ndef_get_record_error));

        } finally {
            // The connection is always closed, so each call opens a fresh connection.
            ndef.close();
        }
    }

    /**
     * Checks if the NfcAdapter class can connect to the NFC tag as well as the
     * structure of the tag class
     */
    public static boolean canConnect(Context context, Intent intent) throws Exception
    {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        boolean isViableConnection       = false;

        Ndef ndef = Ndef.get(tag);
        NdefFormatable format = null;

        try {

            // If we are dealing with a readable / writeable tag
            if (ndef != null) {

                ndef.connect();
                // The result reflects only the connect attempt; the connection is closed again
                // before returning.
                isViableConnection = ndef.isConnected();

                // Or if we are dealing with a formatable tag
            } else {

                format = NdefFormatable.get(tag);

                // If we have a formatable tag
                if (format != null) {

                    format.connect();
                    isViableConnection = format.isConnected();
                }
            }

        } catch (Exception ex) {

            throw new Exception(
                    context.getResources().getString(R.string.nfc_cannot_connect_error));

        } finally {

            if (ndef != null) {
                ndef.close();
            }

            if (format != null) {
                format.close();
            }
        }

        // False when the tag supports neither NDEF nor NDEF formatting.
        return isViableConnection;
    }
}
