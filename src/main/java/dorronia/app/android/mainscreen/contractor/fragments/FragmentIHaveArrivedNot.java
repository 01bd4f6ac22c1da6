/*
 * Shows the base job details with the bottom button relabeled as "arrived" and the map hidden.
 * Tapping that button closes every open fragment, then hands the click to the driver main screen's
 * jobs button handler. OnGetOut events from the bus go straight to the base handling.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.services.events.OnGetOut;
import dorronia.app.android.utils.Helper;

public class FragmentIHaveArrivedNot extends PartBaseJobDetails
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The base view must exist before bottomBtn and mMapView are adjusted, so the super call comes
    // first.
    View v = super.onCreateView(inflater, container, savedInstanceState);

    // Make some changes from base class
    bottomBtn.setText(R.string.arrived);
    mMapView.setVisibility(View.GONE);

    return v;
  }

  @OnClick(R.id.ao_btn)
  public void arrivedClick(View v)
  {
    // The fragment stack is cleared before the jobs view opens. The host must be a
    // DriverMainScreen, or the cast throws ClassCastException.
    Helper.closeAllFragments(getMainActivity());
    ((DriverMainScreen)getMainActivity()).jobsBtnClick(v);
  }

  @Subscribe
  @Override
  public void onGetOut(OnGetOut event)
  {
    super.onGetOut(event);
  }
}
