package com.powermop.internal.call.info.payment.v1;

/**
 * 银行卡即时缴费汇总入参
 */
public class PayBillsTotalByBankCardImmediatelyInInfo {
}
