/*
 * Geocoding response whose validation, after the inherited checks, demands status OK and at least
 * one result.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.services.http.geodecode.GeodecodeResponse;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.ValidationException;
import dorronia.app.android.utils.entities.Validator;

public class OnGeodecoderResponse extends BusResponse<GeodecodeResponse>
        implements Validator {
    @Override
    public void validate() throws ValidationException {
        super.validate();

        GeodecodeResponse body = getBody();

        // Any other status becomes the exception message; for example, ZERO_RESULTS gives
        // ValidationException("ZERO_RESULTS").
        if (!"OK".equals(body.getStatus())) {
            throw new ValidationException(body.getStatus());
        }

        // An OK status with a null or empty result list still fails.
        if (body.getResults() == null || body.getResults().isEmpty()) {
            throw new ValidationException("No matching found");
        }
    }
}
