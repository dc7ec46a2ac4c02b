/*
 * Shows a short toast from either a string resource id or literal text; each call builds and shows
 * a new Toast on the given context.
 */
package uk.co.galrovan.c3po.library.ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * ToastHelper
 *
 * Shows short toast messages.
 */
public class ToastHelper {

    public static void shortToast(Context context, int messageId)
    {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
