/*
 * Login result carrying a User, which is logged in only when the call succeeded and returned a
 * user.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.realm.User;
import dorronia.app.android.services.http.OnLoginStatusChanged;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.ValidationException;
import dorronia.app.android.utils.entities.Validator;

public class OnCodeLogin extends BusResponse<User>
        implements OnLoginStatusChanged, Validator {
    @Override
    public Boolean isLoggedIn() {
        // A successful call with no user still yields false.
        return isSuccess() && body != null;
    }

    /**
     * Left empty, so validation never rejects this event.
     */
    @Override
    public void validate() throws ValidationException {

    }
}
