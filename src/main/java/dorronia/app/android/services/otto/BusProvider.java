/*
 * Holds one process-wide Otto Bus that every event poster and subscriber here shares.
 */
package dorronia.app.android.services.otto;

import com.squareup.otto.Bus;

public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
        //should not be instantiated
    }

    public static Bus get() {
        return BUS;
    }
}
