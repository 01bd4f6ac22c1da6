/*
 * Socket message carrying a single SettingChange, flagged for validation.
 */
package dorronia.app.android.services.ws;

import dorronia.app.android.model.SettingChange;
import dorronia.app.android.utils.entities.Validator;

public class SettingChangeResponse extends WSResponse<SettingChange> implements Validator {
}
