/*
 * Loads fonts from the app's assets/fonts folder into a shared 12-entry LRU cache keyed by file
 * name, and as a span applies the loaded typeface, with subpixel text, when text is measured and
 * drawn.
 */
package uk.co.galrovan.c3po.library.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.Log;

public class TypefaceSpan extends MetricAffectingSpan {
    private static LruCache<String, Typeface> _typefaceCache =
            new LruCache<String, Typeface>(12);

    private Typeface _typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        // Example: "bold.ttf" misses the cache, loads from "fonts/bold.ttf" and is then cached for
        // later spans and get calls.
        _typeface = _typefaceCache.get(typefaceName);

        if (_typeface == null) {
            try {
                _typeface = Typeface.createFromAsset(
                        context.getApplicationContext().getAssets(),
                        String.format("fonts/%s", typefaceName));
            } catch (Exception ex) {
                // A failed load is never cached, so each later request for that name retries the
                // asset read and logs again.
                _typeface = null;

                Log.d("HC-3PO", String.format("%s: %s", typefaceName, ex.getMessage()));
            }

            if (_typeface != null)
                _typefaceCache.put(typefaceName, _typeface);
        }
    }

    public static Typeface get(Context context, String typefaceName) {
        // Constructing the span loads the typeface into the cache
        new TypefaceSpan(context, typefaceName);
        return _typefaceCache.get(typefaceName);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(_typeface);

        // ORing keeps the paint's existing flags.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(_typeface);

        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
