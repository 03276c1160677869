/*
 * Stand-in for Realm's RealmResults (io.realm, Realm's Android database), whose native library
 * cannot load here: the rows a query found.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> rows) {
        super(rows);
    }
}
