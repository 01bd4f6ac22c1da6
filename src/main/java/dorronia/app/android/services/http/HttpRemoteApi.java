/*
 * Retrofit service interface for the app's backend: login by SMS or email code, session checks,
 * customer ordering with Stripe cards and charges, contractor registration steps, order handling
 * for drivers, and picture uploads. Retrofit builds the implementation, and each method returns an
 * unexecuted Call that the caller must execute or enqueue. Parameters go out as query strings,
 * form fields or multipart parts, depending on each method's annotations. Most calls carry the
 * session id under one shared key. Most responses arrive in the HttpResponse envelope, except
 * customer and source, which are parsed straight into Stripe models.
 */
package dorronia.app.android.services.http;

import android.support.annotation.Nullable;

import com.stripe.android.model.Card;
import com.stripe.model.Customer;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import dorronia.app.android.mainscreen.contractor.models.SetInProgressResponse;
import dorronia.app.android.mainscreen.contractor.models.UploadInProgressImageResponse;
import dorronia.app.android.onboarding.signup.contractor.models.AddressState;
import dorronia.app.android.onboarding.signup.contractor.models.BankAccountDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ContactInformationDetails;
import dorronia.app.android.onboarding.signup.contractor.models.ContractorAgreementDetails;
import dorronia.app.android.onboarding.signup.contractor.models.EquipementImageUploadDetails;
import dorronia.app.android.realm.User;

public interface HttpRemoteApi {

    /**
     * Shared key for the session token. It is used as a query name, form field name and multipart
     * part name depending on the endpoint, so changing it renames the key in all of them.
     */
    String SESSION_ID = "session_id";
    String SUBSTEP = "substep";
    /**
     * Used as a multipart part name. Retrofit writes that name inside name="..." in the
     * Content-Disposition header, so the embedded quotes close the value early and append
     * filename="pp.png". The server then receives a file upload in field picture. Every image
     * endpoint below sends its picture under this name.
     */
    String PICTURE_FILENAME_PP_PNG = "picture\"; filename=\"pp.png\" ";

    /**
     * Takes no session id, so it can be called before anyone logs in; the body is an IsOrdersOpen
     * flag and message.
     */
    @GET("orders/isOpened")
    Call<HttpResponse<IsOrdersOpen>> isOrdersOpen();

    /**
     * Unlike most calls, the body is parsed directly into the Stripe server-side Customer model
     * rather than an HttpResponse envelope.
     */
    @GET("customer")
    Call<Customer> customer(@Query(SESSION_ID) String sessionId);

    /**
     * The SMS and email senders take the same login and device id; loginCheckCode then verifies
     * whichever code was sent.
     */
    @GET("users/loginSendSms")
    Call<HttpResponse<String>> loginSendSms(@Query("login") String login, @Query("device_id") String deviceId);

    @GET("users/loginSendEmail")
    Call<HttpResponse<String>> loginSendEmail(@Query("login") String login, @Query("device_id") String deviceId);

    @GET("users/LoginSendSmsCode")
    Call<HttpResponse<String>> loginSendCode(@Query("login") String login, @Query("device_id") String deviceId);

    /**
     * Returns the User on success and sends no device_id, unlike the send calls.
     */
    @GET("users/loginCheckCode")
    Call<HttpResponse<User>> loginCheckCode(@Query("login") String login, @Query("code") String code);

    /**
     * Although this is a POST, every value travels in the query string. The QueryMap appends
     * arbitrary extra keys. saveUserDriversLicense and saveUserInsurance below hit the same path
     * with fixed key sets.
     */
    @POST("users/updateUserInfo")
    Call<HttpResponse<String>> updateUserInfo(
            @Query(SESSION_ID) String sessionId,
            @Query("account_type") String accountType,
            @QueryMap Map<String, String> params
    );

    /**
     * Multipart, so the caller has to wrap even the session id in a RequestBody; all equipment
     * data goes in a single part.
     */
    @Multipart
    @POST("users/updateEquipments")
    Call<HttpResponse<RegisterDriverStepInfoResponse>> updateEquipments(
            @Part(SESSION_ID) RequestBody requestBody,
            @Part("equipments") RequestBody equipments
    );

