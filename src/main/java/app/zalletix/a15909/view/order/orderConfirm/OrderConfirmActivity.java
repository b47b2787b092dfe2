package app.zalletix.a15909.view.order.orderConfirm;

import app.zalletix.a15909.view.BareActivity;

/** Order confirmation: opened by this app slice, its own content lies outside it. */
public class OrderConfirmActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public OrderConfirmActivity() {
        super("确认订单");
    }
}
