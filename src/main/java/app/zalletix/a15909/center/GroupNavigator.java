package app.zalletix.a15909.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.zalletix.a15909.core.AppSession;
import app.zalletix.a15909.model.javabean.order.OrderBean;
import app.zalletix.a15909.view.groupOn.GroupOnDetailActivity;
import app.zalletix.a15909.view.order.orderConfirm.OrderConfirmActivity;
import app.zalletix.a15909.view.order.orderDetail.OrderDetailActivity;
import app.zalletix.a15909.view.order.orderList.OrdersActivity;
import app.zalletix.a15909.view.order.refundAction.ApplyRefundActivity;
import app.zalletix.a15909.view.order.refundOrder.RefundOrderDetailActivity;
import app.zalletix.a15909.view.pay.PayActivity;
import app.zalletix.a15909.view.productDetail.ProDetailActivity;

/**
 * Opens the order, group, goods, pay and refund screens with the extras they read.
 */
public class GroupNavigator {

    /** fromRefundOrder: "1" when opened from a refund order (the detail then hides its actions). */
    public static void openOrderDetail(Activity activity, String orderId, String fromRefundOrder) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        // Only "1" gives true; null or any other text gives false.
        intent.putExtra("IS_FROM_REFUND_ORDER", "1".equals(fromRefundOrder));
        activity.startActivity(intent);
    }

    /** groupStatus 1 (waiting for members) opens the invitation once the group has loaded. */
    public static void openGroupDetail(Activity activity, String groupDetailId, int groupStatus) {
        Intent intent = new Intent(activity, GroupOnDetailActivity.class);
        intent.putExtra(GroupOnDetailActivity.GROUP_ON_ITEM_ID, groupDetailId);
        // Any status other than 1 opens the group without the invitation.
        intent.putExtra(GroupOnDetailActivity.IS_INVITATION, groupStatus == 1);
        activity.startActivity(intent);
    }

    public static void startGoodsDetail(Context context, String localItemId, String storeId) {
        Intent intent = new Intent(context, ProDetailActivity.class);
        intent.putExtra("itemId", localItemId);
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
    }

    /** The goods in the signed-in customer's shop. */
    public static void openGoodsDetail(Activity activity, String localItemId) {
        // Needs a signed-in customer; with AppSession.customer null this throws
        // NullPointerException.
        startGoodsDetail(activity, localItemId, AppSession.customer.getShopId());
    }

    public static void startOrderPay(Activity activity, OrderBean order) {
        Intent intent = new Intent(activity, PayActivity.class);
        // The whole order goes as a Serializable extra, so everything it holds must stay
        // serializable. A large order makes a large intent.
        intent.putExtra("model_order", order);
        activity.startActivity(intent);
    }

    /** The order list on that tab. */
    public static void openOrderList(Activity activity, int tab) {
        Intent intent = new Intent(activity, OrdersActivity.class);
        // The same extra name that the order broadcasts in CenterNavigator use.
        intent.putExtra("EXTRA_ORDER_TAB_ID", tab);
        activity.startActivity(intent);
    }

    /** The refund record. */
    public static void openRefundDetail(Activity activity, String moneyId) {
        activity.startActivity(refundIntent(activity, moneyId));
    }

    /** isExcessPayment: the refund of an excess payment. */
    public static void openRefundDetail(Activity activity, String moneyId, boolean isExcessPayment) {
        // All refund overloads start from refundIntent, so "money_id" is always there. An extra
        // left out is absent, not false.
        activity.startActivity(refundIntent(activity, moneyId).putExtra("is_excess_payment", isExcessPayment));
    }

    /** completeRefundInfo: the customer must fill in the refund account there. */
    public static void openRefundDetail(Activity activity, int refundType, String moneyId, boolean isExcessPayment,
                                        boolean completeRefundInfo) {
        activity.startActivity(refundIntent(activity, moneyId)
                .putExtra("refund_type", refundType)
                .putExtra("is_excess_payment", isExcessPayment)
                .putExtra("complete_refund_info", completeRefundInfo));
    }

    /** The refund record as a result of that refund type. */
    public static void openRefundResult(Activity activity, int refundType, String moneyId, boolean isExcessPayment) {
        activity.startActivity(refundIntent(activity, moneyId)
                .putExtra("refund_type", refundType)
                .putExtra("is_excess_payment", isExcessPayment));
    }

    /** Applies for a refund of the order in that mode (0 cancel a cash-on-delivery order, 1 refund, 3 failed group). */
    public static void openApplyRefund(Activity activity, int mode, OrderBean order) {
        Intent intent = new Intent(activity, ApplyRefundActivity.class);
        intent.putExtra("refund_mode", mode);
        intent.putExtra("model_order", order);
        activity.startActivity(intent);
    }

    /** Order confirmation for the order the server prepared (orderParams). */
    public static void startOrderConfirm(Activity activity, String orderParams) {
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtra("orderParams", orderParams);
        activity.startActivity(intent);
    }

    /** Shares the group through Android's share sheet: its goods title and its picture link. */
    public static void startGroupInvitation(Activity activity, String groupDetailId, String surplusNum,
                                            String roleLabel, String storeId, String title, String picUrl) {
        // A non-empty roleLabel goes first, followed by a full-width colon. The picture link
        // stands on its own line at the end.
        String text = (roleLabel == null || roleLabel.isEmpty() ? "" : roleLabel + "：")
                + "还差" + surplusNum + "人成团，快来和我一起拼【" + title + "】\n" + picUrl;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser asks each time, even when the customer has set a default app for sharing.
        activity.startActivity(Intent.createChooser(send, "邀请好友参团"));
    }

    private static Intent refundIntent(Activity activity, String moneyId) {
        // Every refund screen is opened with its money_id.
        return new Intent(activity, RefundOrderDetailActivity.class).putExtra("money_id", moneyId);
    }
}
