/*
 * Connects FragmentRateDriver's annotated fields and click handlers to its inflated layout, and
 * clears them again in unbind. The constructor looks up every required view by id and stores it in
 * the target, with a type check where a field needs one. It routes clicks on the submit button and
 * on the three tip buttons to the target through debounced listeners. The clickable views are kept
 * in fields so unbind can remove their listeners.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.Rate;

public class FragmentRateDriver_ViewBinding implements Unbinder {
  private FragmentRateDriver target;

  private View submitRateView;

  private View noTipView;

  private View tip5View;

  private View tip10View;

  @UiThread
  public FragmentRateDriver_ViewBinding(final FragmentRateDriver target, View source) {
    this.target = target;

    View view;
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate_rate, "field 'rate'", Rate.class);
    target.txtWouldYouLike = Utils.findRequiredViewAsType(source, R.id.txt_would_you_like, "field 'txtWouldYouLike'", TextView.class);
    target.et_review = Utils.findRequiredViewAsType(source, R.id.et_review, "field 'et_review'", EditText.class);
    // The submit button is both a field and a click target, so one lookup serves both and castView
    // checks its type.
    view = Utils.findRequiredView(source, R.id.btn_submit_rate, "field 'btn_submit_rate' and method 'onSubmitRatePressed'");
    target.btn_submit_rate = Utils.castView(view, R.id.btn_submit_rate, "field 'btn_submit_rate'", Button.class);
    submitRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitRatePressed();
      }
    });
    target.tipContainer = Utils.findRequiredViewAsType(source, R.id.tip_container, "field 'tipContainer'", ViewGroup.class);
    // The three tip buttons all call onTipChosen with the clicked view, whose tag chooseTip reads.
    view = Utils.findRequiredView(source, R.id.btn_no_tip, "method 'onTipChosen'");
    noTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipChosen(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tip_5, "method 'onTipChosen'");
    tip5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipChosen(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tip_10, "method 'onTipChosen'");
    tip10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipChosen(p0);
      }
    });
  }

  /**
   * Can run only once, because a second call throws. It nulls the target's fields and removes
   * every listener, so the views no longer point at the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    FragmentRateDriver target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rate = null;
    target.txtWouldYouLike = null;
    target.et_review = null;
    target.btn_submit_rate = null;
    target.tipContainer = null;

    submitRateView.setOnClickListener(null);
    submitRateView = null;
    noTipView.setOnClickListener(null);
    noTipView = null;
    tip5View.setOnClickListener(null);
    tip5View = null;
    tip10View.setOnClickListener(null);
    tip10View = null;
  }
}
