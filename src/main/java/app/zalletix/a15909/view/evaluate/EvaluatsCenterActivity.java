package app.zalletix.a15909.view.evaluate;

import app.zalletix.a15909.view.BareActivity;

/** Evaluation centre: opened by this app slice, its own content lies outside it. */
public class EvaluatsCenterActivity extends BareActivity {

    /**
     * Android builds this screen through its no-argument constructor, which fixes its title.
     */
    public EvaluatsCenterActivity() {
        super("评价中心");
    }
}
