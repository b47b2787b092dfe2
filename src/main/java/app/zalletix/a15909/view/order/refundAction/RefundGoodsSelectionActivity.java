package app.zalletix.a15909.view.order.refundAction;

import app.zalletix.a15909.view.BareActivity;

/** Choosing the goods to return: opened by this app slice, its own content lies outside it. */
public class RefundGoodsSelectionActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public RefundGoodsSelectionActivity() {
        super("选择退货商品");
    }
}
