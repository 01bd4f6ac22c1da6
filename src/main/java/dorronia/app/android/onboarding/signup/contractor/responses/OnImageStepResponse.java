/*
 * Generic image step response that records an id, a response class and its ImageUploadType.
 * buildResponse converts it into an instance of the recorded class. Its own inject always throws
 * UnsupportedOperationException, so callers must inject the result of buildResponse instead.
 */
package dorronia.app.android.onboarding.signup.contractor.responses;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;

public class OnImageStepResponse extends OnStepResponse<ImageUploadDetails> {

    private int id;
    /**
     * Class that buildResponse instantiates, such as a value returned by ImageUploadType.getCls.
     */
    private Class response;
    private ImageUploadType step;

    public void setId(int id) {
        this.id = id;
    }

    public void setResponse(Class response) {
        this.response = response;
    }

    public void setStep(ImageUploadType step) {
        this.step = step;
    }

    public OnImageStepResponse(int id, Class response, ImageUploadType step) {
        this.id = id;
        this.response = response;
        this.step = step;
    }

    public int getId() {
        return id;
    }

    public Class getResponse() {
        return response;
    }

    public ImageUploadType getStep() {
        return step;
    }

    /**
     * Uses the class's no-argument constructor, then copies type, error and body. The class must
     * be a concrete OnStepResponse subclass, or the cast throws ClassCastException or the
     * reflection failure is rethrown as RuntimeException. For example, with SelfieResponse.class
     * the result's inject writes step 1.
     */
    public OnStepResponse<ImageUploadDetails> buildResponse() {
        try {
            OnStepResponse<ImageUploadDetails> instance = ((OnStepResponse<ImageUploadDetails>) response.newInstance());
            instance.setType(getType());
            instance.setError(getError());
            instance.setBody(getBody());
            return instance;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void inject(ServicesApi api) {
        throw new UnsupportedOperationException("this method should not be used");
    }

    @Override
    public String toString() {
        return "OnImageStepResponse{" +
                "id=" + id +
                ", response=" + response +
                ", step=" + step +
                '}';
    }
}
