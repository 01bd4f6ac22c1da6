/*
 * Attaches the bank account signup screen's views to the activity's fields and click handlers, on
 * top of what the base step binding attaches. The constructor looks up each required view by id
 * under `source`, casts it to the field's type and stores it in the activity. Five views also get
 * debounced click listeners that forward to activity methods, and those views are kept in private
 * fields. `unbind` reverses all of this, then lets the base class clear its own part. A second
 * call to `unbind` throws.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.components.fonts.CheckBox;
import dorronia.app.android.components.fonts.TextInputLayout;
import dorronia.app.android.components.fonts.TextView;

public class BankAccountActivity_ViewBinding extends DriverSignUpStepActivity_ViewBinding {
  /**
   * Holds the bound activity until `unbind`. A null value marks the bindings as already cleared.
   */
  private BankAccountActivity target;

  /**
   * These views are kept only so `unbind` can remove the click listeners set on them.
   */
  private View chkIsCompanyView;
  private View btnSaveView;
  private View btnEditView;
  private View birthdayClickRegionView;
  private View btnBackView;

  /**
   * Uses the window's decor view as the lookup root, so any view in the activity's layout can be
   * found.
   */
  @UiThread
  public BankAccountActivity_ViewBinding(BankAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankAccountActivity_ViewBinding(final BankAccountActivity target, View source) {
    // The base class binds its own views from the same root before this class binds the
    // step-specific ones.
    super(target, source);

    this.target = target;

    View view;
    // The description string only shapes the error ButterKnife raises when the view is missing or
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.chk_is_company, "field 'chkIsCompany' and method 'onSwitchAccountTypeClicked'");
    target.chkIsCompany = Utils.castView(view, R.id.chk_is_company, "field 'chkIsCompany'", CheckBox.class);
    chkIsCompanyView = view;
    // The debouncing listener ignores a click that arrives while an earlier debounced click is
    // still being handled, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchAccountTypeClicked();
      }
    });
    // Each of these lookups fails at bind time if its id is absent from the layout.
    target.etAccountName = Utils.findRequiredViewAsType(source, R.id.et_account_name, "field 'etAccountName'", EditText.class);
    target.etBankName = Utils.findRequiredViewAsType(source, R.id.et_bank_name, "field 'etBankName'", EditText.class);
    target.etAccountNumber = Utils.findRequiredViewAsType(source, R.id.et_account_number, "field 'etAccountNumber'", EditText.class);
    target.etRoutingNumber = Utils.findRequiredViewAsType(source, R.id.et_routing_number, "field 'etRoutingNumber'", EditText.class);
    target.etSSN = Utils.findRequiredViewAsType(source, R.id.et_ssn, "field 'etSSN'", EditText.class);
    target.etEIN = Utils.findRequiredViewAsType(source, R.id.et_ein, "field 'etEIN'", EditText.class);
    target.etSIN = Utils.findRequiredViewAsType(source, R.id.et_sin, "field 'etSIN'", EditText.class);
    target.etHST = Utils.findRequiredViewAsType(source, R.id.et_hst_number, "field 'etHST'", EditText.class);
    target.etBusinessName = Utils.findRequiredViewAsType(source, R.id.et_business_name, "field 'etBusinessName'", EditText.class);
    target.etBusinessNumber = Utils.findRequiredViewAsType(source, R.id.et_business_number, "field 'etBusinessNumber'", EditText.class);
    target.etBirthday = Utils.findRequiredViewAsType(source, R.id.et_birthday, "field 'etBirthday'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.s6_address, "field 'etAddress'", EditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.s6_city, "field 'etCity'", EditText.class);
    // The state field is an `AutoCompleteTextView`, unlike the plain `EditText` address fields
    // next to it.
    target.etState = Utils.findRequiredViewAsType(source, R.id.s6_state, "field 'etState'", AutoCompleteTextView.class);
    target.etZip = Utils.findRequiredViewAsType(source, R.id.et_zip, "field 'etZip'", EditText.class);
    target.tilAccountName = Utils.findRequiredViewAsType(source, R.id.til_account_name, "field 'tilAccountName'", TextInputLayout.class);
    target.tilBankName = Utils.findRequiredViewAsType(source, R.id.til_bank_name, "field 'tilBankName'", TextInputLayout.class);
    target.tilAccountNumber = Utils.findRequiredViewAsType(source, R.id.til_account_number, "field 'tilAccountNumber'", TextInputLayout.class);
    target.tilRoutingNumber = Utils.findRequiredViewAsType(source, R.id.til_routing_number, "field 'tilRoutingNumber'", TextInputLayout.class);
    target.tilSSN = Utils.findRequiredViewAsType(source, R.id.til_ssn, "field 'tilSSN'", TextInputLayout.class);
    target.tilSIN = Utils.findRequiredViewAsType(source, R.id.til_sin, "field 'tilSIN'", TextInputLayout.class);
    target.tilHST = Utils.findRequiredViewAsType(source, R.id.til_hst_number, "field 'tilHST'", TextInputLayout.class);
    target.tilEIN = Utils.findRequiredViewAsType(source, R.id.til_ein, "field 'tilEIN'", TextInputLayout.class);
    target.tilBusinessName = Utils.findRequiredViewAsType(source, R.id.til_business_name, "field 'tilBusinessName'", TextInputLayout.class);
    target.tilBusinessNumber = Utils.findRequiredViewAsType(source, R.id.til_business_number, "field 'tilBusinessNumber'", TextInputLayout.class);
    target.tilAddress = Utils.findRequiredViewAsType(source, R.id.til_address, "field 'tilAddress'", TextInputLayout.class);
    target.tilCity = Utils.findRequiredViewAsType(source, R.id.til_city, "field 'tilCity'", TextInputLayout.class);
    target.tilState = Utils.findRequiredViewAsType(source, R.id.til_state, "field 'tilState'", TextInputLayout.class);
    target.tilZip = Utils.findRequiredViewAsType(source, R.id.til_zip, "field 'tilZip'", TextInputLayout.class);
    target.tilBirthday = Utils.findRequiredViewAsType(source, R.id.til_birthday, "field 'tilBirthday'", TextInputLayout.class);
    // The container is bound as a plain `View`, so no cast is checked for it.
    target.birthdayContainer = Utils.findRequiredView(source, R.id.birthday_container, "field 'birthdayContainer'");
    target.part_unsign_next_btn = Utils.findRequiredViewAsType(source, R.id.part_unsign_next_btn, "field 'part_unsign_next_btn'", Button.class);
    // The save button is both stored in a field and wired to `onBtnSave`, which receives the
    // clicked view.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onBtnSave'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSave(p0);
      }
    });
    target.llNavWrapper = Utils.findRequiredViewAsType(source, R.id.llNavWrapper, "field 'llNavWrapper'", LinearLayout.class);
    // The edit control is a font `TextView`, not a button, but it is wired to a click handler the
    // same way.
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btn_edit' and method 'onEdit'");
    target.btn_edit = Utils.castView(view, R.id.btn_edit, "field 'btn_edit'", TextView.class);
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEdit(p0);
      }
    });
    // Bound as a generic `ViewGroup`, so any container type in the layout passes the cast.
    target.fieldsContainer = Utils.findRequiredViewAsType(source, R.id.fields_container, "field 'fieldsContainer'", ViewGroup.class);
    // Only the click handler is bound here; the field was bound above. The view is kept here only
    // so unbind() can clear its listener.
    view = Utils.findRequiredView(source, R.id.et_birthday, "method 'onBirthdayClick'");
    birthdayClickRegionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayClick(p0);
      }
    });
    // The back icon is only wired to `onBack`. No activity field holds it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BankAccountActivity target = this.target;
    // Guards against unbinding twice. The second call fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call hits the guard above.
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.chkIsCompany = null;
    target.etAccountName = null;
    target.etBankName = null;
    target.etAccountNumber = null;
    target.etRoutingNumber = null;
    target.etSSN = null;
    target.etEIN = null;
    target.etSIN = null;
    target.etHST = null;
    target.etBusinessName = null;
    target.etBusinessNumber = null;
    target.etBirthday = null;
    target.etAddress = null;
    target.etCity = null;
    target.etState = null;
    target.etZip = null;
    target.tilAccountName = null;
    target.tilBankName = null;
    target.tilAccountNumber = null;
    target.tilRoutingNumber = null;
    target.tilSSN = null;
    target.tilSIN = null;
    target.tilHST = null;
    target.tilEIN = null;
    target.tilBusinessName = null;
    target.tilBusinessNumber = null;
    target.tilAddress = null;
    target.tilCity = null;
    target.tilState = null;
    target.tilZip = null;
    target.tilBirthday = null;
    target.birthdayContainer = null;
    target.part_unsign_next_btn = null;
    target.btnSave = null;
    target.llNavWrapper = null;
    target.btn_edit = null;
    target.fieldsContainer = null;

    // Each anonymous listener captures the activity, so removing the listeners stops the views
    // from keeping it reachable.
    chkIsCompanyView.setOnClickListener(null);
    chkIsCompanyView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    birthdayClickRegionView.setOnClickListener(null);
    birthdayClickRegionView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    // The base class is unbound last, after this class has released its own views.
    super.unbind();
  }
}
