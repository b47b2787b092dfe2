package app.zalletix.a15909.view.pay;

import app.zalletix.a15909.view.BareActivity;

/** Order payment: opened by this app slice, its own content lies outside it. */
public class PayActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public PayActivity() {
        super("订单支付");
    }
}
