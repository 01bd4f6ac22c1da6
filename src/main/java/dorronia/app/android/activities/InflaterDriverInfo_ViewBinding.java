/*
 * Assigns InflaterDriverInfo's four bound fields from the source view by id and clears them on
 * unbind. ButterKnife.bind in the InflaterDriverInfo constructor creates it.
 */
package dorronia.app.android.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class InflaterDriverInfo_ViewBinding implements Unbinder {
  private InflaterDriverInfo target;

  @UiThread
  public InflaterDriverInfo_ViewBinding(InflaterDriverInfo target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type.
    target.profileImg = Utils.findRequiredViewAsType(source, R.id.ord_profile_img, "field 'profileImg'", ImageView.class);
    target.vehicleImg = Utils.findRequiredViewAsType(source, R.id.ord_vehicle_img, "field 'vehicleImg'", ImageView.class);
    target.driverName = Utils.findRequiredViewAsType(source, R.id.ord_driver_name, "field 'driverName'", TextView.class);
    target.finishedOrders = Utils.findRequiredViewAsType(source, R.id.finished_ord_photos, "field 'finishedOrders'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InflaterDriverInfo target = this.target;
    // Unbinding twice throws, since the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImg = null;
    target.vehicleImg = null;
    target.driverName = null;
    target.finishedOrders = null;
  }
}
