/*
 * Switch whose typeface comes from FontPath, at the position given by the Switch styleable's
 * fontType attribute, once the view is attached to a window.
 */
package dorronia.app.android.components.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import dorronia.app.android.R;

public class Switch extends android.widget.Switch {
    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Left at 0 by the context-only constructor, which does not call init.
     */
    private int pos;

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * This is used to set the pos index
     *
     * @param attrs passed from the view
     */
    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.Switch);
            pos = a.getInt(R.styleable.Switch_fontType, -1);
            // Omitting fontType in a layout fails during inflation. setPos can still change the
            // position before the view is attached.
            if (pos == -1) throw new RuntimeException("You must pass fontType attribute");
            a.recycle();
        }
    }

    /**
     * Sets the font based on the pos attribute
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTypeface(FontPath.getFont(pos, getContext()));
    }
}
