package app.zalletix.a15909.view.order.orderDetail;

import android.app.AlertDialog;
import android.content.Context;

import app.zalletix.a15909.model.javabean.order.OrderBean;

/**
 * Asks the customer to confirm receipt of an order; on yes it reports the order's tid to the
 * listener, which does the request.
 */
public class OrderConfirmReceiveShower {

    public interface OnConfirmListener {
        void onConfirm(String tid);
    }

    private final Context context;
    private OnConfirmListener onConfirmListener;

    public OrderConfirmReceiveShower(Context context) {
        this.context = context;
    }

    /**
     * Set this before the user taps 确定, since the tap calls the listener without a check.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * The order is kept until the tap, so the tid reported is that of the order given here.
     */
    public void show(final OrderBean order) {
        // 取消 has no listener, so it only closes the dialog and nothing is reported.
        new AlertDialog.Builder(context)
                .setMessage("确认收货?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> onConfirmListener.onConfirm(order.getTid()))
                .show();
    }
}
