package app.zalletix.a15909.presenter.order;

import android.text.TextUtils;

import app.zalletix.a15909.model.javabean.order.OrderBean;

import com.u1city.androidframe.common.util.NumberUtil;

/**
 * The order-state rules the order screens ask about.
 * Order status: 1 to pay, 2 cancelled, 3 to send, 4 finished, 5 sent, 10 customs clearance,
 * 11 waiting for the group, 12 partly sent.
 * Refund status (of the order's latest refund or return): -1 none, 0 applied, 1 refused,
 * 2 refunding, 3 refunded, 4 closed.
 */
public class OrderStatusHelper {

    /** The text of the order's status code; the server's own text for a code not listed above. */
    public static String getStatusText(OrderBean order) {
        // codeText is null for any code not listed, so the server's text is shown, e.g. status 7
        // shows order.getStatus().
        String text = codeText(order.getOrderStatus());
        return text != null ? text : order.getStatus();
    }

    /**
     * The server's own status text must show: for a code without its own text, and for scan-purchase
     * orders, whose states read differently (待核销, 已核销).
     */
    public static boolean usesCustomStatus(OrderBean order) {
        // && binds before ||, so an unlisted code alone is enough. A scan-purchase order counts
        // only when the server sent a text; otherwise the code's own text stays.
        return codeText(order.getOrderStatus()) == null
                || order.isScanPurchaseOrder() && !TextUtils.isEmpty(order.getStatus());
    }

    private static String codeText(int orderStatus) {
        switch (orderStatus) {
            case 1:
                return "待付款";
            case 2:
                return "已取消";
            case 3:
                return "待发货";
            case 4:
                return "已完成";
            case 5:
                return "已发货";
            case 10:
                return "清关中";
            case 11:
                return "待成团";
            case 12:
                return "部分发货";
            default:
                return null;
        }
    }

    public static boolean isAwaitingShipment(OrderBean order) {
        return order.getOrderStatus() == 3;
    }

    /** Sent, in full or in part. */
    public static boolean isShipped(OrderBean order) {
        return order.getOrderStatus() == 5 || order.getOrderStatus() == 12;
    }

    /** Sent in full to the customer's address: store pick-up and scan-purchase orders need no receipt. */
    public static boolean canConfirmReceive(OrderBean order) {
        // Only 5: a partly sent order (12) cannot be confirmed as received.
        return order.getOrderStatus() == 5 && !order.isStorePicked() && !order.isScanPurchaseOrder();
    }

    /** A store pick-up order that the customer has picked up (it has its pick-up time). */
    public static boolean isPickedUp(OrderBean order) {
        // Status 5 alone is not enough; an empty pick-up time means the goods are not yet picked
        // up.
        return order.isStorePicked() && order.getOrderStatus() == 5 && !TextUtils.isEmpty(order.getPickedUpTime());
    }

    /** A city delivery on its way (delivery status 1). */
    public static boolean isCityDelivering(OrderBean order) {
        return order.isCityOnDelivery() && order.getCityDeliveryStatus() == 1;
    }

    /** The expected arrival shows while a paid order is on its way to the customer's address. */
    public static boolean isArriveTipShown(OrderBean order) {
        int status = order.getOrderStatus();
        // Customs clearance (10) counts as on the way; a store pick-up order never shows the tip.
        return !order.isStorePicked() && (status == 3 || status == 5 || status == 10 || status == 12);
    }

    /** The pick-up time shows while the goods wait to be picked up. */
    public static boolean isPickUpTimeShown(OrderBean order) {
        return order.getOrderStatus() == 3;
    }

    /** The order has a goods-return record (its id in goodsId). */
    public static boolean isRejectRecord(OrderBean order) {
        // Only a goodsId that reads as a number above 0 counts as a record.
        return NumberUtil.toInt(order.getGoodsId()) > 0;
    }

    /** The order has a refund record (its id in moneyId). */
    public static boolean isRefundRecord(OrderBean order) {
        // Both are needed: a refund status other than -1 and a moneyId above 0.
        return order.getRefundStatus() != -1 && NumberUtil.toInt(order.getMoneyId()) > 0;
    }

    /** A goods return is already applied for and not refused or closed, so no new one may start. */
    public static boolean isRejectDone(OrderBean order) {
        int refundStatus = order.getRefundStatus();
        // Refused (1) and closed (4) let a new return start; applied (0), refunding (2) and
        // refunded (3) do not.
        return isRejectRecord(order) && (refundStatus == 0 || refundStatus == 2 || refundStatus == 3);
    }

    public static String getRefundStatusText(int refundStatus) {
        switch (refundStatus) {
            case 0:
                return "退款申请中";
            case 1:
                return "退款被拒绝";
            case 2:
                return "退款处理中";
            case 3:
                return "退款成功";
            case 4:
                return "退款已关闭";
            default:
                // Unknown codes, including -1 (none), give an empty text.
                return "";
        }
    }

    /** Coupon type: 1 shop coupon, 2 platform coupon, others a plain coupon. */
    public static String getCouponTypeText(int couponType) {
        switch (couponType) {
            case 1:
                return "店铺优惠券";
            case 2:
                return "平台优惠券";
            default:
                return "优惠券";
        }
    }
}
