/*
 * Holds the seven contractor onboarding steps, filled by Gson from the keys "1" to "7" or read
 * lazily from Realm, and writes each step back to Realm under an id equal to its step number. Each
 * getter returns its cached field; when the field is null, the getter loads the row with the
 * matching id and copies it before closing the Realm. Each setter caches its value and stores a
 * copy in its own transaction. update copies a server response into this object, records done
 * steps in SharedPreferences through DriverSignUpStepManager and pads the step 4 substeps. It
 * relies on the iterator's order to number the steps.
 */
package dorronia.app.android.onboarding.signup.contractor.models;

import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.onboarding.signup.contractor.helpers.DriverSignUpStepManager;
import dorronia.app.android.realm.BankAccountDetailsRealm;
import dorronia.app.android.realm.ContactInformationDetailsRealm;
import dorronia.app.android.realm.ContractorAgreementDetailsRealm;
import dorronia.app.android.realm.ImageUploadDetailsRealm;
import dorronia.app.android.realm.VehicleAndEquipmentsDetailsRealm;
import dorronia.app.android.utils.JsonNullable;
import dorronia.app.android.utils.JsonRequired;

/**
 * Contractor onboarding steps.
 */
public class DriverOnBoardSteps implements Iterable<BaseStepDetails> {

    /**
     * Gson maps the JSON keys "1" to "7" onto these fields; a field left null is loaded from the
     * Realm row whose id equals its step number the first time its getter runs.
     */
    @SerializedName("1")
    @JsonRequired
    private ImageUploadDetails step1;

    @SerializedName("2")
    @JsonRequired
    private ContactInformationDetails step2;

    /**
     * Steps 1, 3 and 5 all use ImageUploadDetails and share the ImageUploadDetailsRealm table,
     * where only ids 1, 3 and 5 tell them apart.
     */
    @SerializedName("3")
    @JsonRequired
    private ImageUploadDetails step3;

    @SerializedName("4")
    @JsonRequired
    private VehicleAndEquipmentsDetails step4;

    @SerializedName("5")
    @JsonRequired
    private ImageUploadDetails step5;

    /**
     * Unlike the other steps, step 6 falls back to a HIDDEN placeholder in getStep6 when Realm has
     * no row for it.
     */
    @SerializedName("6")
    @JsonRequired
    @JsonNullable
    private BankAccountDetails step6;

    @SerializedName("7")
    @JsonRequired
    private ContractorAgreementDetails step7;

    /**
     * JavaBean constructor.
     */
    public DriverOnBoardSteps() {

    }

    /**
     * @return Step 1 details for the onboarding steps.
     */
    public ImageUploadDetails getStep1() {
        // The Realm row is copied into a plain ImageUploadDetails inside the try block, before
        // realm.close(), because a managed Realm object cannot be read once its Realm is closed.
        // The copy is cached, so later calls skip the query.
        if (step1 == null) {
            Realm realm = Realm.getDefaultInstance();
            try {
                step1 = new ImageUploadDetails(realm.where(ImageUploadDetailsRealm.class).equalTo("id", 1).findFirst());
            } finally {
                realm.close();
            }
        }
        return step1;
    }

    /**
     * @return Step 2 details for the onboarding steps.
     */
    public ContactInformationDetails getStep2() {
        if (step2 == null) {
            Realm realm = Realm.getDefaultInstance();
            try {
                step2 = new ContactInformationDetails(realm.where(ContactInformationDetailsRealm.class).equalTo("id", 2).findFirst());
            } finally {
                realm.close();
            }
        }
        return step2;
    }

    /**
     * @return Step 3 details for the onboarding steps.
     */
    public ImageUploadDetails getStep3() {
        if (step3 == null) {
            Realm realm = Realm.getDefaultInstance();
            try {
                step3 = new ImageUploadDetails(realm.where(ImageUploadDetailsRealm.class).equalTo("id", 3).findFirst());
            } finally {
                realm.close();
            }
        }
        return step3;
    }

