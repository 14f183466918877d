/*
 * A result bean holding an array of bills, with rc and errormsg inherited from Result.
 */
package com.weltevex.powermop2.demo;

/**
 * 账单列表
 */
public class BillList extends Result {
	private BillItem[] bills;

	public BillItem[] getBills() {
		return bills;
	}

	public void setBills(BillItem[] bills) {
		this.bills = bills;
	}
}
