/*
 * Binds FragmentPreferences' form fields and promo text by id, requiring each view to exist with
 * its type. Clicks on apply_setting reach apply through a debouncing listener. unbind clears the
 * fields and the listener, and a second unbind throws.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.TextView;

public class FragmentPreferences_ViewBinding implements Unbinder {
  private FragmentPreferences target;

  /**
   * Apply button, kept only so unbind can detach its listener.
   */
  private View view2131230789;

  @UiThread
  public FragmentPreferences_ViewBinding(final FragmentPreferences target, View source) {
    this.target = target;

    View view;
    target.email = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'email'", EditText.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.edit_login, "field 'login'", EditText.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.edit_first_name, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.edit_last_name, "field 'lastName'", EditText.class);
    target.tvPromoCode = Utils.findRequiredViewAsType(source, R.id.tv_promo_code, "field 'tvPromoCode'", TextView.class);
    // The apply button has no field on the fragment; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.apply_setting, "method 'apply'");
    view2131230789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.apply(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPreferences target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.login = null;
    target.firstName = null;
    target.lastName = null;
    target.tvPromoCode = null;

    view2131230789.setOnClickListener(null);
    view2131230789 = null;
  }
}
