/*
 * Connects the settings fragment to its inflated layout. The constructor finds each required view
 * by id, casts it into the fragment's field, and attaches a debouncing click listener that
 * forwards to the fragment's handler. Every view that gets a listener is also kept in a local
 * field so that unbind can detach it later. unbind clears the fragment's view fields and those
 * listeners, and it can run only once.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.Button;

public class FragmentsSettings_ViewBinding implements Unbinder {
  private FragmentsSettings target;

  /**
   * These fields hold the views that listeners were set on. The rlBankAccount, test notification,
   * credit card and profile views have no field on the fragment, so unbind can reach them only
   * here.
   */
  private View soundNotificationsClickView;
  private View imgvEditNameClickView;
  private View imgvEditEmailClickView;
  private View switchNotifsClickView;
  private View btnSaveSettingsClickView;
  private View distanceContainerClickView;
  private View rlBankAccountClickView;
  private View btnTestNotificationClickView;
  private View settingsCreditCardsClickView;
  private View settingsProfileClickView;

  /**
   * Built on the main thread when the fragment calls ButterKnife.bind(this, root) in onCreateView,
   * with source being that root view.
   */
  @UiThread
  public FragmentsSettings_ViewBinding(final FragmentsSettings target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.sound_notifications_switch, "field 'soundNotifications' and method 'onSwitchChange'");
    // castView throws if the found view is not a Switch, so a layout change to another widget type
    // fails at bind time.
    target.soundNotifications = Utils.castView(view, R.id.sound_notifications_switch, "field 'soundNotifications'", Switch.class);
    soundNotificationsClickView = view;
    // The debouncing listener ignores a click that follows too closely after another, so a fast
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchChange(p0);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which does lookup and cast in one
    // step and keeps no listener.
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etBankAccount = Utils.findRequiredViewAsType(source, R.id.etBankAccount, "field 'etBankAccount'", EditText.class);
    target.etNotifs = Utils.findRequiredViewAsType(source, R.id.etNotifs, "field 'etNotifs'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgvEditName, "field 'imgvEditName' and method 'onClickEditName'");
    target.imgvEditName = Utils.castView(view, R.id.imgvEditName, "field 'imgvEditName'", ImageView.class);
    imgvEditNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditName(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgvEditEmail, "field 'imgvEditEmail' and method 'onClickEditEmail'");
    target.imgvEditEmail = Utils.castView(view, R.id.imgvEditEmail, "field 'imgvEditEmail'", ImageView.class);
    imgvEditEmailClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditEmail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchNotifs, "field 'switchNotifs' and method 'onSwitchChangeNew'");
    target.switchNotifs = Utils.castView(view, R.id.switchNotifs, "field 'switchNotifs'", SwitchCompat.class);
    switchNotifsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchChangeNew(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSaveSettings, "field 'btnSaveSettings' and method 'onClickSaveSettings'");
    target.btnSaveSettings = Utils.castView(view, R.id.btnSaveSettings, "field 'btnSaveSettings'", Button.class);
    btnSaveSettingsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSaveSettings(p0);
      }
    });
    target.txtDistanceValue = Utils.findRequiredViewAsType(source, R.id.txt_distance_value, "field 'txtDistanceValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.distance_container, "field 'distanceContainer' and method 'onDistanceClicked'");
    // distanceContainer is declared as a plain View, so no cast is needed.
    target.distanceContainer = view;
    distanceContainerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onDistanceClicked takes no argument, so the clicked view is not passed on.
        target.onDistanceClicked();
      }
    });
    // Bound for clicks only, since the fragment declares no field for this view.
    view = Utils.findRequiredView(source, R.id.rlBankAccount, "method 'onClickBankAccount'");
    rlBankAccountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBankAccount(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test_notification, "method 'onTestNotificationClicked'");
    btnTestNotificationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestNotificationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_credit_cards, "method 'showCreditCards'");
    settingsCreditCardsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCreditCards(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_profile, "method 'showUserProfile'");
    settingsProfileClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserProfile(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy allows this.target to be cleared first, so a second unbind call fails the
    // null check.
    FragmentsSettings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that reads these fields gets null, so handlers must not run once
    // unbind has been called.
    target.soundNotifications = null;
    target.etName = null;
    target.etPhone = null;
    target.etEmail = null;
    target.etBankAccount = null;
    target.etNotifs = null;
    target.imgvEditName = null;
    target.imgvEditEmail = null;
    target.switchNotifs = null;
    target.btnSaveSettings = null;
    target.txtDistanceValue = null;
    target.distanceContainer = null;

    // Detaching each listener stops the views from calling back into the fragment after unbind.
    soundNotificationsClickView.setOnClickListener(null);
    soundNotificationsClickView = null;
    imgvEditNameClickView.setOnClickListener(null);
    imgvEditNameClickView = null;
    imgvEditEmailClickView.setOnClickListener(null);
    imgvEditEmailClickView = null;
    switchNotifsClickView.setOnClickListener(null);
    switchNotifsClickView = null;
    btnSaveSettingsClickView.setOnClickListener(null);
    btnSaveSettingsClickView = null;
    distanceContainerClickView.setOnClickListener(null);
    distanceContainerClickView = null;
    rlBankAccountClickView.setOnClickListener(null);
    rlBankAccountClickView = null;
    btnTestNotificationClickView.setOnClickListener(null);
    btnTestNotificationClickView = null;
    settingsCreditCardsClickView.setOnClickListener(null);
    settingsCreditCardsClickView = null;
    settingsProfileClickView.setOnClickListener(null);
    settingsProfileClickView = null;
  }
}
