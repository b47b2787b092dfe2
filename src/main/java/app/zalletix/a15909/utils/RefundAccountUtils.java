package app.zalletix.a15909.utils;

import android.text.TextUtils;

import app.zalletix.a15909.model.javabean.order.RefundAccountBean;

/**
 * Reads a refund account. Account types: 0/3 Alipay, 1/4 bank card, 6/7 back to the original WeChat
 * account (no details needed). The wallet part (accountAmount) needs no account; the rest
 * (extraAmount) goes to the account.
 */
public class RefundAccountUtils {

    /** There is money for the account, but the account it goes to lacks its details. */
    public static boolean isRefundInfoIncomplete(RefundAccountBean bean) {
        // A refund to the original WeChat account (6/7) needs no details. An extra amount of 0
        // means nothing goes to an account, so neither case counts as incomplete.
        return bean.getExtraAmount() > 0 && !hasAccount(bean) && !isOriginalWechat(bean);
    }

    /** Part of the refund goes back to the wallet. */
    public static boolean hasWallet(RefundAccountBean bean) {
        return bean.getAccountAmount() > 0;
    }

    /** An Alipay or bank-card account with all its details is on record. */
    public static boolean hasAccount(RefundAccountBean bean) {
        int type = bean.getAccountType();
        if (type == 0 || type == 3) {
            // The account and the real name must both be non-empty.
            return !TextUtils.isEmpty(bean.getAlipayAccount()) && !TextUtils.isEmpty(bean.getAlipayRealName());
        }
        if (type == 1 || type == 4) {
            return !TextUtils.isEmpty(bean.getBankName()) && !TextUtils.isEmpty(bean.getBankRealName())
                    && !TextUtils.isEmpty(bean.getBankCardNo());
        }
        // Types 6/7 and any type not listed above never count as having an account.
        return false;
    }

    /**
     * The refund-account step applies: the money does not go back the way it was paid and the account
     * lacks its details, so the customer must complete it (OrderDetailActivity's "完善退款信息").
     */
    public static boolean isRefundAccountAvailable(RefundAccountBean bean) {
        // The null check comes first because the calls after it read the bean.
        return bean != null && !bean.isEnableReturnBack() && isRefundInfoIncomplete(bean);
    }

    private static boolean isOriginalWechat(RefundAccountBean bean) {
        return bean.getAccountType() == 6 || bean.getAccountType() == 7;
    }
}
