/*
 * Shows how a refund will be paid back, built from a RefundAccountBean and a
 * RefundServiceDetailBean given to the bean constructor. That constructor inflates
 * activity_refund_type and runs initData. When an account bean exists, initData sets the modify
 * button, logs the amount, then picks one of three displays. Account type 14 hides both sections;
 * return-back shows the back-track section; otherwise the normal wallet/account section and the
 * account details are shown. Tapping modify fetches the account again and opens
 * RefundModifyTypeActivity. When that request returns, the new bean replaces refundModel, is put
 * on the host activity's intent, and initData redraws. The context must be an Activity, because
 * the callback and the intent update cast it.
 */
package app.zalletix.a15909.view.storeService.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zalletix.a15909.R;
import app.zalletix.a15909.api.ApiClient;
import app.zalletix.a15909.model.javabean.order.RefundAccountBean;
import app.zalletix.a15909.model.javabean.storeService.RefundServiceDetailBean;
import app.zalletix.a15909.utils.RefundAccountUtils;
import app.zalletix.a15909.view.order.refundAction.RefundModifyTypeActivity;

import com.u1city.androidframe.common.display.DimenUtil;
import com.u1city.androidframe.common.text.SpanUtil;
import com.u1city.androidframe.common.text.TextUtil;
import com.u1city.androidframe.utils.json.JsonHelper;
import com.u1city.module.common.LogUtil;
import com.u1city.module.common.RequestCallback;
import com.u1city.module.common.ResponseResult;

import java.text.DecimalFormat;

/**
 * 选择退款方式View
 */

public class RefundServiceTypeView extends LinearLayout implements View.OnClickListener{

    /**
     * Holds what inflate returned in initView. Every lookup goes through it, so initView must run
     * before any display method.
     */
    private View view;
    /**
     * Only the bean constructor sets this. The XML constructors leave it null and never inflate.
     */
    private Context mContext;
    /**
     * Formats amounts to two decimals: 12.5 is shown as "¥12.50" and 3 as "¥3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Replaced by the parsed response in getRefundAccountById. Every display method reads it
     * rather than a parameter, except handleBackTrack.
     */
    private RefundAccountBean refundModel;
    private RefundServiceDetailBean order;
    /**
     * Stays empty until getRefundAccountById finds a money id on the order. It is sent to
     * RefundModifyTypeActivity as "return_goods_id".
     */
    private String goodsOrMoneyId = "";

    public RefundServiceTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Goes through the two-argument constructor to the three-argument one. The fields are assigned
     * before initView because initData reads them.
     */
    public RefundServiceTypeView(Context context, RefundAccountBean refundModel, RefundServiceDetailBean order) {
        this(context, null);
        this.mContext = context;
        this.refundModel = refundModel;
        this.order = order;

        initView();
    }

    public RefundServiceTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView(){
        view = inflate(mContext, R.layout.activity_refund_type, this);
        initData();
    }

    /**
     * 设置修改按钮的显示状态
     */
    private void setModifyBtn(boolean isAccount, boolean isModify){
        TextView modifyTv = (TextView) view.findViewById(R.id.refund_type_modify_tv);
        modifyTv.setOnClickListener(this);
        // Incomplete refund info with a positive refund and no return-back shows a disabled prompt
        // and hides the detail block. initData passes isModify false, so from there the enabled
        // "修改" branch is never reached. The later branches dereference refundModel, which initData
        // only passes when it is non-null.
        if(refundModel !=null && RefundAccountUtils.isRefundInfoIncomplete(refundModel) && refundModel.getRefundMoney()>0 && !refundModel.isEnableReturnBack()){
            modifyTv.setVisibility(VISIBLE);
            modifyTv.setText("请先完善退款信息");
            modifyTv.setEnabled(false);
            view.findViewById(R.id.refund_type_context_rl).setVisibility(GONE);
        }else if(!refundModel.isEnableReturnBack() && isModify){
            modifyTv.setVisibility(View.VISIBLE);
            modifyTv.setText("修改");
            modifyTv.setEnabled(true);
        }else{
            modifyTv.setVisibility(GONE);
            view.findViewById(R.id.refund_type_context_rl).setVisibility(VISIBLE);
        }
    }

