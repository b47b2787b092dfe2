/*
 * Holds one online order for the order screens to read, passed whole as a Serializable Intent
 * extra, as GroupNavigator does under "model_order" for the pay and refund screens. Money amounts
 * and times stay text, codes and counts are ints, and the yes/no flags are int codes read through
 * boolean getters that test for exactly 1. Only the tid, the trade id, the order status, the
 * status text and the guide name can be changed after the object is built; every other value is
 * read-only here.
 */
package app.zalletix.a15909.model.javabean.order;

import java.io.Serializable;
import java.util.List;

/**
 * An online order as the server sends it (getOrderList, getOrderDetail). orderStatus: 1 to pay,
 * 2 cancelled, 3 to send, 4 finished, 5 sent, 10 customs clearance, 11 waiting for its group,
 * 12 partly sent; refundStatus -1 none. The is.../has... flags come as codes (1 = yes) under
 * the flag's own name; a group order is one with a groupDetailId.
 */
public class OrderBean implements Serializable {
    /**
     * The order id that ApiClient sends as "tid" for the detail, cancel, confirm-receipt and
     * scan-purchase-code calls.
     */
    private String tid;
    private String taobaoTradeId;
    /**
     * Kept as text, the form ApiClient.getOrderDetail and confirmReceipt take; getOrderList and
     * cancelOrder take the customer id as an int instead.
     */
    private String customerId;
    /**
     * Held as an int although its setter takes text; left unset it stays 0, which matches none of
     * the listed codes.
     */
    private int orderStatus;
    /**
     * Display text of the status, kept apart from the orderStatus code; changing one through its
     * setter leaves the other as it was.
     */
    private String status;
    private String createDate;
    private String sendTime;
    /**
     * Amounts stay text as sent; no arithmetic on them happens in this class.
     */
    private String payment;
    private String productAmount;
    private String transportAmount;
    /**
     * Unlike the other amounts this one is a number, 0.0 when never set.
     */
    private double totalTariffAmount;
    private int totalItemNum;
    /**
     * The getter hands out this array itself, not a copy, so changes made through it show in this
     * order.
     */
    private OrderGoodsBean[] itemList;
    /**
     * May be null when never set; the getter returns the list itself.
     */
    private List<MultiPackageBean> multiPackageList;
    private String multiPackageTips;
    private String expressName;
    private String expressNo;
    private String storeName;
    private String tmallShopId;
    private String tmallShopName;
    private String storeAddress;
    private String storeTelephone;
    /**
     * Coordinates as numbers, each 0.0 when never set.
     */
    private double latitude;
    private double longitude;
    private String storePickedUpCode;
    private String pickedUpTime;
    private String receiverName;
    private String receiverMobile;
    private String receiverAddress;
    private String buyerMessage;
    private String orderExplain;
    private String cancleRemark;
    private String expectGift;
    private String expectDeliverGoodsTime;
    private String expectReciveOrderTimeTips;
    private String cardNo;
    private String serverTime;
    /**
     * Text as sent; nothing here compares it with serverTime.
     */
    private String endPayTime;
    private String groupEndTime;
    /**
     * An int here, while GroupNavigator.openGroupDetail takes the group id as text; isGroupOrder
     * reads this field.
     */
    private int groupDetailId;
    /**
     * Same form as GroupNavigator.openGroupDetail's groupStatus argument, where 1 opens the
     * invitation.
     */
    private int groupStatus;
    private int surplusNum;
    /**
     * As an int it defaults to 0, not to the -1 that means none, when never set, so a missing
     * value reads as a status code.
     */
    private int refundStatus;
    /**
     * The refund record id that GroupNavigator's refund screens take as money_id and that
     * ApiClient.getRefundAccount sends along with goodsId.
     */
    private String moneyId;
    private String goodsId;
    private int afterSaleOrderType;
    private int orderPlatformType;
    private int cityDeliveryStatus;
    private String cityDeliveryStatusTip;
    private int couponType;
    private String couponValue;
    /**
     * Kept as text; getFullReduceMoneyInDouble gives it as a number.
     */
    private String fullReduceMoney;
    private int integralOrderNum;
    private String accountAmountTips;
    private String extraAmountTips;
    private String integralReduceAmountTips;
    private String cashOnDeliveryTips;
    private String isOrderCancleByPayAccountFailTips;
    private String customerSevicePhone;
    private String guiderId;
    private String guiderName;
    private int isIntegralOrder;
    private int isScanPurchaseOrder;
    private int isStorePicked;
    private int isCityOnDelivery;
    private int isCashOnDelivery;
    private int isEnabledReturnBack;
    private int isExcessPayment;
    private int isMultiReturnGoodsOrder;
    private int isOrderCancleByPayAccountFail;
    private int isPreSaleOrder;
    private int hasUseCoupon;
    private int isEnableRefund;
    private int isEnableReturnGoods;
    private int isTakeAwayOrder;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTaobaoTradeId() {
        return taobaoTradeId;
    }

