/*
 * Carries a store order's shop name, creation date, payment text and goods lines, read through
 * getters only.
 */
package app.zalletix.a15909.model.javabean.order;

/**
 * A store (offline) order: what the customer bought in a store.
 */
public class OrderOffLineBean {
    private String tmallShopName;
    private String createDate;
    private String payment;
    private int totalItemNum;
    private OrderOffLineGoodsBean[] itemList;

    public String getTmallShopName() {
        return tmallShopName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPayment() {
        return payment;
    }

    public int getTotalItemNum() {
        return totalItemNum;
    }

    /**
     * Returns the array itself, not a copy, and null when no lines were filled in.
     */
    public OrderOffLineGoodsBean[] getItemList() {
        return itemList;
    }
}
