/*
 * Picks which onboarding screen a contractor sees next and records each session's step progress in
 * the "UserInfo" SharedPreferences file. The static getNextStep and getNextSubStep each build a
 * fresh instance and run processNextStep over the seven steps, or the five step 4 substeps, in
 * ascending order. processNextStep fills the classAfter and classBefore slots with the first
 * matching screens. The result is classAfter if set, else classBefore, else a fallback screen.
 * Step data comes from the DriverOnBoardSteps held by ServicesApi, and getAllStepsStatus reads the
 * progress flags back.
 */
package dorronia.app.android.onboarding.signup.contractor.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.List;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.onboarding.signup.contractor.BankAccountActivity;
import dorronia.app.android.onboarding.signup.contractor.ContactInformationActivity;
import dorronia.app.android.onboarding.signup.contractor.ContractorAgreementActivity;
import dorronia.app.android.onboarding.signup.contractor.DriverSignUpAllSteps;
import dorronia.app.android.onboarding.signup.contractor.DriverSignUpStepActivity;
import dorronia.app.android.onboarding.signup.contractor.DriversLicenseActivity;
import dorronia.app.android.onboarding.signup.contractor.InsuranceCardActivity;
import dorronia.app.android.onboarding.signup.contractor.SelfieActivity;
import dorronia.app.android.onboarding.signup.contractor.VNEPlowActivity;
import dorronia.app.android.onboarding.signup.contractor.VNESaltSpreaderActivity;
import dorronia.app.android.onboarding.signup.contractor.VNEShovelActivity;
import dorronia.app.android.onboarding.signup.contractor.VNESnowBlowerActivity;
import dorronia.app.android.onboarding.signup.contractor.VNETruckActivity;
import dorronia.app.android.onboarding.signup.contractor.VehicleAndEquipmentsActivity;
import dorronia.app.android.onboarding.signup.contractor.models.BaseStepDetails;
import dorronia.app.android.onboarding.signup.contractor.models.DriverOnBoardSteps;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;

/**
 * Each public query creates its own instance, so classBefore and classAfter never carry over from
 * one query to the next.
 */
public class DriverSignUpStepManager {

    private static final String TAG = DriverSignUpStepManager.class.getSimpleName();

    /**
     * Step numbers are 1-based and match the order of the processNextStep calls in getNextStep,
     * the DriverOnBoardSteps iterator and the suffix of the done-flag preference keys.
     */
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;
    public static final int STEP_6 = 6;
    public static final int STEP_7 = 7;

    /**
     * Loop bound for getAllStepsStatus and the DriverOnBoardSteps iterator; the iterator's switch
     * has one case per step up to this value.
     */
    public static final int STEP_MAX = STEP_7;
    /**
     * Returned by getAllStepsStatus when all seven flags are set; -1 cannot clash with the counts
     * 0 to 6 it otherwise returns.
     */
    public static final int ALL_STEPS_STATUS_DONE = -1;

    /**
     * Matches the five substep flags in prepareVehicleAndEquipmentStep and the five list reads in
     * getNextStep4Substep.
     */
    public static final int NUMBER_OF_SUBSTEPS = 5;
    /**
     * Substep numbers are also 1-based: prepareVehicleAndEquipmentStep subtracts one to index its
     * flags, and after its sort substep n sits at list index n - 1, which is where
     * getNextStep4Substep reads it.
     */
    public static final int SUB_STEP_1 = 1;
    public static final int SUB_STEP_2 = 2;
    public static final int SUB_STEP_3 = 3;
    public static final int SUB_STEP_4 = 4;
    public static final int SUB_STEP_5 = 5;

    /**
     * Set by processNextStep to the first pending step numbered above stepNumber; it is used only
     * when classAfter stays null.
     */
    private Class<? extends AppCompatActivity> classBefore = null;
    /**
     * Set to the first pending step numbered below stepNumber or, with ignoreStepStatus, to the
     * first visible step above it; when set, it takes precedence over classBefore.
     */
    private Class<? extends AppCompatActivity> classAfter = null;

