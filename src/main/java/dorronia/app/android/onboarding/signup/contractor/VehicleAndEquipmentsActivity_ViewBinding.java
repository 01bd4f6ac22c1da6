/*
 * Butter Knife view binding for VehicleAndEquipmentsActivity: it looks up the four equipment
 * checkboxes in the given root view, assigns them to the activity's fields and routes their clicks
 * to onServiceClicked. The parent binding is set up first and torn down last, and unbind clears
 * every field and listener so the activity no longer holds these views.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.CheckBox;

@SuppressWarnings("AnonymousInnerClassMayBeStatic")
public class VehicleAndEquipmentsActivity_ViewBinding extends DriverSignUpStepActivity_ViewBinding {
  /**
   * Stays non-null until unbind, and doubles as the check for an earlier unbind.
   */
  private VehicleAndEquipmentsActivity target;

  /**
   * These views are kept only so that unbind can detach their click listeners.
   */
  private View view2131231118;
  private View view2131231117;
  private View view2131231116;
  private View view2131231110;

  @UiThread
  public VehicleAndEquipmentsActivity_ViewBinding(VehicleAndEquipmentsActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleAndEquipmentsActivity_ViewBinding(final VehicleAndEquipmentsActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws an exception naming the field and method if the id is absent; castView likewise
    // throws if the view is not the fonts CheckBox.
    view = Utils.findRequiredView(source, R.id.llTruckAndPlow, "field 'llTruckAndPlow' and method 'onServiceClicked'");
    target.llTruckAndPlow = Utils.castView(view, R.id.llTruckAndPlow, "field 'llTruckAndPlow'", CheckBox.class);
    view2131231118 = view;
    // Debouncing drops rapid repeat clicks before they reach onServiceClicked; the same pattern
    // repeats for each box below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServiceClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSnowBlower, "field 'llSnowBlower' and method 'onServiceClicked'");
    target.llSnowBlower = Utils.castView(view, R.id.llSnowBlower, "field 'llSnowBlower'", CheckBox.class);
    view2131231117 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServiceClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llShoveling, "field 'llShoveling' and method 'onServiceClicked'");
    target.llShoveling = Utils.castView(view, R.id.llShoveling, "field 'llShoveling'", CheckBox.class);
    view2131231116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServiceClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDeicingAndSalt, "field 'llDeicingAndSalt' and method 'onServiceClicked'");
    target.llDeicingAndSalt = Utils.castView(view, R.id.llDeicingAndSalt, "field 'llDeicingAndSalt'", CheckBox.class);
    view2131231110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServiceClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VehicleAndEquipmentsActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTruckAndPlow = null;
    target.llSnowBlower = null;
    target.llShoveling = null;
    target.llDeicingAndSalt = null;

    view2131231118.setOnClickListener(null);
    view2131231118 = null;
    view2131231117.setOnClickListener(null);
    view2131231117 = null;
    view2131231116.setOnClickListener(null);
    view2131231116 = null;
    view2131231110.setOnClickListener(null);
    view2131231110 = null;

    // The parent's bindings are released only after this class's own.
    super.unbind();
  }
}
