/*
 * Stand-in for Realm's RealmObject: the base class of the app's stored models. It carries no state
 * (User is also a Gson target), the in-memory Realm stand-in reads and writes the models' own fields
 * by reflection.
 */
package io.realm;

public abstract class RealmObject {
}
