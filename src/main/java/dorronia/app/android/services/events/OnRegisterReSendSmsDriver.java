/*
 * Bus response with a Boolean body that implements Validator without extra checks.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

public class OnRegisterReSendSmsDriver extends BusResponse<Boolean>
        implements Validator {
}
