/*
 * Binds FragmentOrderForSomeone's annotated fields to views found by id in the inflated layout,
 * and wires two click handlers. Each lookup requires the view to exist with the expected type.
 * Clicks on the Next button reach requestOrder, and clicks on the address container reach
 * openLocationCompleter, both through debouncing listeners. unbind reverses all of this, and a
 * second unbind throws.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.components.fonts.EditText;
import dorronia.app.android.components.fonts.TextInputLayout;
import dorronia.app.android.components.fonts.TextView;

public class FragmentOrderForSomeone_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private FragmentOrderForSomeone target;

  /**
   * Next button, kept only so unbind can remove its click listener.
   */
  private View view2131230824;

  /**
   * Address container, kept only so unbind can remove its click listener.
   */
  private View view2131231233;

  @UiThread
  public FragmentOrderForSomeone_ViewBinding(final FragmentOrderForSomeone target, View source) {
    this.target = target;

    View view;
    target.til_receiver_name = Utils.findRequiredViewAsType(source, R.id.til_receiver_name, "field 'til_receiver_name'", TextInputLayout.class);
    target.et_receiver_name = Utils.findRequiredViewAsType(source, R.id.et_receiver_name, "field 'et_receiver_name'", EditText.class);
    target.til_receiver_phone = Utils.findRequiredViewAsType(source, R.id.til_receiver_phone, "field 'til_receiver_phone'", TextInputLayout.class);
    target.et_receiver_phone = Utils.findRequiredViewAsType(source, R.id.et_receiver_phone, "field 'et_receiver_phone'", EditText.class);
    target.et_receiver_address = Utils.findRequiredViewAsType(source, R.id.et_receiver_address, "field 'et_receiver_address'", TextView.class);
    // Looked up once and then cast, so the same View serves as both the field and the click
    // source.
    view = Utils.findRequiredView(source, R.id.btn_receiver_next, "field 'btn_receiver_next' and method 'requestOrder'");
    target.btn_receiver_next = Utils.castView(view, R.id.btn_receiver_next, "field 'btn_receiver_next'", Button.class);
    view2131230824 = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession, so
    // one tap triggers requestOrder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestOrder();
      }
    });
    // The container has no field on the fragment; only its click handler is bound, and the clicked
    // view is forwarded.
    view = Utils.findRequiredView(source, R.id.receiver_address_container, "method 'openLocationCompleter'");
    view2131231233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLocationCompleter(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentOrderForSomeone target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.til_receiver_name = null;
    target.et_receiver_name = null;
    target.til_receiver_phone = null;
    target.et_receiver_phone = null;
    target.et_receiver_address = null;
    target.btn_receiver_next = null;

    // Listeners are removed so the views no longer hold references to the fragment.
    view2131230824.setOnClickListener(null);
    view2131230824 = null;
    view2131231233.setOnClickListener(null);
    view2131231233 = null;
  }
}