    /**
     * The step or substep the caller is on; processNextStep compares strictly in both directions,
     * so the step with exactly this number is never chosen.
     */
    private final int stepNumber;
    private boolean ignoreStepStatus;

    /**
     * Done flags are keyed by session and step, so two registrations on one device keep separate
     * progress.
     */
    private static final String PREFS_KEY_STEP_STATUS_DONE_PREFIX = "step_status_done_";
    private static final String PREFS_KEY_SUB_STEP_STATUS_DONE_PREFIX = "sub_step_status_done_";
    private static final String PREFS_KEY_SUB_STEP_PROMO = "sub_step_promo_";

    private DriverSignUpStepManager(int stepNumber, boolean ignoreStepStatus) {
        this.stepNumber = stepNumber;
        this.ignoreStepStatus = ignoreStepStatus;
    }

    @NonNull
    private Class<? extends AppCompatActivity> getNextStep() {
        // Steps are visited in ascending order, and processNextStep fills only an empty slot, so
        // each slot ends up with the lowest-numbered match. Example with stepNumber 3, step 2
        // REJECTED, step 5 NOT_PASSED and the others PASSED: classAfter becomes
        // ContactInformationActivity, classBefore becomes InsuranceCardActivity, and the step 2
        // screen is returned.
        final DriverOnBoardSteps steps = ServicesApi.getInstance().getOnBoardSteps();

        processNextStep(steps.getStep1(), STEP_1, SelfieActivity.class);
        processNextStep(steps.getStep2(), STEP_2, ContactInformationActivity.class);
        processNextStep(steps.getStep3(), STEP_3, DriversLicenseActivity.class);
        processNextStep(steps.getStep4(), STEP_4, VehicleAndEquipmentsActivity.class);
        processNextStep(steps.getStep5(), STEP_5, InsuranceCardActivity.class);
        processNextStep(steps.getStep6(), STEP_6, BankAccountActivity.class);
        processNextStep(steps.getStep7(), STEP_7, ContractorAgreementActivity.class);

        Class<? extends AppCompatActivity> nextActivity;
        if (classAfter != null) {
            nextActivity = classAfter;
        } else {
            nextActivity = classBefore;
        }

        if (nextActivity == null) {
            //No pending step found, go to DriverSignUpAllSteps screen
            nextActivity = DriverSignUpAllSteps.class;
        }

        return nextActivity;
    }

    @NonNull
    private Class<? extends AppCompatActivity> getNextStep4Substep() {
        final DriverOnBoardSteps steps = ServicesApi.getInstance().getOnBoardSteps();
        // Indexes 0 to 4 are read directly, so the list must hold at least five entries sorted by
        // substep, as prepareVehicleAndEquipmentStep leaves it; a shorter list throws
        // IndexOutOfBoundsException.
        List<EquipementImageUploadDetails> equipements = steps.getStep4().getEquipements();

        processNextStep(equipements.get(0), SUB_STEP_1, VNETruckActivity.class);
        processNextStep(equipements.get(1), SUB_STEP_2, VNEPlowActivity.class);
        processNextStep(equipements.get(2), SUB_STEP_3, VNESnowBlowerActivity.class);
        processNextStep(equipements.get(3), SUB_STEP_4, VNESaltSpreaderActivity.class);
        processNextStep(equipements.get(4), SUB_STEP_5, VNEShovelActivity.class);

        Class<? extends AppCompatActivity> nextActivity;
        if (classAfter != null) {
            nextActivity = classAfter;
        } else {
            nextActivity = classBefore;
        }

        if (nextActivity == null) {
            //No pending substep found, go to VNE screen
            nextActivity = VehicleAndEquipmentsActivity.class;
        }
        return nextActivity;
    }

