/*
 * Static shortcuts that build and immediately show common dialogs: a progress dialog returned to
 * the caller, and one-button message dialogs built with CustomDialogBuilder, optionally with title
 * and divider colours.
 */
package uk.co.galrovan.c3po.library.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import uk.co.galrovan.droid.library.R;

public class DialogHelper {

    /**
     * The dialog is already showing when returned; the caller keeps the reference to dismiss it.
     */
    public static ProgressDialog showProgressDialog(Context ctx, String title, String message, int resId) {
        ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage(message);
        progressDialog.setTitle(title);
        progressDialog.setIcon(resId);
        progressDialog.show();

        return progressDialog;
    }

    public static void showSimpleDialog(Context ctx, String title, String message, int iconResId, int colorTitle, int colorLine) {
        // The title is set before show, since CustomDialogBuilder hides the title area when its
        // text is empty.
        CustomDialogBuilder customDialogBuilder = new CustomDialogBuilder(ctx)
                .setTitle(title)
                .setTitleColor(colorTitle)
                .setDividerColor(colorLine)
                .setIcon(iconResId)
                .setMessage(message);

        // The OK button only dismisses; no result is reported to the caller.
        customDialogBuilder.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        customDialogBuilder.show();
    }

    public static void showSimpleDialog(Context ctx, String title, String message, int iconResId) {
        // Without colour calls, the title and divider keep their layout colours.
        CustomDialogBuilder customDialogBuilder = new CustomDialogBuilder(ctx)
                .setTitle(title)
                .setIcon(iconResId)
                .setMessage(message);

        customDialogBuilder.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        customDialogBuilder.show();
    }
}
