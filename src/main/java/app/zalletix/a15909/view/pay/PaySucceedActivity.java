/*
 * Shows the result of paying for an order, identified by the order number passed in the intent, by
 * asking the server for that order's payment outcome. While the server reports the payment as
 * pending, it asks again every 1.5 seconds, up to a bounded number of times. A successful result
 * fills one of four layouts: normal payment, points exchange, group buy or scan purchase. A code
 * "002" failure forwards to the failure screen. The bean, money id, refund method and order id are
 * stored by the success callback and read later by the click handler and the sharing dialog.
 */
package app.zalletix.a15909.view.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.api.ApiClient;
import app.zalletix.a15909.center.ButtonStyler;
import app.zalletix.a15909.center.CartManager;
import app.zalletix.a15909.center.CenterNavigator;
import app.zalletix.a15909.center.GroupNavigator;
import app.zalletix.a15909.core.AppSession;
import app.zalletix.a15909.model.javabean.GoodsBean;
import app.zalletix.a15909.model.javabean.liveShow.LiveEventBean;
import app.zalletix.a15909.model.javabean.pay.PaySuccessBean;
import app.zalletix.a15909.utils.CountDownUtil;
import app.zalletix.a15909.view.MainActivity;
import app.zalletix.a15909.view.RealBaseActivity;
import app.zalletix.a15909.view.integral.IntegralParadiseActivity;

import com.u1city.androidframe.Component.imageLoader.ImageLoaderHelper;
import com.u1city.androidframe.common.number.NumberUtil;
import com.u1city.androidframe.common.text.SpanUtil;
import com.u1city.androidframe.common.text.TextUtil;
import com.u1city.androidframe.common.toast.ToastUtil;
import com.u1city.androidframe.utils.json.JsonParser;
import com.u1city.module.common.BaseAnalysis;
import com.u1city.module.common.Logger;
import com.u1city.module.common.StandardCallback;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 支付成功
 */
public class PaySucceedActivity extends RealBaseActivity implements View.OnClickListener {

    /**
     * Read from the intent in initData; a normal payment whose result carries a group activity id
     * is switched to 2 before initPage runs.
     */
    private int pageType = 0;// 0：支付成功 1：兑换成功 2：拼团支付成功
    private String orderNo = "";
    private String orderId = "";
    private boolean isCashOnDelivery;
    private boolean isCityDelivery;
    public TextView tvExcessPaymentText;

