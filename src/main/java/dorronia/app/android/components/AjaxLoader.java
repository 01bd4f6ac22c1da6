/*
 * Loading overlay with a text line and a progress bar on the progress background colour. It starts
 * hidden; show starts a rotation on the bar and makes the overlay visible, and hide stops the
 * rotation and hides it again.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dorronia.app.android.R;

public class AjaxLoader extends LinearLayout {

    @BindView(R.id.ajax_text)
    TextView textView;

    @BindView(R.id.ajax_progress_bar)
    ProgressBar progressBar;

    public AjaxLoader(Context context) {
        this(context, null, 0);
    }

    public AjaxLoader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AjaxLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true adds the layout's children to this view and returns
        // this view, so the bind below finds them inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.comp_ajax_loader, this, true);

        setBackgroundColor(context.getResources().getColor(R.color.colorProgressBackground));
        // Starts hidden, so nothing appears until show is called.
        setVisibility(View.GONE);
        ButterKnife.bind(this, view);
    }

    public void show() {
        // A new animation is created on each call and replaces any animation still set on the bar.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360);
        progressBar.startAnimation(rotateAnimation);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        progressBar.clearAnimation();
        setVisibility(View.GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The Integer is unboxed to a string resource id, so a null argument throws.
     */
    public void setText(Integer stringId) {
        textView.setText(stringId);
    }
}
