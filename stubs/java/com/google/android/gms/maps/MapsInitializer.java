// Stand-in for Google Play services maps' MapsInitializer: the in-memory map needs no setup, so it
// reports success.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    /** ConnectionResult.SUCCESS. */
    private static final int SUCCESS = 0;

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return SUCCESS;
    }
}
