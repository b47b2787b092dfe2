package app.zalletix.a15909.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A countdown that ticks on the main thread. The type is how many units the text shows:
 * 2 "mm:ss", 3 "HH:mm:ss", 4 "d天 HH:mm:ss"; the largest unit shown holds the larger ones.
 */
public class CountDownUtil {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Bound to the main looper, so ticks and listener calls run on the UI thread whichever thread
     * starts the countdown.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener listener;
    private long interval = 1000;
    /**
     * These defaults are 1 s ticks and "HH:mm:ss" text, and they hold until a constructor or start
     * sets them.
     */
    private int type = 3;
    /** The moment (elapsedRealtime) the countdown ends. */
    private long endAt;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Time left is measured on elapsedRealtime, so changing the wall clock does not move
            // the end.
            long left = endAt - SystemClock.elapsedRealtime();
            // At or past the end the listener gets onFinish and no further run is posted.
            if (left <= 0) {
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            tick(left);
            // This never waits longer than the time left. For example, with an interval of 1000
            // and 400 ms left, the next run comes in 400 ms and lands on the end.
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    /**
     * No end is set here, so start() alone would finish at once; use start(millis, interval,
     * type).
     */
    public CountDownUtil() {
    }

    /**
     * A countdown to endTime, with serverTime taken as now ("yyyy-MM-dd HH:mm:ss" both); start() runs it.
     * The end moment is fixed here, so a later start() does not lengthen it.
     */
    public CountDownUtil(String serverTime, String endTime, long interval, int type) throws ParseException {
        // Only the gap between the two strings counts. For example, server 12:00:00 and end
        // 12:01:30 put the end 90 000 ms from now, and an end already passed finishes on the first
        // run.
        this.endAt = SystemClock.elapsedRealtime() + parseTime(endTime) - parseTime(serverTime);
        this.interval = interval;
        this.type = type;
    }

    /** "yyyy-MM-dd HH:mm:ss" to millis; throws on bad text. */
    public long parseTime(String time) throws ParseException {
        // A new SimpleDateFormat on each call keeps its parse state from being shared between
        // calls.
        return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time).getTime();
    }

    /** The millis from serverTime to endTime; 0 when the end has passed or a time cannot be read. */
    public long getRemainingMillis(String serverTime, String endTime) {
        try {
            return Math.max(0, parseTime(endTime) - parseTime(serverTime));
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    /** Runs the countdown set up by the constructor. */
    public void start() {
        // Removing first keeps repeated start() calls from running two tickers at once.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    /** Counts down millis, ticking every interval millis, with type units in the text. */
    public void start(long millis, long interval, int type) {
        this.endAt = SystemClock.elapsedRealtime() + millis;
        this.interval = interval;
        this.type = type;
        start();
    }

    public void stop() {
        handler.removeCallbacks(ticker);
    }

    private void tick(long left) {
        // Rounds up to whole seconds, so 1500 ms shows 2 s. Since left is positive here, 0 s is
        // never shown before onFinish.
        long seconds = (left + 999) / 1000;
        // For example, 90061 s gives 1 d, 1 h, 1 m, 1 s.
        long d = seconds / 86400;
        long h = seconds % 86400 / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (listener != null) {
            listener.onTick(twoDigits(d), twoDigits(h), twoDigits(m), twoDigits(s));
            // Type is read on every tick, so a later start(millis, interval, type) changes the
            // text from the next tick.
            listener.onTick(new TimeFormatter(type).format(d, h, m, s));
        }
    }

    private static String twoDigits(long n) {
        return String.format(Locale.CHINA, "%02d", n);
    }

    public interface CountdownListener {
        /** Each tick: days, hours, minutes, seconds, two digits each. */
        void onTick(String day, String hour, String minute, String second);

        /** Each tick: the remaining time as text of the countdown's type. */
        void onTick(CharSequence text);

        void onFinish();
    }

    /** Formats a remaining time as text with 2, 3 or 4 units (see the class comment). */
    public static class TimeFormatter {
        private final int type;

        /** Four units: "d天 HH:mm:ss". */
        public TimeFormatter() {
            this(4);
        }

        TimeFormatter(int type) {
            this.type = type;
        }

        public CharSequence format(long d, long h, long m, long s) {
            if (type <= 2) {
                // Days and hours fold into minutes, so 1 d 2 h 3 m 4 s shows "1563:04".
                return String.format(Locale.CHINA, "%02d:%02d", (d * 24 + h) * 60 + m, s);
            } else if (type == 3) {
                // Days fold into hours, so 2 d 5 h shows 53 hours. Any type above 3 falls through
                // to the day format.
                return String.format(Locale.CHINA, "%02d:%02d:%02d", d * 24 + h, m, s);
            }
            return String.format(Locale.CHINA, "%d天 %02d:%02d:%02d", d, h, m, s);
        }
    }
}
