/*
 * Shows one order passed in the fragment arguments under FINISHED_ORDER. It fills in a header
 * line, before/after photo sliders, driver info and detail field sets (through InflaterDriverInfo
 * and InflaterDetails), the time spent, and a price that depends on whether the current user is a
 * driver. A call button is made visible to non-drivers for a DONE order within 15 minutes of
 * finishing. The button's clicks, permission results and saved state all go to one CallDelegate. A
 * review from onRateSubmitted waits in newReview and is copied into the details on the next
 * onCreateView.
 */
package dorronia.app.android.activities.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.relex.circleindicator.CircleIndicator;

import dorronia.app.android.R;
import dorronia.app.android.activities.InflaterDetails;
import dorronia.app.android.activities.InflaterDriverInfo;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.mainscreen.contractor.CallDelegate;
import dorronia.app.android.mainscreen.contractor.adapters.ImageSliderURLAdapter;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;

public class FragmentFinishedOrderInfo extends SignedFragment implements FragmentRateDriver.OnRateSubmitted
{
	/**
	 * Reuses the layout resource id as this fragment's int tag value.
	 */
	public static final int TAG_NAME = R.layout.fragment_finished_order_info;
	/**
	 * Callers must store an OrderDetailsWithUser under this key, because onCreateView casts the
	 * value to that type.
	 */
	public static final String FINISHED_ORDER = "currentOrder";

	@BindView(R.id.finished_ord_h1) TextView h1Text;
	@BindView(R.id.finished_ord_h3) TextView h3Text;
	@BindView(R.id.finished_ord_time) TextView time;
	@BindView(R.id.finished_ord_price) TextView price;
	@BindView(R.id.finished_pic_before) ViewPager beforePic;
	@BindView(R.id.finished_pic_after) ViewPager afterPic;
	@BindView(R.id.order_status_photos) LinearLayout orderPhotos;
	@BindView(R.id.indicator) CircleIndicator indicator;
	@BindView(R.id.indicator2) CircleIndicator indicator2;
	@BindView(R.id.btn_call_contractor) View callContractorBtn;

	/**
	 * Reloaded from the arguments on every onCreateView; getDetails returns it.
	 */
	private OrderDetailsWithUser details;
	/**
	 * Stays null until onCreateView works it out from the current user.
	 */
	private Boolean isDriver = null;

	/**
	 * Holds a submitted review until the view is rebuilt; null means nothing is pending.
	 */
	private String newReview = null;

	/**
	 * Receives onCreate, saveState and permission results in step with this fragment's lifecycle.
	 */
	private CallDelegate callDelegate = new CallDelegate();

