/*
 * Binds FragmentPrices' WebView and loading text by id, requiring each view to exist with its
 * type. No click handlers are wired, so unbind only clears the two fields and rejects a repeated
 * call.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentPrices_ViewBinding implements Unbinder {
  private FragmentPrices target;

  @UiThread
  public FragmentPrices_ViewBinding(FragmentPrices target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.prices_web_view, "field 'webView'", WebView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading_prices, "field 'loading'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPrices target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.loading = null;
  }
}