    /**
     * @return Step 4 details for the onboarding steps.
     */
    public VehicleAndEquipmentsDetails getStep4() {
        // When update or createDriverEquipmentInfo stored this step, its substep list was already
        // padded and sorted before the write.
        if (step4 == null) {
            Realm realm = Realm.getDefaultInstance();
            try {
                step4 = new VehicleAndEquipmentsDetails(realm.where(VehicleAndEquipmentsDetailsRealm.class).equalTo("id", 4).findFirst());
            } finally {
                realm.close();
            }
        }
        return step4;
    }

    /**
     * @return Step 5 details for the onboarding steps.
     */
    public ImageUploadDetails getStep5() {
        if (step5 == null) {
            Realm realm = Realm.getDefaultInstance();
            try {
                step5 = new ImageUploadDetails(realm.where(ImageUploadDetailsRealm.class).equalTo("id", 5).findFirst());
            } finally {
                realm.close();
            }
        }
        return step5;
    }

    /**
     * @return Step 6 details for the onboarding steps.
     */
    public BankAccountDetails getStep6() {
        if (step6 == null) {
            Realm realm = Realm.getDefaultInstance();
            try {
                // With no stored row, a HIDDEN placeholder is cached instead, so
                // DriverSignUpStepManager skips step 6 and update still counts it as done.
                BankAccountDetailsRealm realmStep6 = realm.where(BankAccountDetailsRealm.class).equalTo("id", 6).findFirst();
                if (realmStep6 != null) {
                    step6 = new BankAccountDetails(realmStep6);
                } else {
                    step6 = createHiddenBankDetails();
                }
            } finally {
                realm.close();
            }
        }
        return step6;
    }

    /**
     * @return Step 7 details for the onboarding steps (contractor agreement).
     */
    public ContractorAgreementDetails getStep7() {
        if (step7 == null) {
            Realm realm = Realm.getDefaultInstance();
            try {
                step7 = new ContractorAgreementDetails(realm.where(ContractorAgreementDetailsRealm.class)
                        .equalTo("id", 7).findFirst());
            } finally {
                realm.close();
            }
        }
        return step7;
    }

    /**
     * @param step1 Step 1 details for the onboarding steps.
     */
    public void setStep1(final ImageUploadDetails step1) {
        // Each setter caches the value and then writes a Realm copy whose id equals the step
        // number, the same id the matching getter queries.
        this.step1 = step1;
        ImageUploadDetailsRealm realm = new ImageUploadDetailsRealm(step1);
        realm.setId(1);
        store(realm);
    }

    /**
     * @param step2 Step 2 details for the onboarding steps.
     */
    public void setStep2(ContactInformationDetails step2) {
        this.step2 = step2;
        ContactInformationDetailsRealm realm = new ContactInformationDetailsRealm(step2);
        realm.setId(2);
        store(realm);
    }

    /**
     * @param step3 Step 3 details for the onboarding steps.
     */
    public void setStep3(ImageUploadDetails step3) {
        this.step3 = step3;
        ImageUploadDetailsRealm realm = new ImageUploadDetailsRealm(step3);
        realm.setId(3);
        store(realm);
    }

    /**
     * @param step4 Step 4 details for the onboarding steps.
     */
    public void setStep4(VehicleAndEquipmentsDetails step4) {
        this.step4 = step4;
        VehicleAndEquipmentsDetailsRealm realm = new VehicleAndEquipmentsDetailsRealm(step4);
        realm.setId(4);
        store(realm);
    }

    /**
     * @param step5 Step 5 details for the onboarding steps.
     */
    public void setStep5(ImageUploadDetails step5) {
        this.step5 = step5;
        ImageUploadDetailsRealm realm = new ImageUploadDetailsRealm(step5);
        realm.setId(5);
        store(realm);
    }


    /**
     * @param step6 Step 6 details for the onboarding steps.
     */
    public void setStep6(BankAccountDetails step6) {
        this.step6 = step6;
        BankAccountDetailsRealm realm = new BankAccountDetailsRealm(step6);
        realm.setId(6);
        store(realm);
    }

    /**
     * @param step7 Step 7 details for the onboarding steps (contractor agreement).
     */
    public void setStep7(ContractorAgreementDetails step7) {
        this.step7 = step7;
        ContractorAgreementDetailsRealm realm = new ContractorAgreementDetailsRealm(step7);
        realm.setId(7);
        store(realm);
    }

