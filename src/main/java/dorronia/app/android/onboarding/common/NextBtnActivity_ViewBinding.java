/*
 * Butter Knife binding for NextBtnActivity. It finds part_unsign_next_btn under the given root, or
 * under the decor view when no root is passed, and assigns it to the next field as the app's font
 * Button.
 */
package dorronia.app.android.onboarding.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.Button;

public class NextBtnActivity_ViewBinding implements Unbinder {
  private NextBtnActivity target;

  @UiThread
  public NextBtnActivity_ViewBinding(NextBtnActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NextBtnActivity_ViewBinding(NextBtnActivity target, View source) {
    this.target = target;

    // Fails immediately if the view is missing or is not of the expected Button type.
    target.next = Utils.findRequiredViewAsType(source, R.id.part_unsign_next_btn, "field 'next'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NextBtnActivity target = this.target;
    // Marks the binding as used up; any further unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Subclass bindings clear their own fields first and then call this method, as @CallSuper
    // requires.
    target.next = null;
  }
}
