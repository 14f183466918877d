/*
 * Checks ExecuteCompWS, which sends a request built from a component definition and fills the
 * result bean from the reply. The cases cover getMutilBean, execute and getListBean on the COMP_
 * definitions, and a call with no input bean. They also cover definition errors, the path through
 * an InterHisPubConInfo, and the exact request XML built by CompParserUtil.getInputXml.
 */
package com.weltevex.powermop2.core.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltevex.powermop2.StandInDatabase;
import com.weltevex.powermop2.demo.BillItem;
import com.weltevex.powermop2.demo.BillList;
import com.weltevex.powermop2.demo.BillResult;
import com.weltevex.powermop2.demo.Demo;
import com.weltevex.powermop2.util.AutoExecuteCompInfo;
import com.weltevex.powermop2.util.CompParserUtil;
import com.weltevex.powermop2.util.InterHisPubConInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExecuteCompWSTest {
	@BeforeClass
	public static void load() throws Exception {
		StandInDatabase.load();
	}

	@Test
	public void getMutilBeanSendsTheRequestAndFillsTheReply() {
		BillResult r = (BillResult) new ExecuteCompWS().getMutilBean("COMP_BILLS", Demo.card("6222001"), BillResult.class);
		// A successful component call reports rc 0 and an empty errormsg, unlike the rc 1 of the
		// stored-procedure tests.
		assertEquals(0, r.getRc());
		assertEquals("", r.getErrormsg());
		assertEquals("B001", r.getBill().getBillNo());
		assertEquals(new BigDecimal("35.50"), r.getBill().getAmount());
		assertEquals("1", r.getBill().getSex());
	}

	@Test
	public void executeFillsTheReply() {
		// execute fills the same reply bean, here with card 6222002's bill B004.
		BillResult r = (BillResult) new ExecuteCompWS().execute("COMP_BILLS", Demo.card("6222002"), BillResult.class);
		assertEquals("B004", r.getBill().getBillNo());
		assertEquals("2", r.getBill().getSex());
	}

	@Test
	public void getListBeanFillsEveryDataRow() {
		// the fixed Paid value 0 leaves out the paid bill B003
		BillList r = (BillList) new ExecuteCompWS().getListBean("COMP_BILLS", Demo.card("6222001"), BillList.class);
		assertEquals(0, r.getRc());
		assertEquals(2, r.getBills().length);
		BillItem second = r.getBills()[1];
		assertEquals("B002", second.getBillNo());
		assertEquals(new BigDecimal("120.00"), second.getAmount());
		assertEquals("1", second.getSex());
		assertNull(second.getDeptName());
		assertEquals("检验科", second.getDynamic_map__().get("deptname"));
		// The row map carries a data_row entry taken from the reply.
		assertTrue(second.getReturn_map__().containsKey("data_row"));
	}

	@Test
	public void callWithoutAnInputBean() {
		// The call is made with a null input bean.
		BillList r = (BillList) new ExecuteCompWS().getListBean("COMP_DEPTS", null, BillList.class);
		// A TreeSet sorts the names and drops repeats, so the check holds whatever the row order
		// and however many bills share a department.
		TreeSet<String> depts = new TreeSet<String>();
		for (BillItem b : r.getBills()) {
			depts.add(b.getDeptName());
		}
		assertEquals("[内科, 外科, 检验科, 药房]", depts.toString());
	}

	@Test
	public void badDefinitionsAndAnEmptyReplyGiveTheErrorObject() {
		// Each row pairs a definition code with the errormsg expected both from getMutilBean with
		// no input and from getListBean with a card query.
		String[][] cases = {
				{ "COMP_NO_ALIAS", "CompAlias 不能为空" },
				{ "COMP_NO_METHOD", "MethodName 不能为空" },
				{ "COMP_EMPTY", "调用扩展组件接口返回值为空！" },
				{ "COMP_NOT_CONFIGURED", "执行错误" } };
		for (String[] c : cases) {
			BillResult r = (BillResult) new ExecuteCompWS().getMutilBean(c[0], null, BillResult.class);
			assertEquals(c[0], -1, r.getRc());
			assertEquals(c[0], c[1], r.getErrormsg());
			BillList l = (BillList) new ExecuteCompWS().getListBean(c[0], Demo.card("6222001"), BillList.class);
			assertEquals(c[0], -1, l.getRc());
			assertEquals(c[0], c[1], l.getErrormsg());
		}
	}

	@Test
	public void useTypeOneMapsClassesAndAddsTheReturnResult() {
		InterHisPubConInfo coninfo = new InterHisPubConInfo("COMP_BILLS_HIS", 42L, 1, "GetBills");
		// This call passes the InterHisPubConInfo built above to the constructor, and the second
		// call below leaves it out.
		BillList r = (BillList) new ExecuteCompWS(coninfo).getListBean("COMP_BILLS_HIS", Demo.card("6222001"), BillList.class);
		assertEquals("", r.getErrormsg());
		assertEquals(2, r.getBills().length);
		assertEquals("B001", r.getBills()[0].getBillNo());
		// without it the request class His.BillQuery is not the caller's, and returnresult is not read
		r = (BillList) new ExecuteCompWS().getListBean("COMP_BILLS_HIS", Demo.card("6222001"), BillList.class);
		// Without the InterHisPubConInfo, errormsg stays null rather than the empty string of the
		// first call, and bills stays null.
		assertNull(r.getErrormsg());
		assertNull(r.getBills());
	}

	@Test
	public void requestXmlTakesFieldsFixedValuesCodesAndEscapes() throws Exception {
		AutoExecuteCompInfo info = new AutoExecuteCompInfo();
		Map in = new HashMap();
		// The inline definition has four fields: a mapped field, a field with a code, a fixed
		// value and a field whose argument is missing.
		info.fillData("T", "<root><CompAlias>HisBill</CompAlias><MethodName>M</MethodName><Request>"
				+ "<field AppFieldName=\"name\" HisFieldName=\"Name\"/><field AppFieldName=\"sex\" HisFieldName=\"Sex\" Code=\"sex\"/>"
				+ "<field HisFieldName=\"Fixed\">固定</field><field AppFieldName=\"none\" HisFieldName=\"None\"/></Request></root>", in, "x", 0, "");
		Map args = new HashMap();
		// The argument keys are java.util.hashmap, the input's class name in lowercase, followed
		// by the field name.
		args.put("java.util.hashmap.name", "a<b&\"c'");
		args.put("java.util.hashmap.sex", "2");
		// The expected XML has the four special characters escaped, so a<b&"c' becomes
		// a&lt;b&amp;&quot;c&apos;. Sex 2 maps to F through the sex code, Fixed takes its element
		// text, and None, which has no argument, is written as an empty element.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><request><Name>a&lt;b&amp;&quot;c&apos;</Name><Sex>F</Sex><Fixed>固定</Fixed><None></None></request>",
				CompParserUtil.getInputXml(in, args, info));
	}
}
