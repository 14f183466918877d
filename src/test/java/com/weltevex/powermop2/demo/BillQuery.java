/*
 * The input bean for bill queries. Demo.query sets the first three fields, and paid, an Integer,
 * stays null unless it is set.
 */
package com.weltevex.powermop2.demo;

import java.math.BigDecimal;

/**
 * 账单查询入参
 */
public class BillQuery {
	private String cardNo;
	private String billNo;
	private BigDecimal amount;
	private Integer paid;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Integer getPaid() {
		return paid;
	}

	public void setPaid(Integer paid) {
		this.paid = paid;
	}
}
