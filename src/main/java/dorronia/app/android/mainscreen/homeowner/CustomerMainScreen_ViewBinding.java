/*
 * Binds the customer main screen's views to its fields and click handlers, on top of the base
 * screen's bindings. The constructor looks up each required view by id, casts it to the field's
 * type, stores it on the screen, and for clickable views attaches a debouncing listener that
 * forwards to a screen method. It also keeps its own reference to every clickable view, so that
 * unbind can detach the listeners, clear the screen's fields and then let the base class clear its
 * own.
 */
package dorronia.app.android.mainscreen.homeowner;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.common.BaseMainScreen_ViewBinding;

public class CustomerMainScreen_ViewBinding extends BaseMainScreen_ViewBinding {
  /**
   * Held until unbind; a null value marks the bindings as cleared, so a second unbind throws.
   */
  private CustomerMainScreen target;

  /**
   * Kept only so unbind can remove their click listeners; the two set_as_current_n and
   * set_as_current_y views have no field on the screen at all.
   */
  private View changeAddressView;
  private View notificationView;
  private View goHomeView;
  private View orderForSomeoneView;
  private View addAsHomeView;
  private View setAsCurrentNoView;
  private View setAsCurrentYesView;

  @UiThread
  public CustomerMainScreen_ViewBinding(CustomerMainScreen target) {
    // Uses the window's decor view as the search root, so any view in the whole window can be
    // found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerMainScreen_ViewBinding(final CustomerMainScreen target, View source) {
    // The base class binds its own fields before this class binds the ones below.
    super(target, source);

    this.target = target;

    View view;
    // A missing id or a view of another type throws here, with the quoted text naming the field in
    // the error message.
    target.orderBtn = Utils.findRequiredViewAsType(source, R.id.order_snowplow, "field 'orderBtn'", Button.class);
    // One lookup serves both the field and the click handler, so the same view instance gets cast
    // and gets the listener.
    view = Utils.findRequiredView(source, R.id.btn_change_address, "field 'btnChangeAddress' and method 'onChangeAddressClick'");
    target.btnChangeAddress = Utils.castView(view, R.id.btn_change_address, "field 'btnChangeAddress'", Button.class);
    changeAddressView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
    // double tap calls onChangeAddressClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeAddressClick(p0);
      }
    });
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_maps, "field 'searchEdit'", TextView.class);
    target.searchHolder = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchHolder'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.notification, "field 'notification' and method 'notificationClick'");
    target.notification = Utils.castView(view, R.id.notification, "field 'notification'", TextView.class);
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notificationClick(p0);
      }
    });
    target.setDefaultAddressWindow = Utils.findRequiredViewAsType(source, R.id.set_as_current, "field 'setDefaultAddressWindow'", CardView.class);
    target.setDefaultAddressText = Utils.findRequiredViewAsType(source, R.id.set_as_current_t, "field 'setDefaultAddressText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go_home_address, "field 'goHomeBtn' and method 'goHomeClick'");
    target.goHomeBtn = Utils.castView(view, R.id.go_home_address, "field 'goHomeBtn'", ImageButton.class);
    goHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHomeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_order_for_someone, "field 'btnOrderForSomeone' and method 'orderSnowplowForSomeoneClick'");
    target.btnOrderForSomeone = Utils.castView(view, R.id.btn_order_for_someone, "field 'btnOrderForSomeone'", TextView.class);
    orderForSomeoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.orderSnowplowForSomeoneClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgvAddAsHomeAddress, "field 'imgvAddAsHomeAddress' and method 'plusSaveAddressAsDefault'");
    target.imgvAddAsHomeAddress = Utils.castView(view, R.id.imgvAddAsHomeAddress, "field 'imgvAddAsHomeAddress'", ImageButton.class);
    addAsHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plusSaveAddressAsDefault(p0);
      }
    });
    // Bound only for its click; no field on the screen receives this view.
    view = Utils.findRequiredView(source, R.id.set_as_current_n, "method 'dontSetDefaultLoc'");
    setAsCurrentNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dontSetDefaultLoc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_as_current_y, "method 'doSetDefaultLoc'");
    setAsCurrentYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSetDefaultLoc(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CustomerMainScreen target = this.target;
    // Guards against a second unbind, which would otherwise hit the views nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the screen's references so it holds no views after unbinding.
    target.orderBtn = null;
    target.btnChangeAddress = null;
    target.searchEdit = null;
    target.searchHolder = null;
    target.notification = null;
    target.setDefaultAddressWindow = null;
    target.setDefaultAddressText = null;
    target.goHomeBtn = null;
    target.btnOrderForSomeone = null;
    target.imgvAddAsHomeAddress = null;

    // Each listener captures target, so removing it stops clicks from reaching the screen after
    // unbind.
    changeAddressView.setOnClickListener(null);
    changeAddressView = null;
    notificationView.setOnClickListener(null);
    notificationView = null;
    goHomeView.setOnClickListener(null);
    goHomeView = null;
    orderForSomeoneView.setOnClickListener(null);
    orderForSomeoneView = null;
    addAsHomeView.setOnClickListener(null);
    addAsHomeView = null;
    setAsCurrentNoView.setOnClickListener(null);
    setAsCurrentNoView = null;
    setAsCurrentYesView.setOnClickListener(null);
    setAsCurrentYesView = null;

    // The base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
