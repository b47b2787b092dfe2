package app.zalletix.a15909.view.order.refundOrder;

import app.zalletix.a15909.view.BareActivity;

/** Return detail: opened by this app slice, its own content lies outside it. */
public class RefundGoodsOrderDetailsActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public RefundGoodsOrderDetailsActivity() {
        super("退货详情");
    }
}