    private PaySuccessBean paySuccessBean;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, the main thread; the retry runnable runs there.
     */
    final Handler handler = new Handler();
    /**
     * Counts retries started by the runnable; it only grows and is never reset.
     */
    public int runCount = 0;
    public int moneyId;
    /**
     * Set to true on every final outcome: success, the "002" failure and any other failure that is
     * not pending. Once set, the runnable stops asking again.
     */
    public boolean isSucceed = false;
    private int refundMethod;
    private String endPayTime;//拼团抢购结束时间
    private String serverTime;
    /**
     * Formats amounts with exactly two decimals, so 12.5 is shown as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_pay_succeed, R.layout.title_default);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.ibt_back).setOnClickListener(this);
        tvExcessPaymentText = (TextView) findViewById(R.id.tv_excessPaymentText);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = this.getIntent();
        pageType = intent.getIntExtra("pageType", 0);
        orderNo = intent.getStringExtra("ORDER_PAY_SUCCEED_PARAM_ORDERNO");
        getPaySuccessInfo();
    }

    /**
     * Runs 1.5 s after a pending reply. Each run with runCount from 0 to 10 sends one more
     * request, so at most eleven retries follow the first request. Each later pending reply
     * schedules the next run.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isSucceed) {
                handler.removeCallbacks(this);
            } else if (runCount <= 10) {
                getPaySuccessInfo();
                runCount++;
            }
        }
    };

    /**
     * Does nothing when no customer is logged in. Otherwise it sends the customer id and order
     * number, and the three callbacks below decide which page or screen follows.
     */
    public void getPaySuccessInfo() {
        if (AppSession.isLogin()) {
            startLoading();
            ApiClient.getInstance().fetchPaySuccessInfo(AppSession.customer.getCustomerId(), orderNo, new StandardCallback(this, false, false) {

                @Override
                public void onSuccess(BaseAnalysis analysis) throws Exception {
                    // These fields are copied before the success flag is checked. moneyId and
                    // refundMethod are later used by the refund link and by startPayFailed.
                    paySuccessBean = JsonParser.getInstance().fromJson(analysis.getResult(), PaySuccessBean.class);
                    moneyId = paySuccessBean.getMoneyId();
                    refundMethod = paySuccessBean.getRefundMethod();
                    endPayTime = analysis.getString("groupEndTime");
                    serverTime = analysis.getString("serverTime");
                    isCashOnDelivery = paySuccessBean.isCashOnDelivery();
                    isCityDelivery = paySuccessBean.isCityDelivery();
                    if (analysis.isSuccess()) {//支付成功
                        isSucceed = true;
                        orderId = paySuccessBean.getOrderId();
                        // Scan-purchase orders take their own layout and skip initPage, so
                        // pageType has no effect on them.
                        if (paySuccessBean.isScanPurchaseOrder()) {
                            initScanSuccessPage();
                        } else {
                            // Only a normal payment (type 0) fills the order details. An exchange
                            // (type 1) goes straight to initPage.
                            if (pageType == 0) {
                                // A live id that parses to a number above 0 means the order came
                                // from a live show, so subscribers get a LIVE_PAY_SUCCESS event.
                                if (NumberUtil.toInt(0, paySuccessBean.getLiveId()) > 0) {//直播进来的就发个直播的通知
                                    Logger.debug("LiveId == " + paySuccessBean.getLiveId());
                                    EventBus.getDefault().post(new LiveEventBean(1, "LIVE_PAY_SUCCESS"));
                                }
                                initPaySucceedMessage(paySuccessBean);
                                // A non-empty group activity id turns the page into the group
                                // layout (type 2). Otherwise the store pick-up code decides what
                                // is shown.
                                if (!TextUtil.isEmpty(paySuccessBean.getGroupActivityId())) {
                                    pageType = 2;
                                    initGroupOnMessage(paySuccessBean);
                                } else {
                                    showIsStorePick(paySuccessBean);
                                }
                            }
                            initPage();
                        }
                    }
                }

                @Override
                public void onFailure(BaseAnalysis analysis) {
                    super.onFailure(analysis);
                    try {
                        // The payment is not settled yet, so the runnable is scheduled to ask
                        // again after 1500 ms.
                        if (analysis.isPending()) {//执行重新获取支付结果
                            handler.postDelayed(runnable, 1500);
                        } else if (analysis.getCode().equals("002")) {//转支付失败页面
                            isSucceed = true;
                            // This local int hides the String field orderId, so the field keeps
                            // its earlier value.
                            int orderId = analysis.getInt("orderId");
                            moneyId = analysis.getInt("moneyId");
                            double refundMoney = analysis.getDouble("refundMoney");
                            // refundMethod is the value stored by an earlier success reply, or 0
                            // when none arrived.
                            startPayFailed(orderId, moneyId, refundMoney, refundMethod);
                        } else {
                            // Any other failure ends the polling and only shows the server message
                            // as a toast.
                            isSucceed = true;
                            ToastUtil.show(PaySucceedActivity.this, analysis.getMessage());
                        }
                    } catch (Exception e) {
                        // An exception while reading the failure reply is only logged, and no
                        // further retry is scheduled.
                        Logger.error("", e);
                    }
                }

                @Override
                public void onError(int code) {
                }
            });
        }
    }

    //显示是否为店铺自提
    private void showIsStorePick(PaySuccessBean paySuccessBean) {
        // Without a pick-up code the payment reminder is shown. With one, the reminder is hidden
        // and the code and its check link are shown instead.
        TextView payCodeTv = (TextView) findViewById(R.id.tv_mind_pay_succeed);
        TextView storePickCodeTv = (TextView) findViewById(R.id.pay_succeed_store_code_tv);
        TextView checkStorePickCodeTv = (TextView) findViewById(R.id.pay_succeed_store_code_check_tv);
        if (TextUtil.isEmpty(paySuccessBean.getStorePickedUpCode())) {//配送
            payCodeTv.setVisibility(View.VISIBLE);
            storePickCodeTv.setVisibility(View.GONE);
            checkStorePickCodeTv.setVisibility(View.GONE);
        } else {
            checkStorePickCodeTv.setVisibility(View.VISIBLE);
            storePickCodeTv.setVisibility(View.VISIBLE);
            payCodeTv.setVisibility(View.GONE);
            String code = "您的门店自提码为" + paySuccessBean.getStorePickedUpCode();
            // The prefix "您的门店自提码为" is 8 characters long, so the colour span from 8 to the end
            // highlights only the code, for example just "123456".
            storePickCodeTv.setText(SpanUtil.colorSpan(code, getResources().getColor(R.color.main_color), 8, code.length()));
            checkStorePickCodeTv.setOnClickListener(this);
        }
    }

