/*
 * Time picker dialog: show builds an AlertDialog around an inflated TimePicker layout in 24-hour
 * mode, seeds it with the time from the Date given at construction, and passes the chosen time to
 * the optional DialogDelegate.
 */
package uk.co.galrovan.c3po.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TimePicker;

import java.util.Date;

import uk.co.galrovan.c3po.library.ui.classes.utility.Convert;
import uk.co.galrovan.droid.library.R;

public class TimeDialog extends DateTimeBaseDialog
{
    public TimeDialog(Context ctx, Date selectedDate)
    {
        super(ctx, selectedDate);
    }

    public TimeDialog(Context ctx, Date selectedDate, int resId)
    {
        super(ctx, selectedDate, resId);
    }

    @Override
    public void show()
    {
        // Each show builds a new dialog and layout, so reopening starts again from _selectedDate.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_ctx);

        final View dialoglayout = getLayoutInflater().inflate(R.layout.activity_time_dialog, null);

        alertDialogBuilder.setTitle(R.string.time_dialog_title);
        alertDialogBuilder.setView(dialoglayout)
                .setPositiveButton(R.string.dialog_select, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delegate field is read at click time, so it may be set after show;
                        // if it is null, the button only closes the dialog.
                        if (setDialogDelegate != null)
                        {
                            // The picker is read on click, so the value is whatever the user left
                            // selected.
                            Date selectedDate = Convert.toDate((TimePicker)dialoglayout.findViewById(R.id.time_dialog));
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
                        // cancel, unlike dismiss, also triggers any cancel listener on the dialog.
                        dialog.cancel();
                    }
                });

        if (_dialogIconResourceId > 0)
        {
            alertDialogBuilder.setIcon(_dialogIconResourceId);
        }

        AlertDialog alertDialog = alertDialogBuilder.create();

        TimePicker timePicker = (TimePicker)dialoglayout.findViewById(R.id.time_dialog);
        // Forces 24-hour display regardless of the device's clock setting.
        timePicker.setIs24HourView(true);
        Convert.updateTimeInTimePicker(timePicker, _selectedDate);

        alertDialog.show();
    }
}
