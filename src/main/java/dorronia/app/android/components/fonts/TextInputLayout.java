/*
 * Support-library text input layout that applies one FontPath typeface, chosen by the fontType
 * attribute, to several parts: its child edit field, its own typeface, the floating label and the
 * error text. It can also recolor the label. The label paint, the error view and the label colors
 * are private to the superclass, so they are reached through reflection on field names. A failed
 * lookup is swallowed or printed and leaves that part unchanged. The font is applied on attach,
 * and the error view's font each time errors are enabled.
 */
package dorronia.app.android.components.fonts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;

import java.lang.reflect.Field;

import dorronia.app.android.R;

public class TextInputLayout extends android.support.design.widget.TextInputLayout {
    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    private int pos;

    public TextInputLayout(Context context) {
        super(context);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextInputLayout(Context context, AttributeSet attrs, int defStyle) {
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
                    R.styleable.TextInputLayout);
            // The font position is the fontType attribute of the TextInputLayout styleable, -1
            // when absent.
            pos = a.getInt(R.styleable.TextInputLayout_fontType, -1);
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
        // Without fontType the view fails on attach, with its id in the message.
        if (pos == -1) throw new RuntimeException("You must specify fontType for " + getId());
        setFloatingLabelFont();
    }

    private void setFloatingLabelFont() {
        final Typeface defaultFont = FontPath.getFont(pos, getContext());
        android.widget.EditText edit = getEditText();
        // getEditText is null until a child edit field has been added, and in that case this step
        // is skipped.
        if (edit != null) {
            edit.setTypeface(defaultFont);
        }
        setTypeface(defaultFont);
        try {
            // The floating label paint is private in the support library
            Field f = android.support.design.widget.TextInputLayout.class.getDeclaredField("mCollapsingTextHelper");
            f.setAccessible(true);
            Object ch = f.get(this);

            Field tp = ch.getClass().getDeclaredField("mTextPaint");
            tp.setAccessible(true);
            TextPaint mTextPaint = (TextPaint) tp.get(ch);
            // Setting the typeface on the helper's text paint changes how the floating label is
            // drawn. A missing field lands in the catch and leaves the label font unchanged.
            mTextPaint.setTypeface(defaultFont);
        } catch (Exception ignored) {
        }
    }


    @Override
    public void setErrorEnabled(boolean enabled) {
        super.setErrorEnabled(enabled);
        // The error view is looked up only after super.setErrorEnabled(true). The null check
        // covers a field that holds no view, and disabling errors leaves the view's font alone.
        if (enabled) {
            try {
                Typeface defaultTypeface = FontPath.getFont(pos, getContext());
                Field f = android.support.design.widget.TextInputLayout.class.getDeclaredField("mErrorView");
                f.setAccessible(true);
                android.widget.TextView errorView = (android.widget.TextView) f.get(this);
                if (errorView != null) {
                    errorView.setTypeface(defaultTypeface);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Changes the Label color depending on the provided error
     *
     * @param error whether the error color is used
     */
    public void setLabelColorForState(boolean error) {
        // The error state uses colorEditTextAccentError, and any other state uses colorWhite, for
        // both the focused and the unfocused label.
        setInputTextLayoutColor(this, ContextCompat.getColor(getContext(), error ? R.color.colorEditTextAccentError : R.color.colorWhite));
    }

    public static void setInputTextLayoutColor(android.support.design.widget.TextInputLayout layout, @ColorInt int color) {
        try {
            // Set color of label when not focused
            Field field = android.support.design.widget.TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            field.setAccessible(true);
            // A one-entry ColorStateList gives the label this single color. The focused color is
            // set the same way, so gaining focus does not change the label color.
            field.set(layout, new ColorStateList(new int[][]{{0}}, new int[]{color}));

            // Set color of label when focused
            Field field2 = android.support.design.widget.TextInputLayout.class.getDeclaredField("mFocusedTextColor");
            field2.setAccessible(true);
            field2.set(layout, new ColorStateList(new int[][]{{0}}, new int[]{color}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
