package app.zalletix.a15909.view.productDetail;

import app.zalletix.a15909.view.BareActivity;

/** Goods detail: opened by this app slice, its own content lies outside it. */
public class ProDetailActivity extends BareActivity {

    public ProDetailActivity() {
        // The only thing this class sets is the title it passes up to BareActivity.
        super("商品详情");
    }
}
