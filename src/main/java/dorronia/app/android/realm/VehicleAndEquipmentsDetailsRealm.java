/*
 * Stores a contractor's vehicle and equipment signup step in Realm. The copying constructor turns
 * the signup model into stored fields and wraps each equipment entry in its Realm counterpart.
 * getApprovedType reads the stored status string back as an ApprovedType.
 */
package dorronia.app.android.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.Setter;
import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.VehicleAndEquipmentsDetails;

@SuppressWarnings({ "unused", "WeakerAccess" })
public class VehicleAndEquipmentsDetailsRealm extends RealmObject {
    @Getter @Setter @PrimaryKey
    private long id;

    @Getter @Setter
    private String reason;

    @Getter @Setter
    private String stepStatus;

    @Getter @Setter
    private RealmList<EquipementImageUploadDetailsRealm> equipements;


    public ApprovedType getApprovedType() {
        return ApprovedType.fromValue(getStepStatus());
    }


    public VehicleAndEquipmentsDetailsRealm(VehicleAndEquipmentsDetails driverDetails) {
        // A null step status is stored as "0", so after this constructor getApprovedType gets a
        // string and never null.
        setStepStatus(driverDetails.getStepStatus() == null ? "0" : driverDetails.getStepStatus().toString());
        setReason(driverDetails.getReason());
        RealmList<EquipementImageUploadDetailsRealm> equipements = new RealmList<>();
        for(EquipementImageUploadDetails equipementImageUploadDetails: driverDetails.getEquipements())
            equipements.add(new EquipementImageUploadDetailsRealm(equipementImageUploadDetails));
        setEquipements(equipements);
    }

    // Realm needs a no-argument constructor to create instances when it reads them back.
    public VehicleAndEquipmentsDetailsRealm() {
    }
}
