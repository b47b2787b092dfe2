package app.zalletix.a15909.view.order.offlineOrder;

import android.app.AlertDialog;
import android.content.Context;

import app.zalletix.a15909.model.javabean.order.OrderBean;

/**
 * Shows a store pick-up order's pick-up code and the store to fetch the goods from.
 */
public class OfflineOrderShower {

    private final Context context;

    /**
     * The context has to be able to host a dialog, such as an activity.
     */
    public OfflineOrderShower(Context context) {
        this.context = context;
    }

    public void show(OrderBean order) {
        // Three lines in a fixed order: pick-up code, store name, store address.
        String message = "提货码：" + order.getStorePickedUpCode()
                + "\n提货门店：" + order.getStoreName()
                + "\n门店地址：" + order.getStoreAddress();
        // A null button listener means 知道了 only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("门店自提")
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .show();
    }
}
