package app.zalletix.a15909.view.order.orderExpress;

import app.zalletix.a15909.view.BareActivity;

/** Logistics of one parcel: opened by this app slice, its own content lies outside it. */
public class OrderLogisticsDetailActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public OrderLogisticsDetailActivity() {
        super("物流详情");
    }
}
