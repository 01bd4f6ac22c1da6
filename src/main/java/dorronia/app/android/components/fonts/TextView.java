/*
 * TextView that takes its typeface from FontPath by the fontType attribute and can underline its
 * text; both are applied when it is attached to a window.
 */
package dorronia.app.android.components.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import dorronia.app.android.R;

public class TextView extends android.widget.TextView {
    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    private int pos;
    /**
     * Read only in onAttachedToWindow, so setUnderLine takes effect on the next attach, and false
     * never clears an underline flag already set.
     */
    private boolean underLine;

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.TextView);
            final int pos = a.getInt(R.styleable.TextView_fontType, -1);
            // The TextView styleable's underLine turns on underlining; it defaults to false.
            final boolean underLine = a.getBoolean(R.styleable.TextView_underLine, false);
            this.pos = pos;
            this.underLine = underLine;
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
        // A missing fontType is reported here, on attach. A context-only instance has pos 0 and so
        // gets font position 0.
        if (pos == -1) throw new RuntimeException("You must specify fontType for " + getId());
        setTypeface(FontPath.getFont(pos, getContext()));
        if (underLine) {
            // The bitwise OR keeps the paint's other flags and adds only underlining.
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
