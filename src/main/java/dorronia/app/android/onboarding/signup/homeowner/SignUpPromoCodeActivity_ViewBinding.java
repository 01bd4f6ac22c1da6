/*
 * Binds SignUpPromoCodeActivity's promo field, skip checkbox and next button, and sends checkbox
 * clicks to onPromoChecked through a debouncing listener. The parent binding runs first in the
 * constructor and last in unbind. unbind clears the three fields, removes the click listener from
 * the saved checkbox view, and then drops that view too.
 */
package dorronia.app.android.onboarding.signup.homeowner;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.CheckBox;
import dorronia.app.android.components.fonts.EditText;
import dorronia.app.android.onboarding.common.NextBtnActivity_ViewBinding;

public class SignUpPromoCodeActivity_ViewBinding extends NextBtnActivity_ViewBinding {
  private SignUpPromoCodeActivity target;

  /**
   * Keeps the checkbox view so unbind can still detach its listener after target's field has been
   * cleared.
   */
  private View view2131230873;

  @UiThread
  public SignUpPromoCodeActivity_ViewBinding(SignUpPromoCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpPromoCodeActivity_ViewBinding(final SignUpPromoCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A single lookup serves both the field and the click method, so a failure message names both.
    view = Utils.findRequiredView(source, R.id.chk_skip_promo, "field 'chkSkipPromo' and method 'onPromoChecked'");
    target.chkSkipPromo = Utils.castView(view, R.id.chk_skip_promo, "field 'chkSkipPromo'", CheckBox.class);
    view2131230873 = view;
    // DebouncingOnClickListener drops clicks that come too soon after one it has just passed on,
    // so a fast double tap calls onPromoChecked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPromoChecked();
      }
    });
    target.edtPromo = Utils.findRequiredViewAsType(source, R.id.et_promo, "field 'edtPromo'", EditText.class);
    target.btnNext = Utils.findRequiredView(source, R.id.part_unsign_next_btn, "field 'btnNext'");
  }

  @Override
  public void unbind() {
    SignUpPromoCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkSkipPromo = null;
    target.edtPromo = null;
    target.btnNext = null;

    // Removing the listener frees its reference to target, the activity, so the view no longer
    // holds onto it.
    view2131230873.setOnClickListener(null);
    view2131230873 = null;

    super.unbind();
  }
}
