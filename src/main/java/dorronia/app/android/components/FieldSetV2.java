/*
 * Builds the same labelled frame as FieldSet from comp_field_set_v2, plus an optional edit button
 * in the top right corner. The button appears only when both the editable flag (from XML or
 * setEditable) and an edit listener are set. In that case updateEditable creates the button
 * lazily, shows it and wires the listener; otherwise it hides the button. updateEditable runs on
 * setEditable and on every attach, but not on setEditListener. A listener set after
 * setEditable(true) therefore shows the button only at the next attach or setEditable call.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorronia.app.android.R;

public class FieldSetV2 extends RelativeLayout {

    private final ViewGroup containerLayout;
    private boolean editable = false;
    private String label;
    private Integer labelColor;
    private Integer labelTextColor;
    private OnClickListener editListener;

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

    public FieldSetV2(Context context) {
        this(context, null);
    }

    public FieldSetV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FieldSetV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The same order rule as FieldSet applies: containerLayout is still null during inflation,
        // so the inflated top-level views must use one of the ids that addView routes to super.
        setParam(attrs);
        inflateComponent(context);
        containerLayout = (ViewGroup) findViewById(R.id.field_set_content);
    }

    // Children other than the component's own views go into the content container.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        switch (child.getId()) {
            case R.id.field_set_label:
            case R.id.field_set_content:
            // The edit button is listed here so that addView(av) in updateEditable places it in
            // this RelativeLayout, where its ALIGN_PARENT_RIGHT rule applies, and not in the
            // content container.
            case R.id.editableButtonId:
                super.addView(child, index, params);
                break;
            default:
                containerLayout.addView(child, index, params);
        }
    }

    public void setEditListener(OnClickListener listener) {
        this.editListener = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        updateEditable();
    }

    private void inflateComponent(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.comp_field_set_v2, this, true)
                .setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void setParam(AttributeSet attrs) {
        if (attrs != null) {
            // Reads the FieldSet styleable as FieldSet does, plus the editable flag.
            final TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.FieldSet);
            final int lColor = arr.getColor(R.styleable.FieldSet_labelColor, 0);
            final int lTextColor = arr.getColor(R.styleable.FieldSet_labelTextColor, 0);
            if (lColor != 0) {
                this.labelColor = lColor;
            }
            if (lTextColor != 0) {
                this.labelTextColor = lTextColor;
            }
            label = arr.getString(R.styleable.FieldSet_label);
            // A missing attribute means not editable; even when true, the button still needs a
            // listener before it appears.
            editable = arr.getBoolean(R.styleable.FieldSet_editable, false);
            arr.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final View labelView = findViewById(R.id.field_set_label);
        final TextView labelTextView = (TextView) labelView;
        labelTextView.setText(label);
        // The parent must be a View. A ColorDrawable background supplies labelColor when none was
        // set, and the value is then kept in the field.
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
        // Runs after the label setup, so an editable flag read from XML takes effect here if a
        // listener was set before attachment.
        updateEditable();
    }


    private View createEditButton() {
        // Builds a square button of edit_button_size pixels with equal padding on every side,
        // pinned to the parent's right edge and offset by the top and right margin dimensions.
        final int size = getResources().getDimensionPixelSize(R.dimen.edit_button_size);
        final int padding = getResources().getDimensionPixelSize(R.dimen.edit_button_padding);
        final ImageView av = new ImageView(getContext());
        av.setImageResource(R.drawable.ic_edit);
        av.setPadding(padding, padding, padding, padding);

        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.edit_button_top_margin);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.edit_button_right_margin);
        av.setLayoutParams(layoutParams);
        return av;
    }

    private void setupBackground(View av) {
        // The borderless ripple background and the clickable and focusable flags are applied only
        // from API 20 upward; on older versions the button is left as created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            av.setClickable(true);
            av.setFocusable(true);
            int[] attrs = {R.attr.selectableItemBackgroundBorderless};
            TypedArray ta = getContext().obtainStyledAttributes(attrs);
            // A resource id of 0 means the theme does not resolve the attribute, so the background
            // is left unchanged.
            int backgroundResIdx = ta.getResourceId(0, 0);
            if (backgroundResIdx != 0) {
                av.setBackgroundResource(backgroundResIdx);
            }
            ta.recycle();
        }
    }

    /**
     * This boolean overload maps true to VISIBLE and false to GONE, so a hidden field set takes up
     * no layout space.
     */
    public void setVisibility(boolean visibility) {
        setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void updateEditable() {
        if (editable && editListener != null) {
            View av = findViewById(R.id.editableButtonId);
            if (av == null) {
                av = createEditButton();
                // The id is set before addView so the addView override keeps the button in this
                // layout. Later calls find it by this id and reuse it instead of adding a second
                // one.
                av.setId(R.id.editableButtonId);
                addView(av);
                setupBackground(av);
            }
            av.setVisibility(VISIBLE);
            av.setOnClickListener(editListener);
        } else {
            // Hiding uses GONE and leaves the old click listener attached; if the button was never
            // created there is nothing to do.
            View av = findViewById(R.id.editableButtonId);
            if (av != null) {
                av.setVisibility(GONE);
            }

        }
    }
}
