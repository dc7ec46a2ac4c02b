/*
 * Button that takes its typeface from a font asset named in a constructor argument or in a
 * typefaceName XML attribute, loading it through TypefaceSpan.get.
 */
package uk.co.galrovan.c3po.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FontableButton extends Button {
    public FontableButton(Context context) {
        super(context);
    }

    public FontableButton(Context context, String typefaceName) {
        super(context);
        setTypeface(TypefaceSpan.get(context, typefaceName));
    }

    public FontableButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        String typefaceName = attrs.getAttributeValue("http://schemas.android.com/apk/lib/uk.co.galrovan.c3po.library", "typefaceName");

        // Without the attribute, the inflated button keeps its default typeface.
        if (typefaceName != null)
            setTypeface(TypefaceSpan.get(context, typefaceName));
    }
}