    /**
     * 记录退款金额
     */
    private void setRefundMoney(){
        double refundMoney = 0;
        // The account's refund amount is used only when the order has a money id. Otherwise 0 is
        // logged.
        if(!TextUtil.isEmpty(order.getMoneyId())){
            refundMoney = refundModel.getRefundMoney();
        }
        LogUtil.d("RefundTypeView","refundModel: " + refundModel + " -- refundMoney:" + refundMoney);
    }

    /**
     * 是否显示回退信息
     */
    private void handleRefundTypeView(RefundAccountBean accountModel) {
        boolean hasWallect = RefundAccountUtils.hasWallet(accountModel);
        boolean hasAccount = RefundAccountUtils.hasAccount(accountModel);
        LogUtil.d("RefundTypeView","hasWallect:" + hasWallect + " -- hasAccount:" + hasAccount);
        // Type 14 is checked before return-back, so it hides both sections even when return-back
        // is enabled. The wallet and account flags are only used in the normal branch.
        if (accountModel.getAccountType() == 14){
            view.findViewById(R.id.activity_refund_type_normal_rl).setVisibility(GONE);
            view.findViewById(R.id.activity_refund_type_back_track_ll).setVisibility(GONE);
        } else if (accountModel.isEnableReturnBack()){
            view.findViewById(R.id.activity_refund_type_normal_rl).setVisibility(GONE);
            view.findViewById(R.id.activity_refund_type_back_track_ll).setVisibility(VISIBLE);
            handleBackTrack(accountModel);
        }else {
            view.findViewById(R.id.activity_refund_type_normal_rl).setVisibility(VISIBLE);
            view.findViewById(R.id.activity_refund_type_back_track_ll).setVisibility(GONE);

            handleNormalRefundType(hasWallect, hasAccount);
            handleNormalRefundAccount();
        }
    }

