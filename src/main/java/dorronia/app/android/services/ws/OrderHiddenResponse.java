/*
 * Socket message carrying a list of order ids, flagged for validation.
 */
package dorronia.app.android.services.ws;

import java.util.List;

import dorronia.app.android.utils.entities.Validator;

public class OrderHiddenResponse extends WSResponse<List<Long>> implements Validator {
}
