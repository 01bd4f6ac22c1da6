/*
 * Shows a driver's earnings summary, driven by two asynchronous ServicesApi requests whose results
 * arrive as bus events. Earnings are requested from onActivityCreated and again on each tap on the
 * earned amount. Only a successful earnings event then requests the driver's orders, so order
 * statistics refresh after the total. OnGetOrders tallies completed jobs, today's and this week's
 * driver fees, likes and dislikes from the order list and writes them into the bound text views.
 */
package dorronia.app.android.activities.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.fonts.TextView;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.events.OnGetEarnings;
import dorronia.app.android.services.events.OnGetOrders;
import dorronia.app.android.services.http.OrderDetailsWithUser;

public class FragmentDriverEarnings extends SignedFragment {

  public final static int TAG_NAME = R.id.nav_earnings;

  @BindView(R.id.earned_amount)
  TextView tvEarned;
  @BindView(R.id.earned_date_daily)
  TextView tvEarnedDateDaily;
  @BindView(R.id.earned_amount_daily)
  TextView tvEarnedAmountDaily;
  @BindView(R.id.earned_amount_weekly)
  TextView tvEarnedAmountWeekly;
  @BindView(R.id.jobs_completed)
  TextView tvJobsCompleted;
  @BindView(R.id.count_likes)
  TextView tvCountLikes;
  @BindView(R.id.count_dislikes)
  TextView tvCountDislikes;
  @BindView(R.id.icon_like)
  TextView tvIconLike;
  @BindView(R.id.icon_dislike)
  TextView tvIconDislike;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_earnings, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Passes null because fetchEarnings does not use its view argument.
    fetchEarnings(null);
  }

  @OnClick(R.id.earned_amount)
  public void fetchEarnings(View view) {
    // The result arrives later through onGetEarnings, not as a return value.
    ServicesApi.getInstance().getEarnings();
  }

  @Subscribe
  public void onGetEarnings(OnGetEarnings event) {
    if (event.isSuccess()) {
      tvEarned.setText(event.getEarnings());
      // Orders are fetched only after earnings succeed. On failure the daily, weekly and count
      // views keep their previous text.
      ServicesApi.getInstance().getDriverOrders();
    } else {
      showError(R.string.err_earnings, event.getErrorMessage());
      tvEarned.setText(R.string.earnings_err_txt);
    }
  }

  /**
   * This uses the default calendar's week rules. Near New Year, a week can span December and
   * January, so the week's year is compared rather than the calendar year.
   */
  private boolean isDateInCurrentWeek(Date date) {
    Calendar currentCalendar = Calendar.getInstance();
    int week = currentCalendar.get(Calendar.WEEK_OF_YEAR);
    int year = getWeekYear(currentCalendar);
    Calendar targetCalendar = Calendar.getInstance();
    targetCalendar.setTime(date);
    int targetWeek = targetCalendar.get(Calendar.WEEK_OF_YEAR);
    int targetYear = getWeekYear(targetCalendar);
    // Example: 31 December falling in week 1 gets the next year as its week-year, so it matches 2
    // January in week 1 of that year.
    return week == targetWeek && year == targetYear;
  }

  private int getWeekYear(Calendar calendar) {
    int week = calendar.get(Calendar.WEEK_OF_YEAR);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    // Example: 30 December in week 1 returns year + 1, and 1 January in week 52 or 53 returns year
    // - 1. All other dates keep their calendar year.
    if (week == 1 && month == Calendar.DECEMBER) {
      return year + 1;
    }
    if (week > 50 && month == Calendar.JANUARY) {
      return year - 1;
    }
    return year;
  }

  @Subscribe
  public void OnGetOrders(OnGetOrders event) {

    // Called first so it runs on every outcome: success, empty or error.
    stopAnimation();

    if (event.isSuccess() && event.getBody() != null) {
      List<OrderDetailsWithUser> list = event.getBody();

      // Only finished orders count as completed jobs, as in the earnings.
      int completedJobs = 0;
      double dailyEarnings = 0;
      double weeklyEarnings = 0;
      long likes = 0;
      long dislikes = 0;
      Date date = null;

      // An empty list still reaches the formatting below and shows zeros; only a null body or a
      // failure goes to the else branch.
      if (list.size() > 0) {
        for (OrderDetailsWithUser entry : list) {

          // Reference comparison works here because OrderStatus values are enum constants.
          if (entry.getStatus() == OrderStatus.DONE) {
            completedJobs++;

            //Only driver fee is given to contractors
            double earnings = 0;

            // Earnings are the driver fee plus the credit driver fee, with null counted as 0. For
            // example, 12.5 and null give 12.5.
            if (entry.getDriverFee() != null) {
              earnings += entry.getDriverFee();
            }

            if (entry.getCreditDriverFee() != null) {
              earnings += entry.getCreditDriverFee();
            }

            // A done order without a finish time counts as a job but adds nothing to the daily or
            // weekly totals.
            if (entry.getFinished() != null) {
              if (DateUtils.isToday(entry.getFinished().getTime())) {
                dailyEarnings += earnings;
              }
              // date ends up as the finish time of the last done order, in list order, that has
              // one.
              date = entry.getFinished();

              if (isDateInCurrentWeek(entry.getFinished())) {
                weeklyEarnings += earnings;
              }
            }
          }

          // Ratings are counted for every order, done or not; a rating of zero counts as neither
          // like nor dislike.
          if (entry.getDriverRateByUser() != null) {
            if (entry.getDriverRateByUser() < 0) {
              dislikes++;
            } else if (entry.getDriverRateByUser() > 0) {
              likes++;
            }
          }
        }
      }

      String strOrdersCount = Integer.toString(completedJobs);
      tvJobsCompleted.setText(strOrdersCount);

      // String.format uses the default locale, so the decimal separator can vary; 37.5 becomes
      // $37.50.
      String earnedAmountDaily = String.format("$%.2f", dailyEarnings);
      tvEarnedAmountDaily.setText(earnedAmountDaily);

      // Without any done order that has a finish time, the date view keeps its previous text.
      if (date != null) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        String strDate = sdf.format(date);
        tvEarnedDateDaily.setText(strDate);
      }

      String earnedAmountWeekly = String.format("$%.2f", weeklyEarnings);
      tvEarnedAmountWeekly.setText(earnedAmountWeekly);

      String countLikes = "Likes " + Long.toString(likes);
      tvCountLikes.setText(countLikes);
      // The icon is grey when the count is 0 and blue otherwise.
      int likesColor = likes == 0 ? R.color.colorGreyText : R.color.colorBluePencilIcon;
      tvIconLike.setTextColor(ContextCompat.getColor(getActivity(), likesColor));

      String countDislikes = " Dislikes " + Long.toString(dislikes);
      tvCountDislikes.setText(countDislikes);
      int dislikesColor = dislikes == 0 ? R.color.colorGreyText : R.color.colorBluePencilIcon;
      tvIconDislike.setTextColor(ContextCompat.getColor(getActivity(), dislikesColor));
    } else {
      // A successful event with a null body is treated as having no orders; a failure shows the
      // error instead.
      if (event.isSuccess()) {
        showText(R.string.no_orders_txt);
      } else {
        showError(R.string.err_getting_orders, event.getErrorMessage());
      }
    }
  }
}
