/*
 * Holds step 4 of onboarding: its status and reason plus a list of equipment image records, which
 * ImageUploadType and the equipment responses address by index 0 to 4. A cached Realm row is
 * converted record by record into a new list. getVehicleDetails searches that list for the record
 * whose substep equals DriverSignUpStepManager.SUB_STEP_1, and a processed flag is kept for
 * callers.
 */
package dorronia.app.android.onboarding.signup.contractor.models;

import java.util.ArrayList;
import java.util.List;

import dorronia.app.android.onboarding.signup.contractor.helpers.DriverSignUpStepManager;
import dorronia.app.android.realm.EquipementImageUploadDetailsRealm;
import dorronia.app.android.realm.VehicleAndEquipmentsDetailsRealm;

public class VehicleAndEquipmentsDetails extends BaseStepDetails {

    public static final int NUMBER_OF_SUBSTEPS = 5;

    private List<EquipementImageUploadDetails> equipements = null;
    private boolean processed = false;

    public void setEquipements(List<EquipementImageUploadDetails> equipements) {
        this.equipements = equipements;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public VehicleAndEquipmentsDetails() {
    }

    /**
     * The cached row and its equipment list must not be null; the cached order is kept, so list
     * positions follow it.
     */
    public VehicleAndEquipmentsDetails(VehicleAndEquipmentsDetailsRealm cachedStepInfo) {
        this.stepStatus = cachedStepInfo.getApprovedType();
        this.reason = cachedStepInfo.getReason();

        List<EquipementImageUploadDetails> equipements = new ArrayList<>();
        for (EquipementImageUploadDetailsRealm equipementImageUploadDetails : cachedStepInfo.getEquipements()) {
            equipements.add(new EquipementImageUploadDetails(equipementImageUploadDetails));
        }
        this.equipements = equipements;
    }

    public List<EquipementImageUploadDetails> getEquipements() {
        return equipements;
    }

    public boolean isProcessed() {
        return processed;
    }

    public EquipementImageUploadDetails getVehicleDetails() {
        if (equipements == null)
            return null;

        for (EquipementImageUploadDetails detail : equipements) {
            // Records with a null substep are skipped. The first match wins, and null is returned
            // when the list is unset or nothing matches.
            if (detail.getSubstep() != null && detail.getSubstep() == DriverSignUpStepManager.SUB_STEP_1)
                return detail;
        }
        return null;
    }
}
