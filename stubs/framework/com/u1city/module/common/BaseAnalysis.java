/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * A server reply {"Code", "Message", "Result", "Total"}: the one place where replies are parsed.
 */
package com.u1city.module.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.u1city.androidframe.common.util.NumberUtil;

public class BaseAnalysis {
    /** Code of a reply that is neither done nor refused yet (a payment still being settled). */
    public static final String CODE_PENDING = "003";

    private final JsonObject root;

    public BaseAnalysis(String json) {
        JsonObject parsed;
        try {
            JsonElement e = JsonParser.parseString(json);
            parsed = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            parsed = new JsonObject();
        }
        root = parsed;
    }

    /** The reply types the callbacks hand on share the parsed reply. */
    protected BaseAnalysis(BaseAnalysis reply) {
        root = reply.root;
    }

    public String getCode() {
        return text(root, "Code");
    }

    public String getMessage() {
        return text(root, "Message");
    }

    public int getTotal() {
        return NumberUtil.toInt(text(root, "Total"));
    }

    public boolean isSuccess() {
        return "000".equals(getCode());
    }

    public boolean isPending() {
        return CODE_PENDING.equals(getCode());
    }

    /** Result as JSON text ("" when empty). */
    public String getResult() {
        return text(root, "Result");
    }

    /** A key of Result as text: a plain value as is, an object or list as JSON; "" when absent. */
    public String getString(String key) {
        JsonElement result = root.get("Result");
        return result != null && result.isJsonObject() ? text(result.getAsJsonObject(), key) : "";
    }

    public int getInt(String key) {
        return NumberUtil.toInt(getString(key));
    }

    public double getDouble(String key) {
        return NumberUtil.toDouble(getString(key));
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
