package app.zalletix.a15909.view.order.refundOrder;

import app.zalletix.a15909.view.BareActivity;

/** Refund detail: opened by this app slice, its own content lies outside it. */
public class RefundOrderDetailActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public RefundOrderDetailActivity() {
        super("退款详情");
    }
}
