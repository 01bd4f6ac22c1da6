/*
 * Connects a CreditCard to its views and events. It stores the number, date and CVC views in the
 * widget's fields, forwards each finished edit of the number field to onCardNumberTextChanged, and
 * forwards clicks on the date field to onCardDateTextChanged. The watched view, watcher and
 * clicked view are kept so unbind can detach them, after which the widget gets none of these
 * calls.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class CreditCard_ViewBinding implements Unbinder {
  private CreditCard target;

  /**
   * Kept so unbind can remove exactly this watcher and this click listener.
   */
  private View cardNumberView;
  private TextWatcher cardNumberTextWatcher;
  private View dateView;

  @UiThread
  public CreditCard_ViewBinding(CreditCard target) {
    this(target, target);
  }

  @UiThread
  public CreditCard_ViewBinding(final CreditCard target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cardNumberEditText, "field 'cardNumber' and method 'onCardNumberTextChanged'");
    target.cardNumber = Utils.castView(view, R.id.cardNumberEditText, "field 'cardNumber'", EditText.class);
    cardNumberView = view;
    // Only afterTextChanged does work, passing on the Editable that the handler may rewrite in
    // place.
    cardNumberTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onCardNumberTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(cardNumberTextWatcher);
    view = Utils.findRequiredView(source, R.id.card_date_edit, "field 'date' and method 'onCardDateTextChanged'");
    target.date = Utils.castView(view, R.id.card_date_edit, "field 'date'", TextView.class);
    dateView = view;
    // ButterKnife's debouncing listener drops further clicks until the current one is handled, so
    // a quick double tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardDateTextChanged(p0);
      }
    });
    target.cardCvc = Utils.findRequiredViewAsType(source, R.id.card_cvc_edit, "field 'cardCvc'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditCard target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardNumber = null;
    target.date = null;
    target.cardCvc = null;

    ((TextView) cardNumberView).removeTextChangedListener(cardNumberTextWatcher);
    cardNumberTextWatcher = null;
    cardNumberView = null;
    // Clearing the click listener stops a late tap from reaching the widget after its fields are
    // nulled.
    dateView.setOnClickListener(null);
    dateView = null;
  }
}
