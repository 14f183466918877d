package com.weltevex.powermop2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltevex.powermop2.StandInDatabase;
import com.weltevex.powermop2.core.sp.ExecuteStoredProcedure;
import com.weltevex.powermop2.core.sql.ExecuteSqlCommand;
import com.weltevex.powermop2.core.ws.ExecuteCompWS;
import com.weltevex.powermop2.demo.BillList;
import com.weltevex.powermop2.demo.BillResult;
import com.weltevex.powermop2.demo.Demo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import pnbclient.util.SqlType;

public class ConfigAndLogTest {
	@BeforeClass
	public static void load() throws Exception {
		StandInDatabase.load();
	}

	/**
	 * Sets the modification time explicitly so each rewrite carries a distinct later time; callers
	 * move it by 5000 ms between writes.
	 */
	private static void write(File f, String text, long modified) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		f.setLastModified(modified);
	}

	@Test
	public void propertiesAreReadAgainWhenTheFileChanges() throws Exception {
		// The file is created beside seed.sql on the classpath, so PropertiesConfig finds it by
		// bare name.
		File f = new File(new File(getClass().getClassLoader().getResource("seed.sql").toURI()).getParentFile(), "reload-test.properties");
		try {
			write(f, "key=1", 1000000000000L);
			assertEquals("1", PropertiesConfig.getProperties("reload-test.properties", "key"));
			write(f, "key=2", 1000000005000L);
			assertEquals("2", PropertiesConfig.getProperties("reload-test.properties", "key"));
			assertTrue(PropertiesConfig.getFileIsexits("reload-test.properties"));
		} finally {
			f.delete();
		}
		// A file that does not exist gives null and reports as absent.
		assertNull(PropertiesConfig.getProperties("absent.properties"));
		assertFalse(PropertiesConfig.getFileIsexits("absent.properties"));
	}

	@Test
	public void getLogger2ReadsTheLogProperties() throws Exception {
		File f = new File(getClass().getClassLoader().getResource("powermop2core-log.properties").toURI());
		byte[] original = Files.readAllBytes(f.toPath());
		// The shipped log properties leave debug off.
		assertFalse(LogConfig.getLogger2("x").isDebug());
		try {
			write(f, "debug=true\ntrace=false", f.lastModified() + 5000);
			assertTrue(LogConfig.getLogger2("x").isDebug());
			assertFalse(LogConfig.getLogger2("x").isTrace());
		} finally {
			Files.write(f.toPath(), original);
			// The time is bumped again so the restored content is reread, not the debug=true copy.
			f.setLastModified(f.lastModified() + 10000);
		}
	}

	@Test
	public void debugAndTraceLinesOnlyWhenSwitchedOn() {
		// System.out is swapped to capture output and restored in finally even if a call throws.
		PrintStream out = System.out;
		ByteArrayOutputStream on = new ByteArrayOutputStream();
		ByteArrayOutputStream off = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(on, true));
			// Under the test properties the call prints DEBUG and TRACE lines, including the bound
			// parameter "index=0,…cardno=6222002"; under the default file it prints none.
			new ExecuteStoredProcedure("powermop2core-test.properties").getListBean("SP_LIST_BILLS", Demo.card("6222002"), BillList.class);
			System.setOut(new PrintStream(off, true));
			new ExecuteStoredProcedure().getListBean("SP_LIST_BILLS", Demo.card("6222002"), BillList.class);
		} finally {
			System.setOut(out);
		}
		assertTrue(on.toString().contains("PowerMOP_DataAcess DEBUG"));
		assertTrue(on.toString().contains("PowerMOP_DataAcess TRACE"));
		assertTrue(on.toString().contains("index=0,com.weltevex.powermop2.demo.billquery.cardno=6222002"));
		assertFalse(off.toString().contains("PowerMOP_DataAcess"));
	}

	@Test
	public void callFlowRowsGoUnderTheSessionIdOfTheConInfo() throws Exception {
		// Without a connection info carrying a session id, no call-flow row is added.
		long before = (Long) StandInDatabase.value("select count(*) from call_flow_log");
		new ExecuteStoredProcedure().getMutilBean("SP_GET_BILLS", Demo.card("6222001"), BillResult.class);
		assertEquals(before, StandInDatabase.value("select count(*) from call_flow_log"));

		// Each executor with session ids 7001 to 7004 must leave at least two rows. The component
		// call logs its returned XML, and the unconfigured SP_X logs the missing-code error text.
		new ExecuteStoredProcedure(new InterHisPubConInfo("SP_GET_BILLS", 7001L, 0, "")).getMutilBean("SP_GET_BILLS", Demo.card("6222001"), BillResult.class);
		new ExecuteSqlCommand(new InterHisPubConInfo("SQL_BILLS", 7002L, 0, "")).getListBean("SQL_BILLS", Demo.card("6222001"), BillList.class);
		new ExecuteCompWS(new InterHisPubConInfo("COMP_BILLS", 7003L, 0, "")).getMutilBean("COMP_BILLS", Demo.card("6222001"), BillResult.class);
		new ExecuteStoredProcedure(new InterHisPubConInfo("SP_X", 7004L, 0, "")).getListBean("SP_X", Demo.card("6222001"), BillList.class);
		for (long session = 7001; session <= 7004; session++) {
			assertTrue(session + "", (Long) StandInDatabase.value("select count(*) from call_flow_log where session_id = ?", session) >= 2);
		}
		assertTrue(((String) StandInDatabase.value("select log_text from call_flow_log where session_id = ? and log_text like '%返回xml%'", 7003L)).contains("<bill_no>B001</bill_no>"));
		assertTrue(((String) StandInDatabase.value("select error_text from call_flow_log where session_id = ? and error_text is not null", 7004L)).contains("请检查XML配置管理中是否配置代码【SP_X】"));
	}

	@Test
	public void factoriesConfigureFromTheFileOrLeaveTheServiceUnconfigured() throws Exception {
		String file = "powermop2core.properties";
		assertEquals(1, PnbClientService.getSQLCommandService(file).getListMap("select code from cache_yyjs_xmldefinition where code = 'SP_GET_BILLS'").size());
		assertEquals(1, PnbClientService.getSQLCommandServiceAlias(file).getList("comm_getClassMapingList").size());
		pnbclient.command.StoredProcedureService sp = PnbClientService.getStoredProcedureService(file);
		sp.addParameter("B004");
		assertEquals("李四", sp.getMultiMap("bill_detail").get("patient_name"));
		pnbclient.alias.StoredProcedureService spAlias = PnbClientService.getStoredProcedureServiceAlias(file);
		// One input and three INTEGER, VARCHAR, INTEGER out parameters; the out values come back
		// in that order.
		spAlias.addParameter("6222002");
		spAlias.addParameterOut(SqlType.INTEGER);
		spAlias.addParameterOut(SqlType.VARCHAR);
		spAlias.addParameterOut(SqlType.INTEGER);
		assertEquals("[0, 找到1张账单, 1]", Arrays.toString(spAlias.getMultiObject("sp_get_bills")));
		assertTrue(((String) PnbClientService.getCompService(file).invoke("HisBill", "GetDepts")).contains("<dept_name>外科</dept_name>"));
		// The transaction services are only checked for being built.
		Object[] transactions = { PnbClientService.getSingleDBTransactionService(file), PnbClientService.getSingleDBTransactionServiceAlias(file),
				PnbClientService.getMultiDBTransactionService(file), PnbClientService.getMultiDBTransactionServiceAlias(file) };
		for (Object t : transactions) {
			assertNotNull(t);
		}

		// For a missing file the factories still return objects. A call then fails because no
		// HostAddress was configured.
		String missing = "missing.properties";
		Object[] unconfigured = { PnbClientService.getSQLCommandServiceAlias(missing), PnbClientService.getStoredProcedureService(missing),
				PnbClientService.getStoredProcedureServiceAlias(missing), PnbClientService.getCompService(missing), PnbClientService.getSingleDBTransactionService(missing),
				PnbClientService.getSingleDBTransactionServiceAlias(missing), PnbClientService.getMultiDBTransactionService(missing),
				PnbClientService.getMultiDBTransactionServiceAlias(missing) };
		for (Object s : unconfigured) {
			assertNotNull(s);
		}
		try {
			PnbClientService.getSQLCommandService(missing).getListMap("select code from cache_yyjs_xmldefinition");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("HostAddress"));
		}
	}
}
