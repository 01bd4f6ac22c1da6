/*
 * Retrofit endpoints for driver registration images. One uploads a picture for a numbered step,
 * one uploads a picture for step 4 with a substep, and one deletes a stored step image. Each call
 * sends the registration session id and yields the server's wrapped response.
 */
package dorronia.app.android.services.http;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadDetails;

public interface UploadImageRemoteApi {

	/**
	 * The quotes inside the part name close the name and append a filename, so the server receives
	 * the body as a file upload called pp.png.
	 */
	@Multipart
	@POST("users/registerDriver/{step}") Call<HttpResponse<ImageUploadDetails>> registerDriverImgStep(
			@Path("step") Integer step,
			@Part("session_id") RequestBody sessionId,
			@Part("picture\"; filename=\"pp.png\" ") RequestBody image);

	/**
	 * Step 4 has its own fixed path because its upload also carries a substep number alongside the
	 * same session and picture parts.
	 */
	@Multipart
	@POST("users/registerDriver/4") Call<HttpResponse<ImageUploadDetails>> registerDriverImgStep4(
			@Part("session_id") RequestBody sessionId,
			@Part("picture\"; filename=\"pp.png\" ") RequestBody image,
			@Part("substep") Integer substep);

	/**
	 * Form-encoded rather than multipart, so the session id goes as a plain String. Retrofit
	 * leaves a null substep out of the form.
	 */
	@FormUrlEncoded
	@POST("users/deleteStepImage") Call<HttpResponse<String>> deletePhoto(
			@Field("session_id") String sessionId,
			@Field("step") int stepNum,
			@Field("substep") Integer substep);

}
