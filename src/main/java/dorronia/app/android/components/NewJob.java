/*
 * A job list item showing a status text, an address and a direction icon, with its own tap and
 * press handling. The constructor reads the choosable flag, inflates comp_new_job, binds views
 * under its first child and installs itself as its own touch listener, fed by a GestureDetector.
 * setOnClickListener only stores the listener. onTouch calls it when the detector confirms a
 * single tap, and, when choosable, paints a grey background on press and a white one on release or
 * cancel.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dorronia.app.android.R;

public class NewJob extends LinearLayout implements View.OnTouchListener {

    @BindView(R.id.item_job_status)
    TextView statusText;
    @BindView(R.id.item_job_address)
    TextView addressText;
    @BindView(R.id.imgvDirection)
    ImageView imgvDirection;

    @BindView(R.id.llJobStatusWrapper)
    LinearLayout llJobStatusWrapper;

    private GestureDetector gestureDetector;
    private boolean choosable = true;
    private View.OnClickListener onClickListener;

    public TextView getH2() {
        return addressText;
    }

    public NewJob(Context context) {
        this(context, null);
    }

    public NewJob(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewJob(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setParam(attrs);
        // inflate returns this view, so getChildAt(0) is the first inflated view, which becomes
        // the binding source.
        final View view = ((ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.comp_new_job, this, true)).getChildAt(0);
        setClickable(true);
        view.setClickable(false);
        ButterKnife.bind(this, view);
        gestureDetector = new GestureDetector(getContext(), new SingleTapConfirm());
        setOnTouchListener(this);
    }

    private void setParam(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.NewJob);
            choosable = arr.getBoolean(R.styleable.NewJob_choosable, true);
            arr.recycle();
        }
    }

    public void setStatus(String st) {
        statusText.setText(st);
    }

    public void setStatus(int st) {
        statusText.setText(st);
    }

    public void setAddress(String address) {
        addressText.setText(address);
    }

    public boolean isChoosable() {
        return choosable;
    }

    public void setChoosable(boolean choosable) {
        this.choosable = choosable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the detector first, before the early returns below, because it needs
        // the down event to recognise a tap. The listener receives this view as v.
        if (gestureDetector.onTouchEvent(event) && onClickListener != null) {
            onClickListener.onClick(v);
        }
        if (choosable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackgroundColor(getResources().getColor(R.color.colorGreyTouched));
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    break;
                default:
                    return true;
            }
        }
        // All events are consumed, so the View's own click and long-click handling never runs, and
        // clicks arrive only through the stored listener.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * Here true shows the status text and hides the direction icon, and false does the opposite.
     */
    public void showJobStatusH1(boolean isVisibility) {
        statusText.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        imgvDirection.setVisibility(isVisibility ? View.GONE : View.VISIBLE);
    }

    public void showJobStatus(boolean isVisibility) {
        // Here true shows the status wrapper and the direction icon together, and false hides
        // both.
        llJobStatusWrapper.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        imgvDirection.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

}
