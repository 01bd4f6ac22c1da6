/*
 * Declares get and set accessors for the contact information Realm model: a primitive long id,
 * step status and reason strings, and first name, last name and email.
 */
package io.realm;

public interface ContactInformationDetailsRealmRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$stepStatus();
    public void realmSet$stepStatus(String value);
    public String realmGet$reason();
    public void realmSet$reason(String value);
    public String realmGet$firstname();
    public void realmSet$firstname(String value);
    public String realmGet$lastname();
    public void realmSet$lastname(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
}