    /**
     * Classifies one step and may fill one empty slot. A HIDDEN step is skipped in both modes.
     * With ignoreStepStatus set, the status is otherwise ignored and only the next step above
     * stepNumber is sought. Without it, a step is pending when it is null, REJECTED or NOT_PASSED,
     * and any other status leaves both slots untouched.
     */
    private void processNextStep(@Nullable BaseStepDetails step, int current, Class<? extends DriverSignUpStepActivity> activity) {
        if (step != null && step.getStepStatus() == ApprovedType.HIDDEN) {
            return;
        }

        if (ignoreStepStatus) {
            if (classAfter == null && stepNumber < current) {
                classAfter = activity;
            }
            return;
        }

        // The null test comes first, so a step with no details counts as pending and its screen
        // can be offered.
        if (step == null || ApprovedType.REJECTED.equals(step.getStepStatus()) || ApprovedType.NOT_PASSED.equals(step.getStepStatus())) {
            if (classBefore == null && stepNumber < current) {
                classBefore = activity;
            }
            if (classAfter == null && stepNumber > current) {
                classAfter = activity;
            }
        }
    }

    /**
     * Returns the screen to open after step stepNumber. With ignoreStepStatus true it advances to
     * the next non-hidden step whatever its status: from step 6 with step 7 PASSED it still
     * returns ContractorAgreementActivity, and from step 7 it falls back to DriverSignUpAllSteps.
     */
    public static Class<? extends AppCompatActivity> getNextStep(int stepNumber, boolean ignoreStepStatus) {
        DriverSignUpStepManager self = new DriverSignUpStepManager(stepNumber, ignoreStepStatus);
        return self.getNextStep();
    }

    /**
     * Runs the same selection over the five step 4 substeps, falling back to
     * VehicleAndEquipmentsActivity; here stepNumber is a substep number.
     */
    public static Class<? extends AppCompatActivity> getNextSubStep(int stepNumber, boolean ignoreStepStatus) {
        DriverSignUpStepManager self = new DriverSignUpStepManager(stepNumber, ignoreStepStatus);
        return self.getNextStep4Substep();
    }

    public static void setStepDone(Context context, String sessionRegId, int step) {
        setStepDone(context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE), sessionRegId, step);
    }

    public static void setStepDone(SharedPreferences prefs, String sessionRegId, int step) {
        // Key example: session id "abc" and step 3 give "step_status_done_abc_3". apply() updates
        // the in-memory preferences at once and writes to disk asynchronously.
        String key = PREFS_KEY_STEP_STATUS_DONE_PREFIX + sessionRegId + "_" + step;
        prefs.edit().putBoolean(key, true).apply();
        Log.i(TAG, key + " step is set to done.");
    }

    /**
     * Reads the key that setStepDone writes; a flag that was never set reads as false.
     */
    private static boolean isStepDone(Context context, String sessionRegId, int step) {
        SharedPreferences prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        String key = PREFS_KEY_STEP_STATUS_DONE_PREFIX + sessionRegId + "_" + step;
        return prefs.getBoolean(key, false);
    }

    @SuppressWarnings("unused")
    public static int getAllStepsStatus(Context context, String sessionRegId) {
        // Checks steps 1 to 7 and stops at the first without a done flag, returning how many done
        // steps precede it. Example: flags for steps 1 and 2 only give 2, and no flag for step 1
        // gives 0; flags after a gap are not counted.
        int allStepStatus = ALL_STEPS_STATUS_DONE;
        for (int step = 0; step < STEP_MAX; step++) {
            if (isStepDone(context, sessionRegId, step + 1)) {
                continue;
            }
            Log.i(TAG, "Step " + (step + 1) + " is not yet done.");
            // Number of steps done in a row before the first pending one
            allStepStatus = step;
            break;
        }
        if (allStepStatus == ALL_STEPS_STATUS_DONE) {
            //All steps are done
            Log.i(TAG, "All steps are done.");
        }
        return allStepStatus;
    }

    public static void setPromo(Context context, String sessionRegId, boolean isPromo) {
        // There is one promo flag per session, with no step number in its key.
        SharedPreferences prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        String key = PREFS_KEY_SUB_STEP_PROMO + sessionRegId;
        prefs.edit().putBoolean(key, isPromo).apply();
    }

    public static boolean isPromo(Context context, String sessionRegId) {
        SharedPreferences prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        String key = PREFS_KEY_SUB_STEP_PROMO + sessionRegId;
        // Defaults to true when setPromo was never called for this session.
        return prefs.getBoolean(key, true);
    }
}
