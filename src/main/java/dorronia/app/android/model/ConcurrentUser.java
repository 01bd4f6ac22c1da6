/*
 * Holds a fixed copy of a User's session and profile values, read once in the constructor and
 * exposed only through getters. With no setters the fields never change after construction, and
 * since each one is a String or a boxed number or Boolean, later edits to the User do not show up
 * here. Any field is null where the User's getter returned null.
 */
package dorronia.app.android.model;

import dorronia.app.android.realm.User;

public class ConcurrentUser {
    private String sessionId;
    private Long userId;
    private String name;
    private String email;
    private String webtokenId;
    private Boolean isDriver;
    private String vehicleModel;
    private String vehiclePicUrl;
    private String profilePicUrl;
    private String defaultAddress;
    private Double defaultLat;
    private Double defaultLng;
    private String equipementPromoCode;
    /**
     * Kept as the raw string, not turned into an ApprovedType.
     */
    private String approved;
    private String login;


    public String getSessionId() {
        return sessionId;
    }

    public Long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getWebtokenId() {
        return webtokenId;
    }

    public Boolean getIsDriver() {
        return isDriver;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehiclePicUrl() {
        return vehiclePicUrl;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    public Double getDefaultLat() {
        return defaultLat;
    }

    public Double getDefaultLng() {
        return defaultLng;
    }

    public String getEquipementPromoCode() {
        return equipementPromoCode;
    }

    public String getApproved() {
        return approved;
    }

    public String getLogin() {
        return login;
    }

    /**
     * Reads all fifteen User getters in turn; a null user throws NullPointerException on the first
     * call.
     */
    public ConcurrentUser(User user) {
        this.sessionId = user.getSessionId();
        this.userId = user.getUserId();
        this.name = user.getName();
        this.email = user.getEmail();
        this.webtokenId = user.getWebtokenId();
        this.isDriver = user.getIsDriver();
        this.vehicleModel = user.getVehicleModel();
        this.vehiclePicUrl = user.getVehiclePicUrl();
        this.profilePicUrl = user.getProfilePicUrl();
        this.defaultAddress = user.getDefaultAddress();
        this.defaultLat = user.getDefaultLat();
        this.defaultLng = user.getDefaultLng();
        this.equipementPromoCode = user.getEquipementPromoCode();
        this.approved = user.getApproved();
        this.login = user.getLogin();
    }
}
