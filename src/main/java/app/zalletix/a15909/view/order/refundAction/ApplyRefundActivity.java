package app.zalletix.a15909.view.order.refundAction;

import app.zalletix.a15909.view.BareActivity;

/** Applying for a refund: opened by this app slice, its own content lies outside it. */
public class ApplyRefundActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public ApplyRefundActivity() {
        super("申请退款");
    }
}
