package app.zalletix.a15909.view.order.refundAction;

import app.zalletix.a15909.view.BareActivity;

/** Changing the refund account: opened by this app slice, its own content lies outside it. */
public class RefundModifyTypeActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public RefundModifyTypeActivity() {
        super("修改退款方式");
    }
}
