/*
 * Assigns the four code fields of LetterSpacing by looking up code_1 to code_4 under a source
 * view, throwing if any is missing or is not a ZanyEditText. unbind nulls all four fields and
 * clears target, so a second call throws IllegalStateException.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class LetterSpacing_ViewBinding implements Unbinder {
  private LetterSpacing target;

  @UiThread
  public LetterSpacing_ViewBinding(LetterSpacing target) {
    // Uses the LetterSpacing itself as the source view, as ButterKnife.bind(this) in its
    // constructor does.
    this(target, target);
  }

  @UiThread
  public LetterSpacing_ViewBinding(LetterSpacing target, View source) {
    this.target = target;

    target.code1 = Utils.findRequiredViewAsType(source, R.id.code_1, "field 'code1'", ZanyEditText.class);
    target.code2 = Utils.findRequiredViewAsType(source, R.id.code_2, "field 'code2'", ZanyEditText.class);
    target.code3 = Utils.findRequiredViewAsType(source, R.id.code_3, "field 'code3'", ZanyEditText.class);
    target.code4 = Utils.findRequiredViewAsType(source, R.id.code_4, "field 'code4'", ZanyEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LetterSpacing target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.code1 = null;
    target.code2 = null;
    target.code3 = null;
    target.code4 = null;
  }
}
