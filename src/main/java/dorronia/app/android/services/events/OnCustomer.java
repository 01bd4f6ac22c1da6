/*
 * Stripe customer response whose validation requires the customer, its sources and their data
 * list.
 */
package dorronia.app.android.services.events;

import com.stripe.model.Customer;

import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.ValidationException;
import dorronia.app.android.utils.entities.Validator;

public class OnCustomer extends BusResponse<Customer>
        implements Validator {
    @Override
    public void validate() throws ValidationException {
        super.validate();

        // Each link of the chain is null-checked in order, so any missing level throws, while an
        // empty data list passes.
        if (getBody() == null || getBody().getSources() == null || getBody().getSources().getData() == null){
            throw new ValidationException();
        }
    }
}