    /**
     * Stores one step row in its own transaction and closes the Realm; a failed write does not
     * leave the transaction open.
     */
    private static void store(RealmObject row) {
        Realm realmInstance = Realm.getDefaultInstance();
        try {
            realmInstance.beginTransaction();
            realmInstance.insertOrUpdate(row);
            realmInstance.commitTransaction();
        } finally {
            if (realmInstance.isInTransaction()) {
                realmInstance.cancelTransaction();
            }
            realmInstance.close();
        }
    }

    /**
     * Copies a steps object, such as one received from the server, into this one. Done flags are
     * written first, numbered 1 to 7 by iteration order, and any status other than NOT_PASSED
     * marks a step done, including REJECTED, HIDDEN or null. Example: statuses PASSED, NOT_PASSED,
     * REJECTED for steps 1 to 3 set flags for steps 1 and 3 only.
     */
    public void update(DriverOnBoardSteps steps, SharedPreferences prefs, String sessionRegId) {
        int i = 1;
        for (BaseStepDetails step : steps) {
            if (step.getStepStatus() != ApprovedType.NOT_PASSED) {
                DriverSignUpStepManager.setStepDone(prefs, sessionRegId, i);
            }
            i++;
        }

        // Step 4 is padded and sorted before setStep4 stores it, so the stored list is ready for
        // the index reads in getNextStep4Substep. This runs after the flag loop, so the step 4
        // status is judged as received.
        prepareVehicleAndEquipmentStep(steps.getStep4());

        // Each setter writes in its own transaction, so a failure partway through leaves the steps
        // already written stored in Realm.
        setStep1(steps.getStep1());
        setStep2(steps.getStep2());
        setStep3(steps.getStep3());
        setStep4(steps.getStep4());
        setStep5(steps.getStep5());
        setStep6(steps.getStep6());
        setStep7(steps.getStep7());
    }

    @Override
    public Iterator<BaseStepDetails> iterator() {
        // current counts the steps already returned. next() increments it before the switch, so
        // the first call yields step 1 and the seventh yields step 7. Each call goes through a
        // getter, so null steps are loaded from Realm as they are reached.
        return new Iterator<BaseStepDetails>() {
            int current = 0;

            @Override
            public boolean hasNext() {
                return (current < DriverSignUpStepManager.STEP_MAX);
            }

            @Override
            public BaseStepDetails next() {
                current = current + 1;
                switch (current) {
                    case DriverSignUpStepManager.STEP_1:
                        return getStep1();
                    case DriverSignUpStepManager.STEP_2:
                        return getStep2();
                    case DriverSignUpStepManager.STEP_3:
                        return getStep3();
                    case DriverSignUpStepManager.STEP_4:
                        return getStep4();
                    case DriverSignUpStepManager.STEP_5:
                        return getStep5();
                    case DriverSignUpStepManager.STEP_6:
                        return getStep6();
                    case DriverSignUpStepManager.STEP_7:
                        return getStep7();
                }
                // Reached only when next() is called after the seventh step; it returns null
                // rather than throwing NoSuchElementException.
                return null;
            }
        };
    }

    /**
     * Builds a new step 4 from the given equipment list, pads and sorts it, then caches it and
     * stores it as step 4.
     */
    public void createDriverEquipmentInfo(List<EquipementImageUploadDetails> equipements) {
        VehicleAndEquipmentsDetails vne = new VehicleAndEquipmentsDetails();
        vne.setEquipements(equipements);

        prepareVehicleAndEquipmentStep(vne);

        setStep4(vne);
    }

