package app.zalletix.a15909.view;

/** Home screen: opened by this app slice, its own content lies outside it. */
public class MainActivity extends BareActivity {

    /**
     * Android builds this screen through the no-argument constructor, which fixes its title.
     */
    public MainActivity() {
        super("首页");
    }
}
