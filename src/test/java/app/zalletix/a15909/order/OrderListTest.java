/*
 * Robolectric tests that run OrdersActivity against the local backend as a signed-in customer and
 * inspect its order lists from outside. open sets up the backend and the session before it builds
 * the activity, and close tears down whatever open built. ptr finds a tab's pull-to-refresh list
 * among the activity's fragments and their child fragments. ad and m unwrap that list's adapter to
 * the OrderAdapter and its models, and rows, foot and scrollToEnd build on them. The tests check
 * paging, rendered row texts, what row actions open, which tabs reload after a receipt is
 * confirmed, and empty notices.
 */
package app.zalletix.a15909.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.util.*;

import app.zalletix.a15909.*;
import app.zalletix.a15909.center.CenterNavigator;
import app.zalletix.a15909.model.javabean.order.OrderBean;
import app.zalletix.a15909.view.order.orderList.*;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.u1city.module.pulltorefresh.DataLoader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** OrdersActivity's status tabs and store orders against the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderListTest {
    private ActivityController<OrdersActivity> c;
    private OrdersActivity a;

    /**
     * Backend and sign-in come first so that the activity setup() creates, starts and resumes
     * talks to that backend as that customer.
     */
    private void open(int customer, Intent intent) throws Exception {
        TestHost.backend();
        TestHost.signIn(customer);
        c = Robolectric.buildActivity(OrdersActivity.class, intent).setup();
        a = c.get();
    }

    @After
    public void close() {
        if (c != null) c.pause().stop().destroy();
    }

    /** A status tab's list (by dataType), or the store orders' (-1). */
    private PullToRefreshAdapterViewBase<?> ptr(int type) {
        // Copies into a new list so the child fragments can be appended, since the tab fragments
        // may sit in a child fragment manager and not in the activity's own.
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getChildFragmentManager().getFragments() != null) all.addAll(f.getChildFragmentManager().getFragments());
        }
        for (Fragment f : all) {
            Bundle b = f.getArguments();
            // The first match wins. Type -1 matches on the fragment tag alone, and any other type
            // on the dataType argument. The result is null while no fragment matches yet, which
            // the waits poll on.
            if (type < 0 ? f.getTag().startsWith("off") : b != null && b.getInt("dataType") == type) return DataLoader.find(f.getView());
        }
        return null;
    }

    private BaseAdapter ad(int type) {
        // The list wraps the OrderAdapter in a HeaderViewListAdapter for its header and footer
        // views, and this returns the inner adapter.
        return (BaseAdapter) ((HeaderViewListAdapter) ptr(type).getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private List<OrderBean> m(int type) {
        // Tests compare these lists by identity to tell whether a tab reloaded, so a reload only
        // shows when the adapter gets a new list object.
        return ((OrderAdapter) ad(type)).getModels();
    }

    private void waitTabs() {
        TestHost.waitFor(() -> ptr(5) != null && !m(0).isEmpty() && !m(1).isEmpty() && !m(3).isEmpty() && !m(5).isEmpty());
    }

    private static void settle() throws InterruptedException {
        // Gives requests in flight real time to answer before a check that nothing further
        // changed.
        Thread.sleep(300);
        TestHost.waitFor(() -> true);
    }

    /** To the end, coming to rest as after a fling. */
    private void scrollToEnd(int type) {
        // Selecting the last row and then reporting scroll state 0 (idle) to the pull-to-refresh
        // view stands in for a fling that stops at the bottom, which is when the list asks for its
        // next page.
        AbsListView list = ptr(type).getRefreshableView();
        list.setSelection(list.getCount() - 1);
        TestHost.waitFor(() -> true);
        ((AbsListView.OnScrollListener) ptr(type)).onScrollStateChanged(list, 0);
    }

    /**
     * Each order renders as several adapter rows: a head, its goods and a foot. This gathers, in
     * order, every row of tab 0 whose order has the given tid, and is empty if none has it.
     */
    private List<View> rows(String tid) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < ad(0).getCount(); i++) {
            if (((OrderBean) ad(0).getItem(i)).getTid().equals(tid)) rows.add(ad(0).getView(i, null, null));
        }
        return rows;
    }

    private View foot(String tid) {
        List<View> rows = rows(tid);
        // The foot is the order's last row, and an order with no rows makes get(-1) throw.
        return rows.get(rows.size() - 1);
    }

    private static String t(View v) {
        return String.join(" ", TestHost.texts(v));
    }

    private Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void tabsPageTheirOrdersAndRowsOpenTheirScreens() throws Exception {
        open(1001, new Intent());
        waitTabs();
        for (int type : new int[]{1, 3, 5}) {
            for (OrderBean o : m(type)) assertEquals(type, o.getOrderStatus());
        }
        // Pages grow by five. n runs 5, 10, 15, 20, 25, and the last step expects min(30, 29) =
        // 29, the total.
        for (int n = 5; n < 29; n += 5) {
            assertEquals(n, m(0).size());
            scrollToEnd(0);
            int next = Math.min(n + 5, 29);
            TestHost.waitFor(() -> m(0).size() == next);
        }
        // One more scroll at the end, with time to settle, must not load past the 29.
        scrollToEnd(0);
        settle();
        assertEquals(29, m(0).size());

        String heads = "", foots = "";
        for (String tid : "10015 10006 10007 10004 10014 10016 10011 10008 10003".split(" ")) {
            // Keeps the last space-separated word of each order's head row, which is its status
            // label.
            heads += t(rows(tid).get(0)).replaceAll(".* ", "") + ",";
        }
        assertEquals("待成团,拼团订单,待核销,待发货,清关中,部分发货,已核销,已发货,已取消,", heads);
        for (String tid : "10001 10008 10005 10007 10011 10013 10010 10003".split(" ")) {
            // Drops the amount text so only the foot's buttons remain, and an order with no
            // buttons leaves an empty entry.
            foots += t(foot(tid)).replaceAll("订单金额：¥[0-9.]+ ?", "") + ",";
        }
        assertEquals("付款,确认收货 查看物流,查看提货码,订单核销码,评价,已提货,确认收货 骑手配送中,,", foots);
        assertEquals("多功能收纳盒 默认 积分兑换", t(rows("10012").get(1)));
        assertEquals("福鼎白茶饼 默认 ¥34.00 x2 退货数 (x1)", t(rows("10008").get(1)));

        // Of these six, 10005 and 10007 open dialogs, and the other four start screens.
        for (String tid : "10001 10008 10009 10011 10005 10007".split(" ")) foot(tid).findViewById(R.id.item_order_bill_action_btn).performClick();
        // The most recent start comes back first, so the four names read in reverse click order:
        // 10011, 10009, 10008, 10001.
        Intent evaluate = started(), multi = started(), logistics = started(), pay = started();
        assertEquals("10001", ((OrderBean) pay.getSerializableExtra("model_order")).getTid());
        assertEquals("10008", logistics.getStringExtra("order_id"));
        assertEquals("10009[P10009-1, P10009-2]", multi.getStringExtra("key_order_id") + Arrays.toString(multi.getStringArrayExtra("key_logistic_ids")));
        assertTrue(new Gson().toJson(evaluate.getSerializableExtra("orderEvaluate")).contains("\"itemOrderId\":\"600901\""));
        // The pick-up code dialog is the first one shown. The verification code dialog's text is
        // waited for, not read at once.
        assertTrue(t(ShadowDialog.getShownDialogs().get(0).getWindow().getDecorView()).contains("提货码：86237154"));
        TestHost.waitFor(() -> t(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("核销码：731905286412"));
        rows("10016").get(1).performClick();
        assertEquals("10016", started().getStringExtra("order_id"));
    }

    @Test
    public void confirmReceiptRefreshesTabs0And3AndOpensEvaluation() throws Exception {
        open(1001, new Intent());
        waitTabs();
        List<?>[] before = {m(0), m(1), m(3), m(5)};
        foot("10010").findViewById(R.id.order_bill_confirm_receiver_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming receipt reloads tabs 0 and 5 and opens evaluation, while tabs 1 and 3 keep
        // their old lists.
        TestHost.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null && m(0) != before[0] && m(5) != before[3]);
        assertTrue(started().getComponent().getClassName().endsWith("EvaluatsCenterActivity"));
        assertTrue(m(1) == before[1] && m(3) == before[2]);
        assertEquals("10010 已完成", m(0).get(4).getTid() + " " + m(0).get(4).getStatus());

        // Refused: the message shows, nothing reloads (nor on tab -1) or opens.
        List<?>[] after = {m(0), m(1), m(3), m(5)};
        ((OrderAdapter) ad(0)).onConfirm("10010");
        CenterNavigator.refreshTab(a, -1);
        TestHost.waitFor(() -> "订单当前状态为已完成，不能确认收货".equals(ShadowToast.getTextOfLatestToast()));
        // Waits a while longer after the toast so a late reload or screen start would still be
        // caught.
        settle();
        assertNull(started());
        assertTrue(m(0) == after[0] && m(1) == after[1] && m(3) == after[2] && m(5) == after[3]);
    }

    @Test
    public void emptyListsShowNoticesAndTabBroadcastsSwitch() throws Exception {
        open(1002, new Intent().putExtra("EXTRA_ORDER_TAB_ID", 2));
        ViewPager pager = a.findViewById(R.id.activity_orders_viewpager);
        TestHost.waitFor(() -> ptr(5) != null && !ptr(3).isRefreshing() && !ptr(1).isRefreshing());
        assertEquals(2, pager.getCurrentItem());
        TextView empty = ptr(3).findViewById(R.id.empty_view_tv);
        assertTrue(empty.isShown() && "您还没有相关订单".equals(empty.getText().toString()));
        List<?> old = m(3);
        empty.performClick();
        assertTrue(ptr(3).isRefreshing());
        TestHost.waitFor(() -> m(3) != old && !ptr(3).isRefreshing());

        // Of these, only tab 1 moves the pager, which still sits on 1 after -1 and 9.
        for (int tab : new int[]{1, -1, 9}) CenterNavigator.openTab(a, tab);
        TestHost.waitFor(() -> true);
        assertEquals(1, pager.getCurrentItem());

        // Store orders on a network failure: the refresh ends on the empty notice.
        backend.BackendServer.start(a.getString(R.string.api_base_url)).stop();
        a.findViewById(R.id.activity_orders_offline_tv).performClick();
        TestHost.waitFor(() -> ptr(-1) != null && !ptr(-1).isRefreshing());
        empty = ptr(-1).findViewById(R.id.empty_view_tv);
        assertTrue(empty.isShown() && "您还没有门店消费记录".equals(empty.getText().toString()));
    }

    @Test
    public void returnCountOnceSentAndNoteUnderLastGoods() {
        OrderAdapter adapter = new OrderAdapter(RuntimeEnvironment.getApplication());
        // Runs once without a sendTime and once with one, and the return count appears only in the
        // second run.
        for (String sent : new String[]{"", "sendTime:'2026-01-01',"}) {
            adapter.setModels(new ArrayList<>(Collections.singletonList(new Gson().fromJson("{" + sent
                    + "itemList:[{title:'a',num:1,productPrice:2,returnNum:1},{title:'b',num:3,productPrice:1}],orderExplain:'预售'}", OrderBean.class))));
            // View 0 is the order's head and views 1 and 2 are its goods, with the order note
            // ending the last goods row.
            assertEquals("a ¥2.00 x1" + (sent.isEmpty() ? "" : " 退货数 (x1)") + "|b ¥1.00 x3 预售",
                    t(adapter.getView(1, null, null)) + "|" + t(adapter.getView(2, null, null)));
        }
    }

    @Test
    public void storeOrdersPageUnderStoreHeaderAndGoodsOpenDetail() throws Exception {
        open(1001, new Intent());
        a.findViewById(R.id.activity_orders_offline_tv).performClick();
        TestHost.waitFor(() -> ptr(-1) != null && ad(-1).getCount() == 10);
        TextView notice = ptr(-1).findViewById(R.id.activity_orders_notice_tv);
        Spanned text = (Spanned) notice.getText();
        Object color = text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class)[0];
        assertEquals("您在  “悦购生活”  线下门店消费 “悦购生活”", text + " " + text.subSequence(text.getSpanStart(color), text.getSpanEnd(color)));
        assertTrue(notice.isShown());
        View row = ad(-1).getView(2, null, null);
        // Measuring and laying out the row at an exact 480 px width gives the nested goods list
        // its child views, which getChildAt needs.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        assertTrue(t(row).endsWith("门店自营-香薰蜡烛礼盒 默认 ¥108.00 ¥135.00 x1 共4件商品  实付：¥352.80"));
        ListView goods = row.findViewById(R.id.item_offline_order_goods_elv);
        // The first goods entry opens its detail with item and store ids, and the third entry
        // starts nothing.
        goods.getChildAt(0).performClick();
        Intent detail = started();
        assertEquals("6007 2001", detail.getStringExtra("itemId") + " " + detail.getStringExtra("storeId"));
        goods.getChildAt(2).performClick();
        assertNull(started());
        scrollToEnd(-1);
        TestHost.waitFor(() -> ad(-1).getCount() == 12);
    }
}
