/*
 * Extends the phone-entry binding by binding the terms checkbox and root view of a SignUpActivity.
 * Clicks on the terms link are routed to termOfServClick through a debouncing listener. Unbind
 * clears these fields and the listener, then calls the parent unbind; a second call throws.
 */
package dorronia.app.android.onboarding.signup.common;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.onboarding.common.EnterPhoneActivity_ViewBinding;

public class SignUpActivity_ViewBinding extends EnterPhoneActivity_ViewBinding {
  private SignUpActivity target;

  private View view7f08026b;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    // The parent binding runs first, so its views are set before this level's.
    super(target, source);

    this.target = target;

    View view;
    target.agreeCheckBox = Utils.findRequiredViewAsType(source, R.id.agree_terms_checkbock, "field 'agreeCheckBox'", CheckBox.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    view = Utils.findRequiredView(source, R.id.terms_of_service, "method 'termOfServClick'");
    view7f08026b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termOfServClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.agreeCheckBox = null;
    target.root = null;

    // Removing the listener drops its reference to the activity.
    view7f08026b.setOnClickListener(null);
    view7f08026b = null;

    super.unbind();
  }
}
