/*
 * Connects MainScreen's annotated view fields and click handlers to the inflated layout. The
 * constructor looks up each view by resource id, assigns it to the target's field, and attaches
 * debouncing click listeners that call the matching MainScreen method. unbind reverses this by
 * clearing the target's fields and detaching every stored listener, and a second unbind throws
 * IllegalStateException. The one-argument constructor binds against the window's decor view, so
 * the content view must be set first.
 */
package dorronia.app.android.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import dorronia.app.android.R;

public class MainScreen_ViewBinding implements Unbinder {
  private MainScreen target;

  /**
   * The clicked views are kept so unbind can remove their listeners; the two country buttons have
   * no field on MainScreen, so these are their only references.
   */
  private View view2131231020;

  private View view2131231023;

  private View view2131231044;

  private View view2131230813;

  private View view2131230814;

  @UiThread
  public MainScreen_ViewBinding(MainScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainScreen_ViewBinding(final MainScreen target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id, naming the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.go_log_screen_btn, "field 'logBtn' and method 'goLoginScreenClick'");
    target.logBtn = Utils.castView(view, R.id.go_log_screen_btn, "field 'logBtn'", Button.class);
    view2131231020 = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single call of
    // goLoginScreenClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goLoginScreenClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_singup_screen_btn, "field 'singUpBtn' and method 'goSignUpScreen'");
    target.singUpBtn = Utils.castView(view, R.id.go_singup_screen_btn, "field 'singUpBtn'", Button.class);
    view2131231023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSignUpScreen(p0);
      }
    });
    target.startupContainer = Utils.findRequiredView(source, R.id.startup_container, "field 'startupContainer'");
    target.countryCotainer = Utils.findRequiredView(source, R.id.country_container, "field 'countryCotainer'");
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onBackButtonClicked'");
    target.imgBack = view;
    view2131231044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view argument is dropped because onBackButtonClicked takes none.
        target.onBackButtonClicked();
      }
    });
    target.animatedLogo = Utils.findRequiredViewAsType(source, R.id.lottie_logo, "field 'animatedLogo'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.btn_country_canada, "method 'onCanadaPressed'");
    view2131230813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCanadaPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_country_usa, "method 'onUSAPressed'");
    view2131230814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUSAPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainScreen target = this.target;
    // The target is cleared first, so a second call fails here rather than touching views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logBtn = null;
    target.singUpBtn = null;
    target.startupContainer = null;
    target.countryCotainer = null;
    target.imgBack = null;
    target.animatedLogo = null;

    // Detaching the listeners stops stray clicks from calling into a MainScreen whose fields are
    // now null.
    view2131231020.setOnClickListener(null);
    view2131231020 = null;
    view2131231023.setOnClickListener(null);
    view2131231023 = null;
    view2131231044.setOnClickListener(null);
    view2131231044 = null;
    view2131230813.setOnClickListener(null);
    view2131230813 = null;
    view2131230814.setOnClickListener(null);
    view2131230814 = null;
  }
}
