/*
 * Shared state for the date and time dialogs: context, initial date, optional icon resource, and a
 * public delegate that subclasses call from their buttons in show.
 */
package uk.co.galrovan.c3po.library.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.Date;

public abstract class DateTimeBaseDialog
{
    protected Context _ctx;
    protected Date _selectedDate;
    protected int _dialogIconResourceId;
    public DialogDelegate setDialogDelegate;

    /**
     * The icon resource stays 0 here, which subclasses treat as no icon.
     */
    protected DateTimeBaseDialog(Context ctx, Date selectedDate)
    {
        _ctx = ctx;
        _selectedDate = selectedDate;
    }

    protected DateTimeBaseDialog(Context ctx, Date selectedDate, int dialogIconResourceId)
    {
        _ctx = ctx;
        _selectedDate = selectedDate;
        _dialogIconResourceId = dialogIconResourceId;
    }

    protected LayoutInflater getLayoutInflater()
    {
        return (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public abstract void show();
}
