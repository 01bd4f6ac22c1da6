/*
 * Binds FragmentDriverEarnings' text views to their ids and wires the earned_amount view to
 * fetchEarnings through a debounced click listener. That view is kept in view2131230941 so unbind
 * can detach its listener. unbind nulls every bound field and can run only once.
 */
package dorronia.app.android.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.fonts.TextView;

public class FragmentDriverEarnings_ViewBinding implements Unbinder {
  private FragmentDriverEarnings target;

  private View view2131230941;

  @UiThread
  public FragmentDriverEarnings_ViewBinding(final FragmentDriverEarnings target, View source) {
    this.target = target;

    View view;
    // The earned-amount view is both a field and a click target, so one lookup serves both and its
    // description names both.
    view = Utils.findRequiredView(source, R.id.earned_amount, "field 'tvEarned' and method 'fetchEarnings'");
    // castView checks the view against the app's fonts TextView type, not android.widget.TextView.
    target.tvEarned = Utils.castView(view, R.id.earned_amount, "field 'tvEarned'", TextView.class);
    view2131230941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fetchEarnings(p0);
      }
    });
    // Each remaining view must exist and have the fonts TextView type, or binding fails with an
    // exception.
    target.tvEarnedDateDaily = Utils.findRequiredViewAsType(source, R.id.earned_date_daily, "field 'tvEarnedDateDaily'", TextView.class);
    target.tvEarnedAmountDaily = Utils.findRequiredViewAsType(source, R.id.earned_amount_daily, "field 'tvEarnedAmountDaily'", TextView.class);
    target.tvEarnedAmountWeekly = Utils.findRequiredViewAsType(source, R.id.earned_amount_weekly, "field 'tvEarnedAmountWeekly'", TextView.class);
    target.tvJobsCompleted = Utils.findRequiredViewAsType(source, R.id.jobs_completed, "field 'tvJobsCompleted'", TextView.class);
    target.tvCountLikes = Utils.findRequiredViewAsType(source, R.id.count_likes, "field 'tvCountLikes'", TextView.class);
    target.tvCountDislikes = Utils.findRequiredViewAsType(source, R.id.count_dislikes, "field 'tvCountDislikes'", TextView.class);
    target.tvIconLike = Utils.findRequiredViewAsType(source, R.id.icon_like, "field 'tvIconLike'", TextView.class);
    target.tvIconDislike = Utils.findRequiredViewAsType(source, R.id.icon_dislike, "field 'tvIconDislike'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDriverEarnings target = this.target;
    // Throws on a second call, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEarned = null;
    target.tvEarnedDateDaily = null;
    target.tvEarnedAmountDaily = null;
    target.tvEarnedAmountWeekly = null;
    target.tvJobsCompleted = null;
    target.tvCountLikes = null;
    target.tvCountDislikes = null;
    target.tvIconLike = null;
    target.tvIconDislike = null;

    // Detaching the listener stops clicks from reaching fetchEarnings after the fields are
    // cleared.
    view2131230941.setOnClickListener(null);
    view2131230941 = null;
  }
}
