/*
 * Finds the views of DriverSignUpAllSteps by id, stores them in its fields and installs click
 * listeners that forward each tap to the activity's handlers; unbind undoes all of it. Each step
 * row and the main button call handlePressed before their own handler, while logout calls its
 * handler first. The listeners extend ButterKnife's DebouncingOnClickListener, which drops a tap
 * that arrives before the previous one has been released on the main thread. The views are also
 * kept in private fields so unbind can detach their listeners.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.ImgInformation;
import dorronia.app.android.components.Information;
import dorronia.app.android.components.fonts.Button;

public class DriverSignUpAllSteps_ViewBinding implements Unbinder {
  private DriverSignUpAllSteps target;

  private View s1View;
  private View s2View;
  private View s3View;
  private View s4View;
  private View s5View;
  private View s6View;
  private View s7View;
  private View btnRefreshView;
  private View logoutView;

  @UiThread
  public DriverSignUpAllSteps_ViewBinding(DriverSignUpAllSteps target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverSignUpAllSteps_ViewBinding(final DriverSignUpAllSteps target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, using the description string in its message;
    // castView then checks that the view has the field's type.
    view = Utils.findRequiredView(source, R.id.sdas_1, "field 's1', method 'handlePressed', and method 's1Click'");
    target.s1 = Utils.castView(view, R.id.sdas_1, "field 's1'", ImgInformation.class);
    s1View = view;
    // The step row listeners call handlePressed first and then the row's own handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlePressed(p0);
        target.s1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sdas_2, "field 's2', method 'handlePressed', and method 's2Click'");
    target.s2 = Utils.castView(view, R.id.sdas_2, "field 's2'", Information.class);
    s2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlePressed(p0);
        target.s2Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sdas_3, "field 's3', method 'handlePressed', and method 's3Click'");
    target.s3 = Utils.castView(view, R.id.sdas_3, "field 's3'", ImgInformation.class);
    s3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlePressed(p0);
        target.s3Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sdas_4, "field 's4', method 'handlePressed', and method 's4Click'");
    target.s4 = Utils.castView(view, R.id.sdas_4, "field 's4'", Information.class);
    s4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlePressed(p0);
        target.s4Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sdas_5, "field 's5', method 'handlePressed', and method 's5Click'");
    target.s5 = Utils.castView(view, R.id.sdas_5, "field 's5'", ImgInformation.class);
    s5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlePressed(p0);
        target.s5Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sdas_6, "field 's6', method 'handlePressed', and method 's6Click'");
    target.s6 = Utils.castView(view, R.id.sdas_6, "field 's6'", Information.class);
    s6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlePressed(p0);
        target.s6Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sdas_7, "field 's7', method 'handlePressed', and method 's7Click'");
    target.s7 = Utils.castView(view, R.id.sdas_7, "field 's7'", Information.class);
    s7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlePressed(p0);
        target.s7Click(p0);
      }
    });
    // The main button is cast to the app's font Button type, and its taps go to allSteps.
    view = Utils.findRequiredView(source, R.id.unsign_driver_all_steps_btn, "field 'btnRefresh', method 'handlePressed', and method 'allSteps'");
    target.btnRefresh = Utils.castView(view, R.id.unsign_driver_all_steps_btn, "field 'btnRefresh'", Button.class);
    btnRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlePressed(p0);
        target.allSteps(p0);
      }
    });
    // logout has no bound field, only a listener, and it runs logout before handlePressed, the
    // reverse of the other views.
    view = Utils.findRequiredView(source, R.id.logout, "method 'logout' and method 'handlePressed'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout(p0);
        target.handlePressed(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverSignUpAllSteps target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.s1 = null;
    target.s2 = null;
    target.s3 = null;
    target.s4 = null;
    target.s5 = null;
    target.s6 = null;
    target.s7 = null;
    target.btnRefresh = null;

    s1View.setOnClickListener(null);
    s1View = null;
    s2View.setOnClickListener(null);
    s2View = null;
    s3View.setOnClickListener(null);
    s3View = null;
    s4View.setOnClickListener(null);
    s4View = null;
    s5View.setOnClickListener(null);
    s5View = null;
    s6View.setOnClickListener(null);
    s6View = null;
    s7View.setOnClickListener(null);
    s7View = null;
    btnRefreshView.setOnClickListener(null);
    btnRefreshView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
