/*
 * Tests open OrderDetailActivity by order_id against the backend replacement, which is reset
 * before each test with customer 1001 signed in. open builds the activity with optional true
 * flags, waits for the page body, lets the follow-up requests settle and clears the broadcasts, so
 * tabs reports only what the test itself triggers. Countdowns are driven by advancing the main
 * looper's clock through idle. Order states are also changed on the server over plain HTTP, behind
 * the activity's back.
 */
package app.zalletix.a15909.order;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;

import app.zalletix.a15909.R;
import app.zalletix.a15909.TestHost;
import app.zalletix.a15909.view.customView.ConfirmDialog;
import app.zalletix.a15909.view.order.orderDetail.OrderDetailActivity;
import imstandin.ChatService;

import static app.zalletix.a15909.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OrderDetailActivity opened by order_id against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    private static final String CANCELLED = "订单状态：已取消";
    /**
     * A fresh flag map is not kept; each open replaces c and a, so later helpers act on the most
     * recently opened page.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<OrderDetailActivity> c;
    private OrderDetailActivity a;

    @Before
    public void setUp() throws Exception {
        TestHost.backend();
        TestHost.signIn(1001);
    }

    /**
     * Each flag becomes a true boolean extra, for example open("10003", "ACTION_OPEN_ORDER_LIST").
     */
    private void open(String tid, String... flags) throws Exception {
        Intent i = new Intent(app, OrderDetailActivity.class).putExtra("order_id", tid);
        for (String f : flags) {
            i.putExtra(f, true);
        }
        c = Robolectric.buildActivity(OrderDetailActivity.class, i).setup();
        a = c.get();
        // The page body becomes shown only once the order has loaded.
        TestHost.waitFor(() -> a.findViewById(activity_order_detail_ll).isShown());
        // Each round sleeps 40 ms and then drains the main looper once, because the condition
        // already holds and waitFor just idles; six rounds let the load's later replies arrive.
        for (int k = 0; k < 6; k++) { // the requests the load starts
            Thread.sleep(40);
            TestHost.waitFor(() -> true);
        }
        shadowOf(app).clearBroadcastIntents();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String t(int id) {
        TextView v = a.findViewById(id);
        // A hidden view yields "", so concatenating t of two views gives only the visible one's
        // text.
        return v.isShown() ? v.getText().toString() : "";
    }

    private String status() {
        return t(activity_order_detail_status_tv);
    }

    private void tap(int id) {
        // Advancing the looper 600 ms before each tap takes it past the fast-click guard.
        idle(600); // past the fast-click guard
        a.findViewById(id).performClick();
        TestHost.waitFor(() -> true);
    }

    private String next() {
        Intent n = shadowOf(a).getNextStartedActivity();
        // An explicit intent renders as its short class name plus its extras, and an implicit one
        // as action plus data, for example "android.intent.action.CALLtel:0591-88886666".
        return n.getComponent() != null ? n.getComponent().getShortClassName() + n.getExtras() : n.getAction() + n.getData();
    }

    private String tabs() {
        String tabs = "";
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Each broadcast adds its action and its tab id, or -1 when there is none; removing
            // the refresh action's name leaves only the ids, so "01" means two refresh broadcasts,
            // for tabs 0 and 1.
            tabs += i.getAction() + i.getIntExtra("EXTRA_ORDER_TAB_ID", -1);
        }
        shadowOf(app).clearBroadcastIntents();
        return tabs.replace("action_refresh_order", "");
    }

    private void serverCancels(String tid) throws Exception {
        // The app is bypassed here so that the server-side state changes without the page knowing;
        // a reply containing "000" means the cancel succeeded.
        String url = app.getString(R.string.api_base_url) + "cancelOrder?customerId=1001&tid=" + tid;
        assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("\"000\""));
    }

    private void confirmCancel() {
        tap(activity_order_detail_cancel_tv);
        ConfirmDialog d = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // The right button of the confirm dialog is the one that goes ahead with the cancel.
        d.getRightButton().performClick();
        TestHost.waitFor(() -> !d.isShowing());
    }

    @Test
    public void unpaidOrderShowsAndIsCancelledOnTheServer() throws Exception {
        open("10001");
        String shown = String.join("|", TestHost.texts(a.getWindow().getDecorView()));
        // The pay countdown reads from 29:xx to 30:00, depending on the time spent loading.
        assertTrue(shown, shown.matches("(?s).*待付款\\|请在 (29:[0-5]\\d|30:00) 内完成支付.*运动休闲鞋\\|默认\\|¥167.00\\|x1.*¥-10.00.*¥200.00.*"));
        confirmCancel();
        assertEquals(CANCELLED + "01", status() + tabs());
        // A cancelled order turns the header gray.
        assertEquals(0xffb9b9b9, ((ColorDrawable) a.findViewById(activity_order_detail_head_rl).getBackground()).getColor());
        // 10022 is cancelled on the server after the page loaded, so the app's own cancel is
        // refused, yet the page ends up just as after a successful cancel.
        open("10022"); // cancelled meanwhile: the refusal shows it cancelled too, as the code says
        serverCancels("10022");
        confirmCancel();
        assertEquals(CANCELLED + "01", status() + tabs());
    }

    /** Texts shown (a leading "!": not shown) per state: header forms and action bars. */
    @Test
    public void statesShowTheirHeaderAndActionBars() throws Exception {
        // Each row gives an order id, then the texts expected on its page, where a "!" prefix
        // means that text must be absent.
        String[][] cases = {{"10002", "取消订单", "!立即付款"}, {"10004", "申请退款"}, {"10005", "预计自提时间：", "查看提货码"},
                {"10008", "申请退货", "确认收货"}, {"10010", "已发货 (骑手配送中)", "!确认收货"},
                {"10015", "拼团订单需在 "}, {"10020", "确认收货", "!申请退货"}, {"10028", "预计配送时间：", "!申请退款"},
                {"10003", "取消原因：我不想买了"}};
        for (String[] k : cases) {
            open(k[0]);
            String shown = String.join("|", TestHost.texts(a.getWindow().getDecorView()));
            for (int i = 1; i < k.length; i++) {
                assertEquals(k[0] + k[i], !k[i].startsWith("!"), shown.contains(k[i].replace("!", "")));
            }
            // a bar pads the page (10010's too, hidden while the rider is on the way)
            assertEquals(k[0], !k[0].equals("10003"), a.findViewById(activity_order_detail_ll).getPaddingBottom() > 0);
        }
        open("10013"); // picked up: its time in bold
        Spanned s = (Spanned) ((TextView) a.findViewById(activity_order_detail_status_tv)).getText();
        // The spans are looked up from index 9 on, and the bold span must cover exactly the time
        // between 于 and 完成.
        StyleSpan bold = s.getSpans(9, s.length(), StyleSpan.class)[0];
        assertEquals(s.toString().replaceAll("(?s).*于(.*)完成.*", "$1"), s.subSequence(s.getSpanStart(bold), s.getSpanEnd(bold)).toString());
    }

    @Test
    public void payTimeoutCancelsLocallyAlsoAfterAPause() throws Exception {
        open("10023"); // 15 minutes left
        // 16 minutes of looper time outlast the 15 left to pay, which brings up the timeout
        // dialog.
        idle(16 * 60000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.texts(d.getWindow().getDecorView()).contains("支付期限过了，下次要早点哦。"));
        d.findViewById(tv_apply_ok).performClick();
        assertEquals(CANCELLED + "01", status() + tabs());
        open("10022"); // 25 minutes left, run out while paused
        c.pause();
        // While paused, the expired countdown does not change the status; the cancel only happens
        // after resume.
        idle(26 * 60000);
        assertEquals("订单状态：待付款", status());
        c.resume();
        idle(300);
        assertTrue(status().equals(CANCELLED) && ShadowDialog.getLatestDialog() != d);
    }

    @Test
    public void countdownsStopOnceRedrawnOrClosed() throws Exception {
        open("10023"); // paid meanwhile: its pay countdown stops
        // The broadcast marks the order paid locally, so 16 minutes later the status is still
        // to-ship and the pay countdown no longer fires.
        a.sendBroadcast(new Intent("ACTION_CHANGE_ORDER_TO_SEND"));
        idle(16 * 60000);
        assertEquals("订单状态：待发货", status());
        open("10015");
        TextView group = a.findViewById(activity_order_detail_group_count_down_tv);
        // After destroy the group countdown's text must stay frozen through 2 s of looper time.
        c.pause().stop().destroy();
        String left = group.getText().toString();
        idle(2000);
        assertEquals(left, group.getText().toString());
    }

    @Test
    public void confirmReceiptAndTheCachedVerificationCode() throws Exception {
        open("10008");
        tap(order_detail_confirm_receive_tv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.waitFor(() -> status().equals("订单状态：已完成"));
        // Confirming receipt broadcasts tabs 0 and 3 and opens the evaluation center.
        assertTrue(tabs().equals("03") && next().startsWith(".view.evaluate.EvaluatsCenterActivity"));
        open("10007"); // fetched with the page, then shown at once
        idle(600);
        // The verification code is fetched with the page, so the tap shows it without a further
        // request.
        a.findViewById(order_detail_scan_code_tv).performClick();
        assertTrue(TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("核销码：731905286412"));
    }

    /** Answers the CALL_PHONE request as Android hands the answer back to the activity. */
    private void answer(int grant) {
        Intent ask = shadowOf(a).getNextStartedActivity();
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        assertEquals("android.permission.CALL_PHONE", ask.getStringArrayExtra(names)[0]);
        // The permission result comes back as an activity result, with resultCode -1 and the grant
        // array; -1 there means denied and 0 means granted.
        shadowOf(a).receiveResult(ask, -1, new Intent().putExtra(names, ask.getStringArrayExtra(names))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant}));
    }

    @Test
    public void callsOnlyWhenGrantedAndContactGuideThroughLocationAndChat() throws Exception {
        open("10005");
        tap(off_line_goods_store_phone_tv);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(dialog_call_confirm_keep_tv).performClick();
        answer(-1);
        // A denial closes the call dialog and starts no call.
        assertTrue(!d.isShowing() && shadowOf(a).getNextStartedActivity() == null);
        tap(order_detail_contact_phone_ll);
        ShadowDialog.getLatestDialog().findViewById(btn_ok).performClick();
        answer(0);
        assertEquals("android.intent.action.CALLtel:0591-88886666", next());
        // A location fix is simulated before 10004 opens, so the contact-guide step can read a
        // position.
        Location here = new Location("gps");
        here.setLatitude(26.08);
        here.setLongitude(119.30);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        open("10004");
        tap(order_detail_contact_service_ll);
        ChatService.Conversation chat = ChatService.getInstance().getLastConversation();
        // The chat opens with user 1001 and guide 3001, whose name is also shown.
        assertEquals("联系导购1001 3001 小美", t(order_detail_contact_service_tv) + chat.userId + " " + chat.peerId + " " + chat.peerName);
    }

    /** 完善退款信息 only when the refund does not go back the way it was paid and lacks its account. */
    @Test
    public void payAccountFailureAsksForTheRefundAccountOnlyWhenIncomplete() throws Exception {
        open("10017"); // failed group, money back to WeChat: only its group entry
        assertEquals("查看拼团", t(order_detail_group_on_cancel_tv) + t(activity_order_detail_fail_pay_action_tv));
        open("10018"); // account complete
        assertEquals("", t(activity_order_detail_mix_pay_failed_tv) + t(activity_order_detail_fail_pay_action_tv));
        // Customer 1003 owns 10030, so the session is switched before it opens.
        TestHost.signIn(1003);
        open("10030"); // account lacks its details
        assertEquals("支付账户异常，订单已取消，请完善退款信息以便退款", t(activity_order_detail_mix_pay_failed_tv));
        tap(activity_order_detail_fail_pay_action_tv);
        // The refund-information entry opens the refund screen, with refund_type 4 and money_id
        // 7010.
        assertTrue(next().matches(".*RefundOrderDetailActivity.*refund_type=4.*money_id=7010.*"));
    }

    @Test
    public void broadcastsAndBackToTheOrderList() throws Exception {
        // After each server-side cancel, the broadcast makes the page reload and show the order
        // cancelled.
        for (String[] k : new String[][]{{"10022", "ACTION_ORDER_STATE_CHANGE_REFRESH"}, {"10023", "ORDER_REFUND_APPLY_SUCCESS"}}) {
            open(k[0]);
            serverCancels(k[0]);
            a.sendBroadcast(new Intent(k[1]));
            TestHost.waitFor(() -> status().equals(CANCELLED));
        }
        // This broadcast changes the status locally: a refund action appears and the pay button
        // goes.
        open("10001"); // set locally, no reload
        a.sendBroadcast(new Intent("ACTION_CHANGE_ORDER_TO_SEND"));
        TestHost.waitFor(() -> status().equals("订单状态：待发货"));
        assertEquals("申请退款", t(activity_order_detail_refund_action_tv) + t(activity_order_detail_pay_tv));
        // With the order-list flag, going back finishes the page and opens the order list.
        open("10003", "ACTION_OPEN_ORDER_LIST");
        a.onBackPressed();
        assertTrue(a.isFinishing() && next().startsWith(".view.order.orderList.OrdersActivity"));
    }
}
