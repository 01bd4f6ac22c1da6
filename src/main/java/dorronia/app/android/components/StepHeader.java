/*
 * Header view for a numbered step. It inflates a layout holding a title text and a hamburger
 * image, and reads an optional step title from XML. It shows that title formatted together with
 * the total step count. Every change to the title or the count, and each attach to a window, goes
 * through updateView, which hides the title view while no title is set.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dorronia.app.android.R;

public class StepHeader extends LinearLayout {
    private String stepTitle;
    /**
     * Defaults to 7 until setTotalStepsCount is called, and is the second format argument of the
     * step_n string.
     */
    private int totalStepsCount = 7;
    public String getStepTitle() {
        return stepTitle;
    }

    @BindView(R.id.stepTitle)
    TextView stepTitleEl;

    @BindView(R.id.btn_hamburger)
    ImageView btnHamburger;

    /**
     * @param context of the StepHeader
     * @param attrs passed attributes
     * @param defStyleAttr default style attribute
     */
    public StepHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because it binds stepTitleEl and btnHamburger, which
        // updateView dereferences.
        inflateComponent(context, attrs);
    }

    public StepHeader(Context context) {
        this(context, null, 0);
    }
    public StepHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTotalStepsCount(int totalStepsCount) {
        this.totalStepsCount = totalStepsCount;
        updateView();
    }


    /**
     * Method for inflating and binding main layout for step header.
     * @param context of the StepHeader
     * @param attrs of the StepHeader
     */
    private void inflateComponent(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this view as root and attach set to true, the layout's children sit directly under
        // this LinearLayout, so ButterKnife finds them by id on contentView.
        View contentView = inflater.inflate(R.layout.comp_step_driver_header, this, true);
        ButterKnife.bind(this, contentView);
        setParam(attrs);
    }
    /**
     * Reads the StepHeader styleable's stepTitle as the title; a missing attribute keeps the
     * current title.
     */
    private void setParam(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.StepHeader);
            final String stepTitle = a.getString(R.styleable.StepHeader_stepTitle);
            if (stepTitle != null) {
                this.stepTitle = stepTitle;
            }
            a.recycle();
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateView();
    }
    public void hideTitleAndHamburgerButton() {
        // INVISIBLE keeps the space both views take. A later updateView with a non-null title
        // makes the title visible again, while the hamburger stays hidden.
        stepTitleEl.setVisibility(View.INVISIBLE);
        btnHamburger.setVisibility(View.INVISIBLE);
    }
    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
        updateView();
    }

    private void updateView() {
        try {
            if (stepTitle != null) {
                // With the title "3" and the default count, the step_n string is formatted with
                // the arguments "3" and 7.
                stepTitleEl.setText(getContext().getString(R.string.step_n, stepTitle, totalStepsCount));
                stepTitleEl.setVisibility(VISIBLE);
            } else {
                // GONE, unlike INVISIBLE, frees the title's space while no title is set.
                stepTitleEl.setVisibility(GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



}
