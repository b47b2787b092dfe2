package app.zalletix.a15909.view.groupOn;

import app.zalletix.a15909.view.BareActivity;

/** Group-buy list: opened by this app slice, its own content lies outside it. */
public class GroupOnActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public GroupOnActivity() {
        super("拼团");
    }
}
