/*
 * Fills AjaxLoader's text and progress-bar fields from its own view tree and clears them again on
 * unbind.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class AjaxLoader_ViewBinding implements Unbinder {
  private AjaxLoader target;

  @UiThread
  public AjaxLoader_ViewBinding(AjaxLoader target) {
    // The loader acts as its own source view, since its children were inflated into it.
    this(target, target);
  }

  @UiThread
  public AjaxLoader_ViewBinding(AjaxLoader target, View source) {
    this.target = target;

    // Both views are required; a layout missing either one makes the lookup throw with the quoted
    // field description.
    target.textView = Utils.findRequiredViewAsType(source, R.id.ajax_text, "field 'textView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.ajax_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AjaxLoader target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.progressBar = null;
  }
}
