package app.zalletix.a15909.model.javabean;

import java.io.Serializable;

/**
 * A goods entry of the goods lists (hot sale, new arrivals) and of a group's pay result.
 */
public class GoodsBean implements Serializable {
    /**
     * Serializable so goods can travel in intents; every field type must stay serializable.
     */
    private String localItemId;
    private String title;
    private String picUrl;
    /** The price as text, e.g. "49.90". */
    private String price;

    public String getLocalItemId() {
        return localItemId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPrice() {
        return price;
    }
}
