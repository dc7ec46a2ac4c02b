/*
 * STAND-IN for the Apptentive feedback SDK, a hosted service that can't be had here (and is not on
 * Maven Central in the form the app calls). The rating flow is never shown; the unread count is 0
 * unless a test's own call sets it; the message center is a plain dialog.
 */
package com.apptentive.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class Apptentive {
    private static int _unreadMessageCount;

    public static boolean showRatingFlowIfConditionsAreMet(Activity activity) {
        return false;
    }

    public static int getUnreadMessageCount(Context context) {
        return _unreadMessageCount;
    }

    /** For tests only: the count the service would report. */
    public static void setUnreadMessageCount(int count) {
        _unreadMessageCount = count;
    }

    public static void showMessageCenter(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Message Center").setMessage("No messages.")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