    public void setTaobaoTradeId(String taobaoTradeId) {
        this.taobaoTradeId = taobaoTradeId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /** Takes the code as text, e.g. "2" after a local cancel. */
    public void setOrderStatus(String orderStatus) {
        // Integer.parseInt throws NumberFormatException for null, empty, spaced or decimal text
        // such as "2.0", and orderStatus then keeps its old value.
        this.orderStatus = Integer.parseInt(orderStatus);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getPayment() {
        return payment;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public String getTransportAmount() {
        return transportAmount;
    }

    public double getTotalTariffAmount() {
        return totalTariffAmount;
    }

    public int getTotalItemNum() {
        return totalItemNum;
    }

    public OrderGoodsBean[] getItemList() {
        return itemList;
    }

    public List<MultiPackageBean> getMultiPackageList() {
        return multiPackageList;
    }

    public String getMultiPackageTips() {
        return multiPackageTips;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTmallShopId() {
        return tmallShopId;
    }

    public String getTmallShopName() {
        return tmallShopName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getStoreTelephone() {
        return storeTelephone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStorePickedUpCode() {
        return storePickedUpCode;
    }

    public String getPickedUpTime() {
        return pickedUpTime;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public String getBuyerMessage() {
        return buyerMessage;
    }

    public String getOrderExplain() {
        return orderExplain;
    }

    public String getCancleRemark() {
        return cancleRemark;
    }

    public String getExpectGift() {
        return expectGift;
    }

    public String getExpectDeliverGoodsTime() {
        return expectDeliverGoodsTime;
    }

    public String getExpectReciveOrderTimeTips() {
        return expectReciveOrderTimeTips;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getEndPayTime() {
        return endPayTime;
    }

    public String getGroupEndTime() {
        return groupEndTime;
    }

    public int getGroupDetailId() {
        return groupDetailId;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public int getSurplusNum() {
        return surplusNum;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public String getMoneyId() {
        return moneyId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getAfterSaleOrderType() {
        return afterSaleOrderType;
    }

    public int getOrderPlatformType() {
        return orderPlatformType;
    }

    public int getCityDeliveryStatus() {
        return cityDeliveryStatus;
    }

    public String getCityDeliveryStatusTip() {
        return cityDeliveryStatusTip;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public String getFullReduceMoney() {
        return fullReduceMoney;
    }

    /** The full-reduction amount as a number, 0 when missing or not a number. */
    public double getFullReduceMoneyInDouble() {
        try {
            // A null value throws NullPointerException and text such as "abc" throws
            // NumberFormatException; the catch turns both into 0, while "5.50" gives 5.5 and
            // surrounding spaces are trimmed.
            return Double.parseDouble(fullReduceMoney);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getIntegralOrderNum() {
        return integralOrderNum;
    }

    public String getAccountAmountTips() {
        return accountAmountTips;
    }

    public String getExtraAmountTips() {
        return extraAmountTips;
    }

    public String getIntegralReduceAmountTips() {
        return integralReduceAmountTips;
    }

    public String getCashOnDeliveryTips() {
        return cashOnDeliveryTips;
    }

    public String getIsOrderCancleByPayAccountFailTips() {
        return isOrderCancleByPayAccountFailTips;
    }

    public String getCustomerSevicePhone() {
        return customerSevicePhone;
    }

    public String getGuiderId() {
        return guiderId;
    }

    public String getGuiderName() {
        return guiderName;
    }

    /**
     * Only the name changes; guiderId keeps the value it already had.
     */
    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public boolean isIntegralOrder() {
        // Only the exact code 1 counts as yes, so 0, 2 or a never-set field all give false; the
        // other flag getters below use the same test.
        return isIntegralOrder == 1;
    }

    public boolean isScanPurchaseOrder() {
        return isScanPurchaseOrder == 1;
    }

    public boolean isStorePicked() {
        return isStorePicked == 1;
    }

    public boolean isCityOnDelivery() {
        return isCityOnDelivery == 1;
    }

    public boolean isCashOnDelivery() {
        return isCashOnDelivery == 1;
    }

    public boolean isEnabledReturnBack() {
        return isEnabledReturnBack == 1;
    }

    public boolean isExcessPayment() {
        return isExcessPayment == 1;
    }

    public boolean isMultiReturnGoodsOrder() {
        return isMultiReturnGoodsOrder == 1;
    }

    public boolean isOrderCancleByPayAccountFail() {
        return isOrderCancleByPayAccountFail == 1;
    }

    public boolean isPreSaleOrder() {
        return isPreSaleOrder == 1;
    }

    public boolean hasUseCoupon() {
        return hasUseCoupon == 1;
    }

    /**
     * The same exact-1 test as the flags above, so a code of 2 reads as not enabled.
     */
    public boolean getIsEnableRefund() {
        return isEnableRefund == 1;
    }

    public boolean getIsEnableReturnGoods() {
        return isEnableReturnGoods == 1;
    }

    public boolean getIsTakeAwayOrder() {
        return isTakeAwayOrder == 1;
    }

    public boolean isGroupOrder() {
        // A never-set id of 0, or any negative id, gives false; an id such as 1024 gives true.
        return groupDetailId > 0;
    }
}
