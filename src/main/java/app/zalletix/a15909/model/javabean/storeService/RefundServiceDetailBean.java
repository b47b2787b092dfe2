package app.zalletix.a15909.model.javabean.storeService;

/**
 * A store-service refund order; moneyId is the id of its refund (empty when none).
 */
public class RefundServiceDetailBean {
    /**
     * Test for both null and empty: the class comment gives empty for no refund.
     */
    private String moneyId;

    public String getMoneyId() {
        return moneyId;
    }
}
