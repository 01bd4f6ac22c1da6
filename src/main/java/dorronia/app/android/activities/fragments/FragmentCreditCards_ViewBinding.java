/*
 * Binds FragmentCreditCards' cardHelper field to the card_list view and clears it again.
 * findRequiredViewAsType fails if that view is missing or has another type.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.CardHelper;

public class FragmentCreditCards_ViewBinding implements Unbinder {
  private FragmentCreditCards target;

  @UiThread
  public FragmentCreditCards_ViewBinding(FragmentCreditCards target, View view) {
    this.target = target;

    target.cardHelper = Utils.findRequiredViewAsType(view, R.id.card_list, "field 'cardHelper'", CardHelper.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCreditCards target = this.target;
    // A second unbind call throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardHelper = null;
  }
}
