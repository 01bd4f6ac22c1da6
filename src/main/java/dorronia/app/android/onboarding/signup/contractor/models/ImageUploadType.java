/*
 * Maps each image upload of onboarding to the place its details live in the api's onboarding steps
 * and to the response class that reports it. The selfie, driver's license and insurance card
 * constants read and write steps 1, 3 and 5. The five equipment constants read and write indexes 0
 * to 4 of step 4's equipment list. Each constant's response class injects into the same slot as
 * that constant's own set. getUri and setStep keep a Uri per constant in the api's upload status
 * store, and setStep syncs that store right after writing.
 */
package dorronia.app.android.onboarding.signup.contractor.models;

import android.net.Uri;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.responses.DriversLicenseResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.InsuranceCardResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.SelfieResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.VNEPlowResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.VNESaltSpreaderResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.VNEShovelResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.VNESnowBlowerResponse;
import dorronia.app.android.onboarding.signup.contractor.responses.VNETruckResponse;
import dorronia.app.android.services.otto.BusResponse;

public enum ImageUploadType {

    /**
     * For the three standalone constants the step value equals the N of the setStepN and getStepN
     * they call.
     */
    SELFIE(1, SelfieResponse.class) {
        @Override
        public void set(ServicesApi api, ImageUploadDetails uploadDetails) {
            api.getOnBoardSteps().setStep1(uploadDetails);
        }

        @Override
        public ImageUploadDetails get(ServicesApi api) {
            return api.getOnBoardSteps().getStep1();
        }
    },
    DRIVERS_LICENSE(3, DriversLicenseResponse.class) {
        @Override
        public void set(ServicesApi api, ImageUploadDetails uploadDetails) {
            api.getOnBoardSteps().setStep3(uploadDetails);
        }

        @Override
        public ImageUploadDetails get(ServicesApi api) {
            return api.getOnBoardSteps().getStep3();
        }
    },
    INSURANCE_CARD(5, InsuranceCardResponse.class) {
        @Override
        public void set(ServicesApi api, ImageUploadDetails uploadDetails) {
            api.getOnBoardSteps().setStep5(uploadDetails);

        }

        @Override
        public ImageUploadDetails get(ServicesApi api) {
            return api.getOnBoardSteps().getStep5();
        }
    },
    /**
     * For equipment constants the step value runs 1 to 5, one above the list index; for example
     * VNE_SHOVEL has step 5 and uses index 4. Step 4 and its list must already exist with an entry
     * at that index, since List.set and get do not grow the list. set casts the details, so
     * anything other than an EquipementImageUploadDetails throws ClassCastException.
     */
    VNE_TRUCK(1, VNETruckResponse.class) {
        @Override
        public void set(ServicesApi api, ImageUploadDetails uploadDetails) {
            api.getOnBoardSteps().getStep4().getEquipements().set(0, (EquipementImageUploadDetails) uploadDetails);

        }

        @Override
        public EquipementImageUploadDetails get(ServicesApi api) {
            return api.getOnBoardSteps().getStep4().getEquipements().get(0);
        }
    },
    VNE_PLOW(2, VNEPlowResponse.class) {

        @Override
        public void set(ServicesApi api, ImageUploadDetails uploadDetails) {
            api.getOnBoardSteps().getStep4().getEquipements().set(1, (EquipementImageUploadDetails) uploadDetails);
        }

        @Override
        public EquipementImageUploadDetails get(ServicesApi api) {
            return api.getOnBoardSteps().getStep4().getEquipements().get(1);
        }
    },
    VNE_SNOW_BLOWER(3, VNESnowBlowerResponse.class) {
        @Override
        public void set(ServicesApi api, ImageUploadDetails uploadDetails) {
            api.getOnBoardSteps().getStep4().getEquipements().set(2, (EquipementImageUploadDetails) uploadDetails);
        }

        @Override
        public EquipementImageUploadDetails get(ServicesApi api) {
            return api.getOnBoardSteps().getStep4().getEquipements().get(2);
        }
    },
    VNE_SALT_SPREADER(4, VNESaltSpreaderResponse.class) {
        @Override
        public void set(ServicesApi api, ImageUploadDetails uploadDetails) {
            api.getOnBoardSteps().getStep4().getEquipements().set(3, (EquipementImageUploadDetails) uploadDetails);
        }

        @Override
        public EquipementImageUploadDetails get(ServicesApi api) {
            return api.getOnBoardSteps().getStep4().getEquipements().get(3);
        }
    },
    VNE_SHOVEL(5, VNEShovelResponse.class) {

        @Override
        public void set(ServicesApi api, ImageUploadDetails uploadDetails) {
            api.getOnBoardSteps().getStep4().getEquipements().set(4, (EquipementImageUploadDetails) uploadDetails);
        }

        @Override
        public EquipementImageUploadDetails get(ServicesApi api) {
            return api.getOnBoardSteps().getStep4().getEquipements().get(4);
        }
    };

    int step;
    /**
     * Response class for this upload; it must be a BusResponse over ImageUploadDetails.
     */
    Class<? extends BusResponse<ImageUploadDetails>> cls;

    ImageUploadType(int step, Class<? extends BusResponse<ImageUploadDetails>> cls) {
        this.step = step;
        this.cls = cls;
    }

    public int getStep() {
        return step;
    }

    public Class<? extends BusResponse<ImageUploadDetails>> getCls() {
        return cls;
    }

    /**
     * Reads the entry that setStep last stored under this constant.
     */
    public Uri getUri(ServicesApi api) {
        return api.getUploadStatus().get(this);
    }

    /**
     * The store is written before syncUploadStatus is called, so the sync includes this Uri.
     */
    public void setStep(ServicesApi api, Uri uri) {
        api.getUploadStatus().put(this, uri);
        api.syncUploadStatus();
    }

    /**
     * Implemented per constant to store details into that constant's slot of the onboarding steps.
     */
    public abstract void set(ServicesApi api, ImageUploadDetails uploadDetails);

    public abstract ImageUploadDetails get(ServicesApi api);
}
