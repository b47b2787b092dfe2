/*
 * Holds one bought line of an online order as plain fields with getters only, so nothing in the
 * shown code changes a line after it is filled; being Serializable, it can travel in an Intent
 * extra or a Bundle.
 */
package app.zalletix.a15909.model.javabean.order;

import java.io.Serializable;

/**
 * One goods line of an online order.
 */
public class OrderGoodsBean implements Serializable {
    private String itemOrderId;
    private String localItemId;
    private String storeId;
    private String title;
    private String productSKU;
    private String picPath;
    private double productPrice;
    private int num;
    /**
     * Kept apart from num; nothing here relates the two counts.
     */
    private int returnNum;

    public String getItemOrderId() {
        return itemOrderId;
    }

    public String getLocalItemId() {
        return localItemId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getTitle() {
        return title;
    }

    public String getProductSKU() {
        return productSKU;
    }

    public String getPicPath() {
        return picPath;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public int getNum() {
        return num;
    }

    public int getReturnNum() {
        return returnNum;
    }
}
