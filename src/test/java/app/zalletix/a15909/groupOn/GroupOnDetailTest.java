/*
 * Robolectric tests drive GroupOnDetailActivity against the backend replacement, which is
 * restarted and reset before each test. start signs in a customer and opens a group by id, with an
 * optional invitation flag and visitor Role, then waits until the page's request has been
 * answered. join taps the main button and picks a spec if the spec dialog appears, then waits for
 * the resulting request. The assertions read the visible texts, the intents the activity started,
 * the latest dialog or toast, and the colours and icons of the progress steps.
 */
package app.zalletix.a15909.groupOn;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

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

import app.zalletix.a15909.R;
import app.zalletix.a15909.TestHost;
import app.zalletix.a15909.model.javabean.order.OrderBean;
import app.zalletix.a15909.view.groupOn.GroupOnActivity;
import app.zalletix.a15909.view.groupOn.GroupOnDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GroupOnDetailActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class GroupOnDetailTest {

    /**
     * Opaque ARGB values in the form getCurrentTextColor returns them; assertColours compares them
     * against the three progress-step labels.
     */
    private static final int RED = 0xffff5252, GRAY = 0xff999999;

    @Before
    public void setUp() throws Exception {
        TestHost.backend();
    }

    private static ActivityController<GroupOnDetailActivity> start(int customer, String id, boolean visitor,
                                                                  boolean invitation) throws Exception {
        TestHost.signIn(customer);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupOnDetailActivity.class)
                .putExtra("groupOnItemId", id).putExtra("isInvitation", invitation);
        // The Role extra carries the customer id as a string with "others" and is added only for
        // visitor opens, so owner opens carry no role at all.
        if (visitor) {
            i.putExtra("role", new GroupOnDetailActivity.Role(String.valueOf(customer), "others"));
        }
        ActivityController<GroupOnDetailActivity> c = Robolectric.buildActivity(GroupOnDetailActivity.class, i).setup();
        // The detail arrives asynchronously, so waiting until isRequestting turns false ensures
        // the reply has been applied before anything is asserted.
        TestHost.waitFor(() -> !c.get().isRequestting());
        return c;
    }

    private static GroupOnDetailActivity open(int customer, String id, boolean visitor) throws Exception {
        return start(customer, id, visitor, false).get();
    }

    private static String texts(GroupOnDetailActivity a) {
        // Joining with "|" lets a regex or contains check pin neighbouring texts, for example
        // "查看订单详情 >|待成团…" must appear side by side.
        return String.join("|", TestHost.texts(a.getWindow().getDecorView()));
    }

    private static TextView tv(GroupOnDetailActivity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /** Taps the main button; picks spec number sku when the spec dialog shows; waits for the answer. */
    private static void join(GroupOnDetailActivity a, int sku) {
        a.findViewById(R.id.tv_reopen_group).performClick();
        TestHost.waitFor(() -> !a.isRequestting());
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be an older one or a dialog other than the spec picker, such as
        // the unpaid-order notice; only a showing dialog that has the spec group is answered here.
        if (d != null && d.isShowing() && d.findViewById(R.id.dialog_sku_group_rg) != null) {
            RadioGroup g = (RadioGroup) d.findViewById(R.id.dialog_sku_group_rg);
            // Confirm must start disabled, because no spec is checked yet.
            assertFalse(d.findViewById(R.id.dialog_sku_confirm_btn).isEnabled());
            // sku is a child index into the radio group; checking by the child's id fires the
            // dialog's listener just as a tap would.
            g.check(g.getChildAt(sku).getId());
            d.findViewById(R.id.dialog_sku_confirm_btn).performClick();
        }
        // This second wait covers the request that confirming a spec may start.
        TestHost.waitFor(() -> !a.isRequestting());
    }

    private static Intent next(GroupOnDetailActivity a) {
        // Each call takes the next started intent off the queue, so after the last one has been
        // taken it returns null.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertShare(Intent chooser) {
        // The share goes out as a chooser wrapping the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("纯棉印花T恤", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("还差1人成团，快来和我一起拼【纯棉印花T恤】\nhttp://127.0.0.1:18090/img/goods_6001.png",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ownerSeesOwnWaitingGroupAndInvites() throws Exception {
        // With the invitation flag, the owner's open starts the share straight away, so the first
        // started intent is the share.
        GroupOnDetailActivity a = start(1001, "501", false, true).get();
        assertShare(next(a));
        // The countdown may read anywhere from 19:5x:xx to 20:00:00, because time passes between
        // the data being read and the check.
        assertTrue(texts(a), texts(a).matches(".*纯棉印花T恤\\|3人成团价：¥49.90\\|查看订单详情 >\\|待成团，距拼团成功还差1人"
                + "\\|剩余 \\|0天 (19:5\\d:\\d\\d|20:00:00)\\| 结束\\|.*\\|更多拼团\\|邀请好友参团"));
        ViewGroup members = (ViewGroup) a.findViewById(R.id.ll_group);
        // Three members are laid out in two rows, two in the first row and one in the second.
        assertEquals(2, members.getChildCount());
        assertEquals(2, ((ViewGroup) members.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) members.getChildAt(1)).getChildCount());
        a.findViewById(R.id.tv_reopen_group).performClick();
        assertShare(next(a));
        a.findViewById(R.id.tv_order_detail).performClick();
        assertEquals("10015", next(a).getStringExtra("order_id"));
    }

    @Test
    public void progressStatusesAndMemberLayouts() throws Exception {
        GroupOnDetailActivity a = open(1001, "501", false);
        TextView msg = tv(a, R.id.tv_waitting_msg);
        // The red span covers only index 11 to 12 of "待成团，距拼团成功还差1人", which is the count of people
        // still missing.
        ForegroundColorSpan[] red = ((Spanned) msg.getText()).getSpans(0, 14, ForegroundColorSpan.class);
        assertEquals("1 11 12", red.length + " " + ((Spanned) msg.getText()).getSpanStart(red[0]) + " "
                + ((Spanned) msg.getText()).getSpanEnd(red[0]));
        assertColours(a, GRAY, RED, GRAY, R.drawable.ic_group_start, R.drawable.ic_successful);

        // Group 504 succeeded: all three steps are red, and its 9 members appear in the grid while
        // the row layout is hidden.
        a = open(1001, "504", false);
        assertColours(a, RED, RED, RED, R.drawable.ic_group_start, R.drawable.ic_successful_red);
        assertEquals("恭喜您，拼团成功！商家正在为您准备发货", tv(a, R.id.tv_success).getText().toString());
        assertEquals(9, ((GridView) a.findViewById(R.id.gv_group)).getCount());
        assertEquals(View.GONE, a.findViewById(R.id.ll_group).getVisibility());

        a = open(1001, "506", false);
        assertColours(a, GRAY, GRAY, GRAY, R.drawable.ic_start_gray, R.drawable.ic_failure3);
        assertTrue(texts(a), texts(a).contains("查看订单详情 >|拼团失败|未在规定时间内凑齐20人，拼团失败，款项将原路退回|"));
        // On a failed group the main button opens the goods page, which carries the item and store
        // ids.
        a.findViewById(R.id.tv_reopen_group).performClick();
        Intent goods = next(a);
        assertEquals("6003/2001", goods.getStringExtra("itemId") + "/" + goods.getStringExtra("storeId"));

        a = open(1002, "505", true);
        assertTrue(texts(a), texts(a).contains("|您来晚了，此团已结束~|立即开团，您一看就是当团长的料子！|"));
        GridView grid = (GridView) a.findViewById(R.id.gv_group);
        // Of a 20-member group, the grid first shows 16 cells, and the 16th cell is a "more" icon;
        // clicking it expands the grid to all 20.
        assertEquals(16, grid.getCount());
        View more = grid.getAdapter().getView(15, null, grid);
        assertEquals(R.drawable.ic_gengduo, shadowOf(((android.widget.ImageView) more.findViewById(
                R.id.item_iv_group_image)).getDrawable()).getCreatedFromResId());
        grid.performItemClick(more, 15, 15);
        assertEquals(20, grid.getCount());

        a = open(1002, "509", true);
        assertTrue(texts(a), texts(a).endsWith("|您来晚了，该团已结束~|拼团玩法|开团|邀请好友参团|拼团失败|更多拼团"));

        a = open(1002, "503", true);
        assertTrue(texts(a), texts(a).endsWith(" 结束|快来参团吧，人满即可成团|拼团玩法|开团|邀请好友参团|拼团成功|立即参团"));
    }

    private static void assertColours(GroupOnDetailActivity a, int start, int invitation, int complete, int startIcon,
                                      int completeIcon) {
        // Index 1 of getCompoundDrawables is the top drawable, which holds the step's icon.
        assertEquals(start, tv(a, R.id.tv_start).getCurrentTextColor());
        assertEquals(invitation, tv(a, R.id.tv_invitation).getCurrentTextColor());
        assertEquals(complete, tv(a, R.id.tv_complete).getCurrentTextColor());
        assertEquals(startIcon, shadowOf(tv(a, R.id.tv_start).getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(completeIcon, shadowOf(tv(a, R.id.tv_complete).getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void visitorJoinStates() throws Exception {
        // A visitor who joins 502 with spec 0 is sent to order confirmation, whose orderParams
        // carry the group id and the sku id.
        ActivityController<GroupOnDetailActivity> c = start(1002, "502", true, false);
        join(c.get(), 0);
        String params = next(c.get()).getStringExtra("orderParams");
        assertTrue(params, params.contains("\"groupOnItemId\":\"502\"") && params.contains("\"skuId\":\"6001-1\""));
        // Coming back to the page through restart and start makes it ask the server again.
        c.pause().stop().restart().start();
        assertTrue("asks again on return", c.get().isRequestting());
        TestHost.waitFor(() -> !c.get().isRequestting());

        // Customer 1001 already belongs to 507, so joining it is refused with a toast and the page
        // then shows that customer's own waiting group.
        GroupOnDetailActivity a = open(1001, "507", true);
        join(a, 1);
        assertEquals("您已参与该团！", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(a), texts(a).contains("查看订单详情 >|待成团，距拼团成功还差8人") && texts(a).endsWith("|邀请好友参团"));

        a = open(1001, "503", true);
        join(a, 0);
        // 503 has an unpaid order for this customer; the notice's pay button opens that order,
        // passed as model_order.
        Dialog unpaid = ShadowDialog.getLatestDialog();
        assertEquals("您有一笔该拼团的订单尚未支付|去支付", String.join("|", TestHost.texts(unpaid.getWindow().getDecorView())));
        unpaid.findViewById(R.id.tv_go_pay).performClick();
        OrderBean order = (OrderBean) next(a).getSerializableExtra("model_order");
        assertEquals("10023/E202600010023", order.getTid() + "/" + order.getTaobaoTradeId());

        a = open(1001, "508", true);
        join(a, 1);
        assertTrue(TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                "该团人数已满，正在等待其他团员付款，请稍后再来看看~"));

        // Joining failed group 506 starts a new group instead: the ids are sent as "0", and the
        // detail page finishes.
        GroupOnDetailActivity b = open(1002, "506", true);
        join(b, 1);
        TestHost.waitFor(b::isFinishing);
        params = next(b).getStringExtra("orderParams");
        assertTrue(params, params.contains("\"groupOnItemId\":\"0\",\"headGroupDetailId\":\"0\""));
    }

    /** Group 511 and activity 405 (group 512) end 5 s after the data is read. */
    @Test
    public void groupAndActivityEndingWhileOpen() throws Exception {
        // The data is reset again right before the pages open, and read marks that moment; the
        // sleep to read plus 8.2 s puts the taps past the 5 s end with margin.
        TestHost.backend();
        long read = System.currentTimeMillis();
        GroupOnDetailActivity a = open(1002, "511", true), b = open(1002, "511", true), c = open(1002, "512", true);
        // b opens with fewer than ten seconds left, and its button still offers to join.
        assertTrue(texts(b), texts(b).contains("|0天 00:00:0") && texts(b).endsWith("|立即参团"));
        Thread.sleep(Math.max(0, read + 8200 - System.currentTimeMillis()));
        join(a, 0);
        assertEquals("该团已结束，您可直接开团~", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(a), texts(a).contains("|您来晚了，此团已结束~|") && texts(a).endsWith("|重新开团"));
        join(c, 0);
        assertEquals("活动已结束~", ShadowToast.getTextOfLatestToast());
        // Advancing the looper clock by 9 s runs b's countdown past zero, after which its page
        // switches to the ended text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        TestHost.waitFor(() -> texts(b).contains("|您来晚了，此团已结束~|"));
    }

    @Test
    public void switchToOwnGroupRestoreRefusalHelpAndMore() throws Exception {
        // Customer 1001 opens 502 as a visitor with invitation, but the page shows that customer's
        // own group and shares it.
        ActivityController<GroupOnDetailActivity> c = start(1001, "502", true, true);
        assertShare(next(c.get()));
        String own = texts(c.get());
        assertTrue(own, own.contains("¥49.90|查看订单详情 >|待成团，距拼团成功还差1人|"));
        c.recreate();
        TestHost.waitFor(() -> !c.get().isRequestting());
        // Clock texts are stripped before comparing, because the countdown moves while the
        // activity is recreated; recreation must not share again.
        assertEquals(own.replaceAll("\\d\\d:\\d\\d:\\d\\d", ""), texts(c.get()).replaceAll("\\d\\d:\\d\\d:\\d\\d", ""));
        assertNull("invites once", next(c.get()));
        c.get().findViewById(R.id.iv_help).performClick();
        assertEquals("http://127.0.0.1:18090/h5/groupHelp", next(c.get()).getDataString());
        c.get().findViewById(R.id.tv_more_group_on).performClick();
        assertEquals(GroupOnActivity.class.getName(), next(c.get()).getComponent().getClassName());

        // For an unknown group id, the page shows a toast, keeps no bean and leaves the loading
        // view visible.
        GroupOnDetailActivity a = open(1001, "999", false);
        assertEquals("该团不存在", ShadowToast.getTextOfLatestToast());
        assertNull(a.getGroupOnDetailBean());
        assertEquals(View.VISIBLE, a.findViewById(R.id.vw_loading).getVisibility());
    }
}
