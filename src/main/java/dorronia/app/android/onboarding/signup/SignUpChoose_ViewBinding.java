/*
 * Connects the two sign-up choice buttons in a SignUpChoose layout to its click methods through
 * debouncing listeners, and detaches them again in unbind. Construction fails if either view is
 * absent. Unbind may run only once; a second call throws.
 */
package dorronia.app.android.onboarding.signup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class SignUpChoose_ViewBinding implements Unbinder {
  private SignUpChoose target;

  private View view7f08012e;

  private View view7f08012d;

  @UiThread
  public SignUpChoose_ViewBinding(SignUpChoose target) {
    // Uses the activity window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpChoose_ViewBinding(final SignUpChoose target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.go_signup_driver, "method 'proceedAsDriver'");
    view7f08012e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proceedAsDriver(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_signup_customer, "method 'proceedAsCustomer'");
    view7f08012d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proceedAsCustomer(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes any repeated unbind fail here, before it reaches the views that
    // were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f08012e.setOnClickListener(null);
    view7f08012e = null;
    view7f08012d.setOnClickListener(null);
    view7f08012d = null;
  }
}
