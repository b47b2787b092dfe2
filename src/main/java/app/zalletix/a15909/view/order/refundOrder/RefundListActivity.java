package app.zalletix.a15909.view.order.refundOrder;

import app.zalletix.a15909.view.BareActivity;

/** Refund list: opened by this app slice, its own content lies outside it. */
public class RefundListActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public RefundListActivity() {
        super("退款/售后");
    }
}
