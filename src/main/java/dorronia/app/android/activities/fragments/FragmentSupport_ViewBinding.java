/*
 * Connects FragmentSupport's two phone text fields and the urgent container to its layout, and
 * sends clicks on the email, support call and urgent call rows to their handlers. The urgent
 * container is bound as a plain View, because the fragment only changes its visibility.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentSupport_ViewBinding implements Unbinder {
  private FragmentSupport target;

  /**
   * The clickable rows are kept so unbind can remove their listeners.
   */
  private View emailView;

  private View callView;

  private View urgentCallView;

  @UiThread
  public FragmentSupport_ViewBinding(final FragmentSupport target, View source) {
    this.target = target;

    View view;
    target.mTxtPhone = Utils.findRequiredViewAsType(source, R.id.txtSupportCall, "field 'mTxtPhone'", TextView.class);
    target.mTxtUrgentPhone = Utils.findRequiredViewAsType(source, R.id.txtUrgentCall, "field 'mTxtUrgentPhone'", TextView.class);
    target.mUrgentContainer = Utils.findRequiredView(source, R.id.urgent_phone_container, "field 'mUrgentContainer'");
    view = Utils.findRequiredView(source, R.id.rlSupportEmail, "method 'onClickSupportEmail'");
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSupportEmail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlSupportCall, "method 'onClickSupportCall'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSupportCall(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlUrgentCall, "method 'onClickUrgentCall'");
    urgentCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUrgentCall(p0);
      }
    });
  }

  /**
   * Works only once, because a second call throws. It nulls the bound fields and removes all three
   * click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    FragmentSupport target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtPhone = null;
    target.mTxtUrgentPhone = null;
    target.mUrgentContainer = null;

    emailView.setOnClickListener(null);
    emailView = null;
    callView.setOnClickListener(null);
    callView = null;
    urgentCallView.setOnClickListener(null);
    urgentCallView = null;
  }
}
