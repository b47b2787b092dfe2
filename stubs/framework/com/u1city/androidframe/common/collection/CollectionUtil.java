/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 */
package com.u1city.androidframe.common.collection;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
