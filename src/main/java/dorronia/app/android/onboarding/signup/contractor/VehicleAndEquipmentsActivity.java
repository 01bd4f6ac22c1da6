/*
 * Shows sign-up step 4 as four equipment checkboxes. It fills them from the step 4 details cached
 * in ServicesApi, and when next is pressed it sends their state back as a list of sub-step
 * requests. Otto events drive the rest: a step response or refresh event stores or applies new
 * step data, an equipment update result either closes the screen or advances the flow, and an
 * upload progress event marks a sub-step passed. The isFromDriverScreen flag splits behaviour
 * throughout: from the driver screen the screen submits and finishes, otherwise it walks the
 * sign-up flow and falls back to the all-steps list.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.fonts.CheckBox;
import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.onboarding.signup.contractor.helpers.DriverSignUpStepManager;
import dorronia.app.android.onboarding.signup.contractor.models.BaseStepDetails;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.VehicleAndEquipmentsDetails;
import dorronia.app.android.onboarding.signup.contractor.responses.VehicleAndEquipmentsResponse;
import dorronia.app.android.services.events.OnLoadingTriggered;
import dorronia.app.android.services.events.OnRegisterDriverRefreshStepsInfo;
import dorronia.app.android.services.http.EquipmentsRequest;

public class VehicleAndEquipmentsActivity extends DriverSignUpStepActivity<VehicleAndEquipmentsDetails, VehicleAndEquipmentsResponse> {

    @BindView(R.id.llTruckAndPlow) CheckBox llTruckAndPlow;
    @BindView(R.id.llSnowBlower) CheckBox llSnowBlower;
    @BindView(R.id.llShoveling) CheckBox llShoveling;
    @BindView(R.id.llDeicingAndSalt) CheckBox llDeicingAndSalt;

    /**
     * Fixed at step 4 with no sub-step; the same step 4 slot of the ServicesApi onboarding cache
     * is read and written throughout this class.
     */
    @Override public Integer getStepNumber() { return 4; }

    @Nullable @Override public Integer getSubStepNumber() {
        return null;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsign_driver_vehicle_and_equipments_2);
        setNextTextWithArrow();
        // Fills the boxes from cached data right after the layout is set; a null cache leaves them
        // as laid out.
        updateCheckBoxes(ServicesApi.getInstance().getOnBoardSteps().getStep4());
        if (isFromDriverScreen) {
            stepHeader.hideTitleAndHamburgerButton();
            next.setText(R.string.submit);
        }
    }

    /**
     * The body is cached as step 4 only when processEvent accepts the event, and the boxes are
     * redrawn from it only in the sign-up flow.
     */
    @Subscribe @Override public void onRegisterStep(VehicleAndEquipmentsResponse evn) {
        if (processEvent(evn)) {
            ServicesApi.getInstance().getOnBoardSteps().setStep4(evn.getBody());
            if (!isFromDriverScreen) {
                updateCheckBoxes(evn.getBody());
            }
        }
    }

    @Override public VehicleAndEquipmentsDetails getStepInfoDetails() {
        return ServicesApi.getInstance().getOnBoardSteps().getStep4();
    }

    @Override public void nextBtnClick(View view) {
        // Without cached step 4 equipment there is nothing to submit, so the click is ignored and
        // no loading animation starts.
        if (getStepInfoDetails() == null || getStepInfoDetails().getEquipements() == null) {
            return;
        }
        List<EquipmentsRequest> res = new ArrayList<>();

        // Truck and plow is not sent here; sub-steps 2 to 5 carry the current checked states, with
        // 4 and 5 both taking the deicing box, matching how updateSubstep maps them back.
        res.add(new EquipmentsRequest(DriverSignUpStepManager.SUB_STEP_2, llSnowBlower.isChecked()));
        res.add(new EquipmentsRequest(DriverSignUpStepManager.SUB_STEP_3, llShoveling.isChecked()));
        res.add(new EquipmentsRequest(DriverSignUpStepManager.SUB_STEP_4, llDeicingAndSalt.isChecked()));
        res.add(new EquipmentsRequest(DriverSignUpStepManager.SUB_STEP_5, llDeicingAndSalt.isChecked()));

        startAnimation(R.string.loading);

        ServicesApi.getInstance().updateEquipments(res);
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.llTruckAndPlow, R.id.llSnowBlower, R.id.llShoveling, R.id.llDeicingAndSalt}) void onServiceClicked(View cb) {
        // Only the truck-and-plow box reacts here: it is toggled, and the first equipment entry
        // decides through getNotPassedInfo whether a rejection message comes before
        // VNETruckActivity opens. Clicks on the other three boxes do nothing in this handler.
        if (cb.getId() == R.id.llTruckAndPlow && getStepInfoDetails() != null) {
            CheckBox checkBox = (CheckBox)cb;
            checkBox.toggle();
            getNotPassedInfo(getStepInfoDetails().getEquipements().get(0));
        }
    }

    @Override protected void updateViews() {
        if (isFromDriverScreen) {
            stepHeader.setVisibility(View.INVISIBLE);
        } else {
            super.updateViews();
        }
        updateCheckBoxes(ServicesApi.getInstance().getOnBoardSteps().getStep4());
    }

    @Override public void hamburgerBtnClick(View view) {
        Intent intent = new Intent(this, DriverSignUpAllSteps.class);
        intent.putExtra("generate_promo_code",
                DriverSignUpStepManager.isPromo(this, ServicesApi.getInstance().getPhoneNumber()));
        startActivity(intent);
    }

    /**
     * After the loader stops, a successful result is applied through onRefresh. Driver-screen use
     * then confirms and closes, sign-up use may advance, and a failure shows the server's error
     * message.
     */
    @Subscribe public void onEquipmentsUpdated(final OnRegisterDriverRefreshStepsInfo evn) {
        stopAnimation();
        postCalls.call(new Runnable() {
            @Override public void run() {
                if (evn.isSuccess()) {
                    onRefresh(evn);
                    if (isFromDriverScreen) {
                        showText(R.string.success_save_user_data);
                        finish();
                    } else {
                        // Only move on if the workaround timestamp is more than a minute old
                        if (System.currentTimeMillis() - annoyingDeletePhotoWorkaround > 60 * 1000) {
                            goNextActivity();
                        }
                        annoyingDeletePhotoWorkaround = 0;
                    }
                } else {
                    showError(getString(R.string.err_during_sign_up, evn.getErrorMessage()));
                }
            }
        });
    }

    /**
     * Static timestamp in milliseconds shared by all instances of this activity; 0 means none is
     * pending.
     */
    public static long annoyingDeletePhotoWorkaround = 0;

    @Subscribe public void onNewLoadAdded(OnLoadingTriggered evn) {
        // A sub-step counts as passed only once progress exceeds 0.98, so 0.99 marks it but 0.98
        // does not, and only when the event names a step.
        if (evn.getLoaded() > 0.98 && evn.getStep() != null) {
            updateSubstep(evn.getStep().getStep(), ApprovedType.PASSED);
        }
    }

    @Subscribe public void onRefresh(OnRegisterDriverRefreshStepsInfo evn) {
        stopAnimation();

        if (evn.isSuccess()) {
            // Hands the refreshed info to ServicesApi first, then redraws the boxes from step 4 if
            // the body carries it.
            ServicesApi.getInstance().onRegisterRefreshStepsInfo(evn, isFromDriverScreen);
            if (evn.getBody().getStepsInfo() != null && evn.getBody().getStepsInfo().getStep4() != null) {
                updateCheckBoxes(evn.getBody().getStepsInfo().getStep4());
            }
        } else {
            showError(R.string.err_refresh_steps, evn.getErrorMessage());
        }
    }

    /**
     * In the sign-up flow, back opens the all-steps list instead of returning to the previous
     * screen.
     */
    @Override public void onBackPressed() {
        if (isFromDriverScreen) {
            finish();
        } else {
            hamburgerBtnClick(null);
        }
    }

    private void updateCheckBoxes(VehicleAndEquipmentsDetails equps) {
        // Null details, a null list, or entries without a sub-step all leave the boxes unchanged.
        if (equps == null) {
            return;
        }
        List<EquipementImageUploadDetails> equipements = equps.getEquipements();
        if (equipements == null) {
            return;
        }

        for (EquipementImageUploadDetails e : equipements) {
            if (e.getSubstep() == null) {
                continue;
            }
            updateSubstep(e.getSubstep(), e.getStepStatus());
        }
    }

    private void updateSubstep(int substep, ApprovedType stepStatus) {
        // Sub-steps 4 and 5 both drive the deicing box, so whichever comes later in the list wins;
        // unknown values are ignored.
        switch (substep) {
            case DriverSignUpStepManager.SUB_STEP_1:
                setCheckBox(llTruckAndPlow, stepStatus);
                break;
            case DriverSignUpStepManager.SUB_STEP_2:
                setCheckBox(llSnowBlower, stepStatus);
                break;
            case DriverSignUpStepManager.SUB_STEP_3:
                setCheckBox(llShoveling, stepStatus);
                break;
            case DriverSignUpStepManager.SUB_STEP_4:
                setCheckBox(llDeicingAndSalt, stepStatus);
                break;
            case DriverSignUpStepManager.SUB_STEP_5:
                setCheckBox(llDeicingAndSalt, stepStatus);
                break;
        }
    }

    private void setCheckBox(CheckBox cb, ApprovedType stepStatus) {
        // Any status other than NOT_PASSED, such as PASSED or REJECTED, shows as checked; the tag
        // stores the same boolean.
        boolean b = stepStatus != ApprovedType.NOT_PASSED;
        cb.setChecked(b);
        cb.setTag(b);
    }

    private void getNotPassedInfo(@Nullable BaseStepDetails notPassedInfo) {
        final Intent intent = new Intent(this, VNETruckActivity.class);
        intent.putExtra("is_from_driver_screen", isFromDriverScreen);
        if (isFromDriverScreen) {
            intent.putExtra("is_from_driver_screen", true);
        }
        // A REJECTED entry shows the rejection message first and opens the truck screen from its
        // callback; null or any other status opens it at once.
        if (notPassedInfo != null && ApprovedType.REJECTED.equals(notPassedInfo.getStepStatus())) {
            DriverSignUpAllSteps.showRejectedMessage(this, notPassedInfo, new Runnable() {
                @Override public void run() {
                    startActivity(intent);
                }
            });
        } else {
            startActivity(intent);
        }
    }
}
