/*
 * Lets the driver pick an arrival time for an accepted order, sends it through ServicesApi, and
 * handles the OnSetEta reply that arrives on the bus. The arguments carry the order, a
 * reserved-mode flag and a fragment tag. onCreateView picks one of two EtaMode strategies from the
 * flag. The click handler stores the chosen date in a field that the strategy reads when the reply
 * comes. In classic mode a successful reply updates the main screen's job and closes all
 * fragments. In reserved mode the tagged fragment and the main screen are told of the new time,
 * and the screen goes back.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.Date;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.DateTimePicker;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.events.OnSetEta;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.utils.Helper;

public class FragmentSetEta extends SignedFragment
{
  /**
   * TAG_NAME holds a layout id, and it is what onCreateView inflates.
   */
  public final static int TAG_NAME = R.layout.fragment_set_eta;

  public static final String ACCEPTED_ORDER = "acceptedOrder";
  public static final String ARG_RESERVED_MODE = "RESERVED_MODE";
  public static final String ARG_TAG = "TAG";

  /**
   * The order is required, since onCreateView throws IllegalArgumentException without it. The tag
   * matters only in reserved mode, where it names the fragment to notify.
   */
  public static FragmentSetEta newInstance(boolean reservedMode, OrderDetailsWithUser acceptedOrder, String tag)
  {
    Bundle args = new Bundle();
    args.putBoolean(ARG_RESERVED_MODE, reservedMode);
    args.putSerializable(ACCEPTED_ORDER, acceptedOrder);
    args.putString(ARG_TAG, tag);

    FragmentSetEta fragment = new FragmentSetEta();
    fragment.setArguments(args);

    return fragment;
  }

  @BindView(R.id.time_picker) DateTimePicker timePicker;
  @BindView(R.id.txt_hint) TextView txtEtaHint;

  private OrderDetailsWithUser details;
  /**
   * Set on each Set ETA click and read by the EtaMode when the reply arrives, so it holds the date
   * from the latest click.
   */
  private Date date;

  /**
   * Null until onCreateView runs, which is why onSetEta checks it.
   */
  private EtaMode etaMode;

  /**
   * Implemented by fragments that want the saved ETA in reserved mode. They are found through the
   * tag argument.
   */
  public interface OnEtaChanged
  {
    void onEtaChanged(long orderId, Date newEta);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The flag defaults to false, so missing arguments or a missing flag give classic mode.
    if ((getArguments() != null) && getArguments().getBoolean(ARG_RESERVED_MODE, false))
    {
      etaMode = new ReservedOrderEtaMode();
    }
    else
    {
      etaMode = new ClassicEtaMode();
    }

    View v = inflater.inflate(TAG_NAME, container, false);

    details = (OrderDetailsWithUser) getArguments().getSerializable(ACCEPTED_ORDER);
    // A missing order fails here at creation, not later on a click that needs details.getId().
    if (details == null)
    {
      throw new IllegalArgumentException("Order is null");
    }

    ButterKnife.bind(this, v);
    // When the order has a preferred time, the hint shows it and the picker starts at the
    // preferred timestamp. Otherwise neither is changed here.
    String preferredTimeForA = details.getPreferredEtaTimeToDisplay();
    if (preferredTimeForA != null)
    {
      Date preferredDate = new Date(details.getPreferredOrderTimestamp());
      txtEtaHint.setText(getString(R.string.preferred_eta, preferredTimeForA));
      timePicker.setDate(preferredDate);
    }

    return v;
  }

  @OnClick(R.id.btnSetEta)
  public void btnSetEta(View v)
  {
    date = timePicker.getDate();

    // The check uses the device clock at click time. Any past time shows an error, and no request
    // is sent.
    if (date.before(new Date()))
    {
      showError(R.string.date_in_the_past);
    }
    else
    {
      Log.d("FragmentEta", "Set current time to " + date.getTime());
      // The progress animation runs until the chosen EtaMode stops it in onSetEta.
      startAnimation(R.string.setting_eta);
      // No result returns here. The reply arrives later as an OnSetEta event to onSetEta.
      ServicesApi.getInstance().setEta(date, details.getId());
    }
  }

  @Subscribe
  public void onSetEta(OnSetEta setEta)
  {
    if (etaMode != null)
    {
      etaMode.onSetEta(setEta);
    }
  }

  public void backBtnClick(View v)
  {
    if (getActivity() != null)
    {
      getActivity().onBackPressed();
    }
  }

  /**
   * Strategy for handling the server reply. Both implementations stop the animation and show the
   * same error on failure, and they differ only on success.
   */
  interface EtaMode
  {
    void onSetEta(OnSetEta setEta);
  }

  class ClassicEtaMode implements EtaMode
  {
    @Override
    public void onSetEta(OnSetEta setEta)
    {
      stopAnimation();

      if (setEta.isSuccess())
      {
        DriverMainScreen mainScreen = (DriverMainScreen)getMainActivity();
        OrderDetailsWithUser currentJob = mainScreen.getCurrentJob();
        // Example: if the current job has the same id and is neither DONE nor CANCELED, its ETA is
        // set in place and its state refreshed. If no job is current, the job is finished, or it
        // is another order, the main screen is only told the id and the new date.
        if ((currentJob != null) && (currentJob.getStatus() != OrderStatus.DONE) && (currentJob.getStatus() != OrderStatus.CANCELED)
                  && currentJob.getId().equals(details.getId()))
        {
          currentJob.setEstimatedTimeOfArrival(date);
          mainScreen.setJobState(currentJob);
        }
        else
        {
          mainScreen.onETAChanged(details.getId(), date);
        }

        // This runs after either branch above, so a successful save always closes the fragments in
        // classic mode.
        Helper.closeAllFragments(getMainActivity());
      }
      else
      {
        // On failure the screen stays open with the picker as it was.
        showError(R.string.err_set_eta, setEta.getErrorMessage());
      }
    }
  }

  /**
   * If the tag, the tagged fragment, the interface or the order is missing, the handler returns
   * quietly after stopping the animation. In that case no listener is told and nothing is popped.
   */
  class ReservedOrderEtaMode implements EtaMode
  {
    @Override
    public void onSetEta(OnSetEta setEta)
    {
      stopAnimation();

      if (setEta.isSuccess())
      {
        Bundle args = getArguments();

        String tag = args.getString(ARG_TAG);
        if (tag == null)
        {
          return;
        }

        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment == null)
        {
          return;
        }

        if (!(fragment instanceof OnEtaChanged))
        {
          return;
        }

        if (details == null)
        {
          return;
        }

        ((OnEtaChanged)fragment).onEtaChanged(details.getId(), date);

        // Reached only after the tagged fragment has the new date. A null activity ends here,
        // before the main screen update and back navigation.
        DriverMainScreen mainScreen = (DriverMainScreen)getMainActivity();
        if (mainScreen == null)
        {
          return;
        }

        mainScreen.onETAChanged(details.getId(), date);

        // Navigation comes last, after both listeners have received the date.
        mainScreen.onBackPressed();
      }
      else
      {
        showError(R.string.err_set_eta, setEta.getErrorMessage());
      }
    }
  }
}
