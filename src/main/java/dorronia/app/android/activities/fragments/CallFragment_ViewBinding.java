/*
 * Connects CallFragment's three view fields and its hang-up button to views found under a source
 * view, and releases them again in unbind. Each id is looked up as a required view, and the lookup
 * fails if that view is absent. The button's clicks go through a DebouncingOnClickListener, which
 * drops rapid repeated clicks, before reaching hangUp.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class CallFragment_ViewBinding implements Unbinder {
  private CallFragment target;

  /**
   * The button is kept here only so that unbind can detach its listener.
   */
  private View view2131231003;

  @UiThread
  public CallFragment_ViewBinding(final CallFragment target, View source) {
    this.target = target;

    View view;
    target.callStatus = Utils.findRequiredViewAsType(source, R.id.call_status, "field 'callStatus'", TextView.class);
    target.callePicture = Utils.findRequiredViewAsType(source, R.id.call_callee_picture, "field 'callePicture'", ImageView.class);
    target.calleeName = Utils.findRequiredViewAsType(source, R.id.call_callee_name, "field 'calleeName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.finish_call, "method 'hangUp'");
    view2131231003 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.hangUp(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallFragment target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callStatus = null;
    target.callePicture = null;
    target.calleeName = null;

    // Clearing the listener drops the anonymous listener's reference back to the fragment.
    view2131231003.setOnClickListener(null);
    view2131231003 = null;
  }
}
