/*
 * Filled only through its setters, which store each value exactly as given; being Serializable
 * lets the whole object travel inside a Bundle.
 */
package app.zalletix.a15909.model.javabean.found;

import java.io.Serializable;

/**
 * A store (branch) shown on the map screen (Bundle extra "detail_subbranch_info").
 */
public class SubbranchInfoBean implements Serializable {
    private String address;
    private String storeName;
    /**
     * The coordinates stay text; nothing here parses or checks them.
     */
    private String lat;
    private String lng;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
