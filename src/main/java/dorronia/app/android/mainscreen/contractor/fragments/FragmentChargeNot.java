/*
 * Reuses the job-details screen without its map and labels the bottom button for charging; tapping
 * it closes all open fragments and opens the jobs list through DriverMainScreen.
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

public class FragmentChargeNot extends PartBaseJobDetails {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bottomBtn.setText(R.string.charge_caps);
        mMapView.setVisibility(View.GONE);

        return view;
    }

    @OnClick(R.id.ao_btn)
    public void arrivedClick(View view) {
        // Assumes the host activity is DriverMainScreen; the cast fails otherwise.
        Helper.closeAllFragments(getMainActivity());
        ((DriverMainScreen) getMainActivity()).jobsBtnClick(view);
    }
}
