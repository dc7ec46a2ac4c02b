/*
 * Date picker dialog: show builds an AlertDialog around an inflated DatePicker layout, seeds the
 * picker with the date given at construction, and reports the user's choice through the optional
 * DialogDelegate held by the base class.
 */
package uk.co.galrovan.c3po.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import java.util.Date;

import uk.co.galrovan.c3po.library.ui.classes.utility.Convert;
import uk.co.galrovan.droid.library.R;

public class DateDialog extends DateTimeBaseDialog
{
    public DateDialog(Context ctx, Date selectedDate)
    {
        super(ctx, selectedDate);
    }

    public DateDialog(Context ctx, Date selectedDate, int dialogIconResourceId)
    {
        super(ctx, selectedDate, dialogIconResourceId);
    }

    @Override
    public void show()
    {
        // A new builder and layout are made on every show, so each call opens a fresh dialog reset
        // to _selectedDate.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_ctx);

        final View dialoglayout = getLayoutInflater().inflate(R.layout.activity_date_dialog, null);

        alertDialogBuilder.setTitle(R.string.date_dialog_title);
        alertDialogBuilder.setView(dialoglayout)
                .setPositiveButton(R.string.dialog_select, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delegate is read when the button is pressed, so it can be assigned
                        // after show; without one the button just closes the dialog.
                        if (setDialogDelegate != null)
                        {
                            // The picker is read at click time, so the date reflects the user's
                            // edits, not _selectedDate.
                            Date selectedDate = Convert.toDate((DatePicker)dialoglayout.findViewById(R.id.date_dialog));
                            setDialogDelegate.onClickPositiveButton(selectedDate);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (setDialogDelegate != null)
                        {
                            setDialogDelegate.onClickNegativeButton();
                        }
                        // cancel rather than dismiss, so any cancel listener on the dialog also
                        // fires.
                        dialog.cancel();
                    }
                });

        // Zero, the default when the two-argument constructor is used, means no icon.
        if (_dialogIconResourceId > 0)
        {
            alertDialogBuilder.setIcon(_dialogIconResourceId);
        }

        AlertDialog alertDialog = alertDialogBuilder.create();

        Convert.updateDateInDatePicker((DatePicker)dialoglayout.findViewById(R.id.date_dialog), _selectedDate);

        alertDialog.show();
    }
}
