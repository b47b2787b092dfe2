package app.zalletix.a15909.center;

import android.app.Activity;
import android.content.Intent;

import app.zalletix.a15909.view.cart.CartActivity;

/**
 * Tells the order list screens to refresh or switch a tab (receivers: OrderFragment and
 * OnLineOrdersFragment), and opens the cart.
 */
public class CenterNavigator {

    /**
     * The receivers listen for these exact strings, so renaming one here silently stops their
     * updates.
     */
    private static final String ACTION_REFRESH_ORDER = "action_refresh_order";
    private static final String ACTION_CHANGE_ORDER_TAB = "ACTION_CHANGE_ORDER_TAB";
    private static final String EXTRA_ORDER_TAB_ID = "EXTRA_ORDER_TAB_ID";

    /** Reloads the order list of that tab (0 全部, 1 待付款, 2 待发货, 3 已发货). */
    public static void refreshTab(Activity activity, int tab) {
        // Both broadcasts carry the tab under the same extra name that
        // GroupNavigator.openOrderList uses.
        activity.sendBroadcast(new Intent(ACTION_REFRESH_ORDER).putExtra(EXTRA_ORDER_TAB_ID, tab));
    }

    /** Switches the order list screen to that tab. */
    public static void openTab(Activity activity, int tab) {
        activity.sendBroadcast(new Intent(ACTION_CHANGE_ORDER_TAB).putExtra(EXTRA_ORDER_TAB_ID, tab));
    }

    public static void openCart(Activity activity) {
        activity.startActivity(new Intent(activity, CartActivity.class));
    }
}
