package uk.co.galrovan.c3po.library.nfc;

/**
 * NdefMessageActionDelegate
 *
 * Permits the use of callback method when an action is executing against a NDEF
 *  action
 */
public interface NdefMessageActionDelegate {

    /** Called when an action against a tag is about to be carried out */
    public void OnStart();

    /** Called if there is an error carrying out an action */
    public void OnError(String message);

    /** Called if there is an success carrying out an action */
    public void OnSuccess(String message);

    /** Called after an action has been carried out, successfully or not */
    public void OnFinish();
}
