/*
 * Declares the accessor pair for each persisted field of the bank account details Realm model,
 * which Realm's proxy classes implement to read and write the stored columns.
 */
package io.realm;

public interface BankAccountDetailsRealmRealmProxyInterface {
    /**
     * The id is a primitive long, so it is never null, while every other field is a String and may
     * be null.
     */
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$stepStatus();
    public void realmSet$stepStatus(String value);
    public String realmGet$reason();
    public void realmSet$reason(String value);
    public String realmGet$accountName();
    public void realmSet$accountName(String value);
    public String realmGet$accountNumber();
    public void realmSet$accountNumber(String value);
    public String realmGet$accountType();
    public void realmSet$accountType(String value);
    public String realmGet$routingNumber();
    public void realmSet$routingNumber(String value);
    public String realmGet$hst();
    public void realmSet$hst(String value);
    public String realmGet$bankName();
    public void realmSet$bankName(String value);
    public String realmGet$socialSecureNumber();
    public void realmSet$socialSecureNumber(String value);
    public String realmGet$employerIdentificationNumber();
    public void realmSet$employerIdentificationNumber(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$state();
    public void realmSet$state(String value);
    public String realmGet$zip();
    public void realmSet$zip(String value);
    /**
     * sin, businessName, businessNumber and ein, together with hst above, are the five columns
     * added by the version 6 migration step, so a database upgraded from an older version holds
     * null in them until they are set.
     */
    public String realmGet$sin();
    public void realmSet$sin(String value);
    public String realmGet$businessName();
    public void realmSet$businessName(String value);
    public String realmGet$businessNumber();
    public void realmSet$businessNumber(String value);
    public String realmGet$ein();
    public void realmSet$ein(String value);
}
