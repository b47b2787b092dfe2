package app.zalletix.a15909.view.customer;

import app.zalletix.a15909.view.BareActivity;

/** Customs clearance information: opened by this app slice, its own content lies outside it. */
public class CustomsClearanceMsgActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public CustomsClearanceMsgActivity() {
        super("清关信息");
    }
}