    //参团成功页面处理
    private void initGroupOnMessage(PaySuccessBean paySuccessBean) {
        TextView lessPeopleNumTv = (TextView) findViewById(R.id.pay_succeed_need_peopleNum_tv);
        TextView goDetialTv = (TextView) findViewById(R.id.pay_succeed_go_detail_tv);
        TextView groupponTimeTipTv = (TextView) findViewById(R.id.pay_succeed_grouponTimeTip_tv);
        // The group layout swaps the two normal buttons for the invite and go-shopping pair, which
        // get the primary and secondary styles.
        findViewById(R.id.btn_order_pay_succeed).setVisibility(View.GONE);
        findViewById(R.id.btn_shopping_pay_succeed).setVisibility(View.GONE);
        Button startGroupBuyBtn = (Button) findViewById(R.id.btn_invite_pay_succeed);
        Button goShoppingBtn = (Button) findViewById(R.id.btn_go_shopping_pay_succeed);
        startGroupBuyBtn.setVisibility(View.VISIBLE);
        goShoppingBtn.setVisibility(View.VISIBLE);
        startGroupBuyBtn.setOnClickListener(this);
        goShoppingBtn.setOnClickListener(this);
        ButtonStyler.getInstance().applyPrimary(startGroupBuyBtn);
        ButtonStyler.getInstance().applySecondary(goShoppingBtn);

        // Status 1 means the group is still gathering members. The invitation opens at once and
        // the countdown to cancellation starts.
        if (paySuccessBean.getGroupStatus() == 1) {//拼团中
            showShareDialog(paySuccessBean);
            groupponTimeTipTv.setVisibility(View.VISIBLE);
            TextUtil.setText(lessPeopleNumTv, paySuccessBean.getGroupStatusTips());
            payCountdown(groupponTimeTipTv);
        } else {//拼团成功
            groupponTimeTipTv.setVisibility(View.GONE);
            TextUtil.setText(lessPeopleNumTv, "达到参团人数，拼团成功！");
            // The button label follows the pick-up code, but a click in this state always opens
            // the order detail, as handled in onClick.
            if (!TextUtil.isEmpty(paySuccessBean.getStorePickedUpCode())) {
                startGroupBuyBtn.setText("查看提货信息");
            } else {
                startGroupBuyBtn.setText("查看订单");
            }
        }

        if (isCashOnDelivery) {

        }

        // The detail link opens the group detail using the group detail id and status from the
        // stored bean.
        goDetialTv.setOnClickListener(this);
    }

    /**
     * Counts down from the server's time to the group end time, so an inaccurate device clock does
     * not change the remaining time.
     */
    private void payCountdown(TextView tvCountdown) {
        CountDownUtil countDownUtil = new CountDownUtil();
        long refreshTime;

        // If either time string is empty, a zeroed text is shown and no countdown starts.
        if (!TextUtil.isEmpty(serverTime) && !TextUtil.isEmpty(endPayTime)) {
            refreshTime = countDownUtil.getRemainingMillis(serverTime, endPayTime);
        } else {
            tvCountdown.setText("该订单为拼团订单，00:00:00 后未达到参团人数将取消");
            return;
        }

        // Only the CharSequence overload of onTick updates the label. When the countdown ends, the
        // label shows zero.
        countDownUtil.setCountdownListener(new CountDownUtil.CountdownListener() {
            @Override
            public void onTick(String day, String hour, String minute, String second) {

            }

            @Override
            public void onTick(CharSequence i) {
                tvCountdown.setText("该订单为拼团订单，" + i + " 后未达到参团人数将取消");
            }
            @Override
            public void onFinish() {
                tvCountdown.setText("该订单为拼团订单，00:00:00 后未达到参团人数将取消");
            }
        });
        // Ticks every 1000 ms; type 3 shows the time as HH:mm:ss.
        countDownUtil.start(refreshTime, 1000, 3);
    }

