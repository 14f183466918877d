/*
 * Builds the inputs the executor tests share: a BillQuery from card, bill and amount, and a
 * TypeEcho with one sample value per type. assertEchoed checks a round trip field by field and
 * takes the expected string and int as arguments, because those two may be changed by codes.
 * errors runs a call and returns what it wrote to System.err.
 */
package com.weltevex.powermop2.demo;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Inputs the tests share, and the check of an echoed TypeEcho.
 */
public class Demo {
	public static BillQuery card(String cardNo) {
		return query(cardNo, null, null);
	}

	public static BillQuery query(String cardNo, String billNo, String amount) {
		BillQuery q = new BillQuery();
		q.setCardNo(cardNo);
		q.setBillNo(billNo);
		// The amount string is parsed exactly, so "50" becomes 50 with scale 0.
		q.setAmount(amount == null ? null : new BigDecimal(amount));
		return q;
	}

	public static TypeEcho echo() {
		TypeEcho e = new TypeEcho();
		e.setStrValue("1");
		e.setIntValue(1);
		// 9000000000 exceeds the int maximum of 2147483647, so this is a real long value, and the
		// date-conversion checks expect this number in their error text.
		e.setLongValue(9000000000L);
		e.setFloatValue(1.5f);
		e.setDecimalValue(new BigDecimal("12.34"));
		e.setDoubleValue(2.25);
		e.setBoolValue(true);
		e.setDateValue(java.sql.Date.valueOf("2026-12-17"));
		// The time is a string, and assertEchoed expects it back with 1970-01-01 in front.
		e.setTimeValue("10:15:30");
		e.setTimestampValue(Timestamp.valueOf("2026-12-17 10:15:30"));
		return e;
	}

	public static void assertEchoed(String code, TypeEcho in, TypeEcho out, String strValue, int intValue) {
		assertEquals(code, strValue, out.getStrValue());
		assertEquals(code, Integer.valueOf(intValue), out.getIntValue());
		assertEquals(code, in.getLongValue(), out.getLongValue());
		assertEquals(code, in.getFloatValue(), out.getFloatValue());
		assertEquals(code, in.getDecimalValue(), out.getDecimalValue());
		assertEquals(code, in.getDoubleValue(), out.getDoubleValue());
		assertEquals(code, in.getBoolValue(), out.getBoolValue());
		// Dates are compared by their millisecond value, so a java.sql.Date and a Timestamp for
		// the same instant match.
		assertEquals(code, in.getDateValue().getTime(), out.getDateValue().getTime());
		assertEquals(code, "1970-01-01 " + in.getTimeValue(), out.getTimeValue());
		assertEquals(code, in.getTimestampValue().getTime(), out.getTimestampValue().getTime());
	}

	/**
	 * What the call prints to System.err.
	 */
	public static String errors(Runnable call) {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer before it is read.
		System.setErr(new PrintStream(log, true));
		try {
			call.run();
		} finally {
			System.setErr(err);
		}
		// The text is encoded and decoded with the platform's default charset.
		return log.toString();
	}
}
