/*
 * Connects CancelOrderFragment's two checkboxes and its confirm button to views found under a
 * source view. Each checkbox is looked up, cast to CheckBox, stored in its field and given a
 * listener that forwards clicks to onChoiceClicked. The confirm button forwards clicks to
 * confirmChoice. unbind clears both fields and detaches all three listeners, and it may run only
 * once.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class CancelOrderFragment_ViewBinding implements Unbinder {
  private CancelOrderFragment target;

  private View view2131230870;

  private View view2131230871;

  private View view2131231196;

  @UiThread
  public CancelOrderFragment_ViewBinding(final CancelOrderFragment target, View source) {
    this.target = target;

    View view;
    // The description text appears in the failure message when the view is missing.
    view = Utils.findRequiredView(source, R.id.chk_do_cancel, "field 'chkDoCancel' and method 'onChoiceClicked'");
    // The cast fails if the view found for this id is not a CheckBox.
    target.chkDoCancel = Utils.castView(view, R.id.chk_do_cancel, "field 'chkDoCancel'", CheckBox.class);
    view2131230870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChoiceClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_exit, "field 'chkDoExit' and method 'onChoiceClicked'");
    target.chkDoExit = Utils.castView(view, R.id.chk_exit, "field 'chkDoExit'", CheckBox.class);
    view2131230871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChoiceClicked(clickedView);
      }
    });
    // The confirm button has no field in the fragment; it is stored here only so its listener can
    // be detached.
    view = Utils.findRequiredView(source, R.id.order_txt_btn, "method 'confirmChoice'");
    view2131231196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.confirmChoice(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelOrderFragment target = this.target;
    // The same one-time guard applies here: a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkDoCancel = null;
    target.chkDoExit = null;

    // Each listener is detached so that none of the three views keeps the fragment reachable.
    view2131230870.setOnClickListener(null);
    view2131230870 = null;
    view2131230871.setOnClickListener(null);
    view2131230871 = null;
    view2131231196.setOnClickListener(null);
    view2131231196 = null;
  }
}
