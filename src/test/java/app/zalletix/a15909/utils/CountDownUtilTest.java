/*
 * Checks CountDownUtil under Robolectric: parsing time text, the clamped remaining time between
 * two times, and countdowns. The main looper runs each countdown, and a recording listener
 * collects its ticks and finish into one shared list.
 */
package app.zalletix.a15909.utils;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountDownUtilTest {
    /**
     * Every listener attached by recording appends here in call order; cleared between parts of a
     * test.
     */
    private final List<String> ticks = new ArrayList<>();

    private CountDownUtil recording(CountDownUtil util) {
        util.setCountdownListener(new CountDownUtil.CountdownListener() {
            public void onTick(String d, String h, String m, String s) {
                ticks.add(d + h + m + s);
            }

            public void onTick(CharSequence text) {
                ticks.add(text.toString());
            }

            public void onFinish() {
                ticks.add("end");
            }
        });
        return util;
    }

    @Test
    public void readsTimesAndTheRemainingMillis() throws Exception {
        CountDownUtil u = new CountDownUtil();
        // 1 day 2 h 4 min 5 s = 86400000 + 7200000 + 240000 + 5000 = 93845000 ms.
        assertEquals(93845000L, u.parseTime("2026-01-02 02:04:05") - u.parseTime("2026-01-01 00:00:00"));
        assertThrows(ParseException.class, () -> u.parseTime("2026/01/02"));
        assertEquals(61000L, u.getRemainingMillis("2026-01-01 23:59:59", "2026-01-02 00:01:00"));
        // An end before the start and unusable input ("x", null) are expected to give 0 together.
        assertEquals(0L, u.getRemainingMillis("2026-01-02 00:00:01", "2026-01-02 00:00:00") + u.getRemainingMillis("x", null));
    }

    @Test
    public void textPerTypeTicksEachIntervalAndFinishesOnce() throws Exception {
        for (int type = 2; type <= 4; type++) { // 1 day 2:04:05
            CountDownUtil u = recording(new CountDownUtil());
            u.start(93845000L, 1000, type);
            // idle() runs only what is due without moving the clock, so each type records just its
            // first tick: the four-part text, then the type's own text (type 2 total minutes
            // 1564:05, type 3 total hours 26:04:05, type 4 days and time).
            shadowOf(Looper.getMainLooper()).idle();
            u.stop();
        }
        assertEquals("[01020405, 1564:05, 01020405, 26:04:05, 01020405, 1天 02:04:05]", ticks.toString());
        ticks.clear();
        recording(new CountDownUtil("2026-01-01 00:00:00", "2026-01-01 00:00:02", 1000, 2)).start();
        // Advancing 5 s runs past the 2000 ms span: ticks at 2 s and 1 s left, then one finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[00000002, 00:02, 00000001, 00:01, end]", ticks.toString());
    }
}
