/*
 * TextView whose typeface comes from a font asset named in a constructor argument or in the
 * typefaceName attribute of the library namespace, loaded through TypefaceSpan.get.
 */
package uk.co.galrovan.c3po.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontableTextView extends TextView {

    public FontableTextView(Context context) {
        super(context);
    }

    public FontableTextView(Context context, String typefaceName) {
        super(context);
        setTypeface(TypefaceSpan.get(context, typefaceName));
    }

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getAttributeValue returns null when the attribute is not set, which the check below
        // relies on.
        String typefaceName = attrs.getAttributeValue("http://schemas.android.com/apk/lib/uk.co.galrovan.c3po.library", "typefaceName");

        if (typefaceName != null)
            setTypeface(TypefaceSpan.get(context, typefaceName));
    }
}
