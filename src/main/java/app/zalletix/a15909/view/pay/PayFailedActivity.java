package app.zalletix.a15909.view.pay;

import app.zalletix.a15909.view.BareActivity;

/** Payment failed: opened by this app slice, its own content lies outside it. */
public class PayFailedActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public PayFailedActivity() {
        super("支付失败");
    }
}
