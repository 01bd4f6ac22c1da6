/*
 * A vertical scroll holder that, while not scrollable, caps its own height at maxHeight and lets
 * touches pass through to its content. Every constructor runs init, which adds one vertical
 * LinearLayout as the single child a ScrollView allows and, for XML inflation, reads the required
 * maxHeight attribute. Instances built in code get the cap from setMaxHeight. onMeasure and both
 * touch handlers branch on the same mScrollable flag.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import dorronia.app.android.R;

public class NotificationsHolder extends ScrollView {

    /**
     * Maximum notification panel capacity
     */
    public static final int MAX_CAPACITY = 3;

    /**
     * Maximum height for holder
     */
    private int maxHeight;

    /**
     * Holds currently true if scroll effect is needed
     */
    private boolean mScrollable = false;

    /**
     * Takes pixels. It does not request a layout itself, so the new cap applies from the next
     * measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Holding view container
     */
    private LinearLayout container;

    public NotificationsHolder(Context context) {
        super(context);
        init(null);
    }

    public NotificationsHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NotificationsHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When not scrollable, the parent's height spec is swapped for AT_MOST maxHeight. With
        // maxHeight 300, the holder sizes to its content but never beyond 300px. Without attrs or
        // a setMaxHeight call, maxHeight is 0, so the cap is 0.
        super.onMeasure(widthMeasureSpec, !mScrollable ?
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    public void init(AttributeSet attrs) {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NotificationsHolder);
            maxHeight = a.getDimensionPixelSize(R.styleable.NotificationsHolder_maxHeight, -1);
            // The -1 default marks the attribute as absent, so inflating without maxHeight throws.
            if (maxHeight == -1) {
                throw new RuntimeException("You must pass maxHeight attribute");
            }
            a.recycle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While not scrollable, super is never called, so no scroll drag starts and the children
        // get the events.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false when not scrollable, so the event is not consumed.
        return mScrollable && super.onTouchEvent(ev);
    }
}
