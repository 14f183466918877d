/*
 * Carries a result code rc and an error message errormsg as plain properties, and is held as the
 * tiketInfo of OutpatientPayGetBillsOutInfo.
 */
package com.powermop.internal.call.info.payment.v1;

/**
 * HIS缴费票据信息出参
 */
public class HisPayBillsTiketInfoOutInInfo {
	private int rc;
	private String errormsg;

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
}
