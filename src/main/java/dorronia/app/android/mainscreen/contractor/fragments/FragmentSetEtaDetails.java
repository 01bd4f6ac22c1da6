/*
 * Shows the base job details without the map and with the bottom button labeled for setting an
 * ETA. Pressing it clears all fragments and passes the click to the driver main screen's jobs
 * handler, the same path as the arrived screen.
 */
package dorronia.app.android.mainscreen.contractor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.utils.Helper;

public class FragmentSetEtaDetails extends PartBaseJobDetails
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = super.onCreateView(inflater, container, savedInstanceState);

    // Make some changes from base class
    bottomBtn.setText(R.string.set_eta);
    mMapView.setVisibility(View.GONE);

    return v;
  }

  @OnClick(R.id.ao_btn)
  public void arrivedClick(View v)
  {
    // The host must be a DriverMainScreen. Fragments are cleared before the jobs view opens.
    Helper.closeAllFragments(getMainActivity());
    ((DriverMainScreen)getMainActivity()).jobsBtnClick(v);
  }
}
