package app.zalletix.a15909.view.evaluate;

import app.zalletix.a15909.view.BareActivity;

/** Evaluation of one goods: opened by this app slice, its own content lies outside it. */
public class EvaluateDetailActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public EvaluateDetailActivity() {
        super("发表评价");
    }
}
