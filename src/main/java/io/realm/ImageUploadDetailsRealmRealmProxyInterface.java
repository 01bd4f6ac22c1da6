/*
 * Accessors for the image upload Realm model, holding an id, step status, reason and a picture URL
 * string.
 */
package io.realm;

public interface ImageUploadDetailsRealmRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$stepStatus();
    public void realmSet$stepStatus(String value);
    public String realmGet$reason();
    public void realmSet$reason(String value);
    public String realmGet$picUrl();
    public void realmSet$picUrl(String value);
}
