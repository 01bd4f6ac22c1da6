/*
 * Binds the web view, agree container, agree button and scroll-down hint of a
 * TermsAndConditionsActivity. It wires three clicks, all through debouncing listeners: agree, the
 * scroll-down hint, and back. The agree button and the hint are each stored as a field and given a
 * listener from a single lookup; the back view only gets a listener. Unbind nulls the fields and
 * detaches the three listeners, and it may run only once.
 */
package dorronia.app.android.onboarding.signup.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.ObservableWebView;

public class TermsAndConditionsActivity_ViewBinding implements Unbinder {
  private TermsAndConditionsActivity target;

  private View view7f080057;

  private View view7f08014a;

  private View view7f080058;

  @UiThread
  public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TermsAndConditionsActivity_ViewBinding(final TermsAndConditionsActivity target, View source) {
    this.target = target;

    View view;
    target.wvTNC = Utils.findRequiredViewAsType(source, R.id.wv_tnc, "field 'wvTNC'", ObservableWebView.class);
    target.agreeContainer = Utils.findRequiredView(source, R.id.agree_container, "field 'agreeContainer'");
    // One lookup serves both the field and the click listener, so the description names both uses
    // if the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_agree, "field 'btnAgree' and method 'onAgreeClicked'");
    target.btnAgree = view;
    view7f080057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_scroll_down, "field 'imgScrollDown' and method 'onScrollDownClicked'");
    target.imgScrollDown = view;
    view7f08014a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScrollDownClicked();
      }
    });
    // The back view is not stored on the activity; it is kept here only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackPressed'");
    view7f080058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsAndConditionsActivity target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvTNC = null;
    target.agreeContainer = null;
    target.btnAgree = null;
    target.imgScrollDown = null;

    // Detaching the listeners stops the views from calling into the activity after unbinding.
    view7f080057.setOnClickListener(null);
    view7f080057 = null;
    view7f08014a.setOnClickListener(null);
    view7f08014a = null;
    view7f080058.setOnClickListener(null);
    view7f080058 = null;
  }
}
