/*
 * Logout result whose login state is false regardless of its Boolean body or success.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.http.OnLoginStatusChanged;
import dorronia.app.android.services.otto.BusResponse;

public class OnLogOut extends BusResponse<Boolean>
    implements OnLoginStatusChanged{

    @Override
    public Boolean isLoggedIn() {
        return false;
    }
}
