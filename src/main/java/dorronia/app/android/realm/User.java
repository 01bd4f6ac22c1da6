package dorronia.app.android.realm;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.Setter;
import dorronia.app.android.model.Country;
import dorronia.app.android.utils.JsonRequired;

//!  User.
/*!
 * This is a model class for a regular user, it'll be saved to the device
 * to check if the user approved or not, and to save user's data.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@Setter
public class User extends RealmObject {

    //! User ID.
    @Getter
    @SerializedName("id") @JsonRequired
    @PrimaryKey private Long userId;

    //! User full name.
    private String name;

    //! User Email.
    private String email;

    //! User login.
    @SerializedName("login")
    private String login;

    //! Web token ID.
    @Getter @JsonRequired
    private String webtokenId;

    //! Is this user a driver or not ?
    @Getter @JsonRequired
    private Boolean isDriver;

    //! User vehicle model.
    @Getter
    private String vehicleModel;

    //! Vehicle picture url.
    @Getter
    private String vehiclePicUrl;

    //! Profile picture url.
    @Getter
    private String profilePicUrl;

    //! User's default address.
    @Getter
    private String defaultAddress;

    //! User's default location latitude.
    @Getter
    private Double defaultLat;

    //! User's default location longitude.
    @Getter
    private Double defaultLng;

    //! Equipment promo code.
    @Getter
    private String equipementPromoCode;

    //! Is the user approved or not.
    @Getter
    private String approved;

    //! User notification ring distance.
    @SerializedName("distance")
    private Integer notificationsDistance;

    //! Used by default if notificationsDistance is not set yet
    public static int DEF_NOTIFICATION_DISTANCE = 5;

    //! Support phone number.
    @SerializedName("support_phone")
    @Getter
    private String supportNumber;

    //! Urgent phone number.
    @SerializedName("urgent_phone")
    @Getter
    private String urgentNumber;

    // Like userId, webtokenId and isDriver, this field is marked as required in the JSON.
    @Getter
    //! User current session ID.
    @JsonRequired
    private String sessionId;

    @Getter
    @SerializedName("country")
    //! User country ID.
    private Long countryId;

    @Getter
    @SerializedName("country_a2code")
    //! User country 2 letter code.
    private String countryCode;

    @Getter
    @SerializedName("country_currency")
    //! User country currency.
    private String countryCurrency;


    //! This method is used to get user's default location in lat,lng form.
    public LatLng getDefaultLatLng() {
        // Returns null unless both coordinates are set, so callers must handle a missing location.
        if (getDefaultLat() != null && getDefaultLng() != null)
            return new LatLng(getDefaultLat(), getDefaultLng());
        else
            return null;
    }

    //! Sets the user's default location using the LatLng object.
    public void setDefaultLatLng(LatLng newDefaultLocation) {
        // The argument must not be null, and both doubles are boxed into the stored Double fields.
        setDefaultLat(newDefaultLocation.latitude);
        setDefaultLng(newDefaultLocation.longitude);
    }

    // Realm needs a public no-argument constructor to create managed instances.
    public User() {
    }

    public String getName() {
        return name;
    }

    public String getLogin() {
        return login;
    }

    public String getEmail() {
        return email;
    }

    // These accessors are written by hand, and Lombok does not generate a method that already
    // exists.
    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    //! Helper function to get user's notifications radius.
    /*!
     * If the user didn't set this value, it'll be set to a default value
     * in DEF_NOTIFICATION_DISTANCE.
     */
    public int getNotificationsDistance() {
        // Zero also counts as unset, so null or 0 gives DEF_NOTIFICATION_DISTANCE (5), while 12
        // gives 12.
        if (notificationsDistance != null && notificationsDistance != 0)
            return notificationsDistance;
        else return DEF_NOTIFICATION_DISTANCE;
    }

    //! The user is approved unless approved is empty or "0".
    public boolean isUserApproved() {
        // Null or empty means not approved, and any value other than "0" counts as approved, so
        // "1" or "yes" both give true.
        if (TextUtils.isEmpty(approved))
            return false;
        else {
            return (TextUtils.isEmpty(approved)) || (!approved.equals("0"));
        }
    }

    //! Get user's country.
    public Country getUserCountry() {
        // Looks the country up by the stored server ID, which is null if the server sent no
        // country.
        return Country.getById(countryId);
    }

    @Override
    public String toString() {
        // Prints the resolved notification distance, so an unset value shows as the default
        // instead of null.
        return "User(sessionId=" + this.getSessionId() + ", userId=" + this.getUserId() + ", name=" + this.getName() + ", email=" + this.getEmail() + ", webtokenId=" + this.getWebtokenId() + ", isDriver=" + this.getIsDriver() + ", vehicleModel=" + this.getVehicleModel() + ", vehiclePicUrl=" + this.getVehiclePicUrl() + ", profilePicUrl=" + this.getProfilePicUrl() + ", defaultAddress=" + this.getDefaultAddress() + ", defaultLat=" + this.getDefaultLat() + ", defaultLng=" + this.getDefaultLng() + ", equipementPromoCode=" + this.getEquipementPromoCode() + ", approved=" + this.getApproved() + ", login=" + this.getLogin() + ", supportNumber=" + this.getSupportNumber() + ", urgentNumber=" + this.getUrgentNumber() + ", notificationsDistance=" + this.getNotificationsDistance() + ", countryId=" + this.getCountryId() + ", countryCode=" + this.getCountryCode() + ", countryCurrency=" + this.getCountryCurrency() + ")";
    }
}
