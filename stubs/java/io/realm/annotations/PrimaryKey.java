/*
 * Stand-in for Realm's @PrimaryKey annotation. Kept at run time so that the in-memory Realm
 * stand-in (io.realm.Realm) can find the key field by reflection for insertOrUpdate.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
