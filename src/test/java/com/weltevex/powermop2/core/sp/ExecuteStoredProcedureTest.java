/*
 * Checks ExecuteStoredProcedure against the procedures and definitions loaded by StandInDatabase.
 * It covers getMutilBean filling out values and the first row, getListBean filling every row,
 * execute running a procedure that changes data, success codes, alias definitions, type conversion
 * and error results. Each case names a definition code, builds an input with Demo and asserts on
 * the returned bean. Failures are expected to come back as a bean with rc -1 and a message rather
 * than as an exception.
 */
package com.weltevex.powermop2.core.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltevex.powermop2.StandInDatabase;
import com.weltevex.powermop2.demo.BillItem;
import com.weltevex.powermop2.demo.BillList;
import com.weltevex.powermop2.demo.BillResult;
import com.weltevex.powermop2.demo.Demo;
import com.weltevex.powermop2.demo.TypeEcho;
import com.weltevex.powermop2.demo.TypeResult;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExecuteStoredProcedureTest {
	@BeforeClass
	public static void load() throws Exception {
		StandInDatabase.load();
	}

	@Test
	public void getMutilBeanFillsOutValuesAndFirstRow() {
		// Demo.query sets only the card number here, so the bill number and amount stay null.
		BillResult r = (BillResult) new ExecuteStoredProcedure().getMutilBean("SP_GET_BILLS", Demo.query("6222001", null, null), BillResult.class);
		assertEquals(1, r.getRc());
		// rc and count come from procedure out values, and the bill fields come from the first
		// result row.
		assertEquals(3, r.getCount());
		assertEquals("B001", r.getBill().getBillNo());
		assertEquals("内科", r.getBill().getDeptName());
		// BigDecimal.equals also compares scale, so the amount must come back as 35.50, not 35.5.
		assertEquals(new BigDecimal("35.50"), r.getBill().getAmount());
		assertEquals(Timestamp.valueOf("2026-12-01 09:30:00"), r.getBill().getBillTime());
	}

	@Test
	public void getListBeanFillsRowsDynamicFieldsAndRowMap() {
		BillList r = (BillList) new ExecuteStoredProcedure().getListBean("SP_LIST_BILLS", Demo.query("6222001", null, null), BillList.class);
		assertEquals(1, r.getRc());
		assertEquals("找到3张账单", r.getErrormsg());
		assertEquals(3, r.getBills().length);
		BillItem first = r.getBills()[0];
		assertEquals("B001", first.getBillNo());
		assertEquals(new BigDecimal("35.50"), first.getAmount());
		// deptName stays null on the bean while the dynamic map holds deptname, and the row map
		// keeps each column under a lowercase key such as billno.
		assertEquals("1", first.getSex());
		assertNull(first.getDeptName());
		assertEquals("内科", first.getDynamic_map__().get("deptname"));
		assertEquals("B001", first.getReturn_map__().get("billno"));
		assertEquals("B003", r.getBills()[2].getBillNo());
	}

	@Test
	public void executeRunsTheProcedureAndFlagsItsCode() throws Exception {
		// Pays 50 toward bill B005. The procedure answers rc -1 with the asserted balance, and the
		// bill stays unpaid for the second call.
		BillResult shortPay = (BillResult) new ExecuteStoredProcedure().execute("SP_PAY_BILL", Demo.query(null, "B005", "50"), BillResult.class);
		assertEquals(-1, shortPay.getRc());
		assertEquals(new BigDecimal("30.00"), shortPay.getBalance());
		// This call depends on the first one not having paid B005. Afterwards B005 is marked paid,
		// and it stays that way for any later test in the same JVM.
		BillResult paid = (BillResult) new ExecuteStoredProcedure().execute("SP_PAY_BILL", Demo.query(null, "B005", "100"), BillResult.class);
		assertEquals(1, paid.getRc());
		assertEquals(new BigDecimal("20.00"), paid.getBalance());
		// The literal 1 is boxed to Integer and compared with equals, so the column must read back
		// as an Integer, not as a Long or a BigDecimal.
		assertEquals(1, StandInDatabase.value("select paid from demo_bill where bill_no = ?", "B005"));
	}

	@Test
	public void successValueAndSourceModes() {
		ExecuteStoredProcedure esp = new ExecuteStoredProcedure();
		// no bill: code 2 is not the successvalue; with no row the nested bean keeps the out values
		BillResult none = (BillResult) esp.getMutilBean("SP_GET_BILLS", Demo.query("9999", null, null), BillResult.class);
		assertEquals(-1, none.getRc());
		assertEquals("无账单", none.getBill().getMsg());
		assertNull(none.getBill().getBillNo());
		// getListBean gives "1" on a match and the value itself otherwise
		BillList list = (BillList) esp.getListBean("SP_LIST_BILLS_ALIAS", Demo.query("9999", null, null), BillList.class);
		assertEquals(2, list.getRc());
		// A query with no rows leaves bills null rather than an empty array.
		assertNull(list.getBills());
		list = (BillList) esp.getListBean("SP_LIST_BILLS_ALIAS", Demo.query("6222002", null, null), BillList.class);
		assertEquals("李四", list.getBills()[0].getPatientName());
		// mode 0: out values by index, and the nested bean takes the out values
		BillResult out = (BillResult) esp.getMutilBean("SP_GET_BILLS_OUT", Demo.query("6222001", null, null), BillResult.class);
		assertEquals(3, out.getCount());
		assertEquals(1, out.getRc());
		assertEquals("找到3张账单", out.getBill().getMsg());
		assertNull(out.getBill().getBillNo());
		// mode 0 without a non-cursor out parameter: the row's values go to the Mappings by position;
		// a simple value is bound as it is
		BillItem detail = (BillItem) esp.getMutilBean("SP_BILL_DETAIL", "B004", BillItem.class);
		assertEquals("B004", detail.getBillNo());
		assertEquals("李四", detail.getPatientName());
		assertEquals(new BigDecimal("210.00"), detail.getAmount());
	}

	@Test
	public void aliasMappingsMapRowColumnsAndCodes() {
		BillResult r = (BillResult) new ExecuteStoredProcedure().getMutilBean("SP_GET_BILLS_ALIAS", Demo.query("6222002", null, null), BillResult.class);
		assertEquals(1, r.getRc());
		// The message comes from the procedure and carries the count of 1 for this card, against 3
		// for card 6222001.
		assertEquals("找到1张账单", r.getErrormsg());
		assertEquals("B004", r.getBill().getBillNo());
		assertEquals("李四", r.getBill().getPatientName());
		assertEquals("2", r.getBill().getSex());
		assertNull(r.getBill().getDeptName());
	}

	@Test
	public void spBindersConvertEveryDatatype() {
		// with the Codes: string 1 -> M, int 1 -> 101
		for (String code : new String[] { "SP_ECHO_TYPES", "SP_ECHO_TYPES_ALIAS" }) {
			TypeEcho in = Demo.echo();
			TypeResult r = (TypeResult) new ExecuteStoredProcedure().getMutilBean(code, in, TypeResult.class);
			// Apart from the two coded values, assertEchoed expects every field to come back equal
			// to what Demo.echo put in.
			Demo.assertEchoed(code, in, r.getEcho(), "M", 101);
		}
	}

	@Test
	public void emptyNumericInputIsZeroForTheAliasBinderOnly() {
		TypeEcho in = Demo.echo();
		// These three nulls are the values the two binders handle differently.
		in.setLongValue(null);
		in.setDecimalValue(null);
		in.setBoolValue(null);
		TypeResult alias = (TypeResult) new ExecuteStoredProcedure().getMutilBean("SP_ECHO_TYPES_ALIAS", in, TypeResult.class);
		assertEquals(Long.valueOf(0), alias.getEcho().getLongValue());
		// The scale of 0.00 is part of the check, because BigDecimal.equals compares scale.
		assertEquals(new BigDecimal("0.00"), alias.getEcho().getDecimalValue());
		assertEquals(Boolean.FALSE, alias.getEcho().getBoolValue());
		TypeResult command = (TypeResult) new ExecuteStoredProcedure().getMutilBean("SP_ECHO_TYPES", in, TypeResult.class);
		// The same nulls make the non-alias definition fail, and the failure is reported as rc -1
		// with 执行错误 rather than thrown.
		assertEquals(-1, command.getRc());
		assertEquals("执行错误", command.getErrormsg());
	}

	@Test
	public void aliasBinderTakesAnEmptyIntAsZeroAndADateAsTwentyFourHourText() throws Exception {
		// no Code on the int parameter; the string parameter reads a plain Date of the afternoon
		StandInDatabase.putDefinition("SP_ECHO_CHANGED", StandInDatabase.definition("SP_ECHO_TYPES_ALIAS").replace(" Code=\"level\"", "").replace("\"str_value\"", "\"timestamp_value\""));
		TypeEcho in = Demo.echo();
		in.setIntValue(null);
		// A java.util.Date at 15:30, not a Timestamp, so the check shows the hour is written as 15
		// rather than 03.
		in.setTimestampValue(new Date(Timestamp.valueOf("2026-12-17 15:30:00").getTime()));
		TypeEcho out = ((TypeResult) new ExecuteStoredProcedure().getMutilBean("SP_ECHO_CHANGED", in, TypeResult.class)).getEcho();
		// With the Code attribute removed, the null int comes back as 0 instead of a coded value.
		assertEquals(Integer.valueOf(0), out.getIntValue());
		assertEquals("2026-12-17 15:30:00", out.getStrValue());
	}

	@Test
	public void numbersAreNoDates() throws Exception {
		for (String code : new String[] { "SP_ECHO_TYPES", "SP_ECHO_TYPES_ALIAS" }) {
			for (String kind : new String[] { "date", "timestamp" }) {
				// The regex matches both datevalue and date_value, and the same for timestamp,
				// pointing that parameter at the long field. SP_ECHO_CHANGED is overwritten on
				// every pass.
				StandInDatabase.putDefinition("SP_ECHO_CHANGED", StandInDatabase.definition(code).replaceAll("\"" + kind + "_?value\"", "\"longvalue\""));
				// The failure is read from System.err, because the call itself is not expected to
				// throw.
				String log = Demo.errors(() -> new ExecuteStoredProcedure().getMutilBean("SP_ECHO_CHANGED", Demo.echo(), TypeResult.class));
				// The stored-procedure message wraps the value in 【】, unlike the SQL executor's
				// message. The number 9000000000 is Demo.echo's long value.
				assertTrue(code + log, log.contains("longvalue字段 value 【9000000000】不能转换成date"));
			}
		}
	}

	@Test
	public void errorsGiveTheErrorObject() {
		ExecuteStoredProcedure esp = new ExecuteStoredProcedure();
		// Each row pairs a definition code with the errormsg expected from both getMutilBean and
		// getListBean. Only SP_BAD_COMMANDTYPE has a message of its own.
		String[][] cases = {
				{ "SP_NOT_CONFIGURED", "执行错误" },
				{ "SP_BAD_COMMANDTYPE", "请检查xml内容" },
				{ "SP_BAD_PTYPE", "执行错误" },
				{ "SP_BAD_DATATYPE", "执行错误" },
				{ "SP_BAD_OUTTYPE", "执行错误" } };
		for (String[] c : cases) {
			BillResult r = (BillResult) esp.getMutilBean(c[0], Demo.query("6222001", null, "1"), BillResult.class);
			assertEquals(c[0], -1, r.getRc());
			assertEquals(c[0], c[1], r.getErrormsg());
			BillList l = (BillList) esp.getListBean(c[0], Demo.query("6222001", null, "1"), BillList.class);
			assertEquals(c[0], -1, l.getRc());
			assertEquals(c[0], c[1], l.getErrormsg());
		}
		// the procedure itself fails on an amount not above 0
		BillResult failed = (BillResult) esp.execute("SP_PAY_BILL", Demo.query(null, "B004", "0"), BillResult.class);
		assertEquals(-1, failed.getRc());
		assertEquals("执行错误", failed.getErrormsg());
	}
}
