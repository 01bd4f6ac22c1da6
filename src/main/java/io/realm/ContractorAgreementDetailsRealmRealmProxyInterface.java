/*
 * Accessors for the contractor agreement Realm model; agreed is a boxed Boolean, so besides true
 * and false it can be null.
 */
package io.realm;

public interface ContractorAgreementDetailsRealmRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$stepStatus();
    public void realmSet$stepStatus(String value);
    public String realmGet$reason();
    public void realmSet$reason(String value);
    public Boolean realmGet$agreed();
    public void realmSet$agreed(Boolean value);
}
