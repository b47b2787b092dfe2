/*
 * Holds a group buy's goods, read through getters only; localItemId and storeId match the text
 * arguments GroupNavigator.startGoodsDetail takes to open the goods page.
 */
package app.zalletix.a15909.model.javabean.groupOn;

/**
 * The goods of a group buy.
 */
public class GroupOnGoodBean {
    private String localItemId;
    private String storeId;
    private String title;
    private String picUrl;

    public String getLocalItemId() {
        return localItemId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
