package app.zalletix.a15909.view.found;

import app.zalletix.a15909.view.BareActivity;

/** Store map: opened by this app slice, its own content lies outside it. */
public class SubbranchMapActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public SubbranchMapActivity() {
        super("门店地图");
    }
}
