/*
 * Connects FragmentInsurance's fields and click handlers: Save goes to onSave, Edit to onEdit, and
 * the back button to onBack. The back button has a handler but no field. The four input layouts
 * and text fields are bound to their typed fields. The three clickable views are also kept in
 * fields of their own, so unbind can detach their listeners after the target's fields are nulled.
 * unbind may run only once.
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

public class FragmentInsurance_ViewBinding implements Unbinder {
  private FragmentInsurance target;

  /**
   * Holds the Save button for listener removal.
   */
  private View view2131230826;

  /**
   * Holds the Edit label for listener removal.
   */
  private View view2131230816;

  /**
   * Holds the back button, which has no field in the target, for listener removal.
   */
  private View view2131230808;

  @UiThread
  public FragmentInsurance_ViewBinding(final FragmentInsurance target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the click listener and the typed field, which castView then
    // converts to the font Button type.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSave'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view2131230826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btn_edit' and method 'onEdit'");
    target.btn_edit = Utils.castView(view, R.id.btn_edit, "field 'btn_edit'", TextView.class);
    view2131230816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEdit(p0);
      }
    });
    target.tilInsuranceCompany = Utils.findRequiredViewAsType(source, R.id.til_insurance_company, "field 'tilInsuranceCompany'", TextInputLayout.class);
    target.etInsuranceCompany = Utils.findRequiredViewAsType(source, R.id.et_insurance_company, "field 'etInsuranceCompany'", EditText.class);
    target.tilPolicyNumber = Utils.findRequiredViewAsType(source, R.id.til_policy_number, "field 'tilPolicyNumber'", TextInputLayout.class);
    target.etPolicyNumber = Utils.findRequiredViewAsType(source, R.id.et_policy_number, "field 'etPolicyNumber'", EditText.class);
    target.tilEffectiveDate = Utils.findRequiredViewAsType(source, R.id.til_effective_date, "field 'tilEffectiveDate'", TextInputLayout.class);
    target.etEffectiveDate = Utils.findRequiredViewAsType(source, R.id.et_effective_date, "field 'etEffectiveDate'", EditText.class);
    target.tilExpirationDate = Utils.findRequiredViewAsType(source, R.id.til_expiration_date, "field 'tilExpirationDate'", TextInputLayout.class);
    target.etExpirationDate = Utils.findRequiredViewAsType(source, R.id.et_expiration_date, "field 'etExpirationDate'", EditText.class);
    // The back button gets only a click binding; this field is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    view2131230808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentInsurance target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSave = null;
    target.btn_edit = null;
    target.tilInsuranceCompany = null;
    target.etInsuranceCompany = null;
    target.tilPolicyNumber = null;
    target.etPolicyNumber = null;
    target.tilEffectiveDate = null;
    target.etEffectiveDate = null;
    target.tilExpirationDate = null;
    target.etExpirationDate = null;

    // Detaching the listeners stops the three views from keeping a reference to the fragment.
    view2131230826.setOnClickListener(null);
    view2131230826 = null;
    view2131230816.setOnClickListener(null);
    view2131230816 = null;
    view2131230808.setOnClickListener(null);
    view2131230808 = null;
  }
}
