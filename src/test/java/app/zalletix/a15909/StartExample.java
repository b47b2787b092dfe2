package app.zalletix.a15909;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part and no more. Starts the backend replacement, saves a signed-in customer
 * (sign-in is not in this slice), launches the manifest's launcher activity, waits for the first page,
 * writes the screen to target/start.png and prints the texts shown. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestHost.backend();
        TestHost.signIn(1001);
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is taken from the manifest, so the test follows whichever activity the app
        // declares as its start.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs create, start and resume, so the first page's requests are already under way.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        // This waits until an AdapterView exists and has at least one row, meaning the first page
        // of data has arrived. The view is looked up again on every poll because it may be added
        // late.
        TestHost.waitFor(() -> findAdapterView(activity.getWindow().getDecorView()) != null
                && findAdapterView(activity.getWindow().getDecorView()).getCount() > 0);
        TestHost.screenshot(activity, "target/start.png");
        System.out.println("Launched " + launcher.getSimpleName() + ": " + TestHost.texts(activity.getWindow().getDecorView()));
        // The activity is torn down so its lifecycle ends within the test.
        controller.pause().stop().destroy();
    }

    /**
     * The search is depth first and returns the first AdapterView in child order, or null when
     * none exists.
     */
    private static AdapterView<?> findAdapterView(android.view.View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdapterView<?> found = findAdapterView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
