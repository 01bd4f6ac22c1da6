/*
 * Connects FragmentDriversLicense to its inflated layout. The constructor looks up every annotated
 * view, casts it, stores it in the fragment's fields, and attaches click listeners that call
 * onSave, onEdit and onBack. It keeps its own references to the clickable views so that unbind can
 * detach their listeners after the fragment's fields are cleared. unbind may run only once per
 * binding.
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

public class FragmentDriversLicense_ViewBinding implements Unbinder {
  private FragmentDriversLicense target;

  /**
   * Kept separately from the fragment's fields because the back button has no field, and because
   * unbind clears the fragment's fields before it detaches the listeners.
   */
  private View btnSaveView;

  private View btnEditView;

  private View btnBackView;

  @UiThread
  public FragmentDriversLicense_ViewBinding(final FragmentDriversLicense target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSave'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // The debouncing listener ignores a second click that arrives before the first one has been
    // handled, so a double tap does not save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btn_edit' and method 'onEdit'");
    target.btn_edit = Utils.castView(view, R.id.btn_edit, "field 'btn_edit'", TextView.class);
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEdit(p0);
      }
    });
    target.tilLicenseNumber = Utils.findRequiredViewAsType(source, R.id.til_license_number, "field 'tilLicenseNumber'", TextInputLayout.class);
    target.etLicenseNumber = Utils.findRequiredViewAsType(source, R.id.et_license_number, "field 'etLicenseNumber'", EditText.class);
    target.tilContractorName = Utils.findRequiredViewAsType(source, R.id.til_contractor_name, "field 'tilContractorName'", TextInputLayout.class);
    target.etContractorName = Utils.findRequiredViewAsType(source, R.id.et_contractor_name, "field 'etContractorName'", EditText.class);
    target.tilLicenseState = Utils.findRequiredViewAsType(source, R.id.til_license_state, "field 'tilLicenseState'", TextInputLayout.class);
    target.etLicenseState = Utils.findRequiredViewAsType(source, R.id.et_license_state, "field 'etLicenseState'", EditText.class);
    target.tilDateOfBirth = Utils.findRequiredViewAsType(source, R.id.til_date_of_birth, "field 'tilDateOfBirth'", TextInputLayout.class);
    target.etDateOfBirth = Utils.findRequiredViewAsType(source, R.id.et_date_of_birth, "field 'etDateOfBirth'", EditText.class);
    target.tilExpirationDate = Utils.findRequiredViewAsType(source, R.id.til_expiration_date, "field 'tilExpirationDate'", TextInputLayout.class);
    target.etExpirationDate = Utils.findRequiredViewAsType(source, R.id.et_expiration_date, "field 'etExpirationDate'", EditText.class);
    // The back button is bound only for its click handler, so nothing is stored on the fragment
    // for it.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    btnBackView = view;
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
    FragmentDriversLicense target = this.target;
    // target is nulled on the first call, so any second unbind call fails here instead of clearing
    // the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSave = null;
    target.btn_edit = null;
    target.tilLicenseNumber = null;
    target.etLicenseNumber = null;
    target.tilContractorName = null;
    target.etContractorName = null;
    target.tilLicenseState = null;
    target.etLicenseState = null;
    target.tilDateOfBirth = null;
    target.etDateOfBirth = null;
    target.tilExpirationDate = null;
    target.etExpirationDate = null;

    // Detaching the listeners drops their references to the fragment, so the views no longer keep
    // it alive.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
