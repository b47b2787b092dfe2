/*
 * Robolectric tests of the new-arrival and hot-sale goods screens against the backend, signed in
 * as customer 1001 unless a test changes the session. open builds a screen and finds its
 * pull-to-refresh list under the content view, and count and scrollToEnd read and drive that list.
 * tearDown destroys the last screen and starts a fresh backend server, because one test stops it.
 */
package app.zalletix.a15909.product;

import android.app.Activity;
import android.content.Context;
import android.widget.AbsListView;
import android.widget.WrapperListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.u1city.module.pulltorefresh.DataLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.zalletix.a15909.R;
import app.zalletix.a15909.TestHost;
import app.zalletix.a15909.core.AppSession;
import app.zalletix.a15909.model.javabean.GoodsBean;
import app.zalletix.a15909.view.product.productList.ProHotSaleActivity;
import app.zalletix.a15909.view.product.productList.ProNewArrivalActivity;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {

    /**
     * Kept so that the failure test can stop the server setUp started.
     */
    private BackendServer server;
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestHost.backend();
        TestHost.signIn(1001);
    }

    @After
    public void tearDown() throws Exception {
        // controller stays null if a test never opened a screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        BackendServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
    }

    private PullToRefreshAdapterViewBase<?> open(Class<? extends Activity> screen) {
        controller = Robolectric.buildActivity(screen).setup();
        return DataLoader.find(controller.get().findViewById(android.R.id.content));
    }

    /** The goods in the list (the loading row aside). */
    private static int count(PullToRefreshAdapterViewBase<?> pull) {
        ListAdapter adapter = pull.getRefreshableView().getAdapter();
        return ((WrapperListAdapter) adapter).getWrappedAdapter().getCount();
    }

    /** Scrolls to the last row as a finger would, so the list asks for the next page. */
    private static void scrollToEnd(PullToRefreshAdapterViewBase<?> pull) {
        AbsListView list = pull.getRefreshableView();
        int total = list.getAdapter().getCount();
        // Reports the last two rows as visible, e.g. rows 9 and 10 of 11, and then reports an idle
        // state. Math.max keeps the first visible row at 0 for a list of fewer than two rows.
        pull.onScroll(list, Math.max(0, total - 2), 2, total);
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void newArrivalsPageToTheTotalAndBackCloses() {
        PullToRefreshAdapterViewBase<?> pull = open(ProNewArrivalActivity.class);
        TestHost.waitFor(() -> count(pull) == 10);
        List<String> shown = TestHost.texts(controller.get().getWindow().getDecorView());
        assertTrue(shown.contains("新品上市"));
        assertTrue(shown.contains("纯棉印花T恤"));
        scrollToEnd(pull);
        // The second page brings the four that are left, 14 in all.
        TestHost.waitFor(() -> count(pull) == 14 && !pull.isRefreshing());
        // The total is reached: reaching the end again asks for nothing more.
        scrollToEnd(pull);
        TestHost.waitFor(() -> !pull.isRefreshing());
        assertEquals(14, count(pull));

        controller.get().findViewById(R.id.ibt_back).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void hotSaleShowsItsOwnGoods() {
        PullToRefreshAdapterViewBase<?> pull = open(ProHotSaleActivity.class);
        TestHost.waitFor(() -> count(pull) == 10);
        List<String> shown = TestHost.texts(controller.get().getWindow().getDecorView());
        assertTrue(shown.contains("热卖商品"));
        // Best sellers first: the tenth is one that is no new arrival.
        ListAdapter goods = ((WrapperListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
        // Index 9 is the tenth item.
        assertEquals("无线蓝牙耳机", ((GoodsBean) goods.getItem(9)).getTitle());
        controller.get().findViewById(R.id.ibt_back).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void refusedEmptyAndFailedRepliesEndTheRefresh() throws Exception {
        // An empty page (customer 1002's store has no new goods): nothing shown, refresh ended.
        TestHost.signIn(1002);
        PullToRefreshAdapterViewBase<?> pull = open(ProNewArrivalActivity.class);
        TestHost.waitFor(() -> !pull.isRefreshing());
        assertEquals(0, count(pull));
        // Each screen is destroyed before the next opens, so the controller field holds only the
        // screen under test.
        controller.pause().stop().destroy();

        // A refused reply (the customer's guide is unknown to the server).
        Context context = RuntimeEnvironment.getApplication();
        // Writes a customer record with an unknown guide straight into the session preferences,
        // and AppSession.init reloads from them. commit() writes synchronously, so init reads the
        // new record.
        context.getSharedPreferences(AppSession.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(AppSession.KEY_CUSTOMER,
                "{\"customerId\":1001,\"shopId\":\"2001\",\"guideBean\":{\"guiderId\":9999}}").commit();
        AppSession.init(context);
        PullToRefreshAdapterViewBase<?> refused = open(ProNewArrivalActivity.class);
        TestHost.waitFor(() -> !refused.isRefreshing());
        assertEquals(0, count(refused));
        controller.pause().stop().destroy();

        // No server at all.
        server.stop();
        PullToRefreshAdapterViewBase<?> failed = open(ProHotSaleActivity.class);
        TestHost.waitFor(() -> !failed.isRefreshing());
        // With the server stopped, the refresh still ends and the screen stays open.
        assertFalse(controller.get().isFinishing());
    }
}
