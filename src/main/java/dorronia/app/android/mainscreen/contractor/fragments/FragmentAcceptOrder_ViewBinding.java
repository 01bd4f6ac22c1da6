/*
 * Wires FragmentAcceptOrder's click handlers to its views, on top of the bindings made by
 * PartBaseJobDetails_ViewBinding. Three views are looked up with findRequiredView, which fails
 * binding if any is missing. btnReserveJob is optional, so it is looked up plainly and skipped
 * when absent. unbind removes every listener set here, then calls the parent's unbind.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class FragmentAcceptOrder_ViewBinding extends PartBaseJobDetails_ViewBinding {
  /**
   * Set to null on unbind, so a second unbind call throws.
   */
  private FragmentAcceptOrder target;

  private View aoBtnView;

  private View btnAcceptJobView;

  private View btnReserveJobView;

  private View btnBackView;

  @UiThread
  public FragmentAcceptOrder_ViewBinding(final FragmentAcceptOrder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ao_btn, "method 'acceptClick'");
    aoBtnView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAcceptJob, "method 'acceptJobClick'");
    btnAcceptJobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptJobClick(p0);
      }
    });
    // This view is optional, matching @Optional on reserveJobClick, so layouts without it still
    // bind without error.
    view = source.findViewById(R.id.btnReserveJob);
    if (view != null) {
      btnReserveJobView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.reserveJobClick(p0);
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    aoBtnView.setOnClickListener(null);
    aoBtnView = null;
    btnAcceptJobView.setOnClickListener(null);
    btnAcceptJobView = null;
    if (btnReserveJobView != null) {
      btnReserveJobView.setOnClickListener(null);
      btnReserveJobView = null;
    }
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    super.unbind();
  }
}
