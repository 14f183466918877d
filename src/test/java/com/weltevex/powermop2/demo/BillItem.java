/*
 * One bill row as a bean: number, patient, department, sex, amount, time and a message, plus two
 * raw maps that the executors fill. The tests read return_map__ for the row's values under
 * lowercase column names such as billno. They read dynamic_map__ for values the fixed fields did
 * not take, such as deptname, and msg for an out value when no row came back.
 */
package com.weltevex.powermop2.demo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * 一张账单
 */
public class BillItem {
	private String billNo;
	private String patientName;
	private String deptName;
	/**
	 * Kept as text, because the tests expect codes such as "1" and "2".
	 */
	private String sex;
	private BigDecimal amount;
	private Date billTime;
	private String msg;
	private Map return_map__;
	private Map dynamic_map__;

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Date getBillTime() {
		return billTime;
	}

	public void setBillTime(Date billTime) {
		this.billTime = billTime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Map getReturn_map__() {
		return return_map__;
	}

	public void setReturn_map__(Map return_map__) {
		this.return_map__ = return_map__;
	}

	public Map getDynamic_map__() {
		return dynamic_map__;
	}

	public void setDynamic_map__(Map dynamic_map__) {
		this.dynamic_map__ = dynamic_map__;
	}
}
