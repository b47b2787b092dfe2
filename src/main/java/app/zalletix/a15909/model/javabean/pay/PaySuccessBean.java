/*
 * Holds the result of paying an order: the amount and points, the delivery kind, the scan-purchase
 * and pick-up codes, and the group-buy state with its goods. It has no setters, so its fields are
 * filled from outside and only read here. The getters turn the 1 = yes codes into booleans and
 * hand out the other codes raw.
 */
package app.zalletix.a15909.model.javabean.pay;

import app.zalletix.a15909.model.javabean.GoodsBean;

import java.util.List;

/**
 * The pay result of an order (fetchPaySuccessInfo). Codes (1 = yes) under the flag's name;
 * groupStatus 1 the group still waits for members, 2 done.
 */
public class PaySuccessBean {
    private String orderId;
    private String orderNo;
    private double payment;
    private int pointNum;
    private String pointNumTips;
    /**
     * Unlike the delivery flags, isExcessPayment has no boolean getter, so callers test its raw
     * value themselves.
     */
    private int isExcessPayment;
    private int refundMethod;
    private int moneyId;
    private int isCashOnDelivery;
    private int isCityDelivery;
    private int isScanPurchaseOrder;
    private String scanPurchaseCode;
    private String scanPurchaseSummary;
    private String scanPurchaseQrCodeUrl;
    private String scanPurchaseBarCodeUrl;
    private String storePickedUpCode;
    private String liveId;
    private String groupActivityId;
    private String groupDetailId;
    private int groupStatus;
    private String groupStatusTips;
    /**
     * surplusNum is a String, not a number, so a caller that needs a count must parse it.
     */
    private String surplusNum;
    private String customerRoleTypeLabel;
    private List<GoodsBean> groupItemList;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getPayment() {
        return payment;
    }

    public int getPointNum() {
        return pointNum;
    }

    public String getPointNumTips() {
        return pointNumTips;
    }

    public int getIsExcessPayment() {
        return isExcessPayment;
    }

    public int getRefundMethod() {
        return refundMethod;
    }

    public int getMoneyId() {
        return moneyId;
    }

    /**
     * Only exactly 1 reads as true; 0, 2 or any other code reads false, and the same holds for the
     * next two flags.
     */
    public boolean isCashOnDelivery() {
        return isCashOnDelivery == 1;
    }

    public boolean isCityDelivery() {
        return isCityDelivery == 1;
    }

    public boolean isScanPurchaseOrder() {
        return isScanPurchaseOrder == 1;
    }

    public String getScanPurchaseCode() {
        return scanPurchaseCode;
    }

    public String getScanPurchaseSummary() {
        return scanPurchaseSummary;
    }

    public String getScanPurchaseQrCodeUrl() {
        return scanPurchaseQrCodeUrl;
    }

    public String getScanPurchaseBarCodeUrl() {
        return scanPurchaseBarCodeUrl;
    }

    public String getStorePickedUpCode() {
        return storePickedUpCode;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getGroupActivityId() {
        return groupActivityId;
    }

    public String getGroupDetailId() {
        return groupDetailId;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public String getGroupStatusTips() {
        return groupStatusTips;
    }

    public String getSurplusNum() {
        return surplusNum;
    }

    public String getCustomerRoleTypeLabel() {
        return customerRoleTypeLabel;
    }

    public List<GoodsBean> getGroupItemList() {
        // Null when no list was filled in, so callers check before iterating.
        return groupItemList;
    }
}
