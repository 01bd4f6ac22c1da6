/*
 * Row widget showing an icon, a label and a value. XML attributes are read into fields before the
 * layout is inflated and bound. They are copied into the views in onAttachedToWindow, which also
 * sets an underline background unless disableDivider is on. The widget itself takes clicks, while
 * the inflated row does not.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dorronia.app.android.R;

public class DriverInformation extends LinearLayout {

    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.comp_driver_ident)
    TextView labelTxt;
    @BindView(R.id.comp_driver_value)
    TextView valueTxt;

    private String label;
    private String text;
    private Drawable drawable;
    private boolean disableDivider;
    private OnClickListener listener;
    private View root;

    public String getLabel() {
        return label;
    }

    /**
     * Only stored; the label view shows it at the next onAttachedToWindow.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    /**
     * Unlike setLabel, this updates the value view at once, so the views must already be bound.
     */
    public void setText(String text) {
        this.text = text;
        valueTxt.setText(text);
    }


    public DriverInformation(Context context) {
        this(context, null, 0);
    }

    public DriverInformation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DriverInformation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first; the views do not exist yet, so the values wait for
        // onAttachedToWindow.
        setParam(attrs);
        // root is the first child of this widget after inflation, the row view from the layout.
        root = ((ViewGroup) LayoutInflater.from(context).inflate(R.layout.comp_driver_information, this)).getChildAt(0);
        // This widget stays clickable and the row does not, so taps are handled here.
        setClickable(true);
        root.setClickable(false);
        ButterKnife.bind(this, root);

    }

    private void setParam(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.DriverInformation);
            label = a.getString(R.styleable.DriverInformation_label);
            text = a.getString(R.styleable.DriverInformation_text);
            drawable = a.getDrawable(R.styleable.DriverInformation_drawable);
            // The divider is on by default when the attribute is absent.
            disableDivider = a.getBoolean(R.styleable.DriverInformation_disableDivider, false);
            a.recycle();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        labelTxt.setText(label);
        valueTxt.setText(text);
        // With no drawable attribute, the image from the layout stays.
        if (drawable != null) {
            imgIcon.setImageDrawable(drawable);
        }
        if (!disableDivider) {
            setBackgroundResource(R.drawable.underline_white);
        }
    }

    /**
     * Takes effect at the next attach; an underline that is already set is not removed.
     */
    public void setDisableDivider(boolean disableDivider) {
        this.disableDivider = disableDivider;
    }
}
