/*
 * Builds RefundServiceTypeView in a bare activity from an account that ApiClient fetches from
 * TestHost's backend and an order parsed from JSON. The tests then check the texts, visibilities,
 * spans and enabled state for each account, and the intent the modify link starts. Each show waits
 * for the fetch callback before building the view. ProDetailDragTipsUI is checked to inflate its
 * tip from both constructors.
 */
package app.zalletix.a15909.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.u1city.androidframe.utils.json.JsonHelper;
import com.u1city.module.common.RequestCallback;
import com.u1city.module.common.ResponseResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.zalletix.a15909.R;
import app.zalletix.a15909.TestHost;
import app.zalletix.a15909.api.ApiClient;
import app.zalletix.a15909.model.javabean.order.RefundAccountBean;
import app.zalletix.a15909.model.javabean.storeService.RefundServiceDetailBean;
import app.zalletix.a15909.view.order.refundAction.RefundModifyTypeActivity;
import app.zalletix.a15909.view.productDetail.ui.ProDetailDragTipsUI;
import app.zalletix.a15909.view.storeService.order.RefundServiceTypeView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** RefundServiceTypeView and ProDetailDragTipsUI built in code in an activity. */
@RunWith(RobolectricTestRunner.class)
public class RefundServiceTypeViewTest {
    private Activity host;
    private RefundAccountBean account;
    private RefundServiceTypeView view;

    @Before
    public void setUp() throws Exception {
        TestHost.backend();
        // User 1001 is the same id show passes to getRefundAccount.
        TestHost.signIn(1001);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the server's account of that refund for the refund order (JSON); gives the texts shown. */
    private String show(String accountMoneyId, String order) {
        // Reset first so the wait below ends on this call's answer, not on the account of an
        // earlier show.
        account = null;
        ApiClient.getInstance().getRefundAccount("1001", 2, accountMoneyId, "", new RequestCallback(host) {
            @Override
            public void onResult(ResponseResult r) {
                account = JsonHelper.getInstance().fromJson(r.getResult(), RefundAccountBean.class);
            }

            @Override
            public void onError(int code) {
            }
        });
        TestHost.waitFor(() -> account != null);
        // Only the order's moneyId is given; it may differ from the account's id, as 7006 does
        // from 7002.
        view = new RefundServiceTypeView(host, account, JsonHelper.getInstance().fromJson(order, RefundServiceDetailBean.class));
        host.setContentView(view);
        return TestHost.texts(view).toString();
    }

    private String show(String moneyId) {
        // Order JSON with the same id, e.g. "7003" gives {"moneyId":"7003"}.
        return show(moneyId, "{\"moneyId\":\"" + moneyId + "\"}");
    }

    private int visibility(int id) {
        return view.findViewById(id).getVisibility();
    }

    private Intent modify() {
        view.findViewById(R.id.refund_type_modify_tv).performClick();
        // null when the click started no activity.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void showsTheAccountAndModifyFetchesItAndOpensTheModifyScreen() {
        assertEquals("[退款方式, 退回至钱包, ¥20.00, 退款至银行卡, 开户银行：招商银行, 银行卡卡号：6225 **** **** 1234, 持卡人姓名：林晓, "
                + "¥162.00]", show("7002", "{\"moneyId\":\"7006\"}"));
        assertEquals(View.VISIBLE, visibility(R.id.info_border_view));
        Intent modify = modify();
        assertEquals(RefundModifyTypeActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals(2, modify.getIntExtra("refund_type_from", 0));
        // return_goods_id comes from the order's moneyId, 7006, not the account's 7002.
        assertEquals("7006", modify.getStringExtra("return_goods_id"));
        assertSame(account, modify.getSerializableExtra("refund_account_model"));
        // The click also fetches the account again and puts it on the host's intent; the view then
        // shows that account's part, of type 6.
        TestHost.waitFor(() -> host.getIntent().hasExtra("refund_account_model"));
        assertEquals(6, ((RefundAccountBean) host.getIntent().getSerializableExtra("refund_account_model")).getAccountType());
        assertEquals("[退款方式, 退回原微信支付账户, ¥172.00]", TestHost.texts(view).toString());

        show("7002", "{}");
        // An order without moneyId gives an empty return_goods_id, and the test expects the fetch
        // to end in the toast below.
        assertEquals("", modify().getStringExtra("return_goods_id"));
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有该退款的账户信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void partsByAccountType() {
        // Each account id shows its own parts: 7007 only the title, 7003 wallet plus original
        // route with the backtrack border visible, 7009 wallet only with it gone.
        assertEquals("[退款方式]", show("7007"));
        assertEquals("[退款方式, 退回至钱包, ¥10.00, 钱包支付部分将退回您的钱包, 原路退回, ¥9.90, 其余款项原路退回支付账户, 预计1-3个工作日到账]",
                show("7003"));
        assertEquals(View.VISIBLE, visibility(R.id.backtrack_border_view));
        assertEquals("[退款方式, 退回至钱包, ¥25.00, 全部款项将退回您的钱包]", show("7009"));
        assertEquals(View.GONE, visibility(R.id.backtrack_border_view));
        assertEquals("[退款方式, 退回原支付宝支付账户, 支付宝账号：lin***@163.com, 姓名：林晓, ¥290.00]", show("7001"));
        // For 7001 the info border is INVISIBLE, keeping its space, unlike the GONE backtrack
        // border.
        assertEquals(View.INVISIBLE, visibility(R.id.info_border_view));
        Spanned label = (Spanned) ((TextView) view.findViewById(R.id.activity_refund_type_account_tv)).getText();
        // Spans of any kind count; the first found must start at offset 6 of the label.
        assertEquals(6, label.getSpanStart(label.getSpans(0, label.length(), Object.class)[0]));
        assertEquals("[退款方式, 请先完善退款信息]", show("7004"));
        // With incomplete refund info (7004) the modify link is disabled.
        assertFalse(view.findViewById(R.id.refund_type_modify_tv).isEnabled());
    }

    @Test
    public void dragTipsInflatesItsLayoutFromBothConstructors() {
        // The second constructor gets null attributes; each must still inflate exactly one child
        // holding the tip text.
        for (ProDetailDragTipsUI tips : new ProDetailDragTipsUI[]{new ProDetailDragTipsUI(host), new ProDetailDragTipsUI(host, null)}) {
            assertEquals(1, tips.getChildCount());
            assertEquals("[继续拖动，查看图文详情]", TestHost.texts(tips).toString());
        }
    }
}
