/*
 * Accessors for the vehicle and equipment Realm model, with the same id, step status and reason
 * fields as the other detail models.
 */
package io.realm;

import dorronia.app.android.realm.EquipementImageUploadDetailsRealm;

public interface VehicleAndEquipmentsDetailsRealmRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$stepStatus();
    public void realmSet$stepStatus(String value);
    public String realmGet$reason();
    public void realmSet$reason(String value);
    /**
     * equipements is a RealmList of equipment image upload records, so one vehicle-and-equipment
     * entry links to many of them.
     */
    public RealmList<dorronia.app.android.realm.EquipementImageUploadDetailsRealm> realmGet$equipements();
    public void realmSet$equipements(RealmList<dorronia.app.android.realm.EquipementImageUploadDetailsRealm> value);
}
