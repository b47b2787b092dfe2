package app.zalletix.a15909.model.javabean.order;

import java.io.Serializable;

/**
 * Where a refund goes. accountType: 0/3 Alipay, 1/4 bank card, 6/7 WeChat (original payment),
 * 14 no account part shown. isEnableReturnBack (code, 1 = yes): the money goes back the way it
 * was paid ("back-track"), split into the wallet part (accountAmount) and the rest (extraAmount).
 */
public class RefundAccountBean implements Serializable {
    /**
     * Every field is a String, a number or a code, which keeps the Serializable contract; any new
     * field must be serializable too.
     */
    private int accountType;
    private int isEnableReturnBack;
    private double refundMoney;
    /**
     * With back-track the refund is split between these two, e.g. a refundMoney of 100 with 30
     * from the wallet gives accountAmount 30 and extraAmount 70.
     */
    private double accountAmount;
    private double extraAmount;
    private String alipayAccount;
    private String alipayRealName;
    private String bankName;
    private String bankRealName;
    private String bankCardNo;
    private String retundByAccountAmountTips;
    private String refundMethodTips;
    private String receiveAccountMoneyTips;

    public int getAccountType() {
        return accountType;
    }

    public boolean isEnableReturnBack() {
        // Only 1 counts as yes; 0, 2 or any other code reads as no.
        return isEnableReturnBack == 1;
    }

    public double getRefundMoney() {
        return refundMoney;
    }

    public double getAccountAmount() {
        return accountAmount;
    }

    public double getExtraAmount() {
        return extraAmount;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public String getAlipayRealName() {
        return alipayRealName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankRealName() {
        return bankRealName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getRetundByAccountAmountTips() {
        return retundByAccountAmountTips;
    }

    public String getRefundMethodTips() {
        return refundMethodTips;
    }

    public String getReceiveAccountMoneyTips() {
        return receiveAccountMoneyTips;
    }
}
