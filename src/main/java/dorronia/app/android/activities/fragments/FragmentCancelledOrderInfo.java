/*
 * Reuses the finished-order info screen for a cancelled order, marking it with a visible
 * cancelled-order heading.
 */
package dorronia.app.android.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dorronia.app.android.R;

public class FragmentCancelledOrderInfo extends FragmentFinishedOrderInfo {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent builds the view first, so the heading text and visibility set below are
        // applied last.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        h1Text.setText(R.string.cancled_ordr);
        h1Text.setVisibility(View.VISIBLE);
        return v;
    }
}
