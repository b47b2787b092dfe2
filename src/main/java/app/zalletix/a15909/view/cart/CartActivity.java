package app.zalletix.a15909.view.cart;

import app.zalletix.a15909.view.BareActivity;

/** Cart: opened by this app slice, its own content lies outside it. */
public class CartActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor; the title is set here.
     */
    public CartActivity() {
        super("购物车");
    }
}