    @GET("users/token")
    Call<HttpResponse<String>> getToken(@Query(SESSION_ID) String sessionId);

    /**
     * Takes only a token, with no session id, and returns a String in the envelope.
     */
    @GET("users/generateSessionFromToken")
    Call<HttpResponse<String>> loginRedirect(@Query("token") String token);

    /**
     * Sends both the session and the device id and returns the User, so a stored session can be
     * checked without another login code.
     */
    @GET("users/checkSession")
    Call<HttpResponse<User>> checkSession(
            @Query(SESSION_ID) String sessionId,
            @Query("device_id") String deviceId
    );

    /**
     * Customer, current and driver order calls all share OrderDetailsWithUser, so its price and
     * fee getters serve both sides.
     */
    @GET("orders/getCustomerOrders")
    Call<HttpResponse<List<OrderDetailsWithUser>>> getCustomerOrders(@Query(SESSION_ID) String sessionId);

    @GET("orders/getCurrentOrder")
    Call<HttpResponse<OrderDetailsWithUser>> getCurrentOrder(@Query(SESSION_ID) String sessionId);

    @GET("orders/getDriverOrders")
    Call<HttpResponse<List<OrderDetailsWithUser>>> getDriverOrders(@Query(SESSION_ID) String sessionId);

    /**
     * Same path and response type as getUserInsurance at the end of this interface.
     */
    @GET("users/userSessionInfo")
    Call<HttpResponse<List<UserSessionInfo>>> getUserSessionInfo(@Query(SESSION_ID) String sessionId);

    /**
     * All profile fields go as query parameters of a GET. distance is a primitive int, so it is
     * always sent, while null Strings are omitted by Retrofit.
     */
    @GET("users/changeSettings")
    Call<HttpResponse<String>> changeSettings(
            @Query(SESSION_ID) String sessionId,
            @Query("login") String login,
            @Query("email") String email,
            @Query("first_name") String firstName,
            @Query("last_name") String lastName,
            @Query("distance") int distanceKm
    );

    /**
     * countryId is boxed, so a null value drops the country_id parameter entirely.
     */
    @GET("states/list")
    Call<HttpResponse<List<AddressState>>> getStates(@Query("country_id") Long countryId);

    @FormUrlEncoded
    @POST("customer/capture")
    Call<HttpResponse<String>> capture(
            @Field("id") Long orderId,
            @Field(SESSION_ID) String sessionId
    );

    /**
     * Attaches a payment source to the customer and returns the Stripe Android Card model
     * directly, without the envelope.
     */
    @FormUrlEncoded
    @POST("customer/sources")
    Call<Card> source(
            @Field(SESSION_ID) String sessionId,
            @Field("source") String source
    );

    /**
     * Places and charges the order in one request. It uses the same property fields as
     * calculateOrderPriceNew, sent here as form fields rather than query parameters. The receiver
     * name, receiver phone and source are nullable and are left out of the body when null.
     */
    @FormUrlEncoded
    @POST("customer/charge")
    Call<HttpResponse<OrderDetailsWithUser>> chargeNew(
            @Field(SESSION_ID) String sessionId,
            @Field("promo_code") String promoCode,
            @Field("lat") Double lat,
            @Field("lng") Double lng,
            @Field("driveway_is_marked") Boolean driveWayIsMarked,
            @Field("walkway_is_marked") Boolean walkWayIsMarked,
            @Field("sidewalk_is_marked") Boolean sideWalkIsMarked,
            @Field("deicing") String deicing,
            @Field("services") String services,
            @Field("address1") String address1,
            @Field("city") String city,
            @Field("state") String state,
            @Field("zip") String zip,
            @Nullable @Field("order_receiver_name") String orderReceiverName,
            @Nullable @Field("order_receiver_phone") String orderReceiverPhone,
            @Field("address") String addressStr,
            @Field("type") Integer debtType,
            @Field("preferable_time") Long preferableTime,
            @Field("other_consideration") String notes,
            @Nullable @Field("source") String source
    );

