package app.zalletix.a15909.center;

import android.content.Context;

import app.zalletix.a15909.core.App;

/**
 * The shopping cart kept on the device: SharedPreferences file "app_cart".
 */
public class CartManager {

    public static final String PREFS_NAME = "app_cart";

    private static final CartManager INSTANCE = new CartManager();

    public static CartManager getInstance() {
        return INSTANCE;
    }

    /** Empties the cart. */
    public void clear() {
        // apply writes to disk in the background, but reads made right after already see the empty
        // cart.
        App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
