package app.zalletix.a15909.model.javabean.login;

/**
 * The signed-in customer (AppSession.customer): id, the shop they belong to and their guide.
 */
public class CustomerBean {
    /**
     * AppSession.getCustomerId also returns 0 when nobody is signed in. guideBean is null when the
     * saved JSON had none.
     */
    private int customerId;
    private String shopId;
    private GuideBean guideBean;

    public int getCustomerId() {
        return customerId;
    }

    public String getShopId() {
        return shopId;
    }

    public GuideBean getGuideBean() {
        return guideBean;
    }
}
