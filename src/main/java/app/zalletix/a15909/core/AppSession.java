package app.zalletix.a15909.core;

import android.content.Context;

import app.zalletix.a15909.model.javabean.login.CustomerBean;

import com.google.gson.Gson;

/**
 * The signed-in customer. Sign-in (outside this app slice) saves the customer there first.
 */
public class AppSession {

    // Sign-in saves the customer in SharedPreferences file "app_session", key "customer", as the CustomerBean's Gson JSON.
    public static final String PREFS_NAME = "app_session";
    public static final String KEY_CUSTOMER = "customer";

    /** The signed-in customer; null when nobody is signed in. */
    public static CustomerBean customer;

    /**
     * Reads the field only and does not restore it, so it reports false before init has run.
     */
    public static boolean isLogin() {
        return customer != null;
    }

    /** The signed-in customer's id (restoring the session first when needed); 0 when nobody is signed in. */
    public static int getCustomerId(Context context) {
        if (customer == null) {
            // Reads the saved customer again, so a sign-in saved after start is picked up on first
            // use.
            init(context);
        }
        // 0 also stands for nobody, so callers cannot tell it from a customer whose id is 0.
        return customer == null ? 0 : customer.getCustomerId();
    }

    /** Restores the customer that sign-in saved; null when none was saved. */
    public static void init(Context context) {
        String json = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_CUSTOMER, null);
        // Malformed JSON makes Gson throw JsonSyntaxException, and that exception escapes init,
        // App.onCreate included.
        customer = json == null ? null : new Gson().fromJson(json, CustomerBean.class);
    }
}
