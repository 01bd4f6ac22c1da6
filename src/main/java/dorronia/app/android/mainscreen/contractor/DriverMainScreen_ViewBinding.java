/*
 * Binds DriverMainScreen's views to its fields and connects their click handlers, after the base
 * class binds its own. Each clickable view is kept in a field so unbind can detach its listener.
 * unbind then clears the screen's fields and may run only once.
 */
package dorronia.app.android.mainscreen.contractor;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.NewJob;
import dorronia.app.android.components.NotificationsHolder;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.mainscreen.common.BaseMainScreen_ViewBinding;

public class DriverMainScreen_ViewBinding extends BaseMainScreen_ViewBinding {
  private DriverMainScreen target;

  private View jobsBtnClickView;

  private View jobStatusClickView;

  private View onlineOfflineClickView;

  private View versionClickView;

  @UiThread
  public DriverMainScreen_ViewBinding(DriverMainScreen target) {
    // Uses the window's decor view as the root, so each id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverMainScreen_ViewBinding(final DriverMainScreen target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and this description names the field and method
    // in the error message.
    view = Utils.findRequiredView(source, R.id.jobs_btn, "field 'jobsBtn' and method 'jobsBtnClick'");
    // castView checks that the view is the fonts Button type and throws otherwise.
    target.jobsBtn = Utils.castView(view, R.id.jobs_btn, "field 'jobsBtn'", Button.class);
    jobsBtnClickView = view;
    // The debouncing listener drops further clicks, on any debounced view, until a runnable it
    // posts to the view enables them again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jobsBtnClick(p0);
      }
    });
    // Bound with no click handler, as are the layout fields after the next listener.
    target.notifications = Utils.findRequiredViewAsType(source, R.id.drivers_notifications, "field 'notifications'", NotificationsHolder.class);
    view = Utils.findRequiredView(source, R.id.current_jobs_status, "field 'jobStatusWind' and method 'currentJobWindClick'");
    target.jobStatusWind = Utils.castView(view, R.id.current_jobs_status, "field 'jobStatusWind'", NewJob.class);
    jobStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.currentJobWindClick(p0);
      }
    });
    target.llNavShadow = Utils.findRequiredViewAsType(source, R.id.llNavShadow, "field 'llNavShadow'", LinearLayout.class);
    target.jobsBtnHolder = Utils.findRequiredViewAsType(source, R.id.jobs_btn_holder, "field 'jobsBtnHolder'", CardView.class);
    target.llPromoCode = Utils.findRequiredViewAsType(source, R.id.ll_promo_code, "field 'llPromoCode'", LinearLayout.class);
    target.tvPromoCode = Utils.findRequiredViewAsType(source, R.id.tv_promo_code, "field 'tvPromoCode'", TextView.class);
    // Bound as a plain View with no type check.
    target.onlineOfflineIndicator = Utils.findRequiredView(source, R.id.online_offline_indicator, "field 'onlineOfflineIndicator'");
    target.txtOnlineOffline = Utils.findRequiredViewAsType(source, R.id.txt_online_offline, "field 'txtOnlineOffline'", TextView.class);
    // The indicator bound to the field above also takes the click.
    view = Utils.findRequiredView(source, R.id.online_offline_indicator, "method 'onOnlineOfflineClicked'");
    onlineOfflineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOnlineOfflineClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_version, "method 'onVersionClick'");
    versionClickView = view;
    // A long press, not a tap, calls onVersionClick; its boolean result tells Android whether the
    // press was consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onVersionClick();
      }
    });
  }

  @Override
  public void unbind() {
    DriverMainScreen target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobsBtn = null;
    target.notifications = null;
    target.jobStatusWind = null;
    target.llNavShadow = null;
    target.jobsBtnHolder = null;
    target.llPromoCode = null;
    target.tvPromoCode = null;
    target.onlineOfflineIndicator = null;
    target.txtOnlineOffline = null;

    // Detaching the listeners drops the anonymous classes' references to the screen along with the
    // views.
    jobsBtnClickView.setOnClickListener(null);
    jobsBtnClickView = null;
    jobStatusClickView.setOnClickListener(null);
    jobStatusClickView = null;
    onlineOfflineClickView.setOnClickListener(null);
    onlineOfflineClickView = null;
    versionClickView.setOnLongClickListener(null);
    versionClickView = null;

    // Base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
