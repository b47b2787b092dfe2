/*
 * Shows one order's detail page and the actions the customer can take on it, chosen by status,
 * payment method, delivery mode and after-sale history. Order data arrives in OrderDetailCallback,
 * which replaces the order field with the first entry of the returned list. prepareData then
 * derives the show* flags from that order, and setDataToView redraws the sections and bottom
 * action bars from the order plus those flags, so the two must run in that order after any change
 * to the order. Local changes (cancel success, pay or group timeout, the to-ship broadcast) edit
 * the order in place and rerun the pair, while refund broadcasts, confirm-receive and child
 * results refetch from the server. Two countdowns drive the header for unpaid and
 * waiting-for-group orders, and one onClick switch routes the taps to refund, logistics, group,
 * map, pay, chat and phone flows.
 */
package app.zalletix.a15909.view.order.orderDetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.center.CenterNavigator;
import app.zalletix.a15909.center.GroupNavigator;
import app.zalletix.a15909.model.javabean.found.SubbranchInfoBean;
import app.zalletix.a15909.model.javabean.login.GuideBean;
import app.zalletix.a15909.model.javabean.order.ExpressInfoBean;
import app.zalletix.a15909.model.javabean.order.OrderBean;
import app.zalletix.a15909.model.javabean.order.OrderGoodsBean;
import app.zalletix.a15909.model.javabean.order.RefundAccountBean;
import app.zalletix.a15909.sdk.IM.ContactCache;
import app.zalletix.a15909.sdk.IM.ContactInfo;
import app.zalletix.a15909.sdk.IM.ContactServiceChecker;
import app.zalletix.a15909.sdk.IM.ImChatManager;
import app.zalletix.a15909.api.ApiClient;
import app.zalletix.a15909.core.AppSession;
import app.zalletix.a15909.presenter.order.OrderStatusHelper;
import app.zalletix.a15909.utils.CountDownUtil;
import app.zalletix.a15909.utils.RefundAccountUtils;
import app.zalletix.a15909.view.RealBaseActivity;
import app.zalletix.a15909.view.customView.CallConfirmDialog;
import app.zalletix.a15909.view.customView.ConfirmDialog;
import app.zalletix.a15909.view.customer.CustomsClearanceMsgActivity;
import app.zalletix.a15909.view.evaluate.EvaluatsCenterActivity;
import app.zalletix.a15909.view.found.SubbranchMapActivity;
import app.zalletix.a15909.view.order.offlineOrder.OfflineOrderShower;
import app.zalletix.a15909.view.order.orderExpress.MultiLogisticsDetailActivity;
import app.zalletix.a15909.view.order.orderExpress.OrderLogisticsDetailActivity;
import app.zalletix.a15909.view.order.orderList.OrdersActivity;
import app.zalletix.a15909.view.order.refundAction.RefundGoodsSelectionActivity;
import app.zalletix.a15909.view.order.refundOrder.RefundGoodsOrderDetailsActivity;
import app.zalletix.a15909.view.order.refundOrder.RefundListActivity;
import app.zalletix.a15909.view.order.refundOrder.RefundOrderDetailActivity;
import app.zalletix.a15909.view.pay.PayActivity;

import com.baidu.mobstat.StatService;
import com.u1city.androidframe.common.util.ArrayUtil;
import com.u1city.androidframe.common.util.CollectionUtil;
import com.u1city.androidframe.common.util.NumberUtil;
import com.u1city.androidframe.common.prefs.SpUtil;
import com.u1city.androidframe.common.display.DensityUtil;
import com.u1city.androidframe.common.click.FastClickAvoider;
import com.u1city.androidframe.common.toast.ToastUtil;
import com.u1city.androidframe.common.permission.PermissionCallBack;
import com.u1city.androidframe.common.permission.PermissionManager;
import com.u1city.androidframe.common.text.SpanUtil;
import com.u1city.androidframe.common.text.StringUtil;
import com.u1city.androidframe.customView.ExactlyListView;
import com.u1city.androidframe.utils.json.JsonUtil;
import com.u1city.module.network.ApiCallback;
import com.u1city.module.network.AppLog;
import com.u1city.module.network.HttpResult;
import com.u1city.module.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

import moncity.amapcenter.LocationHelper;
import moncity.amapcenter.LocationResult;
import moncity.amapcenter.OnceLocationBusiness;

import org.json.JSONException;

/**
 * Also acts as the confirm listener for OrderConfirmReceiveShower, which passes back the order tid
 * once the user confirms receipt; onConfirm then sends the confirm request. The layout and title
 * bar are given to the base class in onCreate, initView wires the title and broadcasts, and
 * initData starts the first fetch.
 */
public class OrderDetailActivity extends RealBaseActivity implements View.OnClickListener, OrderConfirmReceiveShower.OnConfirmListener {

    /**
     * Guide contact built by getGuiderInfo from the fetched guide. While it is null, a tap on the
     * contact button in guide mode fetches it first; once set, openIM can hand it to the chat
     * manager and initCustomService stops prefetching.
     */
    private ContactInfo contactInfo;

    private ConfirmDialog cancelOrderDialog;
    /**
     * The order on screen. It stays null until the first detail response, then each successful
     * fetch replaces the whole object, and local edits (status 2 on cancel, status 3 on the
     * to-ship broadcast) change it in place. Most view setters read it directly, so they only run
     * after OrderDetailCallback has set it.
     */
    private OrderBean order;
    /**
     * This flag and the six below are computed together in prepareData and read by the section and
     * action-bar setters; they are only current after prepareData has run for the present order.
     */
    private boolean showCancelAction = false;
    private boolean showRejectAction = false;
    private boolean showRefundAction = false;
    private boolean showRejectRecord = false;
    private boolean showRefundRecord = false;
    private boolean showCancelRecord = false;
    private boolean showMultiReturnGoodsRecord = false;
    /**
     * Formats amounts with exactly two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00";
     * used for the product total and the tariff.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * One instance shared by the refund, return, cancel, pay and pay-failure handlers in onClick;
     * each of them returns early when isFastClick reports true.
     */
    private FastClickAvoider fastClickAvoider = new FastClickAvoider();
    /**
     * Looked up again on each header redraw in setOrderCancelRemark; only shown for cancelled
     * orders that carry a reason.
     */
    private TextView cancelRemarkTv;
    /**
     * Re-found in each setCountDown; the timeout path hides it after the countdown finishes.
     */
    private TextView countDownTv;
    private TextView groupCountDownTv;
    /**
     * One countdown each for the page's life: stopped when the header is redrawn (and started
     * again if time is left) and when the page is destroyed.
     */
    private final CountDownUtil payCountDown = new CountDownUtil(), groupCountDown = new CountDownUtil();

    /**
     * Result of the refund account query started from prepareData. showCanceledFailed reads it to
     * choose between the plain tip banner and showImproveAccount; it stays null until that query
     * succeeds.
     */
    private RefundAccountBean refundAccountBean;
    /**
     * Built on the first store-phone tap and reused afterwards, so its title and the number it
     * dials come from that first call.
     */
    private CallConfirmDialog confirmDialog;

    /**
     * Read from the intent in initData. When true, prepareData suppresses the reject and refund
     * actions and records, setSentOrderAction hides confirm-receive, and the pay-more notice and
     * pay-failure banner are hidden.
     */
    private boolean isFromReFundOrder = false;

    private TextView deliverTipTv;
    /**
     * Copied from the order on each successful parse. It decides the cancel-record flag, the
     * cancel-vs-refund label, whether pay button and price show, the cash-on-delivery tip, and
     * which apply-refund mode (0 instead of 1) onClick opens.
     */
    private boolean isCashOnDelivery;

    private OrderConfirmReceiveShower orderConfirmReceiveShower;

    /**
     * Set when the pay countdown finishes and cleared at the start of each setCountDown. onResume
     * uses it to replay a timeout cancel that was skipped while paused, and the pay and cancel
     * taps check it to show the timeout dialog instead of proceeding.
     */
    private boolean payTimeOut = false;
    /**
     * Set in onDestroy so that a late timeout or error path does not try to show a dialog on a
     * page that is already gone.
     */
    private boolean isFinished = false;
    /**
     * True between onPause and onResume. setOrderCancelByTimeOut returns early while it is set,
     * and onResume's delayed check replays the cancel afterwards.
     */
    private boolean isPause = false;
    /**
     * Created once and reshown for each timeout message. onResume checks whether it is showing so
     * the delayed replay does not stack a second cancel on top of a visible dialog.
     */
    private AlertDialog payTimeOutDialog;
    /**
     * Scrolled back to the top 200 ms after each setDataToView.
     */
    private ScrollView orderDetailSv;
    /**
     * Sticky padding flag: setDataToView and showImproveAccount both OR into it, so once any
     * bottom bar has been shown the content keeps its bottom padding for the rest of the page's
     * life.
     */
    private boolean showPadding = false;

