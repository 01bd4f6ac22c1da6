/*
 * Bus response with a Boolean body, marked Validator and distinct from OnRegisterReSendSmsDriver
 * only by type.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

public class OnRegisterSendSmsDriver extends BusResponse<Boolean>
        implements Validator {
}
