/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * The same as common.collection.CollectionUtil, under the other name callers use.
 */
package com.u1city.androidframe.common.util;

public class CollectionUtil extends com.u1city.androidframe.common.collection.CollectionUtil {
}