    /**
     * 回退信息显示
     */
    private void handleBackTrack(RefundAccountBean model) {
        if (model == null) {
            return;
        }

        LinearLayout backTrackLl = (LinearLayout) view.findViewById(R.id.activity_refund_type_back_track_ll);
        if (model.isEnableReturnBack() && model.getAccountType() != 14) {
            backTrackLl.setVisibility(VISIBLE);//退款方式出现
        } else {
            backTrackLl.setVisibility(GONE);
        }

        //有账户款需要退款
        boolean hasAccountMondy = model.getAccountAmount() > 0;
        //有额外款需要退款
        boolean hasInfoMoney = model.getExtraAmount() > 0;

        //三张退款提示
        boolean hasRefundTypeMsegTips = !TextUtil.isEmpty(model.getRetundByAccountAmountTips());

        boolean hasRefundMethodMsgTips = !TextUtil.isEmpty(model.getRefundMethodTips());

        boolean hasRefundAccountMsegTips = !TextUtil.isEmpty(model.getReceiveAccountMoneyTips());

        // The 10dp bottom padding is added only when the extra-amount block is shown.
        if (hasInfoMoney) {
            backTrackLl.setPadding(DimenUtil.dpToPx(mContext, 15), 0, 0, DimenUtil.dpToPx(mContext, 10));
        } else {
            backTrackLl.setPadding(DimenUtil.dpToPx(mContext, 15), 0, 0, 0);
        }

        TextView walletPaymentTv = (TextView) view.findViewById(R.id.refund_apply_backtrack_wallet_payment_tv);
        TextView walletMsgTipsTv = (TextView) view.findViewById(R.id.refund_apply_backtrack_wallet_notice_tv);

        // Example: accountAmount 20 and extraAmount 0 show "¥20.00" in the wallet row, hide the
        // account rows and the divider, and use no bottom padding. A tip line appears only when
        // its amount is positive and its text is non-empty.
        walletPaymentTv.setVisibility(hasAccountMondy ? VISIBLE : GONE);

        walletMsgTipsTv.setVisibility(hasAccountMondy && hasRefundTypeMsegTips ? VISIBLE : GONE);

        view.findViewById(R.id.refund_apply_backtrack_wallet_tv).setVisibility(hasAccountMondy ? VISIBLE : GONE);
        // Texts are set even on hidden rows, so they are already correct if a later redraw shows
        // those rows.
        walletPaymentTv.setText("¥" + df.format(model.getAccountAmount()));
        TextUtil.setText(walletMsgTipsTv, model.getRetundByAccountAmountTips());

        // The divider appears only when both the wallet and the account blocks are shown.
        view.findViewById(R.id.backtrack_border_view).setVisibility(hasAccountMondy && hasInfoMoney ? VISIBLE : GONE);

        TextView accountPaymentTv = (TextView) view.findViewById(R.id.refund_apply_backtrack_account_payment_tv);
        TextView methodTv = (TextView) view.findViewById(R.id.refund_apply_backtrack_method_tips_tv);
        TextView moneyTv = (TextView) view.findViewById(R.id.refund_apply_backtrack_money_tips_tv);

        view.findViewById(R.id.refund_apply_backtrack_account_tv).setVisibility(hasInfoMoney ? VISIBLE : GONE);
        accountPaymentTv.setVisibility(hasInfoMoney ? VISIBLE : GONE);
        methodTv.setVisibility(hasInfoMoney && hasRefundMethodMsgTips ? VISIBLE : GONE);
        moneyTv.setVisibility(hasInfoMoney && hasRefundAccountMsegTips ? VISIBLE : GONE);

        accountPaymentTv.setText("¥" + df.format(model.getExtraAmount()));

        TextUtil.setText(methodTv, model.getRefundMethodTips());
        TextUtil.setText(moneyTv, model.getReceiveAccountMoneyTips());
    }

    /**
     * 普通退款情况显示
     */
    private void handleNormalRefundType(boolean hasWallet, boolean isHasAccount) {
        //如果有账户款
        boolean isAccount = false;
        // Types 6 and 7 count as an account even without account details.
        // handleNormalRefundAccount labels these as refunds to the original WeChat account.
        if(isHasAccount || refundModel.getAccountType()==7 || refundModel.getAccountType()==6){
            isAccount = true;
        }
        //钱包款
        TextView walletMoneyTv = (TextView) view.findViewById(R.id.activity_refund_type_wallect_payment_tv);
        walletMoneyTv.setText("¥" + df.format(refundModel.getAccountAmount()));
        //账户款
        TextView accountMoneyTv = (TextView) view.findViewById(R.id.activity_refund_type_account_payment_tv);
        accountMoneyTv.setText("¥" + df.format(refundModel.getExtraAmount()));
        view.findViewById(R.id.activity_refund_type_wallect_tv).setVisibility(hasWallet?VISIBLE:GONE);//退款方式出现
        walletMoneyTv.setVisibility(hasWallet?VISIBLE:GONE);
        // INVISIBLE rather than GONE keeps the divider's space. Example: hasWallet true and
        // isAccount false show the wallet row, keep an empty gap for the divider, and remove the
        // account block.
        view.findViewById(R.id.info_border_view).setVisibility(hasWallet && isAccount ? VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.activity_refund_type_info_ll).setVisibility(isAccount?VISIBLE:GONE);//账户信息出现
        accountMoneyTv.setVisibility(isAccount?VISIBLE:GONE);
    }