	@SuppressWarnings("ConstantConditions")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_finished_order_info, container, false);

        ButterKnife.bind(this, v);
		details = (OrderDetailsWithUser) getArguments().get(FINISHED_ORDER);

		// Runs after details is read from the arguments, so the review goes into the object this
		// view renders. It is then cleared so it is applied only once.
		if (newReview!=null && details!=null) {
			details.setReview(newReview);
			newReview = null;
		}

		// Must run after details is set, because the button's visibility depends on the order's
		// status and finish time.
		handleCallButtonVisibility();

		// Arrival time wins over status: a canceled order that has an arrival time still shows day
		// and time. CANCELED shows one line of text. ACCEPTED hides both lines with INVISIBLE,
		// which keeps their space. Every other case collapses both with GONE.
		if ((details != null) && (details.getActualTimeOfArrival() != null)) {
			h3Text.setVisibility(View.VISIBLE);
			h1Text.setVisibility(View.VISIBLE);
			h1Text.setText(details.getAtaDay());
			h3Text.setText(details.getAtaTime());
		}
		else if ((details!=null)&&(details.getStatus().equals(OrderStatus.CANCELED))) {
			h1Text.setVisibility(View.VISIBLE);
			h3Text.setVisibility(View.GONE);
			h1Text.setText(R.string.order_canceled_details);
		}
		else if ((details!=null)&&(details.getStatus().equals(OrderStatus.ACCEPTED))) {
			h1Text.setVisibility(View.INVISIBLE);
			h3Text.setVisibility(View.INVISIBLE);
		}
		else {
			h1Text.setVisibility(View.GONE);
			h3Text.setVisibility(View.GONE);
		}

		// The photo block is hidden only when both URL getters return null. Otherwise each slider
		// gets an adapter only if its own source is non-null.
		if ((details.getPicAfterUrl()==null)&&(details.getPicBeforeUrl()==null)) {
			orderPhotos.setVisibility(View.GONE);
		}
		else {
			// load before-after pictures if any
			if (details.getPicAfterUrls()!=null)
			{
				afterPic.setAdapter(new ImageSliderURLAdapter(getActivity(), details.getPicAfterUrls()));
				// Puts a 5dp gap between pages, converted to pixels for this activity.
				afterPic.setPageMargin(Helper.dp2px(5, getActivity()));
				// The indicator is attached after the adapter so it can count the pages.
				indicator2.setViewPager(afterPic);
			}
			if (details.getPicBeforeUrl()!=null)
			{
				beforePic.setAdapter(new ImageSliderURLAdapter(getActivity(), details.getPicBeforeUrl()));
				beforePic.setPageMargin(Helper.dp2px(5, getActivity()));
				indicator.setViewPager(beforePic);
			}
		}

		// Boolean from the user record; a null flag counts as not a driver.
		isDriver = Boolean.TRUE.equals(UserManager.getInstance().getCurrentUser(getActivity()).getIsDriver());

		InflaterDriverInfo driverInflater = new InflaterDriverInfo(v);
		// Both inflaters get the same isDriver flag, so driver and customer screens differ in the
		// same way.
		driverInflater.inflateDriverInfo(isDriver, details, this);

		InflaterDetails detailsInflater = new InflaterDetails();
		detailsInflater.inflateDetailsFieldSets(isDriver, details, v, getFragmentManager(), this.getTag());

		// time
		time.setText(details.getSpentTimeStr());

		// price
		if (isDriver) {
			price.setText(details.getStrDriverFee());
		}
		else {

			price.setText(details.getStrPrice());
		}

		// Gets the bundle that saveState wrote into, so the delegate can pick up what it stored.
		callDelegate.onCreate(this, savedInstanceState);

		return v;
	}

	public OrderDetailsWithUser getDetails() {
		return details;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with callDelegate.onCreate, which reads this bundle back.
		callDelegate.saveState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes on only the request code and results, not the permission names.
		callDelegate.onRequestPermissionsResult(requestCode, grantResults);
	}

	/**
	 * The button changes only when the driver flag is exactly FALSE and the status is DONE;
	 * otherwise it keeps its layout visibility. Any exception, such as a missing current user, is
	 * printed and ignored. Example: if the order finished 899000 ms ago, that is under 900000 (15
	 * minutes), so the button is shown. At 900000 ms or more, it is gone.
	 */
	private void handleCallButtonVisibility() {
		// It is just safeguard, we don't want to crash app
		try {
			final Boolean isOwner = UserManager.getInstance().getCurrentUser(getActivity()).getIsDriver();

			// Show only to non-drivers
			if (isOwner != null && !isOwner) {

				// Also, show button only for completed orders
				if (details != null && details.getStatus() == OrderStatus.DONE) {
					// And within 15 minutes of order being finished

					Date finishedDate = details.getFinishedDateWithTimezone();
					long now = System.currentTimeMillis();

					// A null finish date hides the button.
					if (finishedDate != null && (now - finishedDate.getTime()) < TimeUnit.MINUTES.toMillis(15)) {
						callContractorBtn.setVisibility(View.VISIBLE);
					}
					else {
						callContractorBtn.setVisibility(View.GONE);
					}
				}
			}
		}
		catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	@OnClick(R.id.btn_call_contractor)
	public void callClick(View view)
	{
		// Tags the call with this class's simple name and passes the contractor login and name
		// from the details.
		callDelegate.call(this.getClass().getSimpleName(), details.getLogin(), details.getName());
	}

	@Override
	public void onRateSubmitted(String review) {
		// Only stored here; onCreateView applies it the next time the view is built.
		this.newReview = review;
	}
}
