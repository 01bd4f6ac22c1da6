/*
 * Text span that sets a typeface on the paint, with optional fake bold and an optional text size,
 * for both drawing and measuring.
 */
package dorronia.app.android.components.fonts;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * `CustomTypeFaceSpan` applies a typeface, an optional fake bold and an optional text size.
 *
 */
public class CustomTypeFaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;
    private final boolean isBold;
    /**
     * Null keeps the paint's current size; any other value goes to Paint.setTextSize, which takes
     * pixels.
     */
    private final Integer fontSize;

    public CustomTypeFaceSpan(Typeface typeface, boolean isBold) {
        this(typeface, isBold, null);
    }

    public CustomTypeFaceSpan(Typeface typeface, boolean isBold, Integer fontSize) {
        this.typeface = typeface;
        this.isBold = isBold;
        this.fontSize = fontSize;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        // Only switches fake bold on; a false flag leaves whatever the paint already had.
        if (isBold) {
            paint.setFakeBoldText(true);
        }
        paint.setTypeface(typeface);
        if (fontSize != null) {
            paint.setTextSize(fontSize);
        }
    }
}
