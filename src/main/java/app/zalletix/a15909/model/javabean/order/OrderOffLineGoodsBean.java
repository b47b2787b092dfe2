package app.zalletix.a15909.model.javabean.order;

import java.text.DecimalFormat;

/**
 * One goods line of a store (offline) order. productPrice is the price paid, 0 or less when
 * there was no discount price; originalPrice the shelf price.
 */
public class OrderOffLineGoodsBean {
    private String localItemId;
    private String storeId;
    private String title;
    private String productSKU;
    private String picPath;
    private double productPrice;
    private double originalPrice;
    private int itemNum;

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

    /** The picture at the given width in pixels (the picture server scales by the size parameter). */
    public String getPicPath(int size) {
        // A null or empty path is returned as it is, so a bare size parameter is never produced.
        if (picPath == null || picPath.isEmpty()) {
            return picPath;
        }
        // Appends with & when the path already has a query, else with ?; e.g. "a.jpg?x=1" with 200
        // gives "a.jpg?x=1&size=200".
        return picPath + (picPath.contains("?") ? "&" : "?") + "size=" + size;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    /** e.g. "¥80.00" */
    public String getProductPriceText() {
        // A productPrice of 0 or less still formats, e.g. "¥0.00". DecimalFormat rounds half-even
        // to two places and uses the default locale's decimal sign.
        return "¥" + new DecimalFormat("0.00").format(productPrice);
    }

    /** e.g. "¥100.00" */
    public String getOriginalPriceText() {
        return "¥" + new DecimalFormat("0.00").format(originalPrice);
    }

    public int getItemNum() {
        return itemNum;
    }
}
