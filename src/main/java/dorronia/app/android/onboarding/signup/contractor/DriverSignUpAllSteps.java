/*
 * Shows the contractor sign-up checklist of seven step rows, paints each row's approval status
 * from the onboarding steps held by the ServicesApi singleton, and sends taps to the screen that
 * edits that step. onCreate links the three image rows to upload types and paints the cached
 * steps. It may warn that registration is already approved, submits step 7 when it is NOT_PASSED,
 * adjusts row visibility and follows a deep link. Subscriber methods take upload progress, upload
 * results, step 7 replies, refresh replies and session checks, and repaint the matching rows.
 * onResume asks the server for a fresh step list each time the screen returns.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.ImgInformation;
import dorronia.app.android.components.Information;
import dorronia.app.android.components.fonts.Button;
import dorronia.app.android.mainscreen.common.ProgressBarAppCompat;
import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.model.OnboardingCompletionEvent;
import dorronia.app.android.onboarding.MagicLink;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.onboarding.signup.common.TermsAndConditionsActivity;
import dorronia.app.android.onboarding.signup.contractor.contest.ContestHelper;
import dorronia.app.android.onboarding.signup.contractor.helpers.DriverSignUpStepManager;
import dorronia.app.android.onboarding.signup.contractor.models.BaseStepDetails;
import dorronia.app.android.onboarding.signup.contractor.models.DriverOnBoardSteps;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;
import dorronia.app.android.onboarding.signup.contractor.responses.ContractorAgreementResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.OnImageStepResponse;
import dorronia.app.android.services.events.OnCheckSessionId;
import dorronia.app.android.services.events.OnLoadingTriggered;
import dorronia.app.android.services.events.OnRegisterDriverRefreshStepsInfo;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;

public class DriverSignUpAllSteps extends ProgressBarAppCompat implements ImgInformation.OnIconClickListener {

    public static final String INTENT_KEY_GENERATE_PROMO_CODE = "generate_promo_code";
    /**
     * Intent extra key holding a serializable MagicLink.DeepLink; handleDeepLinking reads it to
     * open one step screen.
     */
    public static final String EXTRA_STEP = "STEP_SCREEN";

    /**
     * sdas_1, sdas_3 and sdas_5 are ImgInformation rows with an upload icon, for selfie, driver's
     * license and insurance card; the other rows are plain Information views.
     */
    @BindView(R.id.sdas_1)
    ImgInformation s1;
    @BindView(R.id.sdas_2)
    Information s2;
    @BindView(R.id.sdas_3)
    ImgInformation s3;
    @BindView(R.id.sdas_4)
    Information s4;
    @BindView(R.id.sdas_5)
    ImgInformation s5;
    @BindView(R.id.sdas_6)
    Information s6;
    @BindView(R.id.sdas_7)
    Information s7;
    /**
     * Its label changes to refresh once the local status says every step is done, and to done once
     * the server reports every step APPROVED.
     */
    @BindView(R.id.unsign_driver_all_steps_btn)
    Button btnRefresh;

    private static final String TAG = "DriverSignUpAllSteps";
    Context mContext;
    /**
     * Lets events keyed by upload type find the row to update; initMap fills it, and types missing
     * from it are ignored by the handlers.
     */
    Map<ImageUploadType, ImgInformation> imageUI = new HashMap<>();
    List<Information> steps = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsign_driver_all_steps);
        mContext = this;

        // initMap runs first so imageUI lookups work; setSteps then paints from the cached steps
        // and does nothing if none are cached yet.
        initMap();
        setSteps(ServicesApi.getInstance().getOnBoardSteps());
        // Tapping the icon of an image row calls onIconClick with that row's upload type.
        s1.setOnImgClickListener(this, ImageUploadType.SELFIE);
        s3.setOnImgClickListener(this, ImageUploadType.DRIVERS_LICENSE);
        s5.setOnImgClickListener(this, ImageUploadType.INSURANCE_CARD);

        onNewIntent(getIntent());

        String msg = getString(R.string.continue_registration);

        // Applies the material font only to the text from index 9 to the end of the
        // continue_registration string.
        btnRefresh.applyMaterialFontToText(msg, 9, msg.length());

        // Throws RegisteredAndApprovedException for an already approved user; the OK-only alert
        // then drops the local registration and restarts at MainScreen.
        try {
            UserManager.getInstance().GetPromptCompletionStatus(this);
        } catch (UserManager.RegisteredAndApprovedException e) {
            Helper.buildAlert(getString(R.string.contractor_registration_approved_message),
                    R.string.ok,
                    null,
                    new Helper.TwoBtnListener() {

                        @Override
                        public void yesClick() {
                            // The session is cleared in three places (stored user, in-memory
                            // session id and the reg_session_id preference) so none of them still
                            // holds the old registration.
                            UserManager.getInstance().deleteCurrentUser(DriverSignUpAllSteps.this);
                            ServicesApi.getInstance().setRegSessionId(null);
                            getSharedPreferences("UserInfo", MODE_PRIVATE).edit().remove("reg_session_id").apply();
                            Intent i = new Intent(DriverSignUpAllSteps.this, MainScreen.class);
                            Bundle b1 = new Bundle();
                            b1.putBoolean("ANIMATE", false);
                            i.putExtras(b1);
                            // CLEAR_TASK together with NEW_TASK empties the back stack, so Back
                            // from MainScreen does not return to this screen.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            DriverSignUpAllSteps.this.startActivity(i);
                        }
                    },
                    this);
        }

        DriverOnBoardSteps driverOnBoardSteps = ServicesApi.getInstance().getOnBoardSteps();
        // When step 7 exists and is NOT_PASSED it is submitted now behind a progress overlay;
        // onRegisterStep stops the overlay and handles the reply.
        if (driverOnBoardSteps != null && driverOnBoardSteps.getStep7() != null) {
            if (driverOnBoardSteps.getStep7().getStepStatus() == ApprovedType.NOT_PASSED) {
                this.startAnimation(R.string.uploading_driver_step_7);
                ServicesApi.getInstance().registerDriverStep7();
            }
        }
        updateVisibility();
        // Deep links are followed only on first creation, so recreating the activity, as after
        // rotation, does not reopen the step screen.
        if (savedInstanceState == null) {
            handleDeepLinking();
        }
    }

    /**
     * Reuses the tap handlers with a null view to open the screen named by EXTRA_STEP; there is no
     * deep link case for steps 6 and 7, and values outside the five cases are ignored.
     */
    private void handleDeepLinking() {
        Intent i = getIntent();
        if (i == null) return;
        MagicLink.DeepLink source = (MagicLink.DeepLink) i.getSerializableExtra(EXTRA_STEP);
        if (source == null) return;
        switch (source) {
            case PHOTO:
                s1Click(null);
                break;
            case CONTACT_INFO:
                s2Click(null);
                break;
            case PHOTO_OF_ID:
                s3Click(null);
                break;
            case EQUIPMENTS:
                s4Click(null);
                break;
            case INSURANCE_CARD:
                s5Click(null);
                break;
        }

    }

    private void initMap() {
        imageUI.put(ImageUploadType.SELFIE, s1);
        imageUI.put(ImageUploadType.DRIVERS_LICENSE, s3);
        imageUI.put(ImageUploadType.INSURANCE_CARD, s5);

        steps.add(s1);
        steps.add(s2);
        steps.add(s3);
        steps.add(s4);
        steps.add(s5);
        steps.add(s6);
        steps.add(s7);
    }

    @Subscribe
    public void onUploadImageResponse(OnImageStepResponse onImageStepResponse) {
        if (imageUI.containsKey(onImageStepResponse.getStep())) {
            Log.d(TAG, "onUploadImageResponse");
            ImgInformation i = imageUI.get(onImageStepResponse.getStep());
            if (onImageStepResponse.isSuccess()) {
                setStepInfo(onImageStepResponse.getBody(), i, null);
            } else {
                setStepInfo(onImageStepResponse.getBody(), i, onImageStepResponse.getStep().getUri(ServicesApi.getInstance()));
            }
        }
    }

    @Subscribe
    public void onNewLoadAdded(OnLoadingTriggered onLoadingTriggered) {
        if (imageUI.containsKey(onLoadingTriggered.getStep())) {
            Log.d(TAG, "onNewLoadAdded");
            ImgInformation i = imageUI.get(onLoadingTriggered.getStep());
            // getLoaded is the progress value drawn on the row's bar.
            i.showBar(onLoadingTriggered.getLoaded());
        }
    }

    @Subscribe
    public void onRegisterStep(ContractorAgreementResponse onRegisterStep1Response) {
        stopAnimation();
        if (onRegisterStep1Response.isSuccess()) {
            ServicesApi.getInstance().getOnBoardSteps().setStep7(onRegisterStep1Response.getBody());
            setStepInfo(onRegisterStep1Response.getBody(), s7);
        } else {
            Helper.buildAlert(getString(R.string.connection_error),
                    R.string.ok,
                    R.string.cancel,
                    new Helper.TwoBtnListener() {
                        @Override
                        public void yesClick() {
                            ServicesApi.getInstance().registerDriverStep7();
                        }
                    },
                    this);
        }
    }

    @OnClick(R.id.logout)
    public void logout(View view) {
        ServicesApi.getInstance().clearRegSession();
        this.clearHistoryAndStartActivity(MainScreen.class);
    }

    @OnClick(R.id.sdas_1)
    public void s1Click(View view) {
        getNotPassedInfo(ServicesApi.getInstance().getOnBoardSteps().getStep1(),
                SelfieActivity.class);

    }

    @OnClick(R.id.sdas_2)
    public void s2Click(View view) {
        getNotPassedInfo(ServicesApi.getInstance().getOnBoardSteps().getStep2(),
                ContactInformationActivity.class);
    }

    @OnClick(R.id.sdas_3)
    public void s3Click(View view) {
        getNotPassedInfo(ServicesApi.getInstance().getOnBoardSteps().getStep3(),
                DriversLicenseActivity.class);
    }

    @OnClick(R.id.sdas_4)
    public void s4Click(View view) {
        getNotPassedInfo(ServicesApi.getInstance().getOnBoardSteps().getStep4(),
                VehicleAndEquipmentsActivity.class);
    }

    @OnClick(R.id.sdas_5)
    public void s5Click(View view) {
        getNotPassedInfo(ServicesApi.getInstance().getOnBoardSteps().getStep5(),
                InsuranceCardActivity.class);
    }

    @OnClick(R.id.sdas_6)
    public void s6Click(View view) {
        getNotPassedInfo(ServicesApi.getInstance().getOnBoardSteps().getStep6(),
                BankAccountActivity.class);
    }

    @OnClick(R.id.sdas_7)
    public void s7Click(View view) {
        getNotPassedInfo(ServicesApi.getInstance().getOnBoardSteps().getStep7(),
                TermsAndConditionsActivity.class);
    }

    /**
     * A REJECTED step first shows the rejection alert and opens the screen only on its yes button;
     * a null step or any other status opens the screen at once. Calling equals on the constant
     * avoids a null dereference when the status is null.
     */
    public void getNotPassedInfo(BaseStepDetails stepDetails, final Class<? extends Activity> activity) {
        if (stepDetails != null && ApprovedType.REJECTED.equals(stepDetails.getStepStatus())) {
            showRejectedMessage(DriverSignUpAllSteps.this, stepDetails,
                    new Runnable() {
                        @Override
                        public void run() {
                            DriverSignUpAllSteps.this.startActivity(new Intent(DriverSignUpAllSteps.this, activity));
                        }
                    });
        } else {
            startActivity(new Intent(DriverSignUpAllSteps.this, activity));
        }
    }

    /**
     * stepDetails must not be null. A null or blank reason, such as "  ", gets the generic
     * step_rejeced_empty text; any other reason fills the step_rejeced format.
     */
    public static void showRejectedMessage(Activity activity, BaseStepDetails stepDetails, final Runnable yesClick) {
        String reason;
        if (stepDetails.getReason() == null || stepDetails.getReason().trim().isEmpty()) {
            reason = activity.getString(R.string.step_rejeced_empty);
        } else {
            reason = activity.getString(R.string.step_rejeced, stepDetails.getReason());
        }
        Helper.buildAlert(reason,
                new Helper.TwoBtnListener() {
                    @Override
                    public void yesClick() {
                        yesClick.run();
                    }
                }
                , activity);
    }

    @OnClick(R.id.unsign_driver_all_steps_btn)
    public void allSteps(View view) {
        int status = DriverSignUpStepManager.getAllStepsStatus(this, ServicesApi.getInstance().getPhoneNumber());
        if (status == DriverSignUpStepManager.ALL_STEPS_STATUS_DONE) {
            startAnimation(R.string.refreshing_data);
            ServicesApi.getInstance().registerRefreshDriverStepInfo();
        } else {
            startActivity(new Intent(this, DriverSignUpStepManager.getNextStep(status, false)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkAllStepsStatus();
    }

    /**
     * Requests a refresh on every resume without starting an overlay; the label switch to refresh
     * depends only on the local status, not on the server reply.
     */
    private void checkAllStepsStatus() {
        ServicesApi.getInstance().registerRefreshDriverStepInfo();
        int status = DriverSignUpStepManager.getAllStepsStatus(DriverSignUpAllSteps.this, ServicesApi.getInstance().getPhoneNumber());
        if (status == DriverSignUpStepManager.ALL_STEPS_STATUS_DONE) {
            btnRefresh.setText(getString(R.string.refresh));
        }
    }

    @Subscribe
    public void onRefresh(OnRegisterDriverRefreshStepsInfo refreshStepsInfo) {
        stopAnimation();
        if (refreshStepsInfo.isSuccess()) {
            DriverOnBoardSteps steps = refreshStepsInfo.getBody().getStepsInfo();
            boolean allPassed = true;
            for (BaseStepDetails step : steps) {
                if (step.getStepStatus() != ApprovedType.APPROVED) {
                    allPassed = false;
                    break;
                }
            }
            if (allPassed) {
                btnRefresh.setText(getString(R.string.done));
            }
            ContestHelper.setContest(this, refreshStepsInfo.getBody().getContest());
            setSteps(steps);
            ServicesApi.getInstance().onRegisterRefreshStepsInfo(refreshStepsInfo, false);
            updateVisibility();
        } else {
            showError(R.string.err_refresh_steps, refreshStepsInfo.getErrorMessage());
        }
    }

    @Subscribe
    public void onCheckSession(final OnCheckSessionId event) {
        stopAnimation();
        if (event.isSuccess()) {
            ServicesApi.getInstance().onLoginStatusChange(event);
            if (event.isLoggedIn()) {
                Helper.buildAlert(getString(R.string.contractor_registration_approved_message),
                        R.string.ok,
                        null,
                        new Helper.TwoBtnListener() {

                            @Override
                            public void yesClick() {
                                startAnimation(R.string.loggin_in);
                                clearHistoryAndStartActivity(Helper.getLoggedInPage(event.getBody().getIsDriver()));
                            }
                        },
                        this);
            }
        } else {
            this.showError(R.string.sess_log_err_pattern, event.getErrorMessage());
        }
    }

    /**
     * Throws IllegalArgumentException for a missing step or status, so callers with optional
     * steps, like step 6 in setSteps, must check for null first. Every call also makes the step 7
     * row clickable again.
     */
    public void setStepInfo(BaseStepDetails step, Information information) {
        if (step == null || step.getStepStatus() == null) {
            throw new IllegalArgumentException("invalid state");
        }

        ApprovedType status = step.getStepStatus();
        information.setStatus(status);
        s7.setClickable(true);
    }

    /**
     * Picks the row state in this order: an upload still running (cb set) shows its progress;
     * APPROVED or PASSED shows that status; a local Uri means a pending upload shown with no
     * status; otherwise the server status is shown, which throws if the step or its status is
     * null.
     */
    public void setStepInfo(ImageUploadDetails step, ImgInformation information, Uri data) {
        if (step != null && step.getCb() != null) {
            information.showBar(step.getLoaded());
        } else if (step != null && step.getStepStatus() != null
                && (step.getStepStatus() == ApprovedType.APPROVED || step.getStepStatus() == ApprovedType.PASSED)) {
            information.hideBar();
            setStepInfo(step, (Information) information);
        } else if (data != null) {
            information.hideBar();
            information.setStatus(null);
        } else {
            information.hideBar();
            setStepInfo(step, (Information) information);
        }
    }

    /**
     * Local Uris from getUploadStatus let the image rows tell a pending upload from a server
     * status; only step 6 is skipped when absent, and every other step must be present.
     */
    private void setSteps(DriverOnBoardSteps steps) {
        if (steps == null) return;
        Map<ImageUploadType, Uri> map = ServicesApi.getInstance().getUploadStatus();
        setStepInfo(steps.getStep1(), s1, map.get(ImageUploadType.SELFIE));
        setStepInfo(steps.getStep2(), s2);
        setStepInfo(steps.getStep3(), s3, map.get(ImageUploadType.DRIVERS_LICENSE));
        setStepInfo(steps.getStep4(), s4);
        setStepInfo(steps.getStep5(), s5, map.get(ImageUploadType.INSURANCE_CARD));
        if (steps.getStep6() != null) {
            setStepInfo(steps.getStep6(), s6);
        }
        setStepInfo(steps.getStep7(), s7);
    }

    @Override
    public void onIconClick(final ImageUploadType step) {
        Helper.buildAlert(getString(R.string.upload_step_again, step.getStep()), new Helper.TwoBtnListener() {
            @Override
            public void yesClick() {
                Uri uri = ServicesApi.getInstance().getUploadStatus().get(step);
                if (uri != null) {
                    ServicesApi.getInstance().registerDriverStepN(uri, getContentResolver(), step);
                    setStepInfo(step.get(ServicesApi.getInstance()), imageUI.get(step), uri);
                }
            }
        }, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so onboarding completion alerts appear only
        // while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void OnOnboardingTimerDone(OnboardingCompletionEvent event) {
        if (event != null) {
            Helper.buildAlertOk(event.getTitle(), event.getMessage(), new Helper.TwoBtnListener() {

                @Override
                public void yesClick() {
                }
            }, DriverSignUpAllSteps.this);

        }

    }

    /**
     * Works from the cached steps; hiding a row also makes the row above draw only its top line.
     * Step 5 is hidden when vehicle details exist with a null or blank picture URL. The step 5
     * rule runs second, so when both rules touch s5 it keeps the line from the step 6 rule and the
     * visibility from the step 5 rule.
     */
    private void updateVisibility() {
        DriverOnBoardSteps sd = ServicesApi.getInstance().getOnBoardSteps();

        if (sd == null)
            return;

        // Step 6 is hidden when missing or HIDDEN, and shown again otherwise.
        if (sd.getStep6() == null || sd.getStep6().getStepStatus() == ApprovedType.HIDDEN) {
            s6.setVisibility(View.GONE);
            s5.setShowLine(Information.LINE_TOP);
        } else {
            s5.setShowLine(Information.LINE_BOTH);
            s6.setVisibility(View.VISIBLE);
        }

        if (sd.getStep4() != null) {
            EquipementImageUploadDetails vehicleDetails = sd.getStep4().getVehicleDetails();
            if (vehicleDetails != null && (vehicleDetails.getPicUrl() == null || vehicleDetails.getPicUrl().trim().isEmpty())) {
                s5.setVisibility(View.GONE);
                s4.setShowLine(Information.LINE_TOP);
            } else {
                s4.setShowLine(Information.LINE_BOTH);
                s5.setVisibility(View.VISIBLE);
            }
        }
    }

    // Common click hook for every step view and button; runs alongside their own handlers and does nothing itself.
    @OnClick({R.id.logout, R.id.sdas_1, R.id.sdas_2, R.id.sdas_3, R.id.sdas_4, R.id.sdas_5, R.id.sdas_6, R.id.sdas_7,
            R.id.unsign_driver_all_steps_btn})
    public void handlePressed(View view) {
    }

}
