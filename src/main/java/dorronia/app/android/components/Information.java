/*
 * A row view for one step of a sequence, showing a label, either a step number or a status icon,
 * and optional connector lines above and below. The constructor reads the label text, step number
 * text and line mode from XML, inflates the layout named by getLayoutId and binds its views with
 * ButterKnife; later children go into the bound container. updateView copies the stored texts into
 * the views and sets line visibility, and it runs on every attach and on setShowLine. setStatus
 * switches between number and icon and sets the text colour from clickability.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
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
import dorronia.app.android.model.ApprovedType;

public class Information extends LinearLayout {

    /**
     * These are the values of showLine; updateView treats any value other than 0, 1 or 2 like
     * LINE_BOTH.
     */
    public static final int LINE_NONE = 0;
    public static final int LINE_TOP = 1;
    public static final int LINE_BOTTOM = 2;
    public static final int LINE_BOTH = 3;

    @BindView(R.id.label_text)
    TextView label;
    @BindView(R.id.comp_inf_icon)
    ImageView icon;
    @BindView(R.id.information_layout)
    LinearLayout container;
    @BindView(R.id.step_number)
    TextView stepNumber;

    @BindView(R.id.v_top_line)
    View vTop;

    @BindView(R.id.v_bot_line)
    View vBot;

    private String labelText;
    private String stepNumberText;
    private int showLine;


    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String label) {
        this.labelText = label;
    }

    public Information(Context context) {
        this(context, null);
    }

    public Information(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Information(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setParam(attrs);
        // inflate attaches the layout to this view and returns it. information_layout is then
        // found and used as the binding source, so every bound view, container included, must lie
        // within it. container is still null during inflation, so the layout's top-level view must
        // have the information_layout id to pass through addView's super branch.
        final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(getLayoutId(), this).findViewById(R.id.information_layout);
        // The outer view is clickable and the inner layout is made non-clickable, so touches are
        // not consumed by the inner layout and reach this view.
        setClickable(true);
        linearLayout.setClickable(false);
        ButterKnife.bind(this, linearLayout);
    }

    private void setParam(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.Information);
            labelText = arr.getString(R.styleable.Information_labelText);
            stepNumberText = arr.getString(R.styleable.Information_stepNumber);
            showLine = arr.getInt(R.styleable.Information_showLine, LINE_NONE);
            arr.recycle();
        }
    }

    public void setStatus(ApprovedType st) {
        // null, NOT_PASSED and HIDDEN all show the step number; any other status swaps in its own
        // background and icon drawables.
        if (st == null || st == ApprovedType.NOT_PASSED || st == ApprovedType.HIDDEN) {
            icon.setVisibility(ImageView.GONE);
            stepNumber.setVisibility(TextView.VISIBLE);
        } else {
            if (icon != null) {
                icon.setBackgroundDrawable(st.getImg(getResources()));
                icon.setImageDrawable(st.getIconImg(getResources()));
                icon.setVisibility(ImageView.VISIBLE);
                stepNumber.setVisibility(TextView.GONE);
            }
        }

        // Text colour follows clickability at the moment of the call: colorWhite80 when not
        // clickable, colorWhite otherwise, so setClickable must come before setStatus. The version
        // split exists because getColor with a Theme argument is available only from API 23.
        if (!this.isClickable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                label.setTextColor(getResources().getColor(R.color.colorWhite80, null));
                stepNumber.setTextColor(getResources().getColor(R.color.colorWhite80, null));
            } else {
                label.setTextColor(getResources().getColor(R.color.colorWhite80));
                stepNumber.setTextColor(getResources().getColor(R.color.colorWhite80));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                label.setTextColor(getResources().getColor(R.color.colorWhite, null));
                stepNumber.setTextColor(getResources().getColor(R.color.colorWhite, null));
            } else {
                label.setTextColor(getResources().getColor(R.color.colorWhite));
                stepNumber.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        }
    }

    public void setShowLine(int i) {
        showLine = i;
        updateView();
    }

    public void setNumber(int number) {
        // Writes only the view, not stepNumberText, so the next updateView (on attach or
        // setShowLine) restores the stored text, which is null when the attribute was absent.
        stepNumber.setText(String.valueOf(number));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child.getId() == R.id.information_layout) {
            super.addView(child, index, params);
        } else {
            container.addView(child, index, params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateView();
    }

    private void updateView() {
        label.setText(labelText);
        stepNumber.setText(stepNumberText);
        // INVISIBLE keeps each line's space; for example, LINE_BOTTOM (2) hides the top line and
        // shows the bottom one.
        if (showLine == LINE_NONE) {
            vTop.setVisibility(View.INVISIBLE);
            vBot.setVisibility(View.INVISIBLE);
        } else if (showLine == LINE_TOP) {
            vTop.setVisibility(View.VISIBLE);
            vBot.setVisibility(View.INVISIBLE);
        } else if (showLine == LINE_BOTTOM) {
            vTop.setVisibility(View.INVISIBLE);
            vBot.setVisibility(View.VISIBLE);
        } else {
            vTop.setVisibility(View.VISIBLE);
            vBot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclasses may return another layout, but it must contain every id bound above.
     */
    protected int getLayoutId() {
        return R.layout.comp_information;
    }

}
