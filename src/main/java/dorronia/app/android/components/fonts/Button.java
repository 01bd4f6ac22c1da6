/*
 * Button whose typeface comes from FontPath at the position given by the required fontType
 * attribute. When its text is the next_btn_txt string, the tail of that text is drawn in the icon
 * font at position 12, through a private span that forces a Typeface onto the paint. init reads
 * the attribute during construction, and onAttachedToWindow applies the font and the span.
 */
package dorronia.app.android.components.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;

import dorronia.app.android.R;

public class Button extends android.widget.Button {
    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    private int pos;

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * This is used to set the pos index
     *
     * @param attrs passed from the view
     */
    public void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.Button);
        pos = a.getInt(R.styleable.Button_fontType, -1);
        // Unlike most of the other font views, a missing fontType fails here during construction
        // rather than on attach.
        if (pos == -1) throw new RuntimeException("You must pass fontType attribute");
        a.recycle();
    }

    /**
     * Sets the font based on the pos attribute
     *
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTypeface(FontPath.getFont(pos, getContext()));
        // Only text equal to the next_btn_txt string gets the mixed fonts; any other text keeps
        // the plain typeface.
        if (getText().equals(getContext().getString(R.string.next_btn_txt))) {
            applyNextTextWithMaterialFont();
        }
    }

    /**
     * Applies the icon font to the "next" text from index 5 to its end.
     */
    public void applyNextTextWithMaterialFont() {
        final String nextTxt = getContext().getString(R.string.next_btn_txt);
        final int index = 5, lastIndex = nextTxt.length();
        applyMaterialFontToText(nextTxt, index, lastIndex);
    }

    /**
     * Sets the text with the button font before index and the icon font from index to lastIndex.
     */
    public void applyMaterialFontToText(String btnTxt, int index, int lastIndex) {
        SpannableStringBuilder SS = new SpannableStringBuilder(btnTxt);
        // The button font span ends at index - 1 (exclusive) and is skipped when index is 1 or
        // less. With index 5 and a 7-character string, characters 0 to 3 get the button font, 5
        // and 6 get the icon font, and 4 keeps the view's typeface.
        if (index > 1) {
            SS.setSpan(new CustomTypefaceSpan(FontPath.getFont(pos, getContext())), 0, index - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Typeface materialFont = FontPath.getFont(12, getContext());
        SS.setSpan(new CustomTypefaceSpan(materialFont), index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(SS);
    }

    private static class CustomTypefaceSpan extends TypefaceSpan {

        private final Typeface newType;

        public CustomTypefaceSpan(Typeface type) {
            // The family name goes unused, because both paint callbacks are overridden to set
            // newType directly.
            super("");
            newType = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, newType);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, newType);
        }

        private static void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            // Style bits that the old typeface has and the new one lacks are simulated. For
            // example, an old BOLD_ITALIC (3) and a new NORMAL (0) give fake = 3, so both fake
            // bold and the -0.25 skew are applied.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }
}
