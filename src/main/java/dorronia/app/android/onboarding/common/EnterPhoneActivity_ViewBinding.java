/*
 * Butter Knife view binding for EnterPhoneActivity. After the parent binding has set the next
 * button, it looks up phone_number_edit under the given root and assigns it to phoneInput, failing
 * if the view is absent or is not an EditText.
 */
package dorronia.app.android.onboarding.common;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import dorronia.app.android.R;

public class EnterPhoneActivity_ViewBinding extends NextBtnActivity_ViewBinding {
  private EnterPhoneActivity target;

  @UiThread
  public EnterPhoneActivity_ViewBinding(EnterPhoneActivity target) {
    // With no explicit root, the search for views starts at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterPhoneActivity_ViewBinding(EnterPhoneActivity target, View source) {
    super(target, source);

    this.target = target;

    target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phone_number_edit, "field 'phoneInput'", EditText.class);
  }

  @Override
  public void unbind() {
    EnterPhoneActivity target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The subclass field is cleared before the parent's unbind clears the next button.
    target.phoneInput = null;

    super.unbind();
  }
}
