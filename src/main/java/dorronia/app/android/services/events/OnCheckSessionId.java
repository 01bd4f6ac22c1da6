/*
 * Session check result carrying a User, which reports logged in only when the call succeeded and a
 * user is present.
 */
package dorronia.app.android.services.events;

import android.support.annotation.NonNull;

import dorronia.app.android.realm.User;
import dorronia.app.android.services.http.OnLoginStatusChanged;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.ValidationException;
import dorronia.app.android.utils.entities.Validator;

public class OnCheckSessionId extends BusResponse<User>
        implements OnLoginStatusChanged, Validator {

    @NonNull
    @Override
    public Boolean isLoggedIn() {
        // The boolean result is autoboxed, so the @NonNull promise holds.
        return isSuccess() && body != null;
    }

    /**
     * This override is empty, so validating this event never throws.
     */
    @Override
    public void validate() throws ValidationException {

    }
}
