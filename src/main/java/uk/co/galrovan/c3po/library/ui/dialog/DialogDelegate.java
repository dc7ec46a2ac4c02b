/*
 * Callbacks for the select button, which receives the picked Date, and for the cancel button.
 */
package uk.co.galrovan.c3po.library.ui.dialog;

import java.util.Date;

public interface DialogDelegate
{
    void onClickPositiveButton(Date date);

    void onClickNegativeButton();
}
