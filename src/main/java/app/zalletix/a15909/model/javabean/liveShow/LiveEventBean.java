package app.zalletix.a15909.model.javabean.liveShow;

/**
 * An EventBus event of the live show, e.g. (1, "LIVE_PAY_SUCCESS") after a payment made from a live.
 */
public class LiveEventBean {
    /**
     * Fixed at construction; the fields have no getters here.
     */
    private int type;
    private String action;

    public LiveEventBean(int type, String action) {
        this.type = type;
        this.action = action;
    }
}
