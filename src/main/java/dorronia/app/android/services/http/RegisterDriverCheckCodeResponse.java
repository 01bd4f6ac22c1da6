/*
 * Holds the reply to a registration code check: a registration session id, which is marked as
 * required, plus inherited step info that getSteps flattens into an array for code that walks the
 * onboarding steps in order.
 */
package dorronia.app.android.services.http;

import dorronia.app.android.onboarding.signup.contractor.models.BaseStepDetails;
import dorronia.app.android.onboarding.signup.contractor.models.DriverOnBoardSteps;
import dorronia.app.android.utils.JsonRequired;

public class RegisterDriverCheckCodeResponse extends BaseStepInfoResponse {

	@JsonRequired
	private String sessionIdReg;

	public void setSessionIdReg(String sessionIdReg) {
		this.sessionIdReg = sessionIdReg;
	}

	public String getSessionIdReg() {
		return sessionIdReg;
	}

	/**
	 * Returns an empty array, not null, when no step info came back. Otherwise it always returns
	 * six entries in step order 1 to 6, each being whatever the matching step getter returns.
	 */
	public BaseStepDetails[] getSteps() {
		if (getStepsInfo() == null)
			return new BaseStepDetails[]{};

		DriverOnBoardSteps stepsInfo = getStepsInfo();
		return new BaseStepDetails[] {
				stepsInfo.getStep1(),
				stepsInfo.getStep2(),
				stepsInfo.getStep3(),
				stepsInfo.getStep4(),
				stepsInfo.getStep5(),
				stepsInfo.getStep6(),
		};
	}

}
