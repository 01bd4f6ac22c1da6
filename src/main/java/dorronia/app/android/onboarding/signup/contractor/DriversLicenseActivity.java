/*
 * Driver's license photo step: step 3 with no sub-step, with its details read from getStep3 and
 * the same string used for the prompt and the description. Its Otto-subscribed methods pass upload
 * and delete responses to the base class.
 */
package dorronia.app.android.onboarding.signup.contractor;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;
import dorronia.app.android.onboarding.signup.contractor.responses.OnImageStepResponse;
import dorronia.app.android.services.events.DeleteImageEvent;

public class DriversLicenseActivity extends DriverSignUpImgStep<ImageUploadDetails, OnImageStepResponse> {

	@Override
	public Integer getStepNumber() {
		// updateViews shows this step as 4 in the header.
		return 3;
	}

	@Override
	public Integer getSubStepNumber() {
		return null;
	}

	public DriversLicenseActivity() {
		super(ImageUploadType.DRIVERS_LICENSE, R.string.take_driver_licence, R.string.take_driver_licence);
	}

	@Override
	public ImageUploadDetails getStepInfoDetails() {
		return ServicesApi.getInstance().getOnBoardSteps().getStep3();
	}

	/**
	 * processEvent ignores responses whose step is not DRIVERS_LICENSE.
	 */
	@Subscribe
	@Override
	public void onRegisterStep(OnImageStepResponse event) {
		processEvent(event);
	}

	@Subscribe
	public void onDelImage(DeleteImageEvent deleteEvent) {
		processDeleteEvent(deleteEvent);
	}
}
