/*
 * Converts a fraction of the window's visible display frame into a pixel width or height.
 */
package uk.co.galrovan.c3po.library.ui.classes.utility;

import android.graphics.Rect;
import android.view.Window;

public class SizeHelper
{
    public static int getPercentOfWindowWidth(Window window, float percent)
    {
        Rect displayRectangle = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Percent is a fraction, and the cast truncates: 1081 px at 0.75 gives 810.75, returned as
        // 810.
        int width = (int)((float)displayRectangle.width() * percent);
        return width;
    }

    public static int getPercentOfWindowHeight(Window window, float percent)
    {
        Rect displayRectangle = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        int height = (int)((float)displayRectangle.height() * percent);
        return height;
    }
}