    /**
     * Reserve and unreserve both return the order as the server sees it after the change.
     */
    @GET("orders/addReserved")
    Call<HttpResponse<OrderDetailsWithUser>> reserveOrder(@Query(SESSION_ID) String sessionId, @Query("order_id") Long orderId);

    @GET("orders/removeReserved")
    Call<HttpResponse<OrderDetailsWithUser>> unreserveOrder(@Query(SESSION_ID) String sessionId, @Query("order_id") Long orderId);

    /**
     * Form POST of coordinates plus the address text; lat and lng are boxed, so nulls are omitted.
     */
    @FormUrlEncoded
    @POST("users/setAddress")
    Call<HttpResponse<String>> setAddress(
            @Field(SESSION_ID) String sessionId,
            @Field("lat") Double lat,
            @Field("lng") Double lng,
            @Field("address") String addressStr
    );

    @GET("users/sendPromoCode")
    Call<HttpResponse<String>> sendPromoCode(
            @Query(SESSION_ID) String sessionId,
            @Query("promo_code") String promoCode
    );

    /**
     * Driver counterpart of code checking: it also sends device_id and returns a registration
     * response instead of a User.
     */
    @GET("users/registerCheckCodeDriver")
    Call<HttpResponse<RegisterDriverCheckCodeResponse>> registerCheckCodeDriver(
            @Query("login") String login,
            @Query("code") String code,
            @Query("device_id") String deviceId
    );

    /**
     * Returns the same RegisterDriverStepInfoResponse type as updateEquipments.
     */
    @GET("users/registerGetDriverStepInfo")
    Call<HttpResponse<RegisterDriverStepInfoResponse>> registerGetDriverStepInfo(
            @Query(SESSION_ID) String sessionId
    );

    /**
     * Registration steps are chosen by the last path segment. Steps 2, 6 and 7 are declared here,
     * each form-encoded with the session id and returning that step's details model.
     */
    @FormUrlEncoded
    @POST("users/registerDriver/2")
    Call<HttpResponse<ContactInformationDetails>> registerDriverStep2(
            @Field(SESSION_ID) String sessionId,
            @Field("firstname") String firstName,
            @Field("lastname") String lastName,
            @Field("email") String email
    );

    // Bank Account Information
    @FormUrlEncoded
    @POST("users/registerDriver/6")
    Call<HttpResponse<BankAccountDetails>> registerDriverStep6(
            @Field(SESSION_ID) String sessionId,
            @Field("account_type") String accountType,
            @Field("number") String ssn,
            @Field("account_name") String accountHolder,
            @Field("account_number") String accountNumber,
            @Field("routing_number") String routingNumber,
            @Field("bank_name") String bankName,
            @Field("address") String address,
            @Field("city") String city,
            @Field("state") String state,
            @Field("zip") String zip
    );

    /**
     * agreed is a boxed Boolean; a null value would leave the field out of the form.
     */
    @FormUrlEncoded
    @POST("users/registerDriver/7")
    Call<HttpResponse<ContractorAgreementDetails>> registerDriverStep7(
            @Field(SESSION_ID) String sessionId,
            @Field("agreed") Boolean agreed
    );

    /**
     * percent is boxed and dropped from the query when null.
     */
    @GET("orders/cancelOrder")
    Call<HttpResponse<String>> cancelOrder(@Query("id") Long orderId, @Query(SESSION_ID) String sessionId, @Query("percent") Integer percent);
    /**
     * Price preview built from the same inputs as chargeNew. It leaves out the receiver details,
     * address string, type, preferable time, notes and source. Its result feeds
     * OrderPriceResponse's display lines.
     */
    @GET("orders/calculateOrderPrice")
    Call<HttpResponse<OrderPriceResponse>> calculateOrderPriceNew(
            @Query(SESSION_ID) String sessionId,
            @Query("promo_code") String promoCode,
            @Query("lat") Double lat,
            @Query("lng") Double lng,
            @Query("driveway_is_marked") Boolean driveWayIsMarked,
            @Query("walkway_is_marked") Boolean walkWayIsMarked,
            @Query("sidewalk_is_marked") Boolean sideWalkIsMarked,
            @Query("deicing") String deicing,
            @Query("services") String services,
            @Query("address1") String address1,
            @Query("city") String city,
            @Query("state") String state,
            @Query("zip") String zip
    );

