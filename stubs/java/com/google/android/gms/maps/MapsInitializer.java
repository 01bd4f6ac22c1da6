// Stand-in for Google Play services maps' MapsInitializer: the in-memory map needs no setup, so
// initializing does nothing (the app ignores its result).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
