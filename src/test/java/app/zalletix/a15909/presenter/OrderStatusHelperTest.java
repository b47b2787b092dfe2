/*
 * Plain JUnit checks of OrderStatusHelper's static rules on order beans built from short JSON
 * fragments. o parses through Gson's lenient reader, so keys may go unquoted and strings may be
 * single-quoted, and it puts refundStatus -1 ahead of the given fields. Each assertion chains
 * several cases, so a failure names the group and not the case.
 */
package app.zalletix.a15909.presenter;

import com.google.gson.Gson;

import org.junit.Test;

import app.zalletix.a15909.model.javabean.order.OrderBean;

import static app.zalletix.a15909.presenter.order.OrderStatusHelper.*;
import static org.junit.Assert.*;

/** The order-state rules the order list and the order detail rest on. */
public class OrderStatusHelperTest {

    private static OrderBean o(String fields) {
        return new Gson().fromJson("{refundStatus:-1," + fields + "}", OrderBean.class);
    }

    @Test
    public void statusTexts() {
        String all = "";
        // The eight codes' texts are joined in order and compared as one string: 1 gives 待付款, 2
        // gives 已取消, and so on up to 12, 部分发货.
        for (int code : new int[]{1, 2, 3, 4, 5, 10, 11, 12}) all += getStatusText(o("orderStatus:" + code + ",status:'x'"));
        assertEquals("待付款已取消待发货已完成已发货清关中待成团部分发货", all);
        // The server's text for a code without its own and for scan-purchase orders.
        assertEquals("售后中", getStatusText(o("orderStatus:9,status:'售后中'")));
        // The server's text is used for code 9, or for a scan-purchase order that carries a status
        // text. It is not used for a plain order or for a scan-purchase order without a text.
        assertTrue(usesCustomStatus(o("orderStatus:9")) && usesCustomStatus(o("orderStatus:3,isScanPurchaseOrder:1,status:'待核销'")));
        assertFalse(usesCustomStatus(o("orderStatus:3,isScanPurchaseOrder:1")) || usesCustomStatus(o("orderStatus:3,status:'x'")));
    }

    @Test
    public void stateRules() {
        assertTrue(isAwaitingShipment(o("orderStatus:3")) && isShipped(o("orderStatus:5")) && isShipped(o("orderStatus:12")));
        assertFalse(isAwaitingShipment(o("orderStatus:11")) || isShipped(o("orderStatus:4")) || isShipped(o("orderStatus:10")));
        assertTrue(canConfirmReceive(o("orderStatus:5")));
        // Receipt can be confirmed for a plain shipped order (5), but not for code 12, a store
        // pick-up or a scan purchase.
        assertFalse(canConfirmReceive(o("orderStatus:12")) || canConfirmReceive(o("orderStatus:5,isStorePicked:1"))
                || canConfirmReceive(o("orderStatus:5,isScanPurchaseOrder:1")));
        assertTrue(isPickedUp(o("orderStatus:5,isStorePicked:1,pickedUpTime:'t'")));
        assertFalse(isPickedUp(o("orderStatus:5,isStorePicked:1")) || isPickedUp(o("orderStatus:3,isStorePicked:1,pickedUpTime:'t'")));
        assertTrue(isCityDelivering(o("isCityOnDelivery:1,cityDeliveryStatus:1")));
        assertFalse(isCityDelivering(o("isCityOnDelivery:1,cityDeliveryStatus:2")) || isCityDelivering(o("cityDeliveryStatus:1")));
        assertTrue(isArriveTipShown(o("orderStatus:10")) && isArriveTipShown(o("orderStatus:5")) && isPickUpTimeShown(o("orderStatus:3")));
        assertFalse(isArriveTipShown(o("orderStatus:4")) || isArriveTipShown(o("orderStatus:5,isStorePicked:1")) || isPickUpTimeShown(o("orderStatus:5")));
        // After-sale records: a return (goodsId) applied for, refunding or refunded is done; refused or closed is not.
        assertTrue(isRejectRecord(o("goodsId:'8001'")) && isRefundRecord(o("refundStatus:0,moneyId:'7002'")));
        assertFalse(isRejectRecord(o("goodsId:'0'")) || isRefundRecord(o("moneyId:'7004'")) || isRefundRecord(o("refundStatus:0")));
        assertTrue(isRejectDone(o("goodsId:'1',refundStatus:0")) && isRejectDone(o("goodsId:'1',refundStatus:3")));
        assertFalse(isRejectDone(o("goodsId:'1',refundStatus:1")) || isRejectDone(o("goodsId:'1',refundStatus:4")) || isRejectDone(o("refundStatus:0")));
    }
}
