/*
 * Accessors for one equipment image upload record: id, step status, reason, a pictures path, and
 * boxed Integer user, step and substep values, any of which may be null.
 */
package io.realm;

public interface EquipementImageUploadDetailsRealmRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$stepStatus();
    public void realmSet$stepStatus(String value);
    public String realmGet$reason();
    public void realmSet$reason(String value);
    public String realmGet$picturesPath();
    public void realmSet$picturesPath(String value);
    public Integer realmGet$userId();
    public void realmSet$userId(Integer value);
    public Integer realmGet$step();
    public void realmSet$step(Integer value);
    public Integer realmGet$substep();
    public void realmSet$substep(Integer value);
}
