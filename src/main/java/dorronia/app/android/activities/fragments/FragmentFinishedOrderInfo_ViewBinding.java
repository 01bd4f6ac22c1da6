/*
 * Connects FragmentFinishedOrderInfo's annotated fields to views in its inflated layout and sends
 * call-button clicks to callClick. The constructor runs when the fragment calls ButterKnife.bind,
 * and it fails if a required id is missing or has the wrong type. unbind nulls every field and
 * detaches the click listener; it may run once only, and a second call throws.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.relex.circleindicator.CircleIndicator;

import dorronia.app.android.R;

public class FragmentFinishedOrderInfo_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null marks the bindings as cleared.
   */
  private FragmentFinishedOrderInfo target;

  /**
   * Holds the call button so unbind can remove its listener after the target's field has been
   * nulled.
   */
  private View view2131230809;

  @UiThread
  public FragmentFinishedOrderInfo_ViewBinding(final FragmentFinishedOrderInfo target, View source) {
    this.target = target;

    View view;
    target.h1Text = Utils.findRequiredViewAsType(source, R.id.finished_ord_h1, "field 'h1Text'", TextView.class);
    target.h3Text = Utils.findRequiredViewAsType(source, R.id.finished_ord_h3, "field 'h3Text'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.finished_ord_time, "field 'time'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.finished_ord_price, "field 'price'", TextView.class);
    target.beforePic = Utils.findRequiredViewAsType(source, R.id.finished_pic_before, "field 'beforePic'", ViewPager.class);
    target.afterPic = Utils.findRequiredViewAsType(source, R.id.finished_pic_after, "field 'afterPic'", ViewPager.class);
    target.orderPhotos = Utils.findRequiredViewAsType(source, R.id.order_status_photos, "field 'orderPhotos'", LinearLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.indicator2 = Utils.findRequiredViewAsType(source, R.id.indicator2, "field 'indicator2'", CircleIndicator.class);
    // Uses findRequiredView with no type cast because callContractorBtn is declared as a plain
    // View.
    view = Utils.findRequiredView(source, R.id.btn_call_contractor, "field 'callContractorBtn' and method 'callClick'");
    target.callContractorBtn = view;
    view2131230809 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so callClick does not fire twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFinishedOrderInfo target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding is marked used even while fields are being nulled.
    this.target = null;

    target.h1Text = null;
    target.h3Text = null;
    target.time = null;
    target.price = null;
    target.beforePic = null;
    target.afterPic = null;
    target.orderPhotos = null;
    target.indicator = null;
    target.indicator2 = null;
    target.callContractorBtn = null;

    // Removing the listener stops the button from keeping a reference to the fragment.
    view2131230809.setOnClickListener(null);
    view2131230809 = null;
  }
}
