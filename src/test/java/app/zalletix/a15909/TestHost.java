package app.zalletix.a15909;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.zalletix.a15909.core.AppSession;
import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part in tests: the backend replacement, a signed-in customer, waiting for replies. */
public final class TestHost {

    private TestHost() {
    }

    /** Starts the backend replacement at the app's base url with its data file as shipped. */
    public static BackendServer backend() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The base url is read from the app's own resource, so the app's requests reach this
        // server.
        BackendServer server = BackendServer.start(context.getString(R.string.api_base_url));
        // Reset brings the data back to the file as shipped, so no test sees changes made by an
        // earlier one.
        server.reset();
        return server;
    }

    /** Saves the customer of the server's data as sign-in would, and restores the session from it. */
    public static void signIn(int customerId) throws IOException {
        // If no customer has the id, json stays null, and putString with null leaves the key
        // unset.
        String json = null;
        try (FileReader reader = new FileReader(BackendServer.DATA_FILE)) {
            for (JsonElement customer : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("customers")) {
                if (customer.getAsJsonObject().get("customerId").getAsInt() == customerId) {
                    // No break here, so with duplicate ids the last match wins.
                    json = customer.toString();
                }
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(AppSession.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppSession.KEY_CUSTOMER, json).commit();
        AppSession.init(context);
    }

    /** Runs the main looper until the condition holds (replies come from a background thread). */
    public static void waitFor(BooleanSupplier condition) {
        // The wait is capped at 10 s. After that the assert below fails with "timed out waiting".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Running the main looper delivers replies that the background thread has posted. The
            // sleep gives that thread time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the loop keeps polling until the condition
                // holds or time runs out.
                Thread.currentThread().interrupt();
            }
        }
        // One more pass runs callbacks queued after the last check. It also runs them when the
        // condition held from the start.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, which a window that was never laid out
        // would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        new java.io.File(file).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
