/*
 * Renders a paged list of orders as grouped rows and routes taps on them to detail, payment,
 * pickup, verification, review and logistics screens. Each order becomes a header row (store name
 * and status), one centre row per goods item, and a footer row (amount plus two buttons); all
 * three builders recycle views by the type number read from the Integer.MIN_VALUE tag. Taps on any
 * row open the order detail, while footer buttons go through actionListener, which chooses an
 * action from the same order fields that setAction used to label the button. Confirming receipt
 * passes through OrderConfirmReceiveShower, which calls back onConfirm, then confirmReceive posts
 * to ApiClient.
 */
package app.zalletix.a15909.view.order.orderList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.api.ApiClient;
import app.zalletix.a15909.center.CenterNavigator;
import app.zalletix.a15909.core.AppSession;
import app.zalletix.a15909.model.javabean.evaluate.OrderEvaluateBean;
import app.zalletix.a15909.model.javabean.order.OrderBean;
import app.zalletix.a15909.model.javabean.order.OrderGoodsBean;
import app.zalletix.a15909.presenter.order.OrderStatusHelper;
import app.zalletix.a15909.view.evaluate.EvaluateDetailActivity;
import app.zalletix.a15909.view.evaluate.EvaluatsCenterActivity;
import app.zalletix.a15909.view.order.offlineOrder.OfflineOrderShower;
import app.zalletix.a15909.view.order.orderDetail.OrderConfirmReceiveShower;
import app.zalletix.a15909.view.order.orderDetail.OrderDetailActivity;
import app.zalletix.a15909.view.order.orderDetail.VerificationCodeDialog;
import app.zalletix.a15909.view.order.orderExpress.MultiLogisticsDetailActivity;
import app.zalletix.a15909.view.order.orderExpress.OrderLogisticsDetailActivity;
import app.zalletix.a15909.view.pay.PayActivity;

import com.u1city.androidframe.Component.imageLoader.ImageLoaderHelper;
import com.u1city.androidframe.common.ViewFinder;
import com.u1city.androidframe.common.screen.DensityUtil;
import com.u1city.androidframe.common.text.SpannableUtil;
import com.u1city.androidframe.common.text.TextUtil;
import com.u1city.androidframe.common.toast.ToastUtil;
import com.u1city.androidframe.customView.MultiViewTypeAdapter;
import com.u1city.module.base.BaseActivity;
import com.u1city.module.common.ResponseData;
import com.u1city.module.common.StandardCallback;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * 用途：订单列表adapter
 */

public class OrderAdapter extends MultiViewTypeAdapter<OrderBean> implements OrderConfirmReceiveShower.OnConfirmListener{
    /**
     * Always two decimals, so a price of 12.5 shows as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * A single dialog helper shared by every footer; the constructor registers this adapter as its
     * listener so that a confirmation comes back through onConfirm.
     */
    private OrderConfirmReceiveShower orderConfirmReceiveShower;
    /**
     * The context is later cast to Activity and BaseActivity when starting screens and callbacks,
     * so it must be an activity that extends BaseActivity.
     */
    public OrderAdapter(Context context) {
        super(context);
        orderConfirmReceiveShower = new OrderConfirmReceiveShower(context);
        orderConfirmReceiveShower.setOnConfirmListener(this);
    }

    /**
     * Number of goods rows for one order; a null order or a null item list yields 0, so only the
     * header and footer are drawn.
     */
    @Override
    public int getCenterItemsCount(int bigItemPosition) {
        OrderBean orderBean = getModels().get(bigItemPosition);
        return orderBean!=null&&orderBean.getItemList()!=null ? orderBean.getItemList().length : 0;
    }

