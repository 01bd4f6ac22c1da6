/*
 * Finds the drawer and the map by id when constructed and sets them on the activity's fields.
 * Unbind nulls them and can run only once.
 */
package dorronia.app.android.mainscreen.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import dorronia.app.android.R;

/**
 * Binds the drawer and the map that both main screens share; their own bindings extend this one.
 */
public class BaseMainScreen_ViewBinding implements Unbinder {
  private BaseMainScreen target;

  @UiThread
  public BaseMainScreen_ViewBinding(BaseMainScreen target) {
    // With only the activity given, views are searched from its window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseMainScreen_ViewBinding(BaseMainScreen target, View source) {
    this.target = target;

    // A missing id or a view of another type makes this throw, so a layout without either view
    // fails as soon as it is bound.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMainScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.mapView = null;
  }
}
