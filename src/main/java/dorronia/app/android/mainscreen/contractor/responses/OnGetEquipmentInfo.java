package dorronia.app.android.mainscreen.contractor.responses;

import java.util.List;

import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.utils.entities.Validator;

/**
 * Carries the list of EquipementImageUploadDetails entities
 */
public class OnGetEquipmentInfo extends BusResponse<List<EquipementImageUploadDetails>> implements Validator{}