    /**
     * 普通退款账户信息显示
     */
    private void handleNormalRefundAccount() {
        TextView typeTv =  (TextView) view.findViewById(R.id.activity_refund_type_info_tv);
        TextView accountTv =  (TextView) view.findViewById(R.id.activity_refund_type_account_tv);
        TextView numTv =  (TextView) view.findViewById(R.id.activity_refund_type_num_tv);
        TextView nameTv =  (TextView) view.findViewById(R.id.activity_refund_type_name_tv);
        int accountType = refundModel.getAccountType();
        // Types 0 and 3 are Alipay, 1 and 4 are bank card, 6 and 7 are WeChat. Any other type
        // leaves the four text views as they were. In the Alipay case the real name goes into
        // numTv and nameTv is hidden.
        if (accountType == 0 || accountType == 3) {
            typeTv.setText("退回原支付宝支付账户");
            setText(accountTv,refundModel.getAlipayAccount(), "支付宝账号：");
            setText(numTv,refundModel.getAlipayRealName(), "姓名：");
            accountTv.setVisibility(VISIBLE);
            numTv.setVisibility(VISIBLE);
            nameTv.setVisibility(GONE);
        }else if(accountType == 1 || accountType == 4){
            typeTv.setText("退款至银行卡");
            setText(accountTv,refundModel.getBankName(), "开户银行：");
            accountTv.setVisibility(VISIBLE);
            setText(nameTv,refundModel.getBankRealName(), "持卡人姓名：");
            nameTv.setVisibility(VISIBLE);
            numTv.setVisibility(VISIBLE);
            setText(numTv,refundModel.getBankCardNo(), "银行卡卡号：");
        }else if(accountType == 7 || accountType == 6){
            typeTv.setText("退回原微信支付账户");
            accountTv.setVisibility(GONE);
            numTv.setVisibility(GONE);
            nameTv.setVisibility(GONE);
        }
    }

    private void setText(TextView tv, String content, String contentHead){
        // An empty value shows only the label, such as "姓名：". Otherwise the label and value are
        // joined, and the label's length is passed so SpanUtil can colour by that split.
        if(!TextUtil.isEmpty(content)){
            tv.setText(SpanUtil.getColorText(contentHead + content,
                    getResources().getColor(R.color.dark_text_color),contentHead.length()));
        }else{
            tv.setText(contentHead);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.refund_type_modify_tv://修改退款方式
                // This runs first because it sets goodsOrMoneyId synchronously, before the extra
                // below is read. The intent still carries the current refundModel, since the
                // response arrives later.
                getRefundAccountById();
                intent = new Intent(mContext,RefundModifyTypeActivity.class);
                intent.putExtra("refund_type_from", 2);
                intent.putExtra("refund_account_model", refundModel);
                intent.putExtra("return_goods_id", goodsOrMoneyId);
                mContext.startActivity(intent);
                break;
        }
    }

    public void initData() {
        // A null account bean leaves the inflated layout as it is.
        if (refundModel != null){
            setModifyBtn(RefundAccountUtils.hasAccount(refundModel), false);
            setRefundMoney();
            handleRefundTypeView(refundModel);
        }
    }

    public void getRefundAccountById() {
        //区分常规还款和退货
        int refundType = 0;
        String moneyId = order.getMoneyId();
        // An order with a money id is sent with type 2 and that id. Without one, type 0 and an
        // empty id are sent. The id stays in the field for later clicks.
        if (!TextUtil.isEmpty(moneyId)) {//退款退货流程
            goodsOrMoneyId = moneyId;
            refundType = 2;
        }
        ApiClient.getInstance().getRefundAccount(goodsOrMoneyId,refundType, goodsOrMoneyId, "", new RequestCallback((Activity) mContext) {

            @Override
            public void onResult(ResponseResult actionResult) {
                // The response replaces the bean wholesale. If parsing yields null, initData draws
                // nothing.
                refundModel = JsonHelper.getInstance().fromJson(actionResult.getResult(), RefundAccountBean.class);
                ((Activity)mContext).getIntent().putExtra("refund_account_model", refundModel);
                // Redraws every section from the new bean.
                initData();
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }
}
