/*
 * Holds a result code, an error message and a nested HisPayBillsTiketInfoOutInInfo as plain
 * properties with no checks. rc starts at 0 and the others start at null.
 */
package com.powermop.service.bridge.info.payment;

import com.powermop.internal.call.info.payment.v1.HisPayBillsTiketInfoOutInInfo;

/**
 * 门诊缴费获取账单出参
 */
public class OutpatientPayGetBillsOutInfo {
	private int rc;
	private String errormsg;
	/**
	 * The getter returns the same object that was set, not a copy.
	 */
	private HisPayBillsTiketInfoOutInInfo tiketInfo;

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public HisPayBillsTiketInfoOutInInfo getTiketInfo() {
		return tiketInfo;
	}

	public void setTiketInfo(HisPayBillsTiketInfoOutInInfo tiketInfo) {
		this.tiketInfo = tiketInfo;
	}
}