    /**
     * Single-image upload; the order_id part may be null and is then omitted from the body.
     */
    @Multipart
    @POST("users/upload")
    Call<HttpResponse<String>> uploadPic(
            @Part(SESSION_ID) RequestBody requestBody,
            @Part(PICTURE_FILENAME_PP_PNG) RequestBody requestFile,
            @Part("type") RequestBody type,
            @Nullable @Part("order_id") RequestBody orderId
    );

    /**
     * Multi-image variant on the same path. The varargs array adds one part per RequestBody, all
     * under the picture name, and the reply is a list of strings. The varargs parameter must stay
     * last, as Java requires.
     */
    @Multipart
    @POST("users/upload")
    Call<HttpResponse<List<String>>> uploadPics(
            @Part(SESSION_ID) RequestBody requestBody,
            @Part("type") RequestBody type,
            @Nullable @Part("order_id") RequestBody orderId,
            @Part(PICTURE_FILENAME_PP_PNG) RequestBody... requestFiles
    );

    /**
     * POST with every argument in the query; cancel is a primitive boolean, so it is always sent.
     */
    @POST("orders/releaseOrder")
    Call<HttpResponse<String>> getOut(@Query(SESSION_ID) String sessionId, @Query("id") Long orderId, @Query("cancel") boolean cancel);

    @GET("users/logout")
    Call<HttpResponse<Boolean>> logout(@Query(SESSION_ID) String sessionId);

    @GET("orders/acceptOrder")
    Call<HttpResponse<String>> acceptOrder(@Query(SESSION_ID) String sessionId, @Query("id") Long orderId);

    /**
     * status is boxed, so a null value sends no status parameter.
     */
    @GET("orders/setOrderStatus")
    Call<HttpResponse<String>> setOrderStatus(@Query(SESSION_ID) String sessionId, @Query("id") Long orderId, @Query("status") Integer status);

    /**
     * rate is a primitive int and always sent; tip_percent is boxed and omitted when null.
     */
    @GET("orders/rateOrder")
    Call<HttpResponse<String>> rateOrder(@Query(SESSION_ID) String sessionId, @Query("id") Long orderId, @Query("rate") int rate, @Query("tip_percent") Integer percent);

    @GET("users/testNotification")
    Call<HttpResponse<String>> requestTestNotification(@Query(SESSION_ID) String sessionId);

    @GET("users/getEquipments")
    Call<HttpResponse<List<EquipementImageUploadDetails>>> getEquipmentInfo(@Query(SESSION_ID) String sessionId);

    /**
     * Multipart, so the order id travels as a RequestBody part alongside the session and picture.
     */
    @Multipart
    @POST("orders/uploadInProgressImage")
    Call<HttpResponse<UploadInProgressImageResponse>> uploadInProgressImage(@Part(SESSION_ID) RequestBody requestBody,
                                                                            @Part("order_id") RequestBody orderId,
                                                                            @Part(PICTURE_FILENAME_PP_PNG) RequestBody picture);

    /**
     * order_id and roads may be null, and Retrofit then leaves those parts out of the multipart
     * body.
     */
    @Multipart
    @POST("orders/setInProgress")
    Call<HttpResponse<SetInProgressResponse>> setInProgress(@Part(SESSION_ID) RequestBody sessionId,
                                                            @Nullable @Part("order_id") RequestBody orderId,
                                                            @Nullable @Part("roads") RequestBody roads);

    @GET("users/getEarnings")
    Call<HttpResponse<Double>> getEarnings(@Query(SESSION_ID) String sessionId);