    /**
     * Cached scan-purchase code response. It is stored only when code, QR URL and bar-code URL are
     * all non-empty; while it is null, setScanAction prefetches it and showVerificationCode
     * fetches it before showing the dialog.
     */
    private HttpResult verificationAnalysis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_order_detail, R.layout.title_default);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both timers so their tick and finish callbacks can no longer write to views or
        // flip the order to cancelled after the page is gone.
        isFinished = true;
        payCountDown.stop();
        groupCountDown.stop();
    }

    @Override
    public void onReceiveBroadCast(Context context, Intent intent) {
        super.onReceiveBroadCast(context, intent);
        String action = intent.getAction();
        // The two refresh actions refetch the order by tid from the server; the third below only
        // rewrites the local status to 3 and redraws without a request, so every other field stays
        // as last fetched.
        if ("ACTION_ORDER_STATE_CHANGE_REFRESH".equals(action)) {
            refreshOrderDetail();
        } else if ("ORDER_REFUND_APPLY_SUCCESS".equals(action)) {
            refreshOrderDetail();
        } else if ("ACTION_CHANGE_ORDER_TO_SEND".equals(action)) {
            // 不刷新页面，只把订单状态改为待发货
            order.setOrderStatus("3");
            // prepareData must run before setDataToView so the flags match the new status; the
            // same pair is used after every local change to the order.
            prepareData();
            setDataToView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "订单详情");
        isPause = false;
        // Captured now, before the delay, so a timeout dialog that is showing at resume time
        // blocks the replay even if the user dismisses it within the 200 ms.
        boolean dialogDismissed = payTimeOutDialog == null || !payTimeOutDialog.isShowing();
        // Replays the timeout cancel 200 ms after resume when the pay countdown has finished and
        // the order still has status 1, which is the case when the finish fired while paused and
        // setOrderCancelByTimeOut returned early.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (payTimeOut && order.getOrderStatus() == 1 && dialogDismissed) {
                    setOrderCancelByTimeOut(countDownTv);
                }
            }
        }, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "订单详情");
        isPause = true;
    }

    /**
     * 设置订单取消
     *
     * @param textView
     */
    private void setOrderCancelByTimeOut(TextView textView) {
        // Does nothing while paused; payTimeOut stays true, so onResume's delayed check can call
        // this again.
        if (order == null || isPause) {
            return;
        }
        textView.setVisibility(View.GONE);
        // The cancel is local only: status becomes 2 and the label 已取消, then flags and views are
        // rebuilt without a server call, and the timeout dialog follows with closePage false.
        order.setOrderStatus("2");
        order.setStatus("已取消");
        prepareData();
        setDataToView();
        showPayTimeOutDialog("支付期限过了，下次要早点哦。", false);
    }

    /**
     * 设置拼团失败
     *
     * @param textView
     */
    private void setGroupOnFail(TextView textView) {
        // Same local cancel as the pay timeout, run when the group countdown finishes, but with no
        // pause check and no dialog.
        if (order == null) {
            return;
        }
        textView.setVisibility(View.GONE);
        order.setOrderStatus("2");
        order.setStatus("已取消");
        prepareData();
        setDataToView();
    }

    /**
     * Reuses one AlertDialog for every timeout message. The content view is set after show(), the
     * same pattern as the phone dialog, and is replaced on each call, so the title always holds
     * the latest tip. When closePage is true, dismissing the dialog also finishes the page.
     */
    private void showPayTimeOutDialog(String tip, boolean closePage) {
        if (isFinished) {
            return;
        }
        // When this page runs inside a parent activity, the parent is used as the dialog context;
        // otherwise the page itself.
        Activity activity = getParent() != null ? getParent() : this;
        if (payTimeOutDialog == null) {
            payTimeOutDialog = new AlertDialog.Builder(activity).create();
        }
        payTimeOutDialog.show();
        Window window = payTimeOutDialog.getWindow();
        window.setContentView(R.layout.dialog_refund_apply_success);
        TextView tvRefundApplyTitle = (TextView) window.findViewById(R.id.tv_refund_apply_title);
        tvRefundApplyTitle.setText(tip);
        TextView refundApplyHeadTv = (TextView) window.findViewById(R.id.refund_apply_head_tv);
        refundApplyHeadTv.setVisibility(View.VISIBLE);
        TextView tvApplyOk = (TextView) window.findViewById(R.id.tv_apply_ok);
        tvApplyOk.setText("我知道了");

        tvApplyOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTimeOutDialog.dismiss();
                // closePage is true only when called from OrderDetailCallback.onError; the
                // timeout, cancel and pay paths pass false and keep the page open.
                if (closePage) {
                    finishAnimation();
                }
                // Tabs 0 and 1 are asked to reload so other screens' lists can update after the
                // dialog closes, whether or not the page closes.
                CenterNavigator.refreshTab(OrderDetailActivity.this, 0);
                CenterNavigator.refreshTab(OrderDetailActivity.this, 1);
            }
        });
    }

    /**
     * Decides the pay-failure tip banner and the bottom pay-failure bar. The bar shows when the
     * order was cancelled by a pay-account failure and return-back is disabled, or whenever the
     * order belongs to a group; && binds tighter than ||, so a group order shows the bar
     * regardless of the first two tests.
     */
    private void showImproveAccount(boolean isOrderCancleByPayAccountFail) {
        boolean isToGroup = order.getGroupDetailId() > 0;
        findViewById(R.id.activity_order_detail_mix_pay_failed_ll)
                .setVisibility(isOrderCancleByPayAccountFail && !isFromReFundOrder && !StringUtil.isEmpty(order.getIsOrderCancleByPayAccountFailTips()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_order_detail_fail_pay_rl)
                .setVisibility(isOrderCancleByPayAccountFail && !order.isEnabledReturnBack() || isToGroup ? View.VISIBLE : View.GONE);
        TextView tvFailPayAction = (TextView) findViewById(R.id.activity_order_detail_fail_pay_action_tv);
        tvFailPayAction.setOnClickListener(this);
        // The group-detail button in this bar follows only the group test, so a group order always
        // gets it here.
        setAction(isToGroup, R.id.order_detail_group_on_cancel_tv);
        // The account action needs the pay-account failure, return-back disabled and not cash on
        // delivery, so for a group order it can be hidden while the bar itself stays visible.
        tvFailPayAction.setVisibility(isOrderCancleByPayAccountFail && !order.isEnabledReturnBack() && !order.isCashOnDelivery() ? View.VISIBLE : View.GONE);
        // ORs into the shared padding flag so the content can scroll clear of this bar; this
        // method never turns the padding off.
        showPadding = showPadding || isToGroup || isOrderCancleByPayAccountFail && !order.isEnabledReturnBack();
        setActionPadding(showPadding);
    }

    /**
     * Store-pickup orders show the store's name, address and phone; the phone row leads to a call
     * confirmation and the location icon to the branch map, both through onClick.
     */
    private void initOffLineGoodsMessage(OrderBean order) {
        if (order != null) {
            LinearLayout llOffLineGoodsMsg = (LinearLayout) findViewById(R.id.off_line_goods_address_rl);
            if (order.isStorePicked()) {
                llOffLineGoodsMsg.setVisibility(View.VISIBLE);
                TextView tvOffLineGoodsStoreName = (TextView) findViewById(R.id.off_line_goods_store_name_tv);
                TextView tvOffLineGoodsAddress = (TextView) findViewById(R.id.off_line_goods_address_tv);
                TextView tvOffLineGoodsPhone = (TextView) findViewById(R.id.off_line_goods_store_phone_tv);
                View ivOffLineGoodsAddress = findViewById(R.id.off_line_goods_address_location_iv);

                StringUtil.setText(tvOffLineGoodsStoreName, order.getStoreName());
                StringUtil.setText(tvOffLineGoodsAddress, order.getStoreAddress());
                StringUtil.setText(tvOffLineGoodsPhone, order.getStoreTelephone());
                tvOffLineGoodsPhone.setOnClickListener(this);
                ivOffLineGoodsAddress.setOnClickListener(this);
            } else {
                llOffLineGoodsMsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refetches by the current order's tid, so an order must already be loaded. The pay-failure
     * views are reset at once with showCanceledFailed(false), before the new response arrives.
     */
    private void refreshOrderDetail() {
        startLoading();
        if (AppSession.customer != null) {
            AppLog.debug(TAG, "test:refreshOrderDetail");
            ApiCallback callback = new OrderDetailCallback(this);
            ApiClient.getInstance().getOrderDetail(AppSession.customer.getCustomerId() + "", order.getTid(), callback);
        }
        showCanceledFailed(false);

    }

    /**
     * 显示支付账户失败导致的订单取消提示
     *
     * @param showImprove
     */
    private void showCanceledFailed(boolean showImprove) {
        // With a refund account that allows return-back and an order cancelled by pay-account
        // failure, only the tip banner is toggled, by whether the tip text is empty. Otherwise the
        // tip text is set and showImproveAccount decides banner and bar from showImprove. It is
        // called with false on refresh and with the account check result from
        // refundAccountCallback.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_order_detail_mix_pay_failed_ll);
        TextView textView = (TextView) findViewById(R.id.activity_order_detail_mix_pay_failed_tv);
        if (refundAccountBean != null && refundAccountBean.isEnableReturnBack() && order.isOrderCancleByPayAccountFail()) {
            if (!StringUtil.isEmpty(order.getIsOrderCancleByPayAccountFailTips())) {
                linearLayout.setVisibility(View.VISIBLE);
                textView.setText(order.getIsOrderCancleByPayAccountFailTips());
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            textView.setText(order.getIsOrderCancleByPayAccountFailTips());
            showImproveAccount(showImprove);
        }
    }

    @Override
    public void onConfirm(String orderTid) {
        confirmReceive(orderTid);
    }

    @Override
    public void initView() {
        super.initView();
        // These three actions are the ones handled in onReceiveBroadCast; setIntentFilter hands
        // the filter to the base class.
        IntentFilter intentFilter = new IntentFilter("ORDER_REFUND_APPLY_SUCCESS");
        intentFilter.addAction("ACTION_CHANGE_ORDER_TO_SEND");
        intentFilter.addAction("ACTION_ORDER_STATE_CHANGE_REFRESH");
        setIntentFilter(intentFilter);
        initTitle();
        orderDetailSv = (ScrollView) findViewById(R.id.activity_order_detail_sv);
        // Created once here and reused for each confirm-receive tap; it reports back through
        // onConfirm.
        orderConfirmReceiveShower = new OrderConfirmReceiveShower(this);
        orderConfirmReceiveShower.setOnConfirmListener(this);
    }

    /**
     * Shown only when prepareData set showCancelRecord, i.e. cash on delivery, refund status 3 and
     * not a multi-return order; the status line is the helper's text for the refund status, and
     * the row opens refund detail.
     */
    private void initCancelView() {
        RelativeLayout rlServiceLayout = (RelativeLayout) findViewById(R.id.activity_order_detail_cancel_ll);
        if (showCancelRecord) {
            TextView tvCancelStatus = (TextView) findViewById(R.id.activity_order_detail_cancel_schedule_tv);
            TextView tvServiceTitle = (TextView) findViewById(R.id.activity_order_detail_cancel_title_tv);

            // Colors the title from index 2 to 6 with the main color, so rewording the literal
            // needs new indexes.
            SpannableStringBuilder spannableStrService = SpanUtil.color("最近取消订单记录", this.getResources().getColor(R.color.main_color), 2, 6);
            tvCancelStatus.setText(OrderStatusHelper.getRefundStatusText(order.getRefundStatus()));
            tvServiceTitle.setText(spannableStrService);

            rlServiceLayout.setVisibility(View.VISIBLE);
            rlServiceLayout.setOnClickListener(this);
        } else {
            rlServiceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One after-sales row serves multi-return, refund and reject records; onClick picks the
     * destination from afterSaleOrderType and showRefundRecord.
     */
    private void initSaleRecordView() {
        RelativeLayout rlServiceLayout = (RelativeLayout) findViewById(R.id.activity_order_detail_service_ll);
        AppLog.info("-----showMultiReturnGoodsRecord:" + showMultiReturnGoodsRecord + "-----showRefundRecord:"+showRefundRecord+"-----showRejectRecord:"+showRejectRecord);
        if (showMultiReturnGoodsRecord || showRefundRecord || showRejectRecord) {

            rlServiceLayout.setVisibility(View.VISIBLE);
            rlServiceLayout.setOnClickListener(this);

        } else {
            rlServiceLayout.setVisibility(View.GONE);

        }

    }

    /**
     * The gift line appears only when the order names an expected gift, prefixed with the
     * after-shipping label.
     */
    private void setGainView() {
        if (order != null) {
            TextView tvGain = (TextView) findViewById(R.id.activity_order_detail_gain_notice_tv);
            if (!StringUtil.isEmpty(order.getExpectGift())) {
                tvGain.setVisibility(View.VISIBLE);
                tvGain.setText("订单发货后可获：" + order.getExpectGift());
            } else {
                tvGain.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 待发货状态下的操作按钮：申请退款/取消订单、核销码、拼团
     *
     * @return
     */
    private boolean setToSendOrderAction() {
        // Action bar for orders waiting to ship: refund or cancel, the pickup check code and the
        // group button. It returns whether any of them shows, which setDataToView folds into the
        // padding flag.
        RelativeLayout llAction = (RelativeLayout) findViewById(R.id.activity_order_detail_to_send_action_rl);
        // Refund is offered when prepareData allowed it and the order is not an integral order;
        // the check code only for a status 3 store-pickup order; the group button when the status
        // text is 待发货 for a group order not cancelled by pay-account failure.
        boolean isRefundAction = showRefundAction && !order.isIntegralOrder();
        boolean isCheckAction = order.getOrderStatus() == 3 && order.isStorePicked();//到店自提
        boolean isGroupSendAction = "待发货".equals(OrderStatusHelper.getStatusText(order)) && order.getGroupDetailId() > 0 && !order.isOrderCancleByPayAccountFail();
        if (!isGroupSendAction && !isRefundAction && !isCheckAction) {
            llAction.setVisibility(View.GONE);
        } else {
            llAction.setVisibility(View.VISIBLE);
        }

        // The same button is labelled cancel order for cash on delivery and apply for refund
        // otherwise; onClick opens apply-refund with mode 0 or 1 to match.
        if (isCashOnDelivery) {
            TextView tvAction = (TextView) findViewById(R.id.activity_order_detail_refund_action_tv);
            tvAction.setText("取消订单");
        } else {
            TextView tvAction = (TextView) findViewById(R.id.activity_order_detail_refund_action_tv);
            tvAction.setText("申请退款");
        }

        setAction(isRefundAction, R.id.activity_order_detail_refund_action_tv);
        setAction(isCheckAction, R.id.order_detail_check_code_tv);
        setAction(isGroupSendAction, R.id.order_detail_group_on_to_send_tv);
        return isGroupSendAction || isRefundAction || isCheckAction;
    }

    /**
     * When the page was opened with ACTION_OPEN_ORDER_LIST, leaving it opens the order list
     * instead of returning to the previous screen. The return value tells the back button and back
     * key handlers to skip their normal exit.
     */
    private boolean openOrderListIfNeeded() {
        boolean openOrderList = getIntent().getBooleanExtra("ACTION_OPEN_ORDER_LIST", false);
        if (openOrderList) {
            finish();
            startActivity(new Intent(this, OrdersActivity.class));
        }
        return openOrderList;
    }

    @Override
    public void onBackPressed() {
        if (!openOrderListIfNeeded()) {
            super.onBackPressed();
        }
    }

    /**
     * 已发货状态下的操作按钮：拒收退货、确认收货、拼团
     */
    private boolean setSentOrderAction() {
        // Action bar for shipped orders: reject/return, confirm receipt and the group button, plus
        // the city-delivery tip line.
        RelativeLayout llAction = (RelativeLayout) findViewById(R.id.activity_order_detail_sent_rl);
        // Reject needs prepareData's showRejectAction and excludes integral and take-away orders;
        // receipt needs the helper's check and an entry not from a refund page; the group button
        // needs the 已发货 status text on a group order.
        boolean showReject = showRejectAction && !order.isIntegralOrder() && !order.getIsTakeAwayOrder();
        boolean showReceipt = !isFromReFundOrder && OrderStatusHelper.canConfirmReceive(order);
        boolean isGroupSendAction = "已发货".equals(OrderStatusHelper.getStatusText(order)) && order.getGroupDetailId() > 0;
        boolean isCityOnDelivery = order.isCityOnDelivery() && order.getCityDeliveryStatus() == 1;

        deliverTipTv = (TextView) findViewById(R.id.activity_order_detail_deliver_tip_tv);
        // The keep-your-phone-on tip shows only for city delivery status 1 at order status 5.
        if (order.getCityDeliveryStatus() == 1 && order.getOrderStatus() == 5) {
            deliverTipTv.setVisibility(View.VISIBLE);
            deliverTipTv.setText("请保持手机通畅以便配送员联系您");
        } else {
            deliverTipTv.setVisibility(View.GONE);
        }

        boolean showAction = isGroupSendAction || showReject || showReceipt;
        if (!showAction) {
            llAction.setVisibility(View.GONE);
        } else {
            llAction.setVisibility(View.VISIBLE);
        }
        // City delivery with status 1 hides the bar after the normal decision, while the method
        // still returns showAction for the padding flag.
        if (isCityOnDelivery) {
            llAction.setVisibility(View.GONE);
        }
        setAction(showReject, R.id.activity_order_detail_return_action_tv);
        setAction(showReceipt, R.id.order_detail_confirm_receive_tv);
        setAction(isGroupSendAction, R.id.order_detail_group_on_sent_tv);
        return showAction;
    }

    /**
     * 待成团
     *
     * @return
     */
    private boolean setWaitGroupAction() {
        // Status 11 is the only input; the same status, together with a group id, makes the header
        // tappable in setGroupArrowAndClick.
        RelativeLayout llAction = (RelativeLayout) findViewById(R.id.activity_order_detail_wait_group_rl);
        boolean isGroupWaitAction = order.getOrderStatus() == 11;
        if (isGroupWaitAction) {
            llAction.setVisibility(View.VISIBLE);
        } else {
            llAction.setVisibility(View.GONE);
        }
        setAction(isGroupWaitAction, R.id.order_detail_group_on_wait_tv);
        return isGroupWaitAction;
    }

    /**
     * 扫码购订单操作
     */
    private boolean setScanAction() {
        // For scan-purchase orders, status 3 shows refund and check code together and status 5
        // shows return; any other order leaves all three hidden.
        RelativeLayout llAction = (RelativeLayout) findViewById(R.id.activity_order_detail_scan_rl);
        boolean showRefund = false;
        boolean showCheck = false;
        boolean showReturn = false;
        if (order.isScanPurchaseOrder()) {
            showRefund = order.getOrderStatus() == 3;
            showCheck = order.getOrderStatus() == 3;
            showReturn = order.getOrderStatus() == 5;
        }
        if (showRefund || showCheck || showReturn) {
            llAction.setVisibility(View.VISIBLE);
        } else {
            llAction.setVisibility(View.GONE);
        }
        setAction(showRefund, R.id.activity_order_detail_scan_refund_tv);
        setAction(showCheck, R.id.order_detail_scan_code_tv);
        setAction(showReturn, R.id.activity_order_detail_scan_return_tv);
        // The code is prefetched without a dialog so the summary line can show. Once a full
        // response is cached later redraws skip the request; until then each redraw requests it
        // again.
        if (showCheck && verificationAnalysis == null) {
            getScanPurchaseCode(false);
        }
        return showRefund || showCheck || showReturn;
    }

    /**
     * The listener is attached even when the view is hidden, so visibility alone decides whether
     * the user can reach the action; onClick handles every id passed here.
     */
    private void setAction(boolean isShowAction, int viewId) {
        TextView textView = (TextView) findViewById(viewId);
        textView.setOnClickListener(this);
        if (isShowAction) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 65 dp of bottom padding keeps the content clear of a fixed action bar; DensityUtil converts
     * it, e.g. 65 dp at density 3 is 195 px.
     */
    private void setActionPadding(boolean showPadding) {
        if (showPadding) {
            findViewById(R.id.activity_order_detail_ll).setPadding(0, 0, 0, DensityUtil.dp2px(this, 65));
        } else {
            findViewById(R.id.activity_order_detail_ll).setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 待付款状态下的操作按钮
     *
     * @return
     */
    private boolean setToPayOrderAction() {
        // Bar for unpaid orders, shown when showCancelAction (status 1) is set; its return value
        // feeds the padding flag.
        RelativeLayout llPayAction = (RelativeLayout) findViewById(R.id.activity_order_detail_pay_action_rl);
        TextView tvCancel = (TextView) findViewById(R.id.activity_order_detail_cancel_tv);
        TextView tvPay = (TextView) findViewById(R.id.activity_order_detail_pay_tv);
        TextView tvPricePay = (TextView) findViewById(R.id.activity_order_detail_price_tv);
        if (showCancelAction) {
            llPayAction.setVisibility(View.VISIBLE);
            // The amount starts at index 4, after the four characters 待付款：, so color runs from 4
            // and bold from 4 to the end; e.g. payment "99.00" gives a 10-character text with
            // "¥99.00" at 4 to 10.
            String text = "待付款：¥" + order.getPayment();
            tvPricePay.setText(SpanUtil.bold(SpanUtil.color(text, this.getResources().getColor(R.color.main_color), 4), 4, text.length()));
        } else {
            llPayAction.setVisibility(View.GONE);
        }

        // Cash on delivery hides the pay button and price, leaving only cancel in the bar.
        setAction(!isCashOnDelivery, R.id.activity_order_detail_pay_tv);
        setAction(!isCashOnDelivery, R.id.activity_order_detail_price_tv);

        tvPay.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        return showCancelAction;
    }

    /**
     * Redraws the colored header block: notices, status line, both countdowns, cancel remark,
     * express rows, pickup time and delivery tips. The countdown setters stop their timer before
     * deciding, so each redraw restarts them from the server times the order carries.
     */
    private void setOrderHeader() {
        if (order != null) {
            setPayMoreNotice();
            setClearanceNotice();
            setOrderExplain();
            RelativeLayout rlHead = (RelativeLayout) findViewById(R.id.activity_order_detail_head_rl);
            // Cancelled orders (status 2) get a grey header; every other status gets the darker
            // grey-blue.
            if (order.getOrderStatus() == 2) {
                rlHead.setBackgroundColor(Color.parseColor("#b9b9b9"));
            } else {
                rlHead.setBackgroundColor(Color.parseColor("#6e7486"));
            }
            setCountDown();
            setOrderStatus();
            setGroupCountDown();
            setGroupArrowAndClick();
            setOrderCancelRemark();
            setExpress();

            setPickUpTime();

            setArriveTips();
            setDeliveryTips();
        }
    }

    /**
     * Needs a non-empty expected time and an order that is not cancelled; presale orders show it
     * as expected ship date, to-ship city-delivery orders as expected delivery time, and others
     * hide it.
     */
    private void setDeliveryTips() {
        TextView tvDeliveryTips = (TextView) findViewById(R.id.activity_expect_deliver_goods_time_tv);
        if (!StringUtil.isEmpty(order.getExpectDeliverGoodsTime())) {
            if (order.getOrderStatus() == 2) {
                tvDeliveryTips.setVisibility(View.GONE);
                return;
            }
            if (order.isPreSaleOrder()) {
                tvDeliveryTips.setText("预计发货日期：" + order.getExpectDeliverGoodsTime());
                tvDeliveryTips.setVisibility(View.VISIBLE);
            } else if ("待发货".equals(OrderStatusHelper.getStatusText(order)) && order.isCityOnDelivery()) {
                tvDeliveryTips.setText("预计配送时间：" + order.getExpectDeliverGoodsTime());
                tvDeliveryTips.setVisibility(View.VISIBLE);
            } else {
                tvDeliveryTips.setVisibility(View.GONE);
            }
        } else {
            tvDeliveryTips.setVisibility(View.GONE);
        }
    }

    /**
     * The text defaults to the helper's status text and is replaced by the server's own status
     * string when usesCustomStatus says so.
     */
    private void setOrderStatus() {
        TextView tvStatus = (TextView) findViewById(R.id.activity_order_detail_status_tv);
        String statusText = OrderStatusHelper.getStatusText(order);
        if (OrderStatusHelper.usesCustomStatus(order)) {
            statusText = order.getStatus();
        }
        if (OrderStatusHelper.isPickedUp(order)) {
            String pickedUpTime = order.getPickedUpTime();
            // The pickup time is cut to its first 20 characters before being placed in the
            // two-line status.
            if (pickedUpTime.length() > 20) {
                pickedUpTime = pickedUpTime.substring(0, 20);
            }
            String orderStr = "订单状态：已发货\n (该订单于" + pickedUpTime + "完成提货)";
            SpannableStringBuilder spannableStr = new SpannableStringBuilder(orderStr);
            // Bolds index 5 to 8, the three characters after the five-character label 订单状态：.
            spannableStr = SpanUtil.bold(spannableStr, 5, 8);
            // The time is bolded: it starts after the 15 characters "订单状态：已发货\n (该订单于".
            // It has to change together with the literal on the line above.
            spannableStr = SpanUtil.bold(spannableStr, 15, 15 + pickedUpTime.length());
            tvStatus.setText(spannableStr);
        } else if (OrderStatusHelper.isCityDelivering(order)) {
            String orderStr = statusText + " (" + order.getCityDeliveryStatusTip() + ")";
            SpannableStringBuilder spannableStr = new SpannableStringBuilder(orderStr);
            spannableStr = SpanUtil.bold(spannableStr, 5, orderStr.length());
            tvStatus.setText(spannableStr);
        } else {
            // 订单状态： is 5 characters, so bolding from 5 covers exactly the status text; e.g.
            // "订单状态：已完成" bolds index 5 to 8.
            String orderStr = "订单状态：" + statusText;
            SpannableStringBuilder spannableStr = new SpannableStringBuilder(orderStr);
            spannableStr = SpanUtil.bold(spannableStr, 5, orderStr.length());
            tvStatus.setText(spannableStr);
        }
    }

    /**
     * Only a group order at status 11 gets the arrow and a header that opens group detail;
     * otherwise the arrow hides and clicks are turned off.
     */
    private void setGroupArrowAndClick() {
        if (order.getGroupDetailId() > 0 && order.getOrderStatus() == 11) {
            findViewById(R.id.group_on_arrow_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_order_detail_head_rl).setOnClickListener(this);
        } else {
            findViewById(R.id.group_on_arrow_iv).setVisibility(View.GONE);
            findViewById(R.id.activity_order_detail_head_rl).setClickable(false);
        }
    }

    /**
     * Arrival tips need both server text and the helper's check for the current order.
     */
    private void setArriveTips() {
        TextView tvArriveTips = (TextView) findViewById(R.id.activity_order_detail_arrive_time_tips_tv);
        if (!StringUtil.isEmpty(order.getExpectReciveOrderTimeTips()) && OrderStatusHelper.isArriveTipShown(order)) {
            tvArriveTips.setVisibility(View.VISIBLE);
            tvArriveTips.setText(order.getExpectReciveOrderTimeTips());
        } else {
            tvArriveTips.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only for store-pickup orders the helper allows and with a non-empty time; longer
     * values keep their first 16 characters, e.g. a 19-character value drops its last three.
     */
    private void setPickUpTime() {
        TextView tvPickUp = (TextView) findViewById(R.id.activity_order_detail_pickup_time_tv);
        if (OrderStatusHelper.isPickUpTimeShown(order) && order.isStorePicked()) {
            String pickUpTime = order.getPickedUpTime();
            if (StringUtil.isEmpty(pickUpTime)) {
                tvPickUp.setVisibility(View.GONE);
            } else {
                if (pickUpTime.length() > 16) {
                    pickUpTime = pickUpTime.substring(0, 16);
                }
                tvPickUp.setText("预计自提时间：" + pickUpTime);
                tvPickUp.setVisibility(View.VISIBLE);
            }
        } else {
            tvPickUp.setVisibility(View.GONE);
        }
    }

    private void setOrderExplain() {
        TextView tvOrderExplain = (TextView) findViewById(R.id.activity_order_detail_explain_notice_tv);
        if (StringUtil.isEmpty(order.getOrderExplain())) {
            tvOrderExplain.setVisibility(View.GONE);
        } else {
            tvOrderExplain.setText(order.getOrderExplain());
            tvOrderExplain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown only for cancelled orders (status 2) that carry a reason.
     */
    private void setOrderCancelRemark() {
        cancelRemarkTv = (TextView) findViewById(R.id.activity_order_detail_cancel_remark_tv);
        if (StringUtil.isEmpty(order.getCancleRemark()) || order.getOrderStatus() != 2) {
            cancelRemarkTv.setVisibility(View.GONE);
        } else {
            cancelRemarkTv.setVisibility(View.VISIBLE);
            cancelRemarkTv.setText("取消原因：" + order.getCancleRemark());
        }

    }

    /**
     * Remaining time comes from the server time and group end time the order carries; if either is
     * empty, millis stays 0 and the line is hidden.
     */
    private void setGroupCountDown() {
        if (order != null) {
            groupCountDownTv = (TextView) findViewById(R.id.activity_order_detail_group_count_down_tv);
            groupCountDown.stop();
            long millis = 0;
            if (!StringUtil.isEmpty(order.getServerTime()) && !StringUtil.isEmpty(order.getGroupEndTime())) {
                millis = groupCountDown.getRemainingMillis(order.getServerTime(), order.getGroupEndTime());
            }
            if (order.getOrderStatus() == 11 && millis > 0) {
                groupCountDownTv.setVisibility(View.VISIBLE);
                groupCountDown.setCountdownListener(new CountDownUtil.CountdownListener() {

                    @Override
                    public void onTick(String d, String h, String m, String text) {

                    }

                    @Override
                    public void onTick(CharSequence text) {
                        // The countdown text starts after the 7 characters "拼团订单需在 ", so bold runs
                        // from 7 to 7 plus its length, and the surplus count fills in the number
                        // of friends.
                        String content = "拼团订单需在 " + text + " 内邀请" + order.getSurplusNum() + "位好友参团";
                        SpannableStringBuilder spannableStr = new SpannableStringBuilder(content);
                        spannableStr = SpanUtil.bold(spannableStr, 7, 7 + text.length());
                        groupCountDownTv.setText(spannableStr);
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out the order is marked cancelled locally through
                        // setGroupOnFail, with no server call and no dialog.
                        setGroupOnFail(groupCountDownTv);
                    }
                });
                // Stopped above, so a redraw never leaves two timers on this line.
                groupCountDown.start(millis, 1000, 3);
            } else {
                groupCountDownTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * payTimeOut is cleared first so a redraw after a fresh fetch does not keep the timeout of an
     * earlier countdown.
     */
    private void setCountDown() {
        if (order != null) {
            payTimeOut = false;
            countDownTv = (TextView) findViewById(R.id.activity_order_detail_count_down_tv);
            payCountDown.stop();
            long millis = 0;
            if (!StringUtil.isEmpty(order.getServerTime()) && !StringUtil.isEmpty(order.getEndPayTime())) {
                millis = payCountDown.getRemainingMillis(order.getServerTime(), order.getEndPayTime());
            }
            if (order.getOrderStatus() == 1 && millis > 0) {
                countDownTv.setVisibility(View.VISIBLE);
                payCountDown.setCountdownListener(new CountDownUtil.CountdownListener() {

                    @Override
                    public void onTick(String d, String h, String m, String text) {

                    }

                    @Override
                    public void onTick(CharSequence text) {
                        // "请在 " is 3 characters, so bold starts at 3; e.g. text "04:59" is bolded
                        // from 3 to 8.
                        String content = "请在 " + text + " 内完成支付，超时订单自动取消。";
                        SpannableStringBuilder spannableStr = new SpannableStringBuilder(content);
                        spannableStr = SpanUtil.bold(spannableStr, 3, 3 + text.length());
                        countDownTv.setText(spannableStr);
                    }

                    @Override
                    public void onFinish() {
                        // Set before the cancel call so that, if the page is paused and the call
                        // returns early, onResume can still replay it.
                        payTimeOut = true;
                        setOrderCancelByTimeOut(countDownTv);
                    }
                });
                // Type 2 shows the time as mm:ss; the group timer's 3 shows HH:mm:ss.
                payCountDown.start(millis, 1000, 2);
            } else {
                countDownTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Status 10 is the only case that shows the clearance notice.
     */
    private void setClearanceNotice() {
        TextView tvClearanceNotice = (TextView) findViewById(R.id.activity_order_detail_clearance_notice_tv);
        tvClearanceNotice.setVisibility(order.getOrderStatus() == 10 ? View.VISIBLE : View.GONE);

    }

    /**
     * Fills the footer: trade number with copy, order or exchange time, ship time, source line and
     * store with guide.
     */
    private void setOrderFooter() {
        if (order != null) {
            TextView tvNo = (TextView) findViewById(R.id.activity_order_detail_num_tv);
            tvNo.setText("订单编号：" + StringUtil.nullToEmpty(order.getTaobaoTradeId()));
            String time = StringUtil.nullToEmpty(order.getCreateDate());
            TextView tvPayTime = (TextView) findViewById(R.id.activity_order_detail_time_tv);
            TextView tvOrderFrom = (TextView) findViewById(R.id.activity_order_detail_from_tv);

            TextView tvOfCopy = (TextView) findViewById(R.id.activity_order_detail_copy_orderno_tv);
            tvOfCopy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Copies only a non-empty trade id, and the toast appears only in that case.
                    if (!StringUtil.isEmpty(order.getTaobaoTradeId())) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(order.getTaobaoTradeId());
                        ToastUtil.show(OrderDetailActivity.this, "复制订单编号成功");
                    }
                }
            });

            // Platform type 2 alone shows the order-source line.
            if (2 == order.getOrderPlatformType()) {
                tvOrderFrom.setVisibility(View.VISIBLE);
            } else {
                tvOrderFrom.setVisibility(View.GONE);
            }
            if (order.isIntegralOrder()) {
                tvPayTime.setText("兑换时间：" + time);
            } else {
                tvPayTime.setText("下单时间：" + time);
            }
            TextView tvSendTime = (TextView) findViewById(R.id.activity_order_detail_send_time_tv);
            // Ship time needs both a value and the 已发货 status text.
            if (!StringUtil.isEmpty(order.getSendTime()) && "已发货".equals(OrderStatusHelper.getStatusText(order))) {
                tvSendTime.setVisibility(View.VISIBLE);
                tvSendTime.setText("发货时间：" + order.getSendTime());
            } else {
                tvSendTime.setVisibility(View.GONE);
            }
            // The guide name is appended in full-width brackets when known; getGuiderInfo rewrites
            // this line later if it fetches a nickname.
            String storeBuilder = "下单门店：" + order.getStoreName();
            if (!StringUtil.isEmpty(order.getGuiderName())) {
                storeBuilder += ("（" + order.getGuiderName()) + "）";
            }
            TextView tvStore = (TextView) findViewById(R.id.activity_order_detail_store_tv);
            tvStore.setText(storeBuilder);
        }
    }

    private void setPayMoreNotice() {

        TextView tvNotice = (TextView) findViewById(R.id.activity_order_detail_paymore_notice_tv);
        // Hidden when opened from a refund page, even for excess payments.
        if (!isFromReFundOrder && order.isExcessPayment()) {
            tvNotice.setVisibility(View.VISIBLE);
        } else {
            tvNotice.setVisibility(View.GONE);
        }

    }

    /**
     * Pickup and scan-purchase orders hide the receiver block, but its texts are still filled
     * either way.
     */
    private void initReceiverMessage() {
        if (order != null) {
            View ll = findViewById(R.id.activity_order_detail_receiver_rl);
            if (order.isStorePicked() || order.isScanPurchaseOrder()) {
                ll.setVisibility(View.GONE);
            } else {
                ll.setVisibility(View.VISIBLE);
            }
            TextView tvReceiver = (TextView) findViewById(R.id.activity_order_detail_receiver_tv);
            TextView tvPhone = (TextView) findViewById(R.id.activity_order_detail_receiver_phone_tv);
            TextView tvAddress = (TextView) findViewById(R.id.activity_order_detail_receiver_address_tv);

            StringUtil.setText(tvReceiver, order.getReceiverName());
            StringUtil.setText(tvPhone, order.getReceiverMobile());
            StringUtil.setText(tvAddress, order.getReceiverAddress());

        }
    }

    /**
     * 商品显示
     */
    private void initGoodsView() {
        // Builds a new adapter on each redraw from the order's items and integral and presale
        // settings; integral orders hide the product total and its label.
        if (order != null) {
            TextView tvNum = (TextView) findViewById(R.id.activity_order_detail_goods_num_tv);
            tvNum.setText("共" + order.getTotalItemNum() + "件商品");
            TextView tvItemNumber = (TextView) findViewById(R.id.activity_order_detail_goods_message_name_tv);
            TextView tvTotal = (TextView) findViewById(R.id.activity_order_detail_total_tv);
            TextView tvTotalDescription = (TextView) findViewById(R.id.activity_order_detail_total_description_tv);
            if (order.isIntegralOrder()) {
                tvItemNumber.setText("积分商品");
                tvTotal.setVisibility(View.GONE);
                tvTotalDescription.setVisibility(View.GONE);
            } else {
                tvItemNumber.setText("商品信息");
                // The product amount string is parsed and shown with two decimals, e.g. "128.5"
                // becomes "¥128.50".
                tvTotal.setText("¥" + df.format(NumberUtil.toDouble(order.getProductAmount())));
                tvTotal.setVisibility(View.VISIBLE);
                tvTotalDescription.setVisibility(View.VISIBLE);
            }
            ExactlyListView lvItem = (ExactlyListView) findViewById(R.id.activity_order_detail_goods_message_elv);
            OrderGoodsAdapter adapter = new OrderGoodsAdapter(this);
            adapter.setOrderGoodsModels(order.getItemList(), 0);
            adapter.setGoodsIntegration(order.getIntegralOrderNum());
            adapter.setIntegrationGoods(order.isIntegralOrder());
            adapter.setPreSaleGoods(order.isPreSaleOrder());
            lvItem.setAdapter(adapter);
        }
    }

    /**
     * Called from getExpressCallback only with a non-empty list; whether the first entry is null
     * decides if the logistics row is tappable and shows its arrow.
     */
    protected void initExpressView(List<ExpressInfoBean> dataList) {
        ExpressInfoBean bean = dataList.get(0);
        RelativeLayout r = (RelativeLayout) findViewById(R.id.activity_order_detail_logistics_rl);
        ImageView arrow = (ImageView) findViewById(R.id.activity_order_detail_logistics_arrow_iv);
        if (bean != null) {
            r.setOnClickListener(this);
            arrow.setVisibility(View.VISIBLE);
        } else {
            r.setClickable(false);
            arrow.setVisibility(View.GONE);
        }
    }

    /**
     * The logistics rows hide when there is no tracking number. Multi-package orders show a
     * summary instead: the tips string is expected to contain a full-width comma, part 0 replaces
     * the company line and part 1, colored from index 3 to 4, replaces the number line.
     */
    private void setExpress() {
        if (order != null) {
            String fromStr = order.getExpressName();
            TextView tvFrom = (TextView) findViewById(R.id.activity_order_detail_express_from_tv);
            tvFrom.setText("快递公司：" + StringUtil.nullToEmpty(fromStr));

            String numStr = order.getExpressNo();
            TextView tvNum = (TextView) findViewById(R.id.activity_order_detail_express_num_tv);
            TextView tvMulti = (TextView) findViewById(R.id.activity_order_detail_multi_logic_tv);
            tvNum.setText("快递单号：" + StringUtil.nullToEmpty(numStr));
            RelativeLayout r = (RelativeLayout) findViewById(R.id.activity_order_detail_logistics_rl);
            ImageView arrow = (ImageView) findViewById(R.id.activity_order_detail_logistics_arrow_iv);
            View lineView = findViewById(R.id.activity_order_detail_receiver_line);

            if (StringUtil.isEmpty(numStr)) {
                lineView.setVisibility(View.GONE);
                r.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
                r.setVisibility(View.VISIBLE);
            }

            // Single package: the row is tappable only when both company and number are present.
            if (CollectionUtil.isEmpty(order.getMultiPackageList())) {
                tvMulti.setVisibility(View.GONE);
                if (StringUtil.isEmpty(order.getExpressName()) || StringUtil.isEmpty(order.getExpressNo())) {
                    r.setClickable(false);
                    arrow.setVisibility(View.GONE);
                } else {
                    r.setOnClickListener(this);
                    arrow.setVisibility(View.VISIBLE);
                }
            } else {
                if (order.getMultiPackageTips() != null) {
                    String[] tips = order.getMultiPackageTips().split("，");
                    tvFrom.setText(tips[0]);
                    SpannableStringBuilder builder = new SpannableStringBuilder(tips[1]);
                    builder = SpanUtil.color(builder, this.getResources().getColor(R.color.main_color), 3, 4);
                    tvNum.setText(builder);
                }
                // Multi-package rows are made visible and tappable here, even when the single
                // tracking number is empty.
                r.setOnClickListener(this);
                r.setVisibility(View.VISIBLE);
                tvMulti.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("订单详情");
        tvTitle.setTextSize(20);
        findViewById(R.id.ibt_back).setOnClickListener(this);
    }


    @Override
    public void initData() {
        super.initData();
        isFromReFundOrder = getIntent().getBooleanExtra("IS_FROM_REFUND_ORDER", false);
        getExpressCallback.setShowToast(false);
        String orderId = getIntent().getStringExtra("order_id");
        if (AppSession.customer != null) {
            if (!StringUtil.isEmpty(orderId)) {
                ApiCallback callback = new OrderDetailCallback(this);
                ApiClient.getInstance().getOrderDetail(AppSession.customer.getCustomerId() + "", orderId, callback);
            }
        }
    }

    /**
     * Parses expressList from a non-empty body; its toast is turned off in initData and failures
     * are ignored.
     */
    private ApiCallback getExpressCallback = new ApiCallback(this) {

        @Override
        public void onSuccess(HttpResult result) throws Exception {
            if (!StringUtil.isEmpty(result.getBody())) {
                // initExpressView is called only when at least one entry came back.
                List<ExpressInfoBean> dataList = JsonUtil.getInstance().listFromJson(result.getString("expressList"), ExpressInfoBean.class);
                if (!CollectionUtil.isEmpty(dataList)) {
                    initExpressView(dataList);
                }
            }
        }

        @Override
        public void onFail(int code) {
        }
    };

    /**
     * On success the bean is stored and the account availability check decides the pay-failure
     * views through showCanceledFailed; failures leave the views as they were.
     */
    private ApiCallback refundAccountCallback = new ApiCallback(this, false,false) {
        @Override
        public void onSuccess(HttpResult result) {
            refundAccountBean = JsonUtil.getInstance().fromJson(result.getBody(), RefundAccountBean.class);
            boolean isOrderCancleByPayAccountFail = RefundAccountUtils.isRefundAccountAvailable(refundAccountBean);
            showCanceledFailed(isOrderCancleByPayAccountFail);
        }

        @Override
        public void onFail(int code) {
        }
    };

    /**
     * 判断订单中的商品是否都已没有可退的数量
     *
     * @return
     */
    private boolean hasNothingToReject() {
        boolean hasNothingToReject = false;
        if (order != null && order.getItemList() != null && order.getItemList().length > 0) {
            OrderGoodsBean[] beans = order.getItemList();
            hasNothingToReject = true;
            for (int i = 0; i < beans.length; i++) {
                OrderGoodsBean bean = beans[i];
                if (bean.getNum() - bean.getReturnNum() > 0) {
                    hasNothingToReject = false;
                }
            }
        }
        return hasNothingToReject;
    }

    /**
     * 辅助数据的初始化，避免频繁调用步骤中数据的初始化
     */
    private void prepareData() {
        // Multi-return orders suppress the cancel, reject and refund records, leaving only this
        // flag for the after-sales row.
        showMultiReturnGoodsRecord = order.isMultiReturnGoodsOrder();
        showCancelRecord = isCashOnDelivery && order.getRefundStatus() == 3 && !order.isMultiReturnGoodsOrder();
        showRejectRecord = OrderStatusHelper.isRejectRecord(order) && !isFromReFundOrder && !order.isMultiReturnGoodsOrder();

        boolean isCashOnDeliveryCancelled = isCashOnDelivery && order.getOrderStatus() == 2;
        // The refund record yields to the reject and cancel records and to a cancelled
        // cash-on-delivery order, so it is false whenever either of those records is true.
        showRefundRecord = OrderStatusHelper.isRefundRecord(order) && !showRejectRecord && !isFromReFundOrder && !showCancelRecord && !isCashOnDeliveryCancelled && !order.isMultiReturnGoodsOrder();
        showCancelAction = order.getOrderStatus() == 1;
        // Reject is offered for status 5 orders whose reject the helper does not report as done,
        // unless opened from a refund page.
        showRejectAction = order.getOrderStatus() == 5 && !OrderStatusHelper.isRejectDone(order) && !isFromReFundOrder;

        boolean refundForNormal = order.getOrderStatus() == 3 && !order.isExcessPayment();
        int moneyId = getNumberFormat(order.getMoneyId());
        // A null or "NaN" money id counts as 0 and allows refund at status 3; a positive id allows
        // it only with refund status 1.
        boolean refundForAccount = order.getOrderStatus() == 3 && (moneyId == 0 || (moneyId > 0 && order.getRefundStatus() == 1));
        boolean refundForPreSale = order.isPreSaleOrder() && order.getOrderStatus() == 3;
        // The three cases are ORed and then gated on refund status -1 and not coming from a refund
        // page; e.g. status 3, money id "0", refund status -1 shows the refund action.
        showRefundAction = (refundForNormal || refundForAccount || refundForPreSale) && !isFromReFundOrder && order.getRefundStatus() == -1;

        // Orders cancelled by pay-account failure and failed group orders (group id, refund status
        // 3, return-back disabled) start the refund account query. It runs on every prepareData,
        // so each redraw path repeats the request.
        boolean isToGroupFaliure = order.getGroupDetailId() > 0 && order.getRefundStatus() == 3 && !order.isEnabledReturnBack();
        if (order.isOrderCancleByPayAccountFail() || isToGroupFaliure) {
            getNewCustomerRefundAccount(order.getMoneyId());
        }
    }

    /**
     * null and "NaN" give 0; anything else goes to NumberUtil.toInt, e.g. "15" gives 15.
     */
    public static int getNumberFormat(String str) {
        if (str == null || "NaN".equals(str)) {
            return 0;
        } else {
            return NumberUtil.toInt(str);
        }
    }

    /**
     * 查询退款账户
     *
     * @param moneyId
     */
    private void getNewCustomerRefundAccount(String moneyId) {
        // Toasts off, so a failed account lookup stays silent and the pay-failure views keep their
        // last state.
        refundAccountCallback.setShowToast(false);
        ApiClient.getInstance().getRefundAccount(order.getCustomerId(), 2, moneyId, "", refundAccountCallback);
    }

    /**
     * Makes the content visible and redraws each section from order and flags. The bottom bars run
     * last, and their results are combined into the padding flag.
     */
    private void setDataToView() {
        findViewById(R.id.activity_order_detail_ll).setVisibility(View.VISIBLE);
        setOrderHeader();
        initOffLineGoodsMessage(order);
        initReceiverMessage();
        initIdCardView();
        initCancelView();
        initSaleRecordView();
        initGoodsView();
        initCosts();
        initBuyerMessage();
        initCustomService();
        setGainView();
        setOrderFooter();
        // Non-short-circuit | makes every setter run, so each bar is shown or hidden even after an
        // earlier one returned true; e.g. a to-pay result of true still lets the to-send setter
        // hide its bar.
        showPadding = showPadding | setToPayOrderAction() | setToSendOrderAction() | setSentOrderAction() | setWaitGroupAction() | setScanAction();
        setActionPadding(showPadding);
        // The scroll to the top runs 200 ms after the redraw, so the refreshed page opens at its
        // top.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                orderDetailSv.scrollTo(0, 0);
            }
        }, 200);
    }

    private void initBuyerMessage() {
        boolean showMsg = !StringUtil.isEmpty(order.getBuyerMessage());
        TextView tvBuyerMsg = (TextView) findViewById(R.id.activity_order_detail_buyer_message_tv);
        View borderView = findViewById(R.id.activity_order_detail_buyer_message_border_view);
        if (!showMsg) {
            tvBuyerMsg.setVisibility(View.GONE);
            // The border goes INVISIBLE, not GONE, when there is no message, so it still takes up
            // its space.
            borderView.setVisibility(View.INVISIBLE);
        } else {
            tvBuyerMsg.setVisibility(View.VISIBLE);
            borderView.setVisibility(View.VISIBLE);
            tvBuyerMsg.setText("买家留言：" + order.getBuyerMessage());
        }
    }

    private void initCustomService() {
        boolean shopMatch = true;
        if (!StringUtil.isEmpty(order.getTmallShopId()) && order.getTmallShopId().equals(AppSession.customer.getGuideBean().getBusinessId())) {
            shopMatch = true;
        }
        AppLog.debug("initCustomService", "订单商家：" + order.getTmallShopId() + " -- " + "商家：" + AppSession.customer.getGuideBean().getBusinessId());
        // The phone row appears only when the order carries a service phone; tapping it opens the
        // call dialog.
        boolean hasContactPhone = !StringUtil.isEmpty(order.getCustomerSevicePhone());
        AppLog.debug("initCustomService", "hasContactPhone：" + order.getCustomerSevicePhone());
        boolean hasContactService = ContactServiceChecker.hasContactService();
        AppLog.debug("initCustomService", "hasContactService：" + hasContactService);
        boolean useContactFirst = ContactServiceChecker.isOnlineServiceEnabled() || ContactServiceChecker.isMessageServiceEnabled();
        AppLog.debug("initCustomService", "useContactFirst：" + useContactFirst);
        LinearLayout llPhoneService = (LinearLayout) findViewById(R.id.order_detail_contact_phone_ll);
        if (hasContactPhone) {
            llPhoneService.setVisibility(View.VISIBLE);
            llPhoneService.setOnClickListener(this);
        } else {
            llPhoneService.setVisibility(View.GONE);
        }
        LinearLayout llContactService = (LinearLayout) findViewById(R.id.order_detail_contact_service_ll);
        llContactService.setOnClickListener(this);

        // 没有导购时一律走在线客服
        boolean showIm = hasContactService && useContactFirst || StringUtil.isEmpty(order.getGuiderId());
        // && binds tighter than ||: IM is used when a contact service exists and online or message
        // service is on. The choice is stored as the view tag and read back as a Boolean in
        // onClick.
        llContactService.setTag(showIm);
        TextView tvContactService = (TextView) findViewById(R.id.order_detail_contact_service_tv);
        if (showIm) {
            tvContactService.setText("在线客服");
        } else {
            tvContactService.setText("联系导购");
            // In guide mode the guide is prefetched once, without opening chat, so a later tap can
            // open the conversation at once.
            if (contactInfo == null) {
                getGuiderInfo(false);
            }
        }
    }

    private void initCosts() {
        if (order != null) {
            TextView tvCouponReduceDescription = (TextView) findViewById(R.id.activity_order_detail_coupon_reduce_description_tv);
            TextView tvCouponReduce = (TextView) findViewById(R.id.activity_order_detail_coupon_reduce_tv);
            // The coupon line needs a used coupon with a value above 0; its label comes from the
            // helper for the coupon type.
            if (order.hasUseCoupon() && NumberUtil.toDouble(order.getCouponValue()) > 0) {
                tvCouponReduceDescription.setVisibility(View.VISIBLE);
                tvCouponReduce.setVisibility(View.VISIBLE);
                StringUtil.setText(tvCouponReduceDescription, OrderStatusHelper.getCouponTypeText(order.getCouponType()));
                tvCouponReduce.setText("¥-" + order.getCouponValue());
            } else {
                tvCouponReduceDescription.setVisibility(View.GONE);
                tvCouponReduce.setVisibility(View.GONE);
            }

            //满减
            TextView tvFullReduceDescription = (TextView) findViewById(R.id.activity_order_detail_full_reduce_description_tv);
            TextView tvFullReduce = (TextView) findViewById(R.id.activity_order_detail_full_reduce_tv);

            // Full-reduction shows only for a positive amount, printed as a negative price.
            if (order.getFullReduceMoneyInDouble() > 0) {
                tvFullReduceDescription.setVisibility(View.VISIBLE);
                tvFullReduce.setVisibility(View.VISIBLE);
                tvFullReduce.setText("¥-" + order.getFullReduceMoney());
            } else {
                tvFullReduceDescription.setVisibility(View.GONE);
                tvFullReduce.setVisibility(View.GONE);
            }
            //包装优惠
            TextView tvPackageReduceDescription = (TextView) findViewById(R.id.activity_order_detail_package_reduce_description_tv);
            TextView tvPackageReduce = (TextView) findViewById(R.id.activity_order_detail_package_reduce_tv);

            //不显示
            tvPackageReduceDescription.setVisibility(View.GONE);
            tvPackageReduce.setVisibility(View.GONE);

            TextView tvCarriage = (TextView) findViewById(R.id.activity_order_detail_carriage_tv);
            TextView tvCarriageDescription = (TextView) findViewById(R.id.activity_order_detail_carriage_description_tv);

            // Pickup orders show pickup text in place of a fee; otherwise a positive transport
            // amount is shown and zero shows free shipping.
            if (order.isStorePicked()) {
                tvCarriage.setText("门店自提");
            } else {
                if (NumberUtil.toDouble(order.getTransportAmount()) > 0) {
                    tvCarriage.setText("¥" + order.getTransportAmount());
                } else {
                    tvCarriage.setText("免运费");
                }
            }
            // Take-away orders label the fee as a delivery fee, others as freight.
            if (order.getIsTakeAwayOrder()) {
                tvCarriageDescription.setText("配送费");
            } else {
                tvCarriageDescription.setText("运费");
            }

            TextView tvTariffDescription = (TextView) findViewById(R.id.activity_order_detail_tariff_description_tv);
            TextView tvTariff = (TextView) findViewById(R.id.activity_order_detail_tariff_tv);

            if (order.getTotalTariffAmount() > 0) {
                tvTariffDescription.setVisibility(View.VISIBLE);
                tvTariff.setVisibility(View.VISIBLE);
                // The tariff total is a number here and uses the two-decimal format, e.g. 3.5
                // shows as "¥3.50".
                tvTariff.setText("¥" + df.format(order.getTotalTariffAmount()));
            } else {
                tvTariffDescription.setVisibility(View.GONE);
                tvTariff.setVisibility(View.GONE);
            }

            TextView tvPayment = (TextView) findViewById(R.id.activity_order_detail_payment_tv);
            boolean isCashOnDeliver = order.isCityOnDelivery() && order.isCashOnDelivery() && (order.getOrderStatus() == 3
                    || order.getOrderStatus() == 1 || order.getOrderStatus() == 11
                    || order.getOrderStatus() == 4 && order.getCityDeliveryStatus() != 2
                    || NumberUtil.toInt(order.getGoodsId()) == 0 && NumberUtil.toInt(order.getMoneyId()) > 0
                    || order.getCityDeliveryStatus() == 1);
            String orderStr = !isCashOnDeliver && order.getOrderStatus() != 1 ? "订单金额：¥" + order.getPayment() : ("订单金额：¥" + order.getPayment());
            // 订单金额： is 5 characters, so color and bold start at 5, e.g. "订单金额：¥50" marks "¥50".
            SpannableStringBuilder spannableStr = SpanUtil.color(orderStr, this.getResources().getColor(R.color.main_color), 5);
            spannableStr = SpanUtil.bold(spannableStr, 5, orderStr.length());
            tvPayment.setText(spannableStr);

            TextView tvCAccountAmount = (TextView) findViewById(R.id.activity_order_detail_account_amount_tv);
            if (!StringUtil.isEmpty(order.getAccountAmountTips())) {
                tvCAccountAmount.setVisibility(View.VISIBLE);
                tvCAccountAmount.setText(order.getAccountAmountTips());
            } else {
                tvCAccountAmount.setVisibility(View.GONE);
            }

            TextView tvCExtraAmount = (TextView) findViewById(R.id.activity_order_detail_extra_amount_tv);
            if (!StringUtil.isEmpty(order.getExtraAmountTips())) {
                tvCExtraAmount.setVisibility(View.VISIBLE);
                tvCExtraAmount.setText(order.getExtraAmountTips());
            } else {
                tvCExtraAmount.setVisibility(View.GONE);
            }

            TextView tvCIntegral = (TextView) findViewById(R.id.activity_order_detail_integral_tv);
            if (!StringUtil.isEmpty(order.getIntegralReduceAmountTips())) {
                tvCIntegral.setText(order.getIntegralReduceAmountTips());
                tvCIntegral.setVisibility(View.VISIBLE);
            } else {
                tvCIntegral.setVisibility(View.GONE);
            }

            TextView tvCashOnDeliver = (TextView) findViewById(R.id.activity_order_detail_cash_on_deliver_tip_tv);
            // Uses the page flag set at parse time, not the order getter, to show the
            // cash-on-delivery tip in brackets.
            if (isCashOnDelivery) {
                tvCashOnDeliver.setVisibility(View.VISIBLE);
                StringUtil.setText(tvCashOnDeliver, "(" + order.getCashOnDeliveryTips() + ")");
            } else {
                tvCashOnDeliver.setVisibility(View.GONE);
            }

            // The payment line drops its 10 dp bottom padding when any of the four lines below it
            // is visible.
            if (hasOneShow(tvCExtraAmount, tvCAccountAmount, tvCIntegral, tvCashOnDeliver)) {
                tvPayment.setPadding(0, 0, 0, 0);
            } else {
                tvPayment.setPadding(0, 0, 0, DensityUtil.dp2px(this, 10));
            }
        }
    }

    /**
     * Returns true at the first VISIBLE view; INVISIBLE and GONE count as hidden, and an empty
     * array gives false.
     */
    private boolean hasOneShow(View... views) {
        if (!ArrayUtil.isEmpty(views)) {
            for (int i = 0; i < views.length; i++) {
                if (views[i].getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }


    private void initIdCardView() {
        if (order != null) {
            LinearLayout llShow = (LinearLayout) findViewById(R.id.activity_order_detail_custom_cleanrance_ll);
            llShow.setOnClickListener(this);
            // The customs block shows only when the order has a card number; tapping it opens the
            // clearance page with the whole order.
            boolean isShowIdCard = !StringUtil.isEmpty(order.getCardNo());
            if (isShowIdCard) {
                llShow.setVisibility(View.VISIBLE);
            } else {
                llShow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens goods selection for a return with request code 0; onActivityResult refetches the order
     * when result code 9 or 1 comes back.
     */
    public void handleReturnGoodsAction() {
        Intent intent = new Intent(this, RefundGoodsSelectionActivity.class);
        intent.putExtra("order_id", order.getTid());
        startActivityForResult(intent, 0, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_back:
                // Back goes to the order list when the intent asked for it, otherwise the page
                // closes with its animation.
                if (!openOrderListIfNeeded()) {
                    finishAnimation();
                }
                break;
            case R.id.off_line_goods_address_location_iv: {
                // Builds a branch bean from the order's store data; the map page gets coordinates
                // as strings.
                SubbranchInfoBean subbranchInfoBean = new SubbranchInfoBean();
                subbranchInfoBean.setAddress(order.getStoreAddress());
                subbranchInfoBean.setStoreName(order.getTmallShopName());
                subbranchInfoBean.setLat(order.getLatitude() + "");
                subbranchInfoBean.setLng(order.getLongitude() + "");
                Intent intent = new Intent();
                intent.setClass(OrderDetailActivity.this, SubbranchMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail_subbranch_info", subbranchInfoBean);
                intent.putExtras(bundle);
                startActivity(intent, false);
            }
            break;
            case R.id.activity_order_detail_head_rl:
            case R.id.order_detail_group_on_to_send_tv:
            case R.id.order_detail_group_on_sent_tv:
            case R.id.order_detail_group_on_wait_tv:
            // The header and the four group buttons all open the same group detail with the
            // order's group id and status.
            case R.id.order_detail_group_on_cancel_tv: {
                if (order != null) {
                    GroupNavigator.openGroupDetail(this, order.getGroupDetailId() + "", order.getGroupStatus());
                }
            }
            break;
            case R.id.off_line_goods_store_phone_tv:
                callOffLineStore(order.getStoreTelephone());
                break;
            // Refund detail opens by money id with request code 0, so its result can trigger a
            // refetch.
            case R.id.activity_order_detail_refund_ll: { // 退款详情

                Intent intent = new Intent(OrderDetailActivity.this, RefundOrderDetailActivity.class);
                intent.putExtra("money_id", order.getMoneyId());
                startActivityForResult(intent, 0, false);
            }
            break;
            case R.id.activity_order_detail_reject_ll: {
                Intent intent = new Intent(OrderDetailActivity.this, RefundGoodsOrderDetailsActivity.class);
                intent.putExtra("return_goods_id", order.getGoodsId());
                startActivityForResult(intent, 0, false);
            }
            break;

            case R.id.activity_order_detail_cancel_ll: {
                GroupNavigator.openRefundDetail(this, order.getMoneyId());
            }
            break;

            case R.id.activity_order_detail_service_ll://售后服务记录

                // Type 1 after-sale orders open the refund list, passing OPEN_REFUND_LIST true
                // unless the status is 已发货 or 已完成. Otherwise showRefundRecord picks refund detail
                // by money id, and the remaining case opens return-goods detail flagged as coming
                // from this page.
                if (order.getAfterSaleOrderType() == 1) {

                    boolean isHandGoodsRecord = true;
                    if (order.getStatus().equals("已发货") || order.getStatus().equals("已完成")) {
                        isHandGoodsRecord = false;
                    } else {
                        //未发货的订单打开退款列表
                        isHandGoodsRecord = true;
                    }

                    Intent intent = new Intent(OrderDetailActivity.this, RefundListActivity.class);
                    intent.putExtra("order_id", order.getTid());
                    intent.putExtra("OPEN_REFUND_LIST", isHandGoodsRecord);
                    startActivity(intent);
                } else if (showRefundRecord) {
                    Intent intent = new Intent(OrderDetailActivity.this, RefundOrderDetailActivity.class);
                    intent.putExtra("money_id", order.getMoneyId());
                    startActivityForResult(intent, 0, false);
                } else {
                    Intent intent = new Intent(OrderDetailActivity.this, RefundGoodsOrderDetailsActivity.class);
                    intent.putExtra("return_goods_id", order.getGoodsId());
                    intent.putExtra("FROM_ORDER_DETAIL", true);
                    startActivityForResult(intent, 0, false);
                }
                break;
            case R.id.activity_order_detail_logistics_rl://物流记录
                MobclickAgent.onEvent(this, "memberWatchLogisticsEvent");
                // One package opens logistics by tid; multiple packages pass each package id in
                // list order with the tid.
                if (CollectionUtil.isEmpty(order.getMultiPackageList())) {
                    startLogisticsActivity(order.getTid());
                } else {
                    String[] logisticsIds = new String[order.getMultiPackageList().size()];
                    for (int i = 0; i < order.getMultiPackageList().size(); i++) {
                        logisticsIds[i] = order.getMultiPackageList().get(i).getPackageId();
                    }
                    startMultiLogisticsActivity(logisticsIds, order.getTid());
                }
                break;
            case R.id.activity_order_detail_custom_cleanrance_ll: {
                startActivity(new Intent(this, CustomsClearanceMsgActivity.class).putExtra("OrderBean", order), false);
            }
            break;
            case R.id.order_detail_contact_service_ll: {
                // Reads the Boolean tag set in initCustomService. Guide mode without a loaded
                // contact fetches it first, and getGuiderInfo opens chat when it arrives.
                boolean useIm = (Boolean) v.getTag();
                if (!useIm && contactInfo == null) {
                    getGuiderInfo(true);
                    return;
                }
                openIM(useIm);
            }
            break;
            case R.id.order_detail_contact_phone_ll: {
                showPhoneCallDialog();
            }
            break;
            case R.id.activity_order_detail_refund_action_tv: // 申请退款
            case R.id.activity_order_detail_scan_refund_tv: {
                if (fastClickAvoider.isFastClick()) {
                    return;
                }
                MobclickAgent.onEvent(OrderDetailActivity.this, "memberApplyRefundEvent");
                if (order.getIsEnableRefund()) {
                    if (2 == order.getOrderPlatformType() || 3 == order.getOrderPlatformType()) {
                        ToastUtil.show(OrderDetailActivity.this, "该订单暂不支持线上退款，相关售后问题请联系客服处理~");
                    }
                    return;
                }
                // Cash on delivery opens apply-refund mode 0, others mode 1, matching the button
                // label set in setToSendOrderAction.
                if (isCashOnDelivery) {
                    GroupNavigator.openApplyRefund(this, 0, order);
                } else {
                    GroupNavigator.openApplyRefund(this, 1, order);
                }
            }
            break;
            case R.id.order_detail_check_code_tv: {
                new OfflineOrderShower(this).show(order);
            }
            break;
            case R.id.activity_order_detail_return_action_tv: // 申请退货
            case R.id.activity_order_detail_scan_return_tv: {
                if (fastClickAvoider.isFastClick()) {
                    return;
                }
                if (order.getIsEnableReturnGoods()) {
                    if (order.getOrderPlatformType() == 1) {
                        ToastUtil.show(OrderDetailActivity.this, "该订单有部分商品未发货，暂不可申请退货~");
                    } else {
                        ToastUtil.show(OrderDetailActivity.this, "该订单暂不支持线上退货，相关售后问题请联系客服处理~");
                    }
                    return;
                }
                handleReturnGoodsAction();
            }
            break;
            case R.id.order_detail_confirm_receive_tv: {
                orderConfirmReceiveShower.show(order);
            }
            break;
            case R.id.order_detail_scan_code_tv: {
                showVerificationCode();
            }
            break;
            case R.id.activity_order_detail_cancel_tv: {
                if (fastClickAvoider.isFastClick()) {
                    return;
                }
                // A timed-out unpaid order gets the timeout dialog instead of the cancel
                // confirmation; the end pay time must be present too.
                if (!StringUtil.isEmpty(order.getEndPayTime()) && payTimeOut) {
                    showPayTimeOutDialog("支付超时，订单已取消。", false);
                    return;
                }
                showCancelDialog();
            }
            break;
            case R.id.activity_order_detail_pay_tv: {
                if (fastClickAvoider.isFastClick()) {
                    return;
                }
                if (!StringUtil.isEmpty(order.getEndPayTime()) && payTimeOut) {
                    showPayTimeOutDialog("支付期限过了，下次要早点哦。", false);
                    return;
                }
                MobclickAgent.onEvent(OrderDetailActivity.this, "memberPayNowEvent");
                // Stores isDetailToPay = 1 before opening payment with the whole order.
                SpUtil.put(this, "isDetailToPay", 1);
                Intent intent = new Intent();
                intent.putExtra("model_order", order);
                intent.setClass(OrderDetailActivity.this, PayActivity.class);
                startActivity(intent, false);
            }
            break;
            case R.id.activity_order_detail_fail_pay_action_tv: {
                if (fastClickAvoider.isFastClick()) {
                    return;
                }
                // Same failed-group test as prepareData: those orders open apply-refund mode 3,
                // others open the refund result page in mode 4 for the money id.
                boolean isToGroupFaliure = order.getGroupDetailId() > 0 && order.getRefundStatus() == 3 && !order.isEnabledReturnBack();
                if (isToGroupFaliure) {
                    GroupNavigator.openApplyRefund(this, 3, order);
                } else {
                    GroupNavigator.openRefundResult(this, 4, order.getMoneyId(), false);
                }
            }
            break;
        }
    }

    /**
     * Needs a guide id. Clears any previous listener on the shared LocationHelper, locates once,
     * then fetches the guide with those coordinates. On success the footer store line is updated,
     * the contact cache is replaced by this one guide and contactInfo set. A null location ends
     * it, and openIm is then not acted on.
     */
    private void getGuiderInfo(boolean openIm) {
        if (!StringUtil.isEmpty(order.getGuiderId())) {
            LocationHelper locationHelper = LocationHelper.getInstance();
            locationHelper.setListener(null);
            locationHelper.locate(this, new OnceLocationBusiness.LocationInfoListener() {
                @Override
                public void getLocation(LocationResult location) {
                    if (location != null) {
                        String latitude = location.getLatitude() + "";
                        String longitude = location.getLongitude() + "";
                        ApiClient.getInstance().fetchGuider(AppSession.customer.getCustomerId() + "", order.getGuiderId(), latitude,
                                longitude, new ApiCallback(OrderDetailActivity.this, true) {
                                    @Override
                                    public void onSuccess(HttpResult result) throws Exception {
                                        GuideBean guide = JsonUtil.getInstance().fromJson(result.getBody(), GuideBean.class);
                                        if (guide != null) {
                                            if (!StringUtil.isEmpty(guide.getGuiderNick())) {
                                                order.setGuiderName(guide.getGuiderNick());
                                                TextView tvStore = (TextView) findViewById(R.id.activity_order_detail_store_tv);
                                                tvStore.setText("下单门店：" + order.getStoreName() + "（" + guide.getGuiderNick() + "）");
                                            }
                                            ContactCache.getInstance().getContacts().clear();
                                            contactInfo = new ContactInfo();
                                            contactInfo.setId(guide.getGuiderId() + "");
                                            contactInfo.setNickName(guide.getGuiderNick());
                                            contactInfo.setmMobile(guide.getMobile());
                                            contactInfo.setmDistance(guide.getDistance());
                                            contactInfo.setmStoreId(guide.getStoreId());
                                            contactInfo.setAddress(guide.getStoreName());
                                            contactInfo.setBusinessName(guide.getBusinessName());
                                            contactInfo.setGuiderAlias(guide.getGuiderAlias());
                                            ContactCache.getInstance().getContacts().add(contactInfo);
                                            if (openIm) {
                                                openIM(false);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(int code) {

                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * IM mode passes the guide contact only when the chat manager reports the contact available;
     * guide mode passes it when the manager is not connected. In the other cases the chat opens
     * without a contact.
     */
    private void openIM(boolean useIm) {
        if (useIm) {
            if (ImChatManager.getInstance().isContactAvailable() && contactInfo != null) {
                ImChatManager.getInstance().openChat(true, this, contactInfo);
            } else {
                ImChatManager.getInstance().openChat(true, this);
            }
        } else {
            if (!ImChatManager.getInstance().isConnected() && contactInfo != null) {
                ImChatManager.getInstance().openChat(true, this, contactInfo);
            } else {
                ImChatManager.getInstance().openChat(true, this);
            }
        }
    }

    /**
     * Uses the cached response when there is one; otherwise fetches and shows the dialog from the
     * fetched data.
     */
    private void showVerificationCode() {
        if (verificationAnalysis != null) {
            try {
                String scanPurchaseCode = verificationAnalysis.getString("scanPurchaseCode");
                String scanPurchaseQrCodeUrl = verificationAnalysis.getString("scanPurchaseQrCodeUrl");
                String scanPurchaseBarCodeUrl = verificationAnalysis.getString("scanPurchaseBarCodeUrl");
                String scanPurchaseSummary = verificationAnalysis.getString("scanPurchaseSummary");
                VerificationCodeDialog dialog = new VerificationCodeDialog(this);
                dialog.show(scanPurchaseCode, scanPurchaseQrCodeUrl, scanPurchaseBarCodeUrl, scanPurchaseSummary);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            getScanPurchaseCode(true);
        }
    }

    /**
     * Caches the response only when code and both image URLs are present, so a partial answer is
     * fetched again on the next redraw or tap. The summary line, and the dialog when requested,
     * use the answer either way.
     */
    private void getScanPurchaseCode(final boolean showDialog) {
        ApiClient.getInstance().getScanPurchaseCode(order.getTid(), new ApiCallback(this) {
            @Override
            public void onSuccess(HttpResult result) throws Exception {
                if (result.isSuccess()) {
                    String scanPurchaseCode = result.getString("scanPurchaseCode");
                    String scanPurchaseQrCodeUrl = result.getString("scanPurchaseQrCodeUrl");
                    String scanPurchaseBarCodeUrl = result.getString("scanPurchaseBarCodeUrl");
                    String scanPurchaseSummary = result.getString("scanPurchaseSummary");
                    if (!StringUtil.isEmpty(scanPurchaseCode) && !StringUtil.isEmpty(scanPurchaseQrCodeUrl) && !StringUtil.isEmpty(scanPurchaseBarCodeUrl)) {
                        verificationAnalysis = result;
                    }
                    if (!StringUtil.isEmpty(scanPurchaseSummary)) {
                        TextView tvSummary = (TextView) findViewById(R.id.activity_order_detail_scan_summary_tv);
                        tvSummary.setVisibility(View.VISIBLE);
                        tvSummary.setText(scanPurchaseSummary);
                    }
                    if (showDialog) {
                        new VerificationCodeDialog(OrderDetailActivity.this).show(scanPurchaseCode, scanPurchaseQrCodeUrl, scanPurchaseBarCodeUrl, scanPurchaseSummary);
                    }
                }
            }

            @Override
            public void onFail(int rsp) {
            }

            @Override
            public void onError(HttpResult result) {
                super.onError(result);
                // An error result toasts 订单已核销 in addition to the base class handling.
                if (result.isError()) {
                    showToast("订单已核销");
                }
            }
        });
    }

    /**
     * The content view is set after show(). The call starts only after CALL_PHONE is granted, and
     * the dialog closes on grant or denial.
     */
    private void showPhoneCallDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(OrderDetailActivity.this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_callphone);
        ((TextView) dialog.getWindow().findViewById(R.id.tv_title)).setText("拨打商家客服电话");
        StringUtil.setText((TextView) dialog.getWindow().findViewById(R.id.tv_phone), order.getCustomerSevicePhone());

        View btnCancel = dialog.getWindow().findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View btnOk = dialog.getWindow().findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getCustomerSevicePhone()));
                PermissionManager.getInstance().request(OrderDetailActivity.this, new PermissionCallBack() {
                    @Override
                    public void onSuccess(String permission) {
                        toCallPhone(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onfail(String permission) {
                        dialog.dismiss();
                    }
                }, "android.permission.CALL_PHONE");
            }
        });
    }

    private void toCallPhone(Intent intent){
        startActivity(intent);
    }

    private void callOffLineStore(final String phoneNumber) {
        // Empty numbers do nothing. The dialog and listeners are built on the first call and
        // capture that call's number.
        if (!StringUtil.isEmpty(phoneNumber)) {
            if (confirmDialog == null) {
                confirmDialog = new CallConfirmDialog(OrderDetailActivity.this);
                confirmDialog.setCustomTitle("是否拨打" + phoneNumber);
                confirmDialog.setKeepListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        PermissionManager.getInstance().request(OrderDetailActivity.this, new PermissionCallBack() {
                            @Override
                            public void onSuccess(String permission) {
                                startActivity(intent);
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onfail(String permission) {
                               confirmDialog.dismiss();
                            }
                        }, "android.permission.CALL_PHONE");

                    }
                });
                confirmDialog.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
            }
            confirmDialog.show();
        }
    }

    private void confirmReceive(String tid) {
        // Only when logged in. On success it refreshes tabs 0 and 3, refetches through initData
        // and opens the evaluation center.
        if (AppSession.isLogin()) {
            ApiClient.getInstance().confirmReceipt(AppSession.customer.getCustomerId() + "", tid, new ApiCallback(this, true) {

                @Override
                public void onSuccess(HttpResult result) throws Exception {
                    ToastUtil.showSuccess(OrderDetailActivity.this, "确认收货成功");
                    CenterNavigator.refreshTab(OrderDetailActivity.this, 0);
                    CenterNavigator.refreshTab(OrderDetailActivity.this, 3);
                    initData();
                    Intent intent = new Intent(OrderDetailActivity.this, EvaluatsCenterActivity.class);
                    startActivity(intent, false);
                }

                @Override
                public void onFail(int error) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 9 and 1 both refetch by tid; the request code and any other result are
        // ignored.
        if (resultCode == 9) {
            refreshOrderDetail();
        } else if (resultCode == 1) {
            refreshOrderDetail();
        }
    }

    private void startLogisticsActivity(String orderId) {// 查看物流
        Intent intent = new Intent(this, OrderLogisticsDetailActivity.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent, false);
    }

    /**
     * Package ids go in key_logistic_ids, in the order built by onClick, with the tid in
     * key_order_id.
     */
    private void startMultiLogisticsActivity(String[] logisticsIds, String tid) {
        Intent intent = new Intent(this, MultiLogisticsDetailActivity.class);
        intent.putExtra("key_logistic_ids", logisticsIds);
        intent.putExtra("key_order_id", tid);
        startActivity(intent, false);
    }

    private void showCancelDialog() {
        if (cancelOrderDialog == null) {
            // Built once at five sixths of the screen width, e.g. 900 px on a 1080 px screen. The
            // left button dismisses it; the right sends the cancel request, and
            // cancelOrderCallBack closes it.
            int dialogWidth = DensityUtil.getScreenWidth(this) * 5 / 6;
            cancelOrderDialog = new ConfirmDialog(this, dialogWidth);
            TextView titleView = cancelOrderDialog.getTitleView();
            final TextView leftButton = cancelOrderDialog.getLeftButton();
            final TextView rightButton = cancelOrderDialog.getRightButton();

            titleView.setText("取消订单后，该笔订单将作废。确认取消？");
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == leftButton) {
                        MobclickAgent.onEvent(OrderDetailActivity.this, "memberCancelOrdeCancalEvent");
                        cancelOrderDialog.dismiss();
                    } else if (v == rightButton) {
                        int customerId = AppSession.customer.getCustomerId();
                        String tid = order.getTid();
                        MobclickAgent.onEvent(OrderDetailActivity.this, "memberCancelOrderSureEvent");
                        ApiClient.getInstance().cancelOrder(customerId, tid, cancelOrderCallBack);
                    }
                }
            };
            cancelOrderDialog.setLeftButtonListener(listener);
            cancelOrderDialog.setRightButtonListener(listener);
        }
        cancelOrderDialog.show();
    }

    /**
     * Success and an error result both apply the same local cancel: close the dialog, refresh tabs
     * 0 and 1, set status 2 with 已取消, then rerun prepareData and setDataToView.
     */
    private final ApiCallback cancelOrderCallBack = new ApiCallback(this, true) {

        @Override
        public void onSuccess(HttpResult result) {
            cancelOrderDialog.dismiss();
            ToastUtil.showSuccess(OrderDetailActivity.this, "订单取消成功");
            CenterNavigator.refreshTab(OrderDetailActivity.this, 0);
            CenterNavigator.refreshTab(OrderDetailActivity.this, 1);
            order.setOrderStatus("2");
            order.setStatus("已取消");
            prepareData();
            setDataToView();
        }

        @Override
        public void onFail(int error) {

        }

        @Override
        public void onError(HttpResult result) {
            if (result.isError()) {
                cancelOrderDialog.dismiss();
                CenterNavigator.refreshTab(OrderDetailActivity.this, 0);
                CenterNavigator.refreshTab(OrderDetailActivity.this, 1);
                order.setOrderStatus("2");
                order.setStatus("已取消");
                prepareData();
                setDataToView();
            }
        }

    };

    /**
     * 订单详情请求回调
     */
    private class OrderDetailCallback extends ApiCallback {

        public OrderDetailCallback(Activity context) {
            super(context);
            setShowLoading(false);
            setShowToast(false);
        }

        @Override
        public void onSuccess(HttpResult result) {
            // The shown order is kept aside and order reset to an empty bean. An empty body or
            // empty list leaves that empty bean, and it is still drawn below.
            OrderBean shown = order;
            order = new OrderBean();
            try {
                if (!StringUtil.isEmpty(result.getBody())) {
                    List<OrderBean> orders = JsonUtil.getInstance().listFromJson(result.getString("orderList"), OrderBean.class);
                    if (!CollectionUtil.isEmpty(orders)) {
                        order = orders.get(0);
                        // isCashOnDelivery is updated only when an order was parsed.
                        isCashOnDelivery = order.isCashOnDelivery();
                        AppLog.debug(BaseActivity.TAG, "test:onResult");
                    }
                }
            } catch (Exception e) {
                // A parse failure is reported as code 1, which is silent because only a network
                // error shows a toast; the order shown before stays, and nothing is redrawn.
                order = shown;
                onFail(1);
                e.printStackTrace();
                return;
            }

            if (order != null) {
                prepareData();
                setDataToView();
            }
        }

        @Override
        public void onError(HttpResult result) {
            super.onError(result);
            // An error result shows the timeout dialog with closePage true, so dismissing it
            // finishes the page.
            if (result.isError()) {
                showPayTimeOutDialog("支付期限过了，下次要早点哦。", true);
            }
        }

        @Override
        public void onFail(int error) {
            // ERROR_NETWORK gets the standard network-error toast.
            if (error == ApiClient.ERROR_NETWORK) {
                ToastUtil.showNetworkError(OrderDetailActivity.this);
            }

        }
    }

}
