package app.zalletix.a15909.view.integral;

import app.zalletix.a15909.view.BareActivity;

/** Points shop: opened by this app slice, its own content lies outside it. */
public class IntegralParadiseActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public IntegralParadiseActivity() {
        super("积分乐园");
    }
}
