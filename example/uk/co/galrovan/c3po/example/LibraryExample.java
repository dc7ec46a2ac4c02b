/*
 * EXAMPLE of the helper library uk.co.galrovan.c3po.library for a caller, run under Robolectric as
 * the device: shows a DateDialog and a DialogHelper dialog, then writes and reads an NFC text
 * record. Run: mvn -q test -Dtest=LibraryExample
 */
package uk.co.galrovan.c3po.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Looper;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.co.galrovan.c3po.library.nfc.NfcTagHelper;
import uk.co.galrovan.c3po.library.ui.dialog.DateDialog;
import uk.co.galrovan.c3po.library.ui.dialog.DialogDelegate;
import uk.co.galrovan.c3po.library.ui.dialog.DialogHelper;

@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        // setup() runs the activity through create, start and resume, so dialogs can be shown on
        // it.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A date dialog; the user presses Select and the delegate gets the date.
        DateDialog dateDialog = new DateDialog(activity, new Date());
        // setDialogDelegate is a field and is assigned here, not called.
        dateDialog.setDialogDelegate = new DialogDelegate() {
            public void onClickPositiveButton(Date date) {
                System.out.println("Picked date: " + date);
                DialogHelper.showSimpleDialog(activity, "Date picked", date.toString(), android.R.drawable.ic_dialog_info);
            }

            public void onClickNegativeButton() {
                System.out.println("Cancelled");
            }
        };
        dateDialog.show();
        // The latest alert dialog is the date dialog just shown, so this presses its Select
        // button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper; without it the delegate's dialog may
        // not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the latest alert dialog is the simple dialog the delegate opened.
        AlertDialog simple = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog shown: " + simple.isShowing());

        // An NFC text record, written into an NDEF message as a tag would hold it, and read back.
        NdefRecord record = NfcTagHelper.createNdefRecordWithPlainText("Hello from the library");
        // The bytes a tag would hold; parsing them back gives the record as a reader would get it.
        byte[] onTag = new NdefMessage(new NdefRecord[] { record }).toByteArray();
        NdefRecord read = new NdefMessage(onTag).getRecords()[0];
        System.out.println("NFC record (" + onTag.length + " bytes) reads: " + NfcTagHelper.readNdefRecord(read));
    }
}
