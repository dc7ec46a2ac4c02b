package uk.co.galrovan.c3po.library.nfc;

/**
 * NfcAlertDialogSettingDelegate
 *
 * Allows for callbacks to external listeners when listening for when an alert
 * dialog (asking the user to launch wireless settings) is about to be closed
 */
public interface NfcAlertDialogSettingDelegate {

    /** Called when the user accesses the positive option of the dialog */
    public void onClickPositiveButton();

    /** Called when the user accesses the negative option of the dialog */
    public void onClickNegativeButton();

    /** Called when the user cancels the dialog via the back button */
    public void onCancelListener();
}
