/*
 * Auto-complete field that takes its font from the fontType attribute through FontPath. It shows
 * suggestions as soon as it gains focus, even when the text is empty.
 */
package dorronia.app.android.components.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;

import dorronia.app.android.R;

public class AutoCompleteTextView extends android.widget.AutoCompleteTextView {
    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Holds the font position from fontType. It is -1 when the attribute is absent, and 0 for the
     * context-only constructor, which skips init.
     */
    private int pos;

    public AutoCompleteTextView(Context context) {
        super(context);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.TextView);
            final int pos = a.getInt(R.styleable.TextView_fontType, -1);
            this.pos = pos;
            a.recycle();
        }
    }

    /**
     * Sets the font based on the pos attribute
     *
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A missing fontType is only reported here, on attach, with the view id in the message,
        // not at construction.
        if (pos == -1) throw new RuntimeException("You must specify fontType for " + getId());
        setTypeface(FontPath.getFont(pos, getContext()));
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getFilter() != null) {
            // Filtering the current text on focus opens the suggestion list without waiting for
            // typing. This step is skipped while getFilter returns null.
            performFiltering(getText(), 0);
        }
    }

    @Override
    public boolean enoughToFilter() {
        // Always true, so any text length, including empty text, is enough to filter.
        return true;
    }
}
