/*
 * Upload callback that posts an OnImageStepResponse stamped with this event's id, upload step and
 * target class, so the receiver can match each result to the upload that started it.
 */
package dorronia.app.android.services.otto;

import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;
import dorronia.app.android.onboarding.signup.contractor.responses.OnImageStepResponse;
import dorronia.app.android.services.http.HttpResponse;

public class UploadImageEvent<T extends BusResponse<ImageUploadDetails>>
        extends BaseNetworkEvent<HttpResponse<ImageUploadDetails>,ImageUploadDetails> {

    /**
     * Static, so ids run 1, 2, 3 across all instances in the process.
     */
    private static int idCounter = 1;

    private final int id;

    public int getId() {
        return id;
    }

    private final Class<T> tClass;

    public Class<T> getTClass() {
        return tClass;
    }

    public ImageUploadType getStep() {
        return step;
    }

    private final ImageUploadType step;

    public UploadImageEvent(ImageUploadType step, Class<T> tClass) {
        super(OnImageStepResponse.class);
        this.step = step;
        this.tClass = tClass;
        this.id = idCounter;
        idCounter++;
    }

    @Override
    protected OnImageStepResponse getInstance() throws InstantiationException, IllegalAccessException {
        return new OnImageStepResponse(id, tClass, step);
    }


}
