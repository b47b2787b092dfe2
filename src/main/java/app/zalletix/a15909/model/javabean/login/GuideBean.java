package app.zalletix.a15909.model.javabean.login;

/**
 * The shopping guide: the signed-in customer's own guide, or the one fetchGuider answers
 * (distance from the asking position to the guide's store).
 */
public class GuideBean {
    /**
     * The id is an int here, while fetchGuider takes the guider id as text and
     * getNewArrivalProductList takes it as an int.
     */
    private int guiderId;
    private String guiderNick;
    private String guiderAlias;
    private String mobile;
    /**
     * distance is display text as the server sends it; parse it before comparing or sorting.
     */
    private String distance;
    private String storeId;
    private String storeName;
    private String businessId;
    private String businessName;

    public int getGuiderId() {
        return guiderId;
    }

    public String getGuiderNick() {
        return guiderNick;
    }

    public String getGuiderAlias() {
        return guiderAlias;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDistance() {
        return distance;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }
}