    //支付成功页面处理
    private void initPaySucceedMessage(PaySuccessBean paySuccessBean) {
        // A value of 1 means the customer paid more than the changed order amount, so the refund
        // notice is shown and made clickable.
        if (paySuccessBean.getIsExcessPayment() == 1) {
            tvExcessPaymentText.setVisibility(View.VISIBLE);
            tvExcessPaymentText.setOnClickListener(this);
            String content;
            if (paySuccessBean.getRefundMethod() == 1) {
                content = "订单实际金额已修改，多余的支付金额将退款。请及时完善退款信息>>";
            } else {
                content = "订单实际金额已修改，多余的支付金额将退款。请及时查看>>";
            }
            SpannableString spannableString = new SpannableString(content);
            // The first 21 characters, "订单实际金额已修改，多余的支付金额将退款。", stay plain. The colour starts at
            // the following "请" and covers the rest, including ">>".
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)),
                    21, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvExcessPaymentText.setText(spannableString);
        }
        ((TextView) findViewById(R.id.tv_orderid_pay_succeed)).setText("订单编号：" + paySuccessBean.getOrderNo());
        ((TextView) findViewById(R.id.tv_money_pay_succeed)).setText("订单金额：¥" + df.format(paySuccessBean.getPayment()));
        TextView tvPoints = (TextView) findViewById(R.id.tv_points_pay_succeed);
        // The points line appears only for a positive point count. A count of 0 hides it.
        if (paySuccessBean.getPointNum() > 0) {
            tvPoints.setVisibility(View.VISIBLE);
            tvPoints.setText("购物积分：" + paySuccessBean.getPointNum());
        } else {
            tvPoints.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_mind2_pay_succeed)).setText(paySuccessBean.getPointNumTips() + "");
    }

    /**
     * Scan purchases set the title here because initPage is not called for them. This page hides
     * both normal layouts and shows the scan one with its codes.
     */
    private void initScanSuccessPage() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setTextSize(20f);
        tvTitle.setText("支付成功");
        TextView tvSummary = (TextView) findViewById(R.id.tv_scan_summary);
        TextView tvCode = (TextView) findViewById(R.id.tv_scan_code);
        ImageView ivBarCode = (ImageView) findViewById(R.id.iv_bar_code);
        ImageView ivQRCode = (ImageView) findViewById(R.id.iv_qr_code);
        findViewById(R.id.scan_order_btn).setOnClickListener(this);

        tvSummary.setText(paySuccessBean.getScanPurchaseSummary());
        tvCode.setText("核销码：" + paySuccessBean.getScanPurchaseCode());
        ImageLoaderHelper.getInstance().displayImage(paySuccessBean.getScanPurchaseBarCodeUrl(), ivBarCode);
        ImageLoaderHelper.getInstance().displayImage(paySuccessBean.getScanPurchaseQrCodeUrl(), ivQRCode);

        findViewById(R.id.llyt_order_succeed).setVisibility(View.GONE);
        findViewById(R.id.llyt_exchange_succeed).setVisibility(View.GONE);
        findViewById(R.id.llyt_scan_success).setVisibility(View.VISIBLE);
    }

    /**
     * Picks the title and layout from pageType: 0 for a normal payment, 1 for an exchange, and any
     * other value for the group layout with the group section.
     */
    public void initPage() {
        TextView title = ((TextView) findViewById(R.id.tv_title));
        title.setTextSize(20f);

        LinearLayout llytPaySucceed = (LinearLayout) findViewById(R.id.llyt_order_succeed);
        LinearLayout llytExchangeSucceed = (LinearLayout) findViewById(R.id.llyt_exchange_succeed);
        if (pageType == 0) {
            title.setText("支付成功");
            llytPaySucceed.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_order_pay_succeed).setOnClickListener(this);
            findViewById(R.id.btn_shopping_pay_succeed).setOnClickListener(this);
        } else if (pageType == 1) {
            title.setText("兑换成功");
            llytExchangeSucceed.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_OrderDetail).setOnClickListener(this);
            findViewById(R.id.btn_ShowOtherProduct).setOnClickListener(this);
        } else {
            title.setText("支付成功");
            llytPaySucceed.setVisibility(View.VISIBLE);
            findViewById(R.id.pay_success_groupon_rl).setVisibility(View.VISIBLE);
        }
        // Cash-on-delivery orders replace the heading with "订单确认成功" after the layout is chosen.
        if (this.isCashOnDelivery) {
            ((TextView) findViewById(R.id.tv_pay_succeed)).setText("订单确认成功");
            ((TextView) findViewById(R.id.tv_mind2_pay_succeed)).setText(paySuccessBean.getPointNumTips() + "");
        }
    }

    /**
     * The refund amount is passed as a string, so 5.0 becomes "5.0". This screen then closes after
     * starting the failure screen.
     */
    public void startPayFailed(int orderId, int moneyId, double refundMoney, int refundMethod) {
        Intent intent = new Intent();
        intent.putExtra("order_id", orderId);
        intent.putExtra("money_id", moneyId);
        intent.putExtra("Payment", refundMoney + "");
        intent.putExtra("refundMethod", refundMethod);
        intent.setClass(this, PayFailedActivity.class);
        startActivity(intent, true);
        finishAnimation();
    }


    @Override
    public void onClick(View v) {
        // Most buttons open the order detail with the orderId stored by the success callback.
        switch (v.getId()) {
            case R.id.ibt_back:
                finishAnimation();
                // After the screen closes, an activity entered from H5 also opens the order list.
                openOrderListIfFromH5();
                break;
            case R.id.tv_excessPaymentText://多余退款
                // Refund method 1 opens the refund detail through the longer overload. Other
                // methods use the short one.
                if (refundMethod == 1) {
                    GroupNavigator.openRefundDetail(this, 4, moneyId + "", true, true);
                } else {
                    GroupNavigator.openRefundDetail(this, moneyId + "", true);
                }
                break;
            case R.id.pay_succeed_go_detail_tv://前往拼团详情
                GroupNavigator.openGroupDetail(this, paySuccessBean.getGroupDetailId(), paySuccessBean.getGroupStatus());
                break;
            case R.id.pay_succeed_store_code_check_tv://查看订单详情
                GroupNavigator.openOrderDetail(this, orderId, "0");
                break;
            case R.id.btn_order_pay_succeed:
                GroupNavigator.openOrderDetail(this, orderId, "0");
                break;
            case R.id.btn_shopping_pay_succeed:
                // Opens the cart, clears the shared cart state and closes this screen.
                CenterNavigator.openCart(this);
                CartManager.getInstance().clear();
                finishAnimation();
                break;
            case R.id.btn_invite_pay_succeed:
                // While the group is still gathering members, the button repeats the invitation.
                // After the group has succeeded, it opens the order detail.
                if (paySuccessBean.getGroupStatus() == 1) {
                    showShareDialog(paySuccessBean);
                } else {
                    GroupNavigator.openOrderDetail(this, orderId, "0");
                }
                break;
            case R.id.btn_go_shopping_pay_succeed:
                // Returns to the main activity, broadcasts ACTION_TO_HOME_FRAGMENT and clears the
                // cart, but does not finish this screen itself.
                startActivity(new Intent(this, MainActivity.class), true);
                sendBroadcast(new Intent("ACTION_TO_HOME_FRAGMENT"));
                CartManager.getInstance().clear();
                break;
            case R.id.btn_OrderDetail:
                GroupNavigator.openOrderDetail(this, orderId, "0");
                break;

            case R.id.btn_ShowOtherProduct:
                Intent intent = new Intent();
                // The new-task flag starts the exchange listing in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(this, IntegralParadiseActivity.class);
                startActivity(intent, true);
                break;

            case R.id.scan_order_btn: // 扫码直接购买详情
                GroupNavigator.openOrderDetail(this, orderId, "0");
                break;
        }
    }

    //拼团参团成功分享
    public void showShareDialog(PaySuccessBean paySuccessBean) {
        // The title and picture come from the first item in the group item list. The store id
        // comes from the logged-in customer's guide.
        GroupNavigator.startGroupInvitation(this, paySuccessBean.getGroupDetailId(), paySuccessBean.getSurplusNum(),
                paySuccessBean.getCustomerRoleTypeLabel(), AppSession.customer.getGuideBean().getStoreId(),
                paySuccessBean.getGroupItemList().get(0).getTitle(),
                paySuccessBean.getGroupItemList().get(0).getPicUrl());
    }

    private void gotoGoodsDetail(GoodsBean goodsBean) {
        // A null bean is ignored, so no detail screen opens.
        if (goodsBean != null) {
            GroupNavigator.openGoodsDetail(this, goodsBean.getLocalItemId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any scheduled retry so that no request is sent after the activity is destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same H5 rule as the title bar back button.
        super.onBackPressed();
        openOrderListIfFromH5();
    }

    private void openOrderListIfFromH5() {
        //从h5进入时，返回后打开订单列表
        if (getIntent().getBooleanExtra("EXTRA_FROM_H5", false)) {
            // Opens the order list with 2, then opens tabs 0, 1 and 2 in that order, then clears
            // the cart.
            GroupNavigator.openOrderList(this, 2);
            CenterNavigator.openTab(this, 0);
            CenterNavigator.openTab(this, 1);
            CenterNavigator.openTab(this, 2);
            CartManager.getInstance().clear();
        }
    }
}
