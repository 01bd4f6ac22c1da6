/*
 * Copies the fragment's four views from the given root into its fields, and later clears those
 * fields and its own reference on unbind.
 */
package dorronia.app.android.utils.autocomplete;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class AddressAutocompleteFragment_ViewBinding implements Unbinder {
  private AddressAutocompleteFragment target;

  @UiThread
  public AddressAutocompleteFragment_ViewBinding(AddressAutocompleteFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent or the view has
    // the wrong type.
    target.edtAddressInput = Utils.findRequiredViewAsType(source, R.id.edt_address_input, "field 'edtAddressInput'", EditText.class);
    target.lstAddresses = Utils.findRequiredViewAsType(source, R.id.lst_addresses, "field 'lstAddresses'", ListView.class);
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtMessage'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressAutocompleteFragment target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first, so the fragment is no longer held even before its fields are cleared.
    this.target = null;

    target.edtAddressInput = null;
    target.lstAddresses = null;
    target.txtMessage = null;
    target.progress = null;
  }
}
