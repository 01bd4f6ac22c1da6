/*
 * Links a CodeNumber to its four character inputs. Construction looks up the ids char_1 to char_4
 * under the source view and stores them in code1 to code4. unbind clears those fields again, and
 * it can run only once.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class CodeNumber_ViewBinding implements Unbinder {
  private CodeNumber target;

  @UiThread
  public CodeNumber_ViewBinding(CodeNumber target) {
    // With one argument, the widget itself is the view searched for its children.
    this(target, target);
  }

  @UiThread
  public CodeNumber_ViewBinding(CodeNumber target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is missing or the view is not a
    // ZanyEditText.
    target.code1 = Utils.findRequiredViewAsType(source, R.id.char_1, "field 'code1'", ZanyEditText.class);
    target.code2 = Utils.findRequiredViewAsType(source, R.id.char_2, "field 'code2'", ZanyEditText.class);
    target.code3 = Utils.findRequiredViewAsType(source, R.id.char_3, "field 'code3'", ZanyEditText.class);
    target.code4 = Utils.findRequiredViewAsType(source, R.id.char_4, "field 'code4'", ZanyEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeNumber target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.code1 = null;
    target.code2 = null;
    target.code3 = null;
    target.code4 = null;
  }
}
