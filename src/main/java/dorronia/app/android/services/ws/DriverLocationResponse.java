/*
 * Socket message carrying a list of driver positions, flagged for validation.
 */
package dorronia.app.android.services.ws;

import java.util.List;

import dorronia.app.android.utils.entities.Validator;

public class DriverLocationResponse extends WSResponse<List<DriverLocation>> implements Validator {
}
