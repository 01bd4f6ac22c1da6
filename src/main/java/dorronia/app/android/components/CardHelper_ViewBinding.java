/*
 * Connects CardHelper's bound fields and click handlers. The constructor finds each required view
 * by id in source, stores it on the target, and attaches listeners that forward to saveCard,
 * scanCard and selectCard. unbind reverses this by clearing the target's fields and detaching the
 * listeners, and it can run only once.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class CardHelper_ViewBinding implements Unbinder {
  private CardHelper target;

  private View saveCardView;
  private View btnScanCardView;
  private View cardListView;

  @UiThread
  public CardHelper_ViewBinding(CardHelper target) {
    // Uses the target itself as the view to search, so each id must be found within the
    // CardHelper's own view hierarchy.
    this(target, target);
  }

  @UiThread
  public CardHelper_ViewBinding(final CardHelper target, View source) {
    this.target = target;

    target.creditCard = Utils.findRequiredViewAsType(source, R.id.credit_card, "field 'creditCard'", CreditCard.class);
    View view;
    view = Utils.findRequiredView(source, R.id.save_card, "field 'saveCard' and method 'saveCard'");
    target.saveCard = Utils.castView(view, R.id.save_card, "field 'saveCard'", Button.class);
    saveCardView = view;
    // Clicks go through a debouncing listener, which ignores further clicks until its posted reset
    // runs. Rapid repeated taps therefore reach saveCard once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveCard(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScanCard, "field 'btnScanCard' and method 'scanCard'");
    target.btnScanCard = Utils.castView(view, R.id.btnScanCard, "field 'btnScanCard'", Button.class);
    btnScanCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanCard(p0);
      }
    });
    target.addCardTxt = Utils.findRequiredViewAsType(source, R.id.add_card_text, "field 'addCardTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.card_list, "method 'selectCard'");
    cardListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.selectCard(p0, p1, p2, p3);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardHelper target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditCard = null;
    target.saveCard = null;
    target.btnScanCard = null;
    target.addCardTxt = null;

    // Listeners are removed from the stored views so that they no longer reference the target.
    saveCardView.setOnClickListener(null);
    saveCardView = null;
    btnScanCardView.setOnClickListener(null);
    btnScanCardView = null;
    ((AdapterView<?>) cardListView).setOnItemClickListener(null);
    cardListView = null;
  }
}
