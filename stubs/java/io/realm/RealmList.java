/*
 * Stand-in for Realm's RealmList: a plain list of model objects held in a model's field. The
 * in-memory Realm stand-in stores it by value (a copy of each element) inside its owner's row.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
