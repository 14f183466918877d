/*
 * Checks ExecuteSqlCommand against the SQL definitions loaded by StandInDatabase. It covers
 * execute for an insert and an update, getMutilBean filling a nested bean from the first row,
 * getListBean filling every row, type conversion under both definition styles, and the error bean
 * returned for bad values or parameters. Conversion failures are also checked by their System.err
 * text, captured through Demo.errors. Several tests insert or update demo_bill rows and overwrite
 * SQL_ECHO_CHANGED, and these changes remain for the rest of the JVM run.
 */
package com.weltevex.powermop2.core.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltevex.powermop2.StandInDatabase;
import com.weltevex.powermop2.demo.BillItem;
import com.weltevex.powermop2.demo.BillList;
import com.weltevex.powermop2.demo.BillQuery;
import com.weltevex.powermop2.demo.BillResult;
import com.weltevex.powermop2.demo.Demo;
import com.weltevex.powermop2.demo.TypeEcho;
import com.weltevex.powermop2.demo.TypeResult;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExecuteSqlCommandTest {
	@BeforeClass
	public static void load() throws Exception {
		StandInDatabase.load();
	}

	@Test
	public void executeInsertsAndAFailingStatementGivesTheErrorObject() throws Exception {
		BillItem bill = new BillItem();
		bill.setBillNo("B100");
		bill.setPatientName("赵六");
		bill.setDeptName("内科");
		bill.setAmount(new BigDecimal("18.80"));
		bill.setBillTime(Timestamp.valueOf("2026-12-17 09:00:00"));
		// A successful execute returns null instead of a result bean.
		assertNull(new ExecuteSqlCommand().execute("SQL_INSERT_BILL", bill, BillResult.class));
		assertEquals(new BigDecimal("18.80"), StandInDatabase.value("select amount from demo_bill where bill_no = ?", "B100"));
		// Reading the row back checks that the amount's scale and the full timestamp were bound
		// unchanged.
		assertEquals(Timestamp.valueOf("2026-12-17 09:00:00"), StandInDatabase.value("select bill_time from demo_bill where bill_no = ?", "B100"));
		// the same key again
		BillResult again = (BillResult) new ExecuteSqlCommand().execute("SQL_INSERT_BILL", bill, BillResult.class);
		assertEquals(-1, again.getRc());
		assertEquals("执行错误", again.getErrormsg());
	}

	@Test
	public void executeUpdateTakesTheConfiguredValueOverTheBean() throws Exception {
		BillQuery q = new BillQuery();
		q.setBillNo("B006");
		// The bean sets paid to 0, yet the row ends up at 1.
		q.setPaid(0);
		assertNull(new ExecuteSqlCommand().execute("SQL_SET_PAID", q, BillResult.class));
		// As with the procedure test, the boxed Integer 1 requires the column to read back as an
		// Integer.
		assertEquals(1, StandInDatabase.value("select paid from demo_bill where bill_no = ?", "B006"));
	}

	@Test
	public void getMutilBeanFillsTheNestedBeanFromTheFirstRow() {
		// Demo.card sets only cardNo, and the first row for card 6222001 is B001.
		BillResult r = (BillResult) new ExecuteSqlCommand().getMutilBean("SQL_BILLS", Demo.card("6222001"), BillResult.class);
		assertEquals("B001", r.getBill().getBillNo());
		assertEquals("张三", r.getBill().getPatientName());
		assertEquals(new BigDecimal("35.50"), r.getBill().getAmount());
		// alias, Mappings: codes mapped back, DynamicField does not apply here
		r = (BillResult) new ExecuteSqlCommand().getMutilBean("SQL_BILLS_ALIAS", Demo.card("6222002"), BillResult.class);
		assertEquals("B004", r.getBill().getBillNo());
		assertEquals("2", r.getBill().getSex());
		assertEquals("外科", r.getBill().getDeptName());
		// patientName stays null under the alias definition.
		assertNull(r.getBill().getPatientName());
	}

	@Test
	public void getListBeanFillsEveryRow() {
		BillList r = (BillList) new ExecuteSqlCommand().getListBean("SQL_BILLS", Demo.card("6222001"), BillList.class);
		assertEquals(3, r.getBills().length);
		// Index 1 is the second row, so the check relies on rows keeping the query's order.
		assertEquals("B002", r.getBills()[1].getBillNo());
		assertEquals("检验科", r.getBills()[1].getDeptName());
		assertEquals("B002", r.getBills()[1].getReturn_map__().get("billno"));
		// alias with a simple value as input: Mappings, codes and dynamic fields
		r = (BillList) new ExecuteSqlCommand().getListBean("SQL_BILLS_ALIAS", "6222001", BillList.class);
		assertEquals(3, r.getBills().length);
		assertEquals("B003", r.getBills()[2].getBillNo());
		assertEquals("1", r.getBills()[2].getSex());
		assertNull(r.getBills()[2].getDeptName());
		// deptName stays null on the bean while deptname sits in the dynamic map.
		assertEquals("药房", r.getBills()[2].getDynamic_map__().get("deptname"));
	}

	@Test
	public void sqlBindersConvertEveryDatatype() {
		for (String code : new String[] { "SQL_ECHO_TYPES", "SQL_ECHO_TYPES_ALIAS" }) {
			TypeEcho in = Demo.echo();
			// The expected values are the input itself, 门诊 and 7, unlike the M and 101 of the
			// stored-procedure echo.
			in.setStrValue("门诊");
			in.setIntValue(7);
			TypeEcho out = ((TypeResult) new ExecuteSqlCommand().getMutilBean(code, in, TypeResult.class)).getEcho();
			Demo.assertEchoed(code, in, out, "门诊", 7);
		}
	}

	@Test
	public void badValuesAndParametersGiveTheErrorObject() {
		// The assertions run inside the captured block. If one fails, Demo.errors still restores
		// System.err in its finally before the failure propagates.
		String log = Demo.errors(() -> {
			for (String code : new String[] { "SQL_ECHO_TYPES", "SQL_ECHO_TYPES_ALIAS" }) {
				// The plain string abc as input makes the int parameter fail to convert, for both
				// definitions.
				TypeResult r = (TypeResult) new ExecuteSqlCommand().getMutilBean(code, "abc", TypeResult.class);
				assertEquals(code, -1, r.getRc());
				assertEquals(code, "执行错误", r.getErrormsg());
			}
			BillList r = (BillList) new ExecuteSqlCommand().getListBean("SQL_BAD_PTYPE", Demo.card("6222001"), BillList.class);
			assertEquals(-1, r.getRc());
		});
		assertTrue(log, log.contains("intValue字段 value abc不能转换成int"));
		// The parameter position in this message counts from 0, and a parameter of type out is
		// rejected for a SQL statement.
		assertTrue(log, log.contains("SQL语句参数第0类型为空或不正确,类型为：out"));
	}

	@Test
	public void datesBindAsTwentyFourHourTextAndNumbersAreNoDates() throws Exception {
		for (String code : new String[] { "SQL_ECHO_TYPES", "SQL_ECHO_TYPES_ALIAS" }) {
			// the string parameter reads a plain Date of the afternoon
			StandInDatabase.putDefinition("SQL_ECHO_CHANGED", StandInDatabase.definition(code).replace("\"strValue\"", "\"timestampValue\""));
			TypeEcho in = Demo.echo();
			in.setTimestampValue(new Date(Timestamp.valueOf("2026-12-17 15:30:00").getTime()));
			TypeResult r = (TypeResult) new ExecuteSqlCommand().getMutilBean("SQL_ECHO_CHANGED", in, TypeResult.class);
			// Hour 15 in the text shows that a plain Date is formatted on a 24-hour clock.
			assertEquals(code, "2026-12-17 15:30:00", r.getEcho().getStrValue());
			// the date and the timestamp parameter read a number
			for (String kind : new String[] { "date", "timestamp" }) {
				StandInDatabase.putDefinition("SQL_ECHO_CHANGED", StandInDatabase.definition(code).replace("\"" + kind + "Value\"", "\"longValue\""));
				String log = Demo.errors(() -> new ExecuteSqlCommand().getMutilBean("SQL_ECHO_CHANGED", Demo.echo(), TypeResult.class));
				// This is the same text as the stored-procedure error but without the 【】 brackets.
				assertTrue(code + log, log.contains("longvalue字段 value 9000000000不能转换成date"));
			}
		}
	}

	@Test
	public void aWriteOnlyPropertyOfTheInputIsPassedOver() {
		WriteOnlyQuery q = new WriteOnlyQuery();
		q.setCardNo("6222001");
		// Three bills come back for card 6222001, so the setter-only note property does not stop
		// the binding.
		assertEquals(3, ((BillList) new ExecuteSqlCommand().getListBean("SQL_BILLS", q, BillList.class)).getBills().length);
	}

	/**
	 * setNote has no getter, so note can be written but not read.
	 */
	public static class WriteOnlyQuery extends BillQuery {
		public void setNote(String note) {
		}
	}
}
