/*
 * Binds FragmentBaseTakeJobPhotos' container and address fields and its back-button click; binding
 * fails if any of those three views is missing. unbind clears the fields and the listener so the
 * fragment no longer holds these views, and calling it twice throws IllegalStateException.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentBaseTakeJobPhotos_ViewBinding implements Unbinder {
  private FragmentBaseTakeJobPhotos target;

  private View imgBackView;

  @UiThread
  public FragmentBaseTakeJobPhotos_ViewBinding(FragmentBaseTakeJobPhotos target, View source) {
    this.target = target;

    target.photoTasksContainer = Utils.findRequiredViewAsType(source, R.id.photo_tasks_container, "field 'photoTasksContainer'", ViewGroup.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackPressed'");
    imgBackView = view;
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
    // Kept in a local so the fields can still be cleared after this.target is set to null;
    // @CallSuper makes subclass overrides call this one.
    FragmentBaseTakeJobPhotos target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoTasksContainer = null;
    target.txtAddress = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
