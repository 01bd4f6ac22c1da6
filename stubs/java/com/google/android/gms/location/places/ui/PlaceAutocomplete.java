// Stand-in for Google Play services places' PlaceAutocomplete: builds the intent of the place search
// screen. The stand-in places answer from Android's Geocoder, so building fails when the device has
// none.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Geocoder;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class PlaceAutocomplete {
    private static final String ACTION_AUTOCOMPLETE = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
    private static final String EXTRA_MODE = "mode";

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            if (!Geocoder.isPresent()) {
                throw new GooglePlayServicesNotAvailableException("No geocoder on this device");
            }
            return new Intent(ACTION_AUTOCOMPLETE).setPackage(activity.getPackageName()).putExtra(EXTRA_MODE, mode);
        }
    }
}
