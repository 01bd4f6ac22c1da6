/*
 * Connects SignUpGreetings' h1 and h2 fields to the greetings_h1 and greetings_h2 views and
 * releases them again. The one-argument constructor searches the activity window's decor view.
 * unbind clears both fields and drops the target, so it can succeed only once.
 */
package dorronia.app.android.onboarding.signup.homeowner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class SignUpGreetings_ViewBinding implements Unbinder {
  private SignUpGreetings target;

  @UiThread
  public SignUpGreetings_ViewBinding(SignUpGreetings target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpGreetings_ViewBinding(SignUpGreetings target, View source) {
    this.target = target;

    // The lookup fails if the view is absent or is not a TextView; the quoted text names the field
    // in that failure.
    target.h1 = Utils.findRequiredViewAsType(source, R.id.greetings_h1, "field 'h1'", TextView.class);
    target.h2 = Utils.findRequiredViewAsType(source, R.id.greetings_h2, "field 'h2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpGreetings target = this.target;
    // target is nulled on the first call, so a second unbind throws IllegalStateException instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.h1 = null;
    target.h2 = null;
  }
}
