package app.zalletix.a15909.view.order.orderExpress;

import app.zalletix.a15909.view.BareActivity;

/** Logistics of several parcels: opened by this app slice, its own content lies outside it. */
public class MultiLogisticsDetailActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public MultiLogisticsDetailActivity() {
        super("包裹物流");
    }
}
