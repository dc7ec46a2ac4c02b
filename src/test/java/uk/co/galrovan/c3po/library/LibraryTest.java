/*
 * Robolectric tests of the helper library, used as a caller would use it: date and time dialogs,
 * simple and progress dialogs, asset fonts, NFC text records and tag wrappers, the NFC foreground
 * dispatch wrapper, and the HTTPS client. Dialog tests find the newest dialog through
 * ShadowAlertDialog and press its buttons with press. Delegate callbacks are appended to _calls,
 * so assertions read each call by its index in arrival order.
 */
package uk.co.galrovan.c3po.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import uk.co.galrovan.c3po.library.network.AsyncHttpsClient;
import uk.co.galrovan.c3po.library.nfc.NdefMessageActionDelegate;
import uk.co.galrovan.c3po.library.nfc.NdefMessageWrapper;
import uk.co.galrovan.c3po.library.nfc.NfcAdapterWrapper;
import uk.co.galrovan.c3po.library.nfc.NfcTagHelper;
import uk.co.galrovan.c3po.library.ui.FontableTextView;
import uk.co.galrovan.c3po.library.ui.TypefaceSpan;
import uk.co.galrovan.c3po.library.ui.dialog.DateDialog;
import uk.co.galrovan.c3po.library.ui.dialog.DialogDelegate;
import uk.co.galrovan.c3po.library.ui.dialog.DialogHelper;
import uk.co.galrovan.c3po.library.ui.dialog.TimeDialog;
import uk.co.galrovan.droid.library.R;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own resumed activity and an
     * empty _calls.
     */
    private final Activity _activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> _calls = new ArrayList<>();

    /**
     * Records the picked Date, or the string cancel, in _calls, so tests can check both the value
     * and the order of callbacks.
     */
    private DialogDelegate delegate() {
        return new DialogDelegate() {
            public void onClickPositiveButton(Date date) { _calls.add(date); }
            public void onClickNegativeButton() { _calls.add("cancel"); }
        };
    }

    /**
     * Clicks a button of the newest dialog, then idles the main looper so any work the click
     * posted has run before the caller asserts.
     */
    private static AlertDialog press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void dateAndTimeDialogsOpenAtTheDateAndDeliverThePick() {
        Date start = new GregorianCalendar(2026, Calendar.MARCH, 14, 18, 45).getTime();
        // The third argument is passed as the icon id, which the next assertion reads back.
        DateDialog dateDialog = new DateDialog(_activity, start, R.color.dark_grey);
        dateDialog.setDialogDelegate = delegate();
        dateDialog.show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(R.color.dark_grey, shadowOf(dialog).getIconId());
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.date_dialog);
        assertEquals(14, picker.getDayOfMonth());
        // The picker is changed before pressing the positive button, so the delegate must receive
        // the picker's day at midnight rather than the start date.
        picker.updateDate(2027, Calendar.JANUARY, 2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 2).getTime(), _calls.get(0));

        TimeDialog timeDialog = new TimeDialog(_activity, start);
        timeDialog.setDialogDelegate = delegate();
        timeDialog.show();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without an icon argument, the dialog has icon id 0.
        assertEquals(0, shadowOf(dialog).getIconId());
        TimePicker time = (TimePicker) dialog.findViewById(R.id.time_dialog);
        assertTrue(time.is24HourView());
        assertEquals(18, (int) time.getCurrentHour());
        // Only the hour changes, so the delivered time keeps the 45 minutes of the start.
        time.setCurrentHour(7);
        press(DialogInterface.BUTTON_POSITIVE);
        Calendar picked = Calendar.getInstance();
        picked.setTime((Date) _calls.get(1));
        assertEquals(7, picked.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, picked.get(Calendar.MINUTE));

        // Reopening the same TimeDialog and pressing the negative button adds the third call.
        timeDialog.show();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", _calls.get(2));
    }

    @Test
    public void simpleDialogsShowTheirTextsAndAnEmptyTitleHidesTheTop() {
        // The last two arguments are colours; only the title's colour, red, is checked.
        DialogHelper.showSimpleDialog(_activity, "Saved", "All done.", R.color.dark_grey, Color.RED, Color.BLUE);
        View view = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        TextView title = (TextView) view.findViewById(R.id.custom__alert_alertTitle);
        assertEquals("Saved", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals("All done.", ((TextView) view.findViewById(R.id.custom__alert_message)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.custom__alert_topPanel).getVisibility());

        // An empty title must hide the whole top panel.
        DialogHelper.showSimpleDialog(_activity, "", "No title.", R.color.dark_grey);
        view = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(View.GONE, view.findViewById(R.id.custom__alert_topPanel).getVisibility());
        press(DialogInterface.BUTTON_POSITIVE);
        // Pressing the positive button dismisses the dialog.
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The progress dialog is returned already showing.
        ProgressDialog progress = DialogHelper.showProgressDialog(_activity, "Wait", "Loading", 0);
        assertTrue(progress.isShowing());
    }

    @Test
    public void fontsComeFromTheAssetsByConstructorOrLayoutAttribute() {
        // Fonts are looked up by file name in the assets; asking twice returns the same Typeface
        // instance, so it is loaded once and reused.
        Typeface georgia = TypefaceSpan.get(_activity, "Georgia.ttf");
        assertNotNull(georgia);
        assertSame(georgia, TypefaceSpan.get(_activity, "Georgia.ttf"));
        assertSame(georgia, new FontableTextView(_activity, "Georgia.ttf").getTypeface());
        // A missing file gives null from TypefaceSpan, while FontableTextView keeps some other
        // typeface instead of failing.
        assertNull(TypefaceSpan.get(_activity, "Missing.ttf"));
        assertNotSame(georgia, new FontableTextView(_activity, "Missing.ttf").getTypeface());
        // The layout names the font through an attribute, and inflating it yields the cached
        // Georgia instance.
        TextView inflated = (TextView) LayoutInflater.from(_activity).inflate(
                uk.co.galrovan.goodhotelguide.R.layout.list_view_simple_fontable_text_item, null);
        assertSame(georgia, inflated.getTypeface());
    }

    @Test
    public void nfcTextRecordRoundTripsAndTagActionsReportThroughTheDelegate() throws Exception {
        NdefRecord record = NfcTagHelper.createNdefRecordWithPlainText("Grüße");
        assertEquals(NdefRecord.TNF_WELL_KNOWN, record.getTnf());
        // The payload starts with a status byte, 2, which is the length of the language code en
        // that follows it.
        assertArrayEquals(new byte[] { 2, 'e', 'n' }, java.util.Arrays.copyOf(record.getPayload(), 3));
        // Writing the message to bytes and parsing them back is how a tag holds it; the non-ASCII
        // text must survive the trip.
        NdefMessage message = new NdefMessage(new NdefMessage(new NdefRecord[] { record }).toByteArray());
        assertEquals("Grüße", NfcTagHelper.readNdefRecord(message.getRecords()[0]));

        // A tag that offers NDEF; connecting to it needs the device's NFC service, which Robolectric lacks.
        Bundle extras = new Bundle();
        extras.putParcelable("ndefmsg", message);
        extras.putInt("ndefmaxlength", 100);
        extras.putInt("ndefcardstate", 2);
        extras.putInt("ndeftype", 2);
        // One NDEF technology with the extras above, which Ndef.get needs in order to return a
        // non-null object.
        Tag tag = Tag.createMockTag(new byte[] { 1 }, new int[] { android.nfc.tech.TagTechnology.NDEF }, new Bundle[] { extras }, 0L);
        assertNotNull(Ndef.get(tag));
        NdefMessageWrapper wrapper = new NdefMessageWrapper(_activity, new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag));
        // With toasts on, the error text also appears as a toast.
        wrapper.setIsShowToastMessage(true);
        wrapper.setPayloadValue("Grüße");
        wrapper.OnActionDelegate = new NdefMessageActionDelegate() {
            public void OnStart() { _calls.add("start"); }
            public void OnError(String m) { _calls.add("error: " + m); }
            public void OnSuccess(String m) { _calls.add("success: " + m); }
            public void OnFinish() { _calls.add("finish"); }
        };
        // Each action reports start, then an error or a success, then finish, in that order.
        wrapper.validNdefMessage();
        assertEquals(List.of("start", "error: The records on the tag could not be read.", "finish"), _calls);
        assertEquals("The records on the tag could not be read.", ShadowToast.getTextOfLatestToast());
        wrapper.saveNdefMessage();
        // Index 4: start was added at 3, and the error follows it.
        assertEquals("error: The message could not be written to the tag.", _calls.get(4));
        // canConnect stays true even though reading and writing failed.
        assertTrue(wrapper.canConnect());

        // Each wrapper keeps its own intent; a second one for an intent without a tag changes nothing.
        NdefMessageWrapper noTag = new NdefMessageWrapper(_activity, new Intent());
        assertTrue(wrapper.canConnect());
        assertFalse(noTag.canConnect());

        // A tag read through a tag service: a well-known record before a MIME record is NDEF, but not one text.
        final NdefMessage mixed = new NdefMessage(new NdefRecord[] { record, NdefRecord.createMime("text/plain", new byte[] { 1 }) });
        // The tag service stub answers ndefRead with the mixed message, so reading succeeds and
        // the failure comes from the content check.
        Tag served = new Tag(new byte[] { 1 }, new int[] { android.nfc.tech.TagTechnology.NDEF }, new Bundle[] { extras }, 1, 0L,
                new android.nfc.INfcTag.Default() {
                    public boolean isTagUpToDate(long cookie) { return true; }
                    public boolean isNdef(int handle) { return true; }
                    public NdefMessage ndefRead(int handle) { return mixed; }
                });
        served.setConnectedTechnology(android.nfc.tech.TagTechnology.NDEF); // Robolectric's connect() doesn't
        // Cleared so that this wrapper's calls start at index 0.
        _calls.clear();
        NdefMessageWrapper mixedWrapper = new NdefMessageWrapper(_activity, new Intent().putExtra(NfcAdapter.EXTRA_TAG, served));
        // Shares the first wrapper's delegate, so its calls land in the same list.
        mixedWrapper.OnActionDelegate = wrapper.OnActionDelegate;
        mixedWrapper.validNdefMessage();
        assertEquals(List.of("start", "error: The message on the tag is not valid.", "finish"), _calls);
    }

    @Test
    public void nfcAdapterWrapperToastsAsksForSettingsAndDispatches() {
        // Without NFC hardware, a toast reports that the device has no adapter.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        new NfcAdapterWrapper(_activity).setupForegroundDispatch();
        assertEquals("This device has no NFC adapter.", ShadowToast.getTextOfLatestToast());

        ShadowNfcAdapter.setNfcHardwareExists(true);
        // NFC hardware, the NFC system feature and an enabled adapter together give the normal
        // path.
        shadowOf(_activity.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(_activity);
        shadowOf(adapter).setEnabled(true);
        new NfcAdapterWrapper(_activity).setupForegroundDispatch();
        assertEquals("Touch the card to the back of the device.", ShadowToast.getTextOfLatestToast());
        assertSame(_activity, shadowOf(adapter).getEnabledActivity());
        // Foreground dispatch is enabled for this activity with two intent filters.
        assertEquals(2, shadowOf(adapter).getFilters().length);

        shadowOf(adapter).setEnabled(false);
        new NfcAdapterWrapper(_activity).setupForegroundDispatch();
        // An adapter that is present but disabled gives a dialog instead, and its positive button
        // opens the wireless settings for a result.
        assertEquals("NFC is off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(_activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void httpsClientUsesThePlatformSslSocketFactory() {
        AsyncHttpClient client = new AsyncHttpsClient();
        // The https scheme must use the platform's shared SSLSocketFactory, the same object that
        // getSocketFactory returns.
        assertSame(SSLSocketFactory.getSocketFactory(),
                client.getHttpClient().getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory());
    }
}
