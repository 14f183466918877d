/*
 * A result bean with a count, a balance and one nested bill. count is an int and reads 0 when
 * never set, while balance and bill stay null.
 */
package com.weltevex.powermop2.demo;

import java.math.BigDecimal;

/**
 * 账单结果
 */
public class BillResult extends Result {
	private int count;
	private BigDecimal balance;
	private BillItem bill;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public BillItem getBill() {
		return bill;
	}

	public void setBill(BillItem bill) {
		this.bill = bill;
	}
}
