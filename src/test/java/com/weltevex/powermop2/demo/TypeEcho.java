/*
 * Carries one value of each data type the bean setters handle, so a test can fill every field from
 * strings, timestamps or rows and read back what each conversion produced. Every field is a
 * reference or boxed type behind a getter and setter, so a field nobody set stays null.
 */
package com.weltevex.powermop2.demo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 每种数据类型一个值
 */
public class TypeEcho {
	private String strValue;
	/**
	 * Boxed rather than primitive, so "not set" (null) can be told apart from a converted 0.
	 */
	private Integer intValue;
	private Long longValue;
	private Float floatValue;
	/**
	 * In BeanHelpersTest, setting the text "null" here reads back as a BigDecimal printing "0.00",
	 * not as null.
	 */
	private BigDecimal decimalValue;
	private Double doubleValue;
	private Boolean boolValue;
	private Date dateValue;
	/**
	 * A String, unlike dateValue and timestampValue: in BeanHelpersTest a Timestamp set here reads
	 * back as text with both date and time, "2026-12-17 08:05:00".
	 */
	private String timeValue;
	private Date timestampValue;

	public String getStrValue() {
		return strValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}

	public Integer getIntValue() {
		return intValue;
	}

	public void setIntValue(Integer intValue) {
		this.intValue = intValue;
	}

	public Long getLongValue() {
		return longValue;
	}

	public void setLongValue(Long longValue) {
		this.longValue = longValue;
	}

	public Float getFloatValue() {
		return floatValue;
	}

	public void setFloatValue(Float floatValue) {
		this.floatValue = floatValue;
	}

	public BigDecimal getDecimalValue() {
		return decimalValue;
	}

	public void setDecimalValue(BigDecimal decimalValue) {
		this.decimalValue = decimalValue;
	}

	public Double getDoubleValue() {
		return doubleValue;
	}

	public void setDoubleValue(Double doubleValue) {
		this.doubleValue = doubleValue;
	}

	public Boolean getBoolValue() {
		return boolValue;
	}

	public void setBoolValue(Boolean boolValue) {
		this.boolValue = boolValue;
	}

	public Date getDateValue() {
		return dateValue;
	}

	public void setDateValue(Date dateValue) {
		this.dateValue = dateValue;
	}

	public String getTimeValue() {
		return timeValue;
	}

	public void setTimeValue(String timeValue) {
		this.timeValue = timeValue;
	}

	public Date getTimestampValue() {
		return timestampValue;
	}

	public void setTimestampValue(Date timestampValue) {
		this.timestampValue = timestampValue;
	}
}
