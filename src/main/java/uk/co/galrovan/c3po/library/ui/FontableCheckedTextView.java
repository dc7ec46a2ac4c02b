/*
 * CheckedTextView that applies a font asset named by a constructor argument or by the typefaceName
 * layout attribute, via TypefaceSpan.get, which reuses one cached Typeface per name.
 */
package uk.co.galrovan.c3po.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class FontableCheckedTextView extends CheckedTextView {

    public FontableCheckedTextView(Context context) {
        super(context);
    }

    public FontableCheckedTextView(Context context, String typefaceName) {
        super(context);
        // If the font cannot be loaded, get returns null and that null is passed to setTypeface.
        setTypeface(TypefaceSpan.get(context, typefaceName));
    }

    public FontableCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String typefaceName = attrs.getAttributeValue("http://schemas.android.com/apk/lib/uk.co.galrovan.c3po.library", "typefaceName");

        if (typefaceName != null)
            setTypeface(TypefaceSpan.get(context, typefaceName));
    }
}
