/*
 * Stand-in for Realm's RealmObject (io.realm, Realm's Android database), whose native library
 * cannot load here: the base class of stored models.
 */
package io.realm;

public abstract class RealmObject {
}
