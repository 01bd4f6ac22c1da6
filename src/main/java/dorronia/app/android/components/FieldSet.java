/*
 * Wraps arbitrary child views in a labelled frame. The constructor reads the label text and
 * colours from XML attributes, inflates comp_field_set into this layout and keeps a reference to
 * its content container. Children added afterwards, including those declared inside the tag in
 * XML, are sent into that container by addView. Label text and colours reach the label view only
 * in onAttachedToWindow, so the setters take effect at the next attach.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorronia.app.android.R;

public class FieldSet extends RelativeLayout {

    private final ViewGroup containerLayout;

    private String label;
    private Integer labelColor;
    private Integer labelTextColor;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(Integer labelColor) {
        this.labelColor = labelColor;
    }

    public Integer getLabelTextColor() {
        return labelTextColor;
    }

    public void setLabelTextColor(Integer labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public FieldSet(Context context) {
        this(context, null);
    }

    public FieldSet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FieldSet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before inflation, and containerLayout is assigned only after it.
        // While inflate adds the layout's own views, containerLayout is still null, so those
        // top-level views must carry the label or content id to take the super branch in addView.
        setParam(attrs);
        inflateComponent(context);
        containerLayout = (ViewGroup) findViewById(R.id.field_set_content);
    }

    // Children other than the component's own views go into the content container.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child.getId() == R.id.field_set_label || child.getId() == R.id.field_set_content) {
            super.addView(child, index, params);
        } else {
            containerLayout.addView(child, index, params);
        }
    }

    private void inflateComponent(Context context) {
        // When a parent is given and attachToRoot is true, inflate returns this view itself, so
        // these MATCH_PARENT by WRAP_CONTENT params are set on the FieldSet.
        LayoutInflater.from(context)
                .inflate(R.layout.comp_field_set, this, true)
                .setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void setParam(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.FieldSet);
            // getColor falls back to 0, and 0 counts as unset. A fully transparent colour such as
            // #00000000 in XML leaves the field null, so the label later borrows the parent's
            // colour.
            final int lColor = arr.getColor(R.styleable.FieldSet_labelColor, 0);
            final int lTextColor = arr.getColor(R.styleable.FieldSet_labelTextColor, 0);
            if (lColor != 0) {
                this.labelColor = lColor;
            }
            if (lTextColor != 0) {
                this.labelTextColor = lTextColor;
            }
            label = arr.getString(R.styleable.FieldSet_label);
            arr.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final View labelView = findViewById(R.id.field_set_label);
        final TextView labelTextView = (TextView) labelView;
        labelTextView.setText(label);
        // The parent must be a View. With no label colour set and a parent whose background is a
        // ColorDrawable, that colour is copied into labelColor and kept for later attaches; any
        // other drawable leaves the label background as it is.
        final Drawable background = ((View) getParent()).getBackground();
        if (labelColor == null && background instanceof ColorDrawable) {
            labelColor = ((ColorDrawable) background).getColor();
        }
        if (labelColor != null) {
            labelView.setBackgroundColor(labelColor);
        }
        if (labelTextColor != null) {
            labelTextView.setTextColor(labelTextColor);
        }
    }

}
