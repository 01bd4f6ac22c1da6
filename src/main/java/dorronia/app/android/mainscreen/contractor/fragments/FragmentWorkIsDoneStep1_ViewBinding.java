/*
 * Wires FragmentWorkIsDoneStep1 to its layout. It fills the task scroll view, the task container
 * and the address text. It sends taps on the back image, the call button and the next button to
 * their handlers. Each listener view is kept in a field so unbind can detach it. Unbind also nulls
 * the fragment's three view fields and refuses to run a second time. The fragment keeps this
 * object as its Unbinder and calls it in onDestroyView.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentWorkIsDoneStep1_ViewBinding implements Unbinder {
  private FragmentWorkIsDoneStep1 target;

  private View view2131231044;

  private View view2131230810;

  private View view2131230819;

  @UiThread
  public FragmentWorkIsDoneStep1_ViewBinding(final FragmentWorkIsDoneStep1 target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so a layout change
    // breaks binding at once.
    target.tasks = Utils.findRequiredViewAsType(source, R.id.tasks, "field 'tasks'", ScrollView.class);
    target.tasksContainer = Utils.findRequiredViewAsType(source, R.id.tasks_container, "field 'tasksContainer'", ViewGroup.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    // The handlers take no arguments, so the clicked view p0 is not passed on.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackPressed'");
    view2131231044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    // Same pattern as the back image: the view is stored for unbind, and a debouncing listener
    // calls the handler.
    view = Utils.findRequiredView(source, R.id.btn_call_customer, "method 'onCallCustomerClicked'");
    view2131230810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallCustomerClicked();
      }
    });
    // The next button goes through the same debouncing, so a double tap runs the checkbox check
    // and the step change once.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClicked'");
    view2131230819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets this.target be cleared first, so a repeat call throws, while the fields
    // are still cleared through the copy.
    FragmentWorkIsDoneStep1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, the fragment's delayed scroll finds tasks null and relies on its own catch.
    target.tasks = null;
    target.tasksContainer = null;
    target.txtAddress = null;

    // The anonymous listeners capture target, so removing them keeps these views from holding the
    // fragment.
    view2131231044.setOnClickListener(null);
    view2131231044 = null;
    view2131230810.setOnClickListener(null);
    view2131230810 = null;
    view2131230819.setOnClickListener(null);
    view2131230819 = null;
  }
}