    /**
     * The ETA travels as a Long under the time_stamp key.
     */
    @GET("orders/setETA")
    Call<HttpResponse<String>> setEta(@Query(SESSION_ID) String sessionId, @Query("id") Long orderId, @Query("time_stamp") Long eta);

    @GET("orders/orderCancelable")
    Call<HttpResponse<CancelInfoResponse>> getCancelOrderInfo(@Query("id") Long orderId, @Query(SESSION_ID) String sessionId);

    /**
     * Same updateUserInfo path as above, with a fixed set of licence keys; dates are passed as
     * preformatted strings.
     */
    @POST("users/updateUserInfo")
    Call<HttpResponse<String>> saveUserDriversLicense(@Query(SESSION_ID) String sessionId,
                                     @Query("licence_number") String licence_number,
                                     @Query("first_name") String first_name,
                                     @Query("last_name") String last_name,
                                     @Query("licence_state") String licence_state,
                                     @Query("date_of_birth") String date_of_birth,
                                     @Query("licence_expire_date") String licence_expire_date);

    /**
     * Also updateUserInfo, this time with insurance keys only; any of them left null is dropped
     * from the query.
     */
    @POST("users/updateUserInfo")
    Call<HttpResponse<String>> saveUserInsurance(@Query(SESSION_ID) String sessionId,
                                @Query("insurance_company") String insurance_company,
                                @Query("insurance_policy_number") String insurance_policy_number,
                                @Query("insurance_effective_date") String insurance_effective_date,
                                @Query("insurance_expiration_date") String insurance_expiration_date);

    /**
     * GET with name and email. The driver variant below is a form POST with only login and
     * country, and it returns a Boolean.
     */
    @GET("users/registerSendSms")
    Call<HttpResponse<String>> registerSendSms(@Query("login") String login,
                                               @Query("name") String name,
                                               @Query("email") String email,
                                               @Query("country") Long countryId);

    @FormUrlEncoded
    @POST("users/registerSendSmsDriver")
    Call<HttpResponse<Boolean>> registerSendSmsDriver(@Field("login") String login,
                                                      @Field("country") Long countryId);

    /**
     * POST with everything in the query; lat and lng are primitive doubles, so they are always
     * sent, and the updated order comes back.
     */
    @POST("orders/changeAddress")
    Call<HttpResponse<OrderDetailsWithUser>> setOrderAddress(@Query(SESSION_ID) String sessionId,
                                                             @Query("order_id") Long orderId,
                                                             @Query("address") String address,
                                                             @Query("lat") double lat,
                                                             @Query("lng") double lng);

    /**
     * Sends the app version and a type string with no session, so it works before login.
     */
    @GET("users/versionCheck")
    Call<HttpResponse<AppUpdateResponse>> checkUpdate(@Query("app_version") String appVersion,
                                                      @Query("type") String type);

    @FormUrlEncoded
    @POST("orders/customerOrderReview")
    Call<HttpResponse<String>> customerReview(@Field(SESSION_ID) String sessionId,
                                              @Field("order_id") Long orderId,
                                              @Field("review") String review);

    @GET("users/getSharePromo")
    Call<HttpResponse<GetSharePromoResponse>> getSharePromo(@Query(SESSION_ID) String sessionId);

    /**
     * The isEditingProfile query is filled from the parameter named notRegistered.
     */
    @GET("users/driverPromoCode")
    Call<HttpResponse<String>> usePromoCode(@Query(SESSION_ID) String sessionId, @Query("isEditingProfile") String notRegistered);

    /**
     * The envelope is typed with Void, so only the success and error fields carry information.
     */
    @FormUrlEncoded
    @POST("customer/deleteCard")
    Call<HttpResponse<Void>> deleteSource(@Field(SESSION_ID) String sessionId, @Field("card_id") String sourceId);

    @GET("users/userSessionInfo")
    Call<HttpResponse<List<UserSessionInfo>>> getUserInsurance(@Query(SESSION_ID) String sessionId);
}