    /**
     * A recycled view is reused only if its Integer.MIN_VALUE tag is 0 (header); otherwise it goes
     * to releaseItem and a cached header is taken, inflating only when getItemFromCache returns
     * null. The order position is stored under R.id.tag_position rather than the plain tag,
     * because the plain tag is not the one this adapter reads back for row clicks.
     */
    @Override
    public View getHeaderView(int bigItemPosition, View convertView, ViewGroup parent) {
        if (convertView == null || ((Integer) convertView.getTag(Integer.MIN_VALUE)) != 0) {
            releaseItem(convertView);
            convertView = getItemFromCache(0);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_order_bill_head, null);
            }
        }
        OrderBean orderBean = getModels().get(bigItemPosition);
        convertView.setTag(R.id.tag_position, bigItemPosition);
        convertView.setOnClickListener(orderItemClickListener);
        getOrderHeadView(orderBean, convertView);
        return convertView;
    }

    /**
     * Same recycling scheme as the header but for type 1; the goods index within the order is
     * passed on, while the stored tag is still the order position so a tap opens the whole order.
     */
    @Override
    public View getCenterItemView(int bigItemPosition, int smallItemPosition, View convertView, ViewGroup parent) {
        if (convertView == null || ((Integer) convertView.getTag(Integer.MIN_VALUE)) != 1) {
            releaseItem(convertView);
            convertView = getItemFromCache(1);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_order_goods, null);
            }
        }
        OrderBean orderBean = getModels().get(bigItemPosition);
        convertView.setTag(R.id.tag_position, bigItemPosition);
        convertView.setOnClickListener(orderItemClickListener);
        getOrderGoodsView(orderBean, smallItemPosition, convertView);
        return convertView;
    }

    /**
     * Type 2 recycling; the footer's buttons receive their own plain tag with the order position
     * in getOrderFootView.
     */
    @Override
    public View getFooterView(int bigItemPosition, View convertView, ViewGroup parent) {
        if (convertView == null || ((Integer) convertView.getTag(Integer.MIN_VALUE)) != 2) {
            releaseItem(convertView);
            convertView = getItemFromCache(2);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_order_bill_foot, null);
            }
        }
        OrderBean orderBean = getModels().get(bigItemPosition);
        convertView.setTag(R.id.tag_position, bigItemPosition);
        convertView.setOnClickListener(orderItemClickListener);
        getOrderFootView(convertView, bigItemPosition, orderBean);
        return convertView;
    }

    /**
     * Fills one goods row; smallItemPosition must be within getItemList(), which
     * getCenterItemsCount guarantees for rows built by this adapter.
     */
    public void getOrderGoodsView(OrderBean orderBean, int smallItemPosition, View bigItemView) {
        OrderGoodsBean orderGoodsBean = orderBean.getItemList()[smallItemPosition];
        if (orderGoodsBean != null) {
            TextUtil.setText((TextView) ViewFinder.find(bigItemView, R.id.item_order_goods_description_tv), orderGoodsBean.getTitle());
            TextView tv_tmSku = (TextView) ViewFinder.find(bigItemView, R.id.item_order_goods_sku_tv);
            if (TextUtil.isEmpty(orderGoodsBean.getProductSKU())) {
                tv_tmSku.setText("");
            } else {
                tv_tmSku.setText(orderGoodsBean.getProductSKU());
            }

            TextView tv_price = (TextView) ViewFinder.find(bigItemView, R.id.item_order_goods_price_tv);
            TextView tv_quantity = (TextView) ViewFinder.find(bigItemView, R.id.item_order_goods_num_tv);
            TextView tv_returnNum = (TextView) ViewFinder.find(bigItemView, R.id.item_order_goods_return_num_tv);
            TextView tv_tmExchOnly = (TextView) ViewFinder.find(bigItemView, R.id.item_order_goods_integration_tv);

            // Points orders show only the exchange label: price, quantity and return count are
            // blanked so a recycled row keeps no old numbers.
            if (orderBean.isIntegralOrder()) {
                tv_tmExchOnly.setVisibility(View.VISIBLE);
                tv_price.setText("");
                tv_quantity.setText("");
                tv_returnNum.setText("");
            } else {
                tv_tmExchOnly.setVisibility(View.GONE);
                tv_price.setText("¥" + df.format(orderGoodsBean.getProductPrice()));
                tv_quantity.setText("x" + orderGoodsBean.getNum());
                try {

                    // The return count is shown only when it is above zero and the order has a
                    // send time; for example 2 returns on a shipped order shows the "(x2)" label,
                    // while the same count with an empty send time hides it.
                    if (orderGoodsBean.getReturnNum() > 0) {
                        if (orderBean != null && !TextUtil.isEmpty(orderBean.getSendTime())) {
                            tv_returnNum.setText("退货数 (x" + orderGoodsBean.getReturnNum() + ")");
                            tv_returnNum.setVisibility(View.VISIBLE);
                        } else {
                            tv_returnNum.setVisibility(View.GONE);
                        }
                    } else {
                        tv_returnNum.setVisibility(View.GONE);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    tv_returnNum.setVisibility(View.GONE);
                }
            }
            //order note
            TextView tv_orderNote = (TextView) ViewFinder.find(bigItemView, R.id.item_order_bill_foot_explain_notice_tv);
            ImageView line_orderNote = (ImageView) ViewFinder.find(bigItemView, R.id.footer_order_goods_border_view);
            // The order note and its border sit under the last goods row only; with 3 items, index
            // 2 shows the note if getOrderExplain() is non-empty.
            if (smallItemPosition == orderBean.getItemList().length - 1 && !TextUtil.isEmpty(orderBean.getOrderExplain())) {
                tv_orderNote.setText(orderBean.getOrderExplain());
                tv_orderNote.setVisibility(View.VISIBLE);
                line_orderNote.setVisibility(View.VISIBLE);
            } else {
                tv_orderNote.setVisibility(View.GONE);
                line_orderNote.setVisibility(View.GONE);
            }
            ImageView line_white = (ImageView) ViewFinder.find(bigItemView, R.id.footer_order_goods_white_border_view);
            // The white separator is drawn between goods rows and hidden after the last one, where
            // the footer follows.
            if (smallItemPosition == orderBean.getItemList().length - 1) {
                line_white.setVisibility(View.GONE);
            } else {
                line_white.setVisibility(View.VISIBLE);
            }
            ImageView iv_goods = (ImageView) ViewFinder.find(bigItemView, R.id.item_order_goods_iv);
            ImageLoaderHelper.getInstance().display(orderGoodsBean.getPicPath(), R.drawable.list_loading_goods2, iv_goods);
        }
    }

    /**
     * The header shows the local store name, falling back to getTmallShopName() when the store
     * name is empty.
     */
    public void getOrderHeadView(OrderBean orderBean, View bigItemView) {
        TextView tv_storeName = (TextView) ViewFinder.find(bigItemView, R.id.item_order_bill_store_tv);
        TextView tv_status = (TextView) ViewFinder.find(bigItemView, R.id.item_order_bill_status_tv);

        if (TextUtil.isEmpty(orderBean.getStoreName())) {
            TextUtil.setText(tv_storeName, orderBean.getTmallShopName());
        } else {
            TextUtil.setText(tv_storeName, orderBean.getStoreName());
        }
        // Branch order matters: status 11, 10 and 12 get fixed labels, the helper checks decide
        // the awaiting-shipment and shipped labels (refined by group or scan-purchase flags), and
        // any other status uses the server's text.
        if (orderBean.getOrderStatus() == 11) {
            tv_status.setText("待成团");
        } else if (OrderStatusHelper.isAwaitingShipment(orderBean)) {
            if (orderBean.isGroupOrder()) {
                tv_status.setText("拼团订单");
            } else {
                if (orderBean.isScanPurchaseOrder()) {
                    tv_status.setText("待核销");
                } else {
                    tv_status.setText("待发货");
                }
            }
        } else if (orderBean.getOrderStatus() == 10) {
            tv_status.setText("清关中");
        } else if (orderBean.getOrderStatus() == 12) {
            tv_status.setText("部分发货");
        } else if (OrderStatusHelper.isShipped(orderBean)) {
            if (orderBean.isScanPurchaseOrder()) {
                tv_status.setText("已核销");
            } else {
                tv_status.setText("已发货");
            }
        } else {
            // Fallback for every status not matched above.
            TextUtil.setText(tv_status, orderBean.getStatus());
        }
    }

    /**
     * Fills the footer: the amount line, the main action button and the confirm-receipt button,
     * both tagged with the order position that actionListener reads.
     */
    public void getOrderFootView(View convertView, int bigItemPosition, OrderBean orderBean) {
        TextView tv_payName = (TextView) ViewFinder.find(convertView, R.id.item_order_bill_price_tv);
        tv_payName.setVisibility(View.VISIBLE);


        String orderAmount = "订单金额：¥" + orderBean.getPayment();
        // Index 5 is the ¥ sign after the four-character label and the full-width colon, so the
        // colour and style run from the currency sign through the end of the amount.
        tv_payName.setText(SpannableUtil.applyStyle(SpannableUtil.applyColor(orderAmount, getContext().getResources().getColor(R.color.main_color), 5), 5, orderAmount.length()));

        Button btn_action = (Button) ViewFinder.find(convertView, R.id.item_order_bill_action_btn);
        // The plain tag is used here, unlike the row tag, and actionListener casts it straight
        // back to int.
        btn_action.setTag(bigItemPosition);
        btn_action.setOnClickListener(actionListener);
        setAction(btn_action, orderBean);
        Button btn_confirmReceive = (Button) ViewFinder.find(convertView, R.id.order_bill_confirm_receiver_btn);
        btn_confirmReceive.setTag(bigItemPosition);
        btn_confirmReceive.setOnClickListener(actionListener);
        // Visibility is set on both paths so a recycled footer never keeps the button from another
        // order.
        if (OrderStatusHelper.canConfirmReceive(orderBean)) {
            btn_confirmReceive.setVisibility(View.VISIBLE);
        } else {
            btn_confirmReceive.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by header, goods and footer rows; reads the order position from R.id.tag_position and
     * opens the order detail with its tid.
     */
    private View.OnClickListener orderItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag(R.id.tag_position);
            // Guards against a stale position once the list has shrunk since the view was bound.
            if (position < 0 || position > getCount() - 1) return;
            OrderBean orderBean = getModels().get(position);
            Intent intent = new Intent(getContext(), OrderDetailActivity.class);
            intent.putExtra("order_id", orderBean.getTid());
            ((BaseActivity) getContext()).startActivity(intent, false);
        }
    };
    /**
     * Handles both footer buttons by view id; the action button's behaviour mirrors the label
     * chosen in setAction for the same order.
     */
    private View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.item_order_bill_action_btn) {
                //支付或者加载物流
                int position = (int) v.getTag();
                // The status is read once here and compared against 1, 3 and 5 below.
                OrderBean orderBean = getModels().get(position);
                int status = orderBean.getOrderStatus();
                // Store-pickup orders whose status text is the awaiting-shipment label show the
                // pickup code dialog and skip every other branch.
                if ("待发货".equals(OrderStatusHelper.getStatusText(orderBean)) && orderBean.isStorePicked()) {
                    //代表着门店自提
                    new OfflineOrderShower(getContext()).show(orderBean);
                } else {
                    // Orders not yet sent, store-pickup orders and scan-purchase orders act on
                    // their status; everything else is treated as shipped and opens logistics.
                    if (TextUtil.isEmpty(orderBean.getSendTime()) || orderBean.isStorePicked() || orderBean.isScanPurchaseOrder()) {
                        if (status == 1) {
                            //支付
                            MobclickAgent.onEvent(getContext(), "memberPayOrderEvent");
                            Intent intent = new Intent();
                            intent.putExtra("model_order", orderBean);
                            intent.setClass(getContext(), PayActivity.class);
                            ((BaseActivity) getContext()).startActivity(intent, false);
                        } else if (status == 3 && orderBean.isScanPurchaseOrder()) {
                            // Scan-purchase order in status 3 shows the verification code for this
                            // tid, matching the verification-code label from setAction.
                            new VerificationCodeDialog(getContext()).showWithOrderId(orderBean.getTid());
                        } else if (status == 5 && orderBean.isScanPurchaseOrder()) {
                            Intent intent = new Intent(getContext(), EvaluateDetailActivity.class);
                            // The review screen gets only the first goods item of the order,
                            // copied field by field into an OrderEvaluateBean.
                            OrderGoodsBean orderGoodsBean = orderBean.getItemList()[0];
                            OrderEvaluateBean orderEvaluateBean = new OrderEvaluateBean();
                            orderEvaluateBean.setPicPath(orderGoodsBean.getPicPath());
                            orderEvaluateBean.setTitle(orderGoodsBean.getTitle());
                            orderEvaluateBean.setLocalItemId(orderGoodsBean.getLocalItemId());
                            orderEvaluateBean.setItemOrderId(orderGoodsBean.getItemOrderId());
                            orderEvaluateBean.setStoreId(orderGoodsBean.getStoreId() + "");
                            orderEvaluateBean.setSku(orderGoodsBean.getProductSKU());
                            intent.putExtra("orderEvaluate", orderEvaluateBean);
                            getContext().startActivity(intent);
                        }

                    } else {
                        // With no package list, a single logistics screen opens for the order;
                        // otherwise every package id is collected, for example two packages give a
                        // two-element ids array sent together with the tid.
                        if (orderBean.getMultiPackageList() == null || orderBean.getMultiPackageList().size() == 0) {
                            //加载物流
                            startLogisticsActivity(orderBean.getTid());
                        } else {
                            String[] ids = new String[orderBean.getMultiPackageList().size()];
                            for (int i = 0; i < orderBean.getMultiPackageList().size(); i++) {
                                ids[i] = orderBean.getMultiPackageList().get(i).getPackageId();
                            }
                            startMultiLogisticsActivity(ids, orderBean.getTid());
                        }

                    }
                }

            } else if (id == R.id.order_bill_confirm_receiver_btn) {
                int position = (int) v.getTag();
                OrderBean orderBean = getModels().get(position);
                // Opens the confirmation dialog; the actual request only happens once the dialog
                // calls onConfirm.
                orderConfirmReceiveShower.show(orderBean);
            }

        }
    };

    /**
     * Because buttons are recycled, width (69dp), background, drawables, visibility, text, colour
     * and gravity are reset first; when no branch matches the button stays hidden.
     */
    private void setAction(Button btn_action, OrderBean orderBean) {
        btn_action.getLayoutParams().width = DensityUtil.dip2px(getContext(), 69);
        btn_action.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        btn_action.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        btn_action.setCompoundDrawablePadding(0);
        btn_action.setVisibility(View.GONE);
        btn_action.setText("");
        btn_action.setTextColor(getContext().getResources().getColor(R.color.light_text_color));
        btn_action.setGravity(Gravity.CENTER);
        int status = orderBean.getOrderStatus();

        // Branch order decides the label: picked-up orders get a non-clickable, right-aligned
        // text, store-pickup in status 3 gets a wider 82dp pickup-code button, shipped
        // home-delivery orders get logistics, then the payment, verification and review buttons
        // for status 1, 3 and 5.
        if (OrderStatusHelper.isPickedUp(orderBean)) {
            btn_action.setVisibility(View.VISIBLE);
            btn_action.setText("已提货");
            btn_action.setTextColor(getContext().getResources().getColor(R.color.main_color));
            btn_action.setClickable(false);
            btn_action.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        } else if (orderBean.getOrderStatus() == 3 && orderBean.isStorePicked()) {
            btn_action.setBackgroundResource(R.drawable.bg_about_app_item);
            btn_action.setVisibility(View.VISIBLE);
            btn_action.setText("查看提货码");
            btn_action.getLayoutParams().width = DensityUtil.dip2px(getContext(), 82);
            btn_action.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btn_action.setCompoundDrawablePadding(0);

        } else if (!orderBean.isScanPurchaseOrder() && !orderBean.isStorePicked() && OrderStatusHelper.isShipped(orderBean)) {
            // Same-city delivery replaces the logistics button with a non-clickable status tip
            // from the server.
            if (!orderBean.isCityOnDelivery()) {
                btn_action.setBackgroundResource(R.drawable.bg_about_app_item);
                btn_action.setVisibility(View.VISIBLE);
                btn_action.setText("查看物流");
                btn_action.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                btn_action.setCompoundDrawablePadding(0);
            } else {
                btn_action.setVisibility(View.VISIBLE);
                btn_action.setText(orderBean.getCityDeliveryStatusTip());
                btn_action.setTextColor(getContext().getResources().getColor(R.color.main_color));
                btn_action.setClickable(false);
                btn_action.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        } else if (status == 1) {
            btn_action.setBackgroundResource(R.drawable.bg_frame_main_color);
            btn_action.setTextColor(getContext().getResources().getColor(R.color.main_color));
            btn_action.setVisibility(View.VISIBLE);
            btn_action.setText("付款");
        } else if (status == 3 && orderBean.isScanPurchaseOrder()) {
            btn_action.setBackgroundResource(R.drawable.bg_frame_main_color);
            btn_action.setTextColor(getContext().getResources().getColor(R.color.main_color));
            btn_action.setVisibility(View.VISIBLE);
            btn_action.setText("订单核销码");
        } else if (status == 5 && orderBean.isScanPurchaseOrder()) {
            btn_action.setBackgroundResource(R.drawable.bg_frame_main_color);
            btn_action.setTextColor(getContext().getResources().getColor(R.color.main_color));
            btn_action.setVisibility(View.VISIBLE);
            btn_action.setText("评价");
        }
    }

    /**
     * Single-package logistics; also records a usage event before opening the screen.
     */
    private void startLogisticsActivity(String tid) {
        MobclickAgent.onEvent(getContext(), "memberWatchLogisticsEvent");
        Intent intent = new Intent(getContext(), OrderLogisticsDetailActivity.class);
        intent.putExtra("order_id", tid);
        ((BaseActivity) getContext()).startActivity(intent, false);
    }

    /**
     * Multi-package logistics receives all package ids plus the order id.
     */
    private void startMultiLogisticsActivity(String[] ids, String tid) {
        Intent intent = new Intent(getContext(), MultiLogisticsDetailActivity.class);
        intent.putExtra("key_logistic_ids", ids);
        intent.putExtra("key_order_id", tid);
        ((BaseActivity) getContext()).startActivity(intent, false);
    }

    /**
     * Does nothing when no user is logged in; otherwise sends the customer id and order id to the
     * confirm-receipt endpoint.
     */
    private void confirmReceive(final String orderId) {
        if (AppSession.isLogin()) {
            ApiClient.getInstance().confirmReceipt("" + AppSession.customer.getCustomerId(), orderId, new StandardCallback((Activity) getContext(), true) {
                @Override
                public void onResult(ResponseData response) throws Exception {
                    ToastUtil.show(OrderAdapter.this.getContext(), "确认收货成功");
                    // On success the tabs 0 and 3 of the centre page are refreshed and the review
                    // centre opens, so the order can be reviewed next.
                    CenterNavigator.refreshTab((Activity) OrderAdapter.this.getContext(), 0);
                    CenterNavigator.refreshTab((Activity) OrderAdapter.this.getContext(), 3);
                    ((BaseActivity) activity).startActivity(new Intent(activity, EvaluatsCenterActivity.class),false);
                }

                @Override
                public void onError(int errorType) {

                }
            });
        }
    }

    /**
     * Called by orderConfirmReceiveShower after the user confirms in its dialog.
     */
    @Override
    public void onConfirm(String order_id) {
        confirmReceive(order_id);
    }
}
