/*
 * Base activity for every contractor sign-up step. onCreate works out whether the step was opened
 * from the driver screen, and setContentView uses that to decide whether to fill the step header.
 * On next, the step is marked done and DriverSignUpStepManager supplies the following activity. If
 * that activity is the agreement screen and congratulations were already shown or a step is
 * unfinished, this activity only finishes. Subclasses supply step numbers and details.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.StepHeader;
import dorronia.app.android.model.ApprovedType;
import dorronia.app.android.onboarding.common.NextBtnActivity;
import dorronia.app.android.onboarding.signup.contractor.helpers.DriverSignUpStepManager;
import dorronia.app.android.onboarding.signup.contractor.models.BaseStepDetails;
import dorronia.app.android.onboarding.signup.contractor.responses.OnStepResponse;

public abstract class DriverSignUpStepActivity<T extends BaseStepDetails, K extends OnStepResponse<T>> extends NextBtnActivity {

	/**
	 * This static flag is shared by all step activities and read in goNextActivity.
	 */
	public static boolean congratsShown;

	@BindView(R.id.s_step_nu)
	StepHeader stepHeader;

	/**
	 * Null means not yet resolved. setContentView unboxes it, so it must be set before
	 * setContentView runs; onCreate sets it unless a subclass already has.
	 */
	protected Boolean isFromDriverScreen = null;

	public static final String INTENT_KEY_IS_FROM_DRIVER_SCREEN = "is_from_driver_screen";

	protected DriverSignUpStepActivity() {
        super(null);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isFromDriverScreen == null) {
			if (getIntent() == null || getIntent().getExtras() == null) {
				isFromDriverScreen = false;
			} else {
				isFromDriverScreen = getIntent().getBooleanExtra(INTENT_KEY_IS_FROM_DRIVER_SCREEN, false);
			}
		}
	}

	public void hamburgerBtnClick(View view) {
		clearHistoryAndStartActivity(DriverSignUpAllSteps.class);
	}

	public abstract void onRegisterStep(K event);

	@Override
	protected void goNextActivity() {
		DriverSignUpStepManager.setStepDone(this, ServicesApi.getInstance().getPhoneNumber(),
				getStepNumber());

		// The step number passes through unchanged; the manager picks the following activity
		// class.
		Class<?> className = DriverSignUpStepManager.getNextStep(getStepNumber(), true);

		// isAssignableFrom is true when the next class is ContractorAgreementActivity or one of
		// its superclasses.
		if (className.isAssignableFrom(ContractorAgreementActivity.class) && (congratsShown || hasUnfinishedPrevSteps())) {
			finish();
		} else {
			Intent intent = new Intent(DriverSignUpStepActivity.this, className);
			startActivity(intent);

			finish();
		}
	}

	/**
	 * A null step number counts as unfinished. Otherwise every step in the list is checked, not
	 * only earlier ones, and any NOT_PASSED step makes this return true.
	 */
	private boolean hasUnfinishedPrevSteps() {
		Integer stepNumber = getStepNumber();

		if (stepNumber == null) {
			return true;
		}

		for(BaseStepDetails baseStepDetails: ServicesApi.getInstance().getOnBoardSteps()) {
			if (baseStepDetails.getStepStatus() == ApprovedType.NOT_PASSED) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		super.setContentView(layoutResID);

		// The header is filled only in the normal sign-up flow.
		if (!isFromDriverScreen) {
			updateViews();
		}
	}

	public void hideStepHeader() {
		stepHeader.setVisibility(View.GONE);
	}

	protected void updateViews() {
		Integer mainStepNumber = getStepNumber();
		// The shown number is one higher than the step number, so step 3 shows 4, and step 7 wraps
		// to 1. A sub-step leaves the title null.
		mainStepNumber = mainStepNumber != 7 ? mainStepNumber + 1 : 1;

		Integer subStepNumber = getSubStepNumber();

		String stepNumberText = null;

		if (subStepNumber == null) {
			stepNumberText = mainStepNumber.toString();
		}

		stepHeader.setTotalStepsCount(getTotalStepsCount());
		stepHeader.setStepTitle(stepNumberText);
	}

	/**
	 * Counts the onboarding steps whose status is not HIDDEN; this count becomes the header's
	 * total.
	 */
	private int getTotalStepsCount() {
		int totalCount = 0;

		for (BaseStepDetails baseStepDetails : ServicesApi.getInstance().getOnBoardSteps()) {
			if (baseStepDetails.getStepStatus() != ApprovedType.HIDDEN) {
				totalCount++;
			}
		}

		return totalCount;
	}

	public abstract Integer getStepNumber();

	public abstract Integer getSubStepNumber();

	public abstract T getStepInfoDetails();
}
