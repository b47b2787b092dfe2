/*
 * Robolectric tests that open PaySucceedActivity with an order number, a page type and a from-H5
 * flag, against the backend signed in as customer 1001. open stores each new page in a, so text,
 * shown and click always read the page opened last. paid waits until that page reports success.
 * setUp seeds a cart entry so tests can see the page clear it. The tests cover result texts, links
 * to order, refund and cart screens, poll timing, failure, group-buy share and countdown, scan and
 * exchange layouts, EventBus posts and leaving from H5.
 */
package app.zalletix.a15909.pay;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.stream.Collectors;

import app.zalletix.a15909.R;
import app.zalletix.a15909.TestHost;
import app.zalletix.a15909.model.javabean.liveShow.LiveEventBean;
import app.zalletix.a15909.view.pay.PaySucceedActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** PaySucceedActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PaySucceedTest {
    /**
     * Start of OrderDetailActivity's extras as click renders them, and tests append the order id
     * and "}]".
     */
    private static final String DETAIL = "OrderDetailActivityBundle[{IS_FROM_REFUND_ORDER=false, order_id=";
    private PaySucceedActivity a;

    public static class Live {
        int posts;

        @Subscribe
        public void on(LiveEventBean e) {
            posts++;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestHost.backend();
        TestHost.signIn(1001);
        // commit() writes the entry before any page opens, so cartEmptied can later show that the
        // page cleared the cart.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_cart", 0).edit().putString("x", "1").commit();
    }

    private PaySucceedActivity open(String orderNo, int pageType, boolean fromH5) {
        return a = Robolectric.buildActivity(PaySucceedActivity.class, new Intent().putExtra("pageType", pageType)
                .putExtra("ORDER_PAY_SUCCEED_PARAM_ORDERNO", orderNo).putExtra("EXTRA_FROM_H5", fromH5)).setup().get();
    }

    private PaySucceedActivity paid(String orderNo, int pageType, boolean fromH5) {
        PaySucceedActivity page = open(orderNo, pageType, fromH5);
        TestHost.waitFor(() -> page.isSucceed);
        return page;
    }

    private PaySucceedActivity paid(String orderNo) {
        return paid(orderNo, 0, false);
    }

    /** Clicks the view (0: none); gives the class and extras of the screen opened last. */
    private String click(int id) {
        if (id != 0) {
            a.findViewById(id).performClick();
        }
        Intent i = shadowOf(a).getNextStartedActivity();
        // A chooser intent has no component and gives its action. Any other intent gives the short
        // class name plus the extras Bundle's toString, which is "null" when there are none, e.g.
        // "CartActivitynull".
        return i.getComponent() == null ? i.getAction()
                : i.getComponent().getShortClassName().replaceAll(".*\\.", "") + i.getExtras();
    }

    /** The text (of a layout: the texts shown), "|n": where its colour span starts. */
    private String text(int id) {
        if (!(a.findViewById(id) instanceof TextView)) {
            return TestHost.texts(a.findViewById(id)).toString();
        }
        CharSequence t = ((TextView) a.findViewById(id)).getText();
        // Any span type counts. "...完善退款信息>>|21" means the first span starts at index 21.
        Object[] spans = t instanceof Spanned ? ((Spanned) t).getSpans(0, t.length(), Object.class) : new Object[0];
        return t + (spans.length > 0 ? "|" + ((Spanned) t).getSpanStart(spans[0]) : "");
    }

    private boolean shown(int id) {
        return a.findViewById(id).isShown();
    }

    private static boolean cartEmptied() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_cart", 0).getAll().isEmpty();
    }

    /** Lets time pass, then waits for the reply of a poll in flight (its loading dialog). */
    private static void later(long millis) {
        // idleFor advances the main looper's clock and runs the tasks that fall due. The wait then
        // holds until the latest dialog has closed, so the poll's reply has been handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidOrderShowsResultAndOpensOrderAndCart() {
        paid("E202600010004");
        assertEquals("[支付成功, 我们会尽快为您安排发货, 订单编号：E202600010004, 订单金额：¥169.00, 购物积分：158, 订单完成后可获得158积分, "
                + "查看订单, 返回购物车]", text(R.id.llyt_order_succeed));
        assertEquals(DETAIL + "10004}]", click(R.id.btn_order_pay_succeed));
        assertEquals("CartActivitynull", click(R.id.btn_shopping_pay_succeed));
        assertTrue(cartEmptied() && a.isFinishing());
    }

    @Test
    public void excessRefundLinkByMethod_pickUpCode_cashOnDelivery() {
        paid("E202600010025");
        assertEquals("订单实际金额已修改，多余的支付金额将退款。请及时完善退款信息>>|21", text(R.id.tv_excessPaymentText));
        assertEquals("RefundOrderDetailActivityBundle[{refund_type=4, money_id=7004, is_excess_payment=true, "
                + "complete_refund_info=true}]", click(R.id.tv_excessPaymentText));
        paid("E202600010023");
        assertEquals("订单实际金额已修改，多余的支付金额将退款。请及时查看>>|21", text(R.id.tv_excessPaymentText));
        assertEquals("RefundOrderDetailActivityBundle[{money_id=7008, is_excess_payment=true}]", click(R.id.tv_excessPaymentText));

        paid("E202600010005");
        assertEquals("您的门店自提码为86237154|8", text(R.id.pay_succeed_store_code_tv));
        assertFalse(shown(R.id.tv_mind_pay_succeed));
        assertEquals(DETAIL + "10005}]", click(R.id.pay_succeed_store_code_check_tv));
        paid("E202600010002");
        assertEquals("订单确认成功", text(R.id.tv_pay_succeed));
    }

    @Test
    public void pendingIsAskedEvery1500msUntilSettledOrTheLimit() throws Exception {
        // Trace: nothing is re-asked by 1000 ms, so runCount is 0. The re-asks come at 1500 and
        // 3000 ms, the second one settles, and 5000 ms more adds none, leaving runCount at 2.
        PaySucceedActivity page = open("E202600010022", 0, false); // settles on the 3rd ask
        later(0);
        later(1000);
        assertEquals(0, page.runCount);
        later(500);
        later(1500);
        assertTrue(page.isSucceed && shown(R.id.llyt_order_succeed));
        later(5000);
        assertEquals(2, page.runCount);

        page = open("E202600010001", 0, false); // would settle on the 13th ask
        // Thirteen waits, one at once and twelve 1500 ms apart, yet runCount stops at 11, and 30 s
        // more neither adds an ask nor settles the order.
        for (int poll = 0; poll <= 12; poll++) {
            later(poll == 0 ? 0 : 1500);
        }
        later(30000);
        assertEquals(11, page.runCount);
        assertFalse(page.isSucceed || shown(R.id.llyt_order_succeed));

        TestHost.backend(); // asked anew
        ActivityController<PaySucceedActivity> left = Robolectric.buildActivity(PaySucceedActivity.class,
                new Intent().putExtra("ORDER_PAY_SUCCEED_PARAM_ORDERNO", "E202600010001")).setup();
        later(0);
        // Destroying the page while the order is pending stops its asking, so 3000 ms later
        // runCount is still 0.
        left.pause().stop().destroy(); // left while pending: no more asks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, left.get().runCount);
    }

    @Test
    public void failedPaymentOpensPayFailedAndOtherRefusalToasts() {
        // On a failed payment the page finishes itself and starts PayFailedActivity, which
        // click(0) reads without clicking.
        TestHost.waitFor(open("E202600010018", 0, false)::isFinishing);
        assertEquals("PayFailedActivityBundle[{money_id=7001, refundMethod=0, Payment=290.0, order_id=10018}]", click(0));
        paid("E0");
        assertEquals("没有该订单的支付记录", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing() || shown(R.id.llyt_order_succeed));
    }

    @Test
    public void openGroupSharesAndCountsDown_completeGroupLinksToOrder() {
        paid("E202600010015");
        // An open group starts a share chooser as soon as the page succeeds, and the chooser's
        // wrapped intent holds the text.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("团长：还差1人成团，快来和我一起拼【纯棉印花T恤】"));
        assertEquals("还差1人成团，快去邀请好友吧", text(R.id.pay_succeed_need_peopleNum_tv));
        String tip = text(R.id.pay_succeed_grouponTimeTip_tv);
        assertTrue(tip, tip.matches("该订单为拼团订单，19:59:[0-5]\\d 后未达到参团人数将取消"));
        later(2000);
        assertNotEquals(tip, text(R.id.pay_succeed_grouponTimeTip_tv));
        assertEquals(Intent.ACTION_CHOOSER, click(R.id.btn_invite_pay_succeed));
        assertEquals("GroupOnDetailActivityBundle[{groupOnItemId=501, isInvitation=true}]", click(R.id.pay_succeed_go_detail_tv));
        // Going shopping opens the main screen, broadcasts a switch to its home fragment and
        // clears the cart, without finishing this page.
        assertEquals("MainActivitynull", click(R.id.btn_go_shopping_pay_succeed));
        assertEquals("ACTION_TO_HOME_FRAGMENT",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(cartEmptied() && !a.isFinishing());

        paid("E202600010006");
        // A completed group starts no share, and its invite button becomes a link to the order.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("达到参团人数，拼团成功！", text(R.id.pay_succeed_need_peopleNum_tv));
        assertFalse(shown(R.id.pay_succeed_grouponTimeTip_tv));
        assertEquals("查看订单", text(R.id.btn_invite_pay_succeed));
        assertEquals(DETAIL + "10006}]", click(R.id.btn_invite_pay_succeed));
    }

    @Test
    public void scanPurchase_exchange_liveEvent_backFromH5() {
        paid("E202600010007");
        assertEquals("[请在门店收银台出示核销码，核销后即可带走商品, 核销码：731905286412, 查看订单]", text(R.id.llyt_scan_success));
        assertEquals(DETAIL + "10007}]", click(R.id.scan_order_btn));
        paid("E202600010012", 1, false);
        assertEquals("[兑换成功, 查看订单, 继续兑换]", text(R.id.llyt_exchange_succeed));
        assertEquals("IntegralParadiseActivitynull", click(R.id.btn_ShowOtherProduct));

        Live live = new Live();
        EventBus.getDefault().register(live);
        paid("E202600010004");
        paid("E202600010010");
        EventBus.getDefault().unregister(live);
        // Of the two pages paid while registered, exactly one posted a live event.
        assertEquals(1, live.posts);

        // From H5, both the back button and onBackPressed open the orders screen on tab 2, finish
        // the page and leave the cart empty.
        paid("E202600010004", 0, true).findViewById(R.id.ibt_back).performClick();
        assertEquals("OrdersActivityBundle[{EXTRA_ORDER_TAB_ID=2}]", click(0));
        assertTrue(a.isFinishing() && cartEmptied());
        paid("E202600010004", 0, true).onBackPressed();
        assertEquals("OrdersActivityBundle[{EXTRA_ORDER_TAB_ID=2}]", click(0));
        // A broadcast without a tab id would read as -1, and the recorded ones carry 0, 1, 2 twice
        // over.
        assertEquals("[0, 1, 2, 0, 1, 2]", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(i -> i.getIntExtra("EXTRA_ORDER_TAB_ID", -1)).collect(Collectors.toList()).toString());
    }
}
