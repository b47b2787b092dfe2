/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * JsonUtil under the other name callers use.
 */
package com.u1city.androidframe.utils.json;

public class JsonHelper extends JsonUtil {
}