    /**
     * The padding pass runs only while isProcessed is false, but the sort runs on every call.
     */
    private void prepareVehicleAndEquipmentStep(VehicleAndEquipmentsDetails vne) {
        //Add missing substeps
        List<EquipementImageUploadDetails> equipements = vne.getEquipements();
        if (equipements == null) {
            equipements = new ArrayList<>();
            vne.setEquipements(equipements);
        }

        if (!vne.isProcessed()) {
            // Flags are indexed by substep minus one, so a substep outside 1 to NUMBER_OF_SUBSTEPS
            // throws ArrayIndexOutOfBoundsException, and a null substep throws
            // NullPointerException on unboxing.
            boolean[] stepsDone = new boolean[DriverSignUpStepManager.NUMBER_OF_SUBSTEPS];
            for (EquipementImageUploadDetails equipement : equipements) {
                int step = equipement.getSubstep() - 1;
                stepsDone[step] = true;
                // An entry already present counts as passed unless it has another explicit status
                // such as REJECTED or HIDDEN, so only the placeholders added below start as
                // NOT_PASSED.
                if (equipement.getStepStatus() == null || equipement.getStepStatus() == ApprovedType.NOT_PASSED) {
                    equipement.setStepStatus(ApprovedType.PASSED);
                }
            }
            for (int i = 0; i < stepsDone.length; i++) {
                // Example: entries for substeps 1 and 3 only lead to placeholders for substeps 2,
                // 4 and 5, each NOT_PASSED under step 4, giving five entries after the sort.
                if (!stepsDone[i]) {
                    EquipementImageUploadDetails equipement = new EquipementImageUploadDetails();
                    equipement.setStepStatus(ApprovedType.NOT_PASSED);
                    equipement.setStep(DriverSignUpStepManager.STEP_4);
                    equipement.setSubstep(i + 1);

                    equipements.add(equipement);
                }
            }
        }
        // The flag is set even when the list was already processed, so a second call only
        // re-sorts.
        vne.setProcessed(true);

        //Finally sort substeps
        Collections.sort(equipements, new Comparator<EquipementImageUploadDetails>() {
            @Override
            public int compare(EquipementImageUploadDetails lhs, EquipementImageUploadDetails rhs) {
                // Sorts by substep in ascending order; Collections.sort is stable, so entries with
                // the same substep keep their relative order.
                return lhs.getSubstep().compareTo(rhs.getSubstep());
            }
        });
    }

    /**
     * Deletes the seven step rows in one transaction, so they are removed together or, on failure,
     * not at all. The cached step fields are not reset, so the getters on this object keep
     * returning them.
     */
    public void clear() {
        Realm realmInstance = Realm.getDefaultInstance();
        try {
            realmInstance.beginTransaction();
            realmInstance.where(ImageUploadDetailsRealm.class).equalTo("id", 1).findAll().deleteAllFromRealm();
            realmInstance.where(ContactInformationDetailsRealm.class).equalTo("id", 2).findAll().deleteAllFromRealm();
            realmInstance.where(ImageUploadDetailsRealm.class).equalTo("id", 3).findAll().deleteAllFromRealm();
            realmInstance.where(VehicleAndEquipmentsDetailsRealm.class).equalTo("id", 4).findAll().deleteAllFromRealm();
            realmInstance.where(ImageUploadDetailsRealm.class).equalTo("id", 5).findAll().deleteAllFromRealm();
            realmInstance.where(BankAccountDetailsRealm.class).equalTo("id", 6).findAll().deleteAllFromRealm();
            realmInstance.where(ContractorAgreementDetailsRealm.class).equalTo("id", 7).findAll().deleteAllFromRealm();
            realmInstance.commitTransaction();
        } finally {
            if (realmInstance.isInTransaction()) {
                realmInstance.cancelTransaction();
            }
            realmInstance.close();
        }
    }

    /**
     * Placeholder for a session with no stored bank details: the HIDDEN status makes
     * processNextStep skip step 6, and each text field set here gets an empty string rather than
     * null.
     */
    private BankAccountDetails createHiddenBankDetails() {
        BankAccountDetails bankDetails = new BankAccountDetails();
        bankDetails.setStepStatus(ApprovedType.HIDDEN);
        bankDetails.setReason("");
        bankDetails.setEmployerIdentificationNumber("");
        bankDetails.setSocialSecureNumber("");
        bankDetails.setAccountType("");
        bankDetails.setAccountName("");
        bankDetails.setAccountNumber("");
        bankDetails.setRoutingNumber("");
        bankDetails.setBankName("");
        bankDetails.setAddress("");
        bankDetails.setCity("");
        bankDetails.setState("");
        bankDetails.setZip("");
        return bankDetails;
    }
}
