package app.zalletix.a15909.api;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import app.zalletix.a15909.R;
import app.zalletix.a15909.core.App;

import com.u1city.module.common.BaseCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's door to its backend. Each call posts its parameters (form-encoded) to
 * {@code <base url><method name>}, the base url being the string resource api_base_url, on a
 * background thread, and hands the reply body to {@link BaseCallback#onReply} on the main thread,
 * or {@link BaseCallback#onNetworkError} with {@link #ERROR_NETWORK} when no reply came.
 */
public class ApiClient {

    /** The code handed to onNetworkError when the server could not be reached or failed (not HTTP 200). */
    public static final int ERROR_NETWORK = 2;

    /**
     * One shared client for the whole app; getInstance builds it on first use.
     */
    private static ApiClient instance;

    /**
     * At most four requests run at once; later ones wait in the pool's queue until a thread is
     * free.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Replies are posted here so callbacks run on the main thread, where they may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Requests sent and not yet handed to their callback. */
    private final List<Request> pending = new ArrayList<>();

    /**
     * Synchronized so that two threads calling first at the same moment still share one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** dataType: 0 all, else the order status to list. */
    public void getOrderList(int customerId, int pageIndex, int pageSize, int dataType, String orderType, BaseCallback cb) {
        post("getOrderList", cb, "customerId", customerId, "pageIndex", pageIndex, "pageSize", pageSize,
                "dataType", dataType, "orderType", orderType);
    }

    public void getStoreOrderList(int customerId, int pageIndex, int pageSize, BaseCallback cb) {
        post("getStoreOrderList", cb, "customerId", customerId, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void getOrderDetail(String customerId, String tid, BaseCallback cb) {
        post("getOrderDetail", cb, "customerId", customerId, "tid", tid);
    }

    public void cancelOrder(int customerId, String tid, BaseCallback cb) {
        post("cancelOrder", cb, "customerId", customerId, "tid", tid);
    }

    public void confirmReceipt(String customerId, String tid, BaseCallback cb) {
        post("confirmReceipt", cb, "customerId", customerId, "tid", tid);
    }

    public void getScanPurchaseCode(String tid, BaseCallback cb) {
        post("getScanPurchaseCode", cb, "tid", tid);
    }

    /** refundType: 0 a plain refund, 2 refund and return; the account is the one of the refund moneyId. */
    public void getRefundAccount(String customerId, int refundType, String moneyId, String goodsId, BaseCallback cb) {
        post("getRefundAccount", cb, "customerId", customerId, "refundType", refundType, "moneyId", moneyId,
                "goodsId", goodsId);
    }

    public void fetchGuider(String customerId, String guiderId, String latitude, String longitude, BaseCallback cb) {
        post("fetchGuider", cb, "customerId", customerId, "guiderId", guiderId, "latitude", latitude,
                "longitude", longitude);
    }

    public void fetchPaySuccessInfo(int customerId, String orderNo, BaseCallback cb) {
        post("fetchPaySuccessInfo", cb, "customerId", customerId, "orderNo", orderNo);
    }

    public void getHotSaleProductList(int customerId, int pageIndex, BaseCallback cb) {
        post("getHotSaleProductList", cb, "customerId", customerId, "pageIndex", pageIndex);
    }

    public void getNewArrivalProductList(int customerId, int guiderId, int pageIndex, BaseCallback cb) {
        post("getNewArrivalProductList", cb, "customerId", customerId, "guiderId", guiderId, "pageIndex", pageIndex);
    }

    public void requestGroupCustomerList(String customerId, String groupOnItemId, String pageIndex, String pageSize,
                                         boolean isMyself, BaseCallback cb) {
        post("requestGroupCustomerList", cb, "customerId", customerId, "groupOnItemId", groupOnItemId,
                "pageIndex", pageIndex, "pageSize", pageSize, "isMyself", isMyself);
    }

    /** The group as this customer sees it; "myGroupOnItemId" names their own group in the same activity, if any. */
    public void getGroupDetail(String customerId, String groupOnItemId, boolean isMyself, BaseCallback cb) {
        post("getGroupDetail", cb, "customerId", customerId, "groupOnItemId", groupOnItemId, "isMyself", isMyself);
    }

    /** The goods and its specs (skuList) for joining a group. */
    public void getProductInfo(String customerId, String localItemId, BaseCallback cb) {
        post("getProductInfo", cb, "customerId", customerId, "localItemId", localItemId);
    }

    /** Whether this join (or a new group, with ids "0") may go on: Result "state" 0-5. */
    public void checkJoinGroup(String customerId, String groupActivityId, String groupOnItemId, String headGroupDetailId,
                               String localItemId, String skuId, String itemNum, BaseCallback cb) {
        post("checkJoinGroup", cb, "customerId", customerId, "groupActivityId", groupActivityId,
                "groupOnItemId", groupOnItemId, "headGroupDetailId", headGroupDetailId, "localItemId", localItemId,
                "skuId", skuId, "itemNum", itemNum);
    }

    /**
     * Drops the replies of the requests made for this activity or fragment, and for the support
     * fragments of this activity.
     */
    public void cancelRequests(Object owner) {
        // pending is touched by callers, by cancelRequests and by deliver on the main thread, so
        // every access holds its lock.
        synchronized (pending) {
            for (Iterator<Request> it = pending.iterator(); it.hasNext(); ) {
                Object o = it.next().cb.getOwner();
                // A fragment matches the activity only while it is attached to it. A detached
                // fragment has no activity and matches only itself.
                if (o == owner || (o instanceof Fragment && ((Fragment) o).getActivity() == owner)) {
                    // This only drops the reply. The request keeps running on its thread, and
                    // deliver then finds it gone.
                    it.remove();
                }
            }
        }
    }

    /** keyValues: name, value, name, value... (values as text; null sends ""). */
    private void post(String method, BaseCallback cb, Object... keyValues) {
        StringBuilder form = new StringBuilder();
        try {
            // Names go in as they are and only values are encoded, e.g. ("customerId", 7, "tid",
            // "a&b") gives "customerId=7&tid=a%26b".
            for (int i = 0; i < keyValues.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                Object value = keyValues[i + 1];
                form.append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this cannot be reached.
            throw new IllegalStateException(e);
        }
        // The method name is appended with no separator, so the resource must already end with the
        // path separator the server expects.
        final String url = App.getContext().getString(R.string.api_base_url) + method;
        final Request request = new Request(cb);
        // Registered before the work is queued, so that deliver never sees a reply for a request
        // that is not yet pending.
        synchronized (pending) {
            pending.add(request);
        }
        final String body = form.toString();
        executor.execute(() -> {
            String reply = null;
            try {
                reply = send(url, body);
            } catch (Exception e) {
                reply = null;
            }
            final String json = reply;
            mainHandler.post(() -> deliver(request, json));
        });
    }

    private void deliver(Request request, String json) {
        synchronized (pending) {
            // The remove fails when cancelRequests already took the request, and then no callback
            // runs. Request has no equals, so only this very object matches.
            if (!pending.remove(request)) {
                return; // cancelled
            }
        }
        if (json == null) {
            request.cb.onNetworkError(ERROR_NETWORK);
        } else {
            request.cb.onReply(json);
        }
    }

    /**
     * Returns the body as UTF-8 text, or null for any status other than 200 (204 included);
     * connection and I/O failures throw.
     */
    private static String send(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Up to 10 s to connect, then each read may wait up to 20 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.getBytes("UTF-8");
            // The length counts UTF-8 bytes, not characters ("é" is two bytes), and must equal
            // what is written or the stream fails.
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                // read gives -1 at the end, so the loop stops there.
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
                // The text is decoded only once every byte has arrived, so a character split
                // across two chunks stays whole.
                return new String(buf.toByteArray(), "UTF-8");
            }
        } finally {
            // Runs on the null and exception paths too.
            conn.disconnect();
        }
    }

    /**
     * A wrapper per call, so one callback used for several calls still gives requests that tell
     * apart by identity.
     */
    private static class Request {
        final BaseCallback cb;

        Request(BaseCallback cb) {
            this.cb = cb;
        }
    }
}
