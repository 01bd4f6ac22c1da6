/*
 * Holds one state record: id, country id, a2code, name and an isActive value, each boxed so it
 * stays null until its setter is called.
 */
package dorronia.app.android.onboarding.signup.contractor.models;

public class AddressState {

    private Integer id;
    private Integer countryId;
    private String a2code;
    private String name;
    /**
     * Stored as an Integer rather than a boolean, so callers compare its number and must handle
     * null.
     */
    private Integer isActive;

    public void setA2code(String a2code) {
        this.a2code = a2code;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public String getA2code() {
        return a2code;
    }

    public String getName() {
        return name;
    }

    public Integer getIsActive() {
        return isActive;
    }
}
