/*
 * Unit tests pin down the conversion rules of ObjectParser, BeanProcessor2 and StringUtil. These
 * cover flattening beans into dotted map keys, filling beans from strings and rows by property
 * name, finding nested class-typed properties, and the string helpers. Property descriptors are
 * obtained once per call through props and handed to each setter, which matches names against
 * them. The nested Ext bean serves the JSON cases: its extInfo text is expanded by toMap, and its
 * return_map__ property receives a row written as JSON.
 */
package com.weltevex.powermop2.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltevex.powermop2.demo.BillItem;
import com.weltevex.powermop2.demo.BillList;
import com.weltevex.powermop2.demo.BillResult;
import com.weltevex.powermop2.demo.TypeEcho;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BeanHelpersTest {
	/**
	 * extInfo is expanded by toMap under an extmap prefix when its text parses as JSON.
	 * return_map__ is the property callSetter2Json fills with a row serialized as JSON.
	 */
	public static class Ext {
		private String extInfo;
		private String return_map__;

		public String getExtInfo() {
			return extInfo;
		}

		public void setExtInfo(String extInfo) {
			this.extInfo = extInfo;
		}

		public String getReturn_map__() {
			return return_map__;
		}

		public void setReturn_map__(String return_map__) {
			this.return_map__ = return_map__;
		}
	}

	/**
	 * The setter calls below take the descriptors of the target class as an argument instead of
	 * looking them up themselves.
	 */
	private static PropertyDescriptor[] props(Class c) {
		return BeanProcessor2.getPropertyDescriptors(c);
	}

	@Test
	public void toMapFlattensBeansNestedBeansAndExtJson() throws Exception {
		BillResult r = new BillResult();
		r.setRc(3);
		r.setErrormsg("");
		r.setBill(new BillItem());
		r.getBill().setBillNo("B001");
		Map map = new HashMap();
		// Top-level properties go under the given prefix, so rc=3 lands at "order.rc". The nested
		// BillItem's properties are keyed by its lower-cased class name instead, so billNo lands
		// at "com.weltevex.powermop2.demo.billitem.billno". The empty errormsg produces no key at
		// all.
		ObjectParser.toMap("order", r, map);
		assertEquals(3, map.get("order.rc"));
		assertEquals("B001", map.get("com.weltevex.powermop2.demo.billitem.billno"));
		assertFalse(map.containsKey("order.errormsg"));

		Ext ext = new Ext();
		ext.setExtInfo("{\"Color\":\"red\"}");
		map.clear();
		ObjectParser.toMap("order", ext, map);
		// JSON keys are lower-cased under prefix.extmap, so Color becomes "order.extmap.color".
		// With an empty prefix the key starts at "extmap" with no leading dot.
		assertEquals("red", map.get("order.extmap.color"));
		ObjectParser.toMap("", ext, map);
		assertEquals("red", map.get("extmap.color"));
		// Text that fails to parse as JSON is stored as the plain lower-cased property
		// "order.extinfo".
		ext.setExtInfo("not json");
		ObjectParser.toMap("order", ext, map);
		assertEquals("not json", map.get("order.extinfo"));
	}

	@Test
	public void objectParserCalls() throws Exception {
		// getReturnObject instantiates the given result class with the code and message already
		// set.
		BillResult r = (BillResult) ObjectParser.getReturnObject(-1, "出错", BillResult.class);
		assertEquals(-1, r.getRc());
		assertEquals("出错", r.getErrormsg());
		// Names match without regard to case, so "COUNT" reaches count, and the string "12" is
		// converted to int 12. The following empty value is ignored, leaving the message "出错" in
		// place.
		ObjectParser.callReturn(r, props(BillResult.class), "COUNT", "12");
		ObjectParser.callReturn(r, props(BillResult.class), "errormsg", "");
		assertEquals(12, r.getCount());
		assertEquals("出错", r.getErrormsg());

		ParameterInfo p = new ParameterInfo();
		p.ptype = "INT";
		// ptype picks the conversion case-insensitively: "INT" turns "12" into 12 and "boolean"
		// turns "TRUE" into Boolean.TRUE. For ptype "in", a null value gives null.
		assertEquals(12, ObjectParser.ParameterInfo2Object(p, "12", ""));
		p.ptype = "boolean";
		assertEquals(Boolean.TRUE, ObjectParser.ParameterInfo2Object(p, "TRUE", ""));
		p.ptype = "in";
		assertNull(ObjectParser.ParameterInfo2Object(p, null, ""));

		// A boxed Long counts as base data; a bean does not.
		assertTrue(ObjectParser.isBaseData(5L));
		assertFalse(ObjectParser.isBaseData(new BillItem()));

		MappingInfo m = new MappingInfo();
		m.HisFieldName = "bill_no";
		Map row = new HashMap();
		row.put("bill_no", "B001");
		// The value is read from the row under the mapping's HisFieldName key.
		assertEquals("B001", new ObjectParser().getMappingValue(m, row));
	}

	@Test
	public void beanProcessorSettersConvertByType() throws Exception {
		TypeEcho e = new TypeEcho();
		// "int_value" still matches intValue, so underscores and case are ignored. The asserts
		// show the conversions: a blank string becomes 0, "null" for a BigDecimal gives 0.00, and
		// a Timestamp written to strValue keeps only the date. A date-time string parses into a
		// Date with the same epoch millis, and "yes" gives false.
		BeanProcessor2.callSetter(e, props(TypeEcho.class), "int_value", " ", "");
		BeanProcessor2.callSetter(e, props(TypeEcho.class), "DECIMALVALUE", "null", "");
		BeanProcessor2.callSetter(e, props(TypeEcho.class), "strValue", java.sql.Timestamp.valueOf("2026-12-17 00:00:00"), "");
		BeanProcessor2.callSetter(e, props(TypeEcho.class), "timeValue", java.sql.Timestamp.valueOf("2026-12-17 08:05:00"), "");
		BeanProcessor2.callSetter(e, props(TypeEcho.class), "dateValue", "2026-12-17 08:05:00", "");
		BeanProcessor2.callSetter(e, props(TypeEcho.class), "boolValue", "yes", "");
		assertEquals(Integer.valueOf(0), e.getIntValue());
		assertEquals("0.00", e.getDecimalValue().toString());
		assertEquals("2026-12-17", e.getStrValue());
		assertEquals("2026-12-17 08:05:00", e.getTimeValue());
		assertEquals(java.sql.Timestamp.valueOf("2026-12-17 08:05:00").getTime(), e.getDateValue().getTime());
		assertEquals(Boolean.FALSE, e.getBoolValue());
		try {
			// Unlike the single space given for the int, an empty string for a Long is not
			// defaulted: the test expects NumberFormatException.
			BeanProcessor2.callSetter(e, props(TypeEcho.class), "longValue", "", "");
			fail();
		} catch (NumberFormatException expected) {
		}

		Map row = new HashMap();
		row.put("billno", "B009");
		row.put("bill_no", "B000");
		BillItem b = new BillItem();
		// The row holds both "billno" and "bill_no", and both match billNo; the assertion expects
		// the billno entry, B009.
		BeanProcessor2.callSetter(b, props(BillItem.class), row);
		assertEquals("B009", b.getBillNo());

		Ext ext = new Ext();
		// The whole row is written into return_map__ as JSON, so parsing that text back must give
		// a map equal to the row.
		BeanProcessor2.callSetter2Json(ext, props(Ext.class), row);
		assertEquals(row, pnbclient.util.JSONParser.toObject(ext.getReturn_map__(), Map.class));
	}

	@Test
	public void classInfoFinders() throws Exception {
		// getClassInfo yields a property name and class name pair, or null when nothing qualifies
		// (as for BillResult). getSubClassInfo finds BillResult's bill property of type BillItem.
		// getClassInfoOneArray returns every such pair in a list, one for BillResult, and null
		// rather than an empty list for BillList.
		assertArrayEquals(new String[] { "items", B.class.getName() }, BeanProcessor2.getClassInfo(props(A.class)));
		assertNull(BeanProcessor2.getClassInfo(props(BillResult.class)));
		assertArrayEquals(new String[] { "bill", BillItem.class.getName() }, BeanProcessor2.getSubClassInfo(props(BillResult.class)));
		assertNull(BeanProcessor2.getSubClassInfo(props(BillList.class)));
		List<String[]> list = BeanProcessor2.getClassInfoOneArray(props(BillResult.class));
		assertEquals(1, list.size());
		assertArrayEquals(new String[] { "bill", BillItem.class.getName() }, list.get(0));
		assertNull(BeanProcessor2.getClassInfoOneArray(props(BillList.class)));
	}

	@Test
	public void stringUtilHelpers() {
		// isEmpty counts exactly one space as empty but not two; a null object is empty, while the
		// number 0 is not.
		assertTrue(StringUtil.isEmpty(" "));
		assertFalse(StringUtil.isEmpty("  "));
		assertTrue(StringUtil.isEmpty((Object) null));
		assertFalse(StringUtil.isEmpty((Object) 0));
		// isEmptyr also treats "undefined" and "-1" as empty.
		assertTrue(StringUtil.isEmptyr("undefined"));
		assertTrue(StringUtil.isEmptyr("-1"));
		// eString and replaceNull turn the placeholder texts "(null)" and "null" into "".
		assertEquals("", StringUtil.eString("(null)"));
		assertEquals("", StringUtil.replaceNull("null"));
		// getDoubleByS gives 0.0 for an empty string. getIntegerByS falls back to 0 on unparsable
		// text, whereas parseInt falls back to 1.
		assertEquals(0.0, StringUtil.getDoubleByS(""), 0);
		assertEquals(12.5, StringUtil.getDoubleByS("12.5"), 0);
		assertEquals(0, StringUtil.getIntegerByS("x"));
		assertEquals(1, StringUtil.parseInt("x"));
		assertEquals(7, StringUtil.parseInt("7"));
		// Converts digit by digit, so "102" becomes 一〇二 with 〇 for zero.
		assertEquals("一〇二", StringUtil.numToUpper("102"));
		// Single quotes are doubled, O'Neil becoming O''Neil; a backslash before a quote makes it
		// throw instead.
		assertEquals("O''Neil", StringUtil.filterSQLWord("O'Neil"));
		try {
			StringUtil.filterSQLWord("a\\'b");
			fail();
		} catch (RuntimeException expected) {
		}
		// Numeric text is formatted with the pattern, 3.14159 giving 3.14. Non-numeric text gives
		// "", and null gives "0.0", which does not follow the pattern.
		assertEquals("3.14", StringUtil.numToString("3.14159", "0.00"));
		assertEquals("", StringUtil.numToString("abc", "0.00"));
		assertEquals("0.0", StringUtil.numToString(null, "0.00"));
		// An empty value yields the placeholder 暂无.
		assertEquals("暂无", StringUtil.getDoctorSpec(""));
		// 1 of 3 gives 33.33% with two decimals.
		assertEquals("33.33%", StringUtil.myPercent(1, 3));
		// Left-pads with zeros to the width, "7" becoming "007"; an empty string stays empty.
		assertEquals("007", StringUtil.fillZero("7", 3));
		assertEquals("", StringUtil.fillZero("", 3));
		// 1025 bytes are still reported as a byte count. 2048 gives 2.00KB and 1048576 gives
		// 1.00M.
		assertEquals("1025个字节", StringUtil.getFileSize(1025));
		assertEquals("2.00KB", StringUtil.getFileSize(2048));
		assertEquals("1.00M", StringUtil.getFileSize(1024 * 1024));
		Map json = new HashMap();
		json.put("k", "v");
		// Returns the entry for the key, and null for a null map rather than throwing.
		assertEquals("v", StringUtil.getJSONMapValue(json, "k"));
		assertNull(StringUtil.getJSONMapValue(null, "k"));
		// getExtInfo wraps the three values as Ext1 to Ext3 in a one-object JSON array string.
		// getExtInfo2 ends with fixed Ext4 to Ext6 values after the given ones.
		assertEquals("[{\"Ext1\":\"a\", \"Ext2\":\"b\",\"Ext3\":\"c\"}]", StringUtil.getExtInfo("a", "b", "c"));
		assertTrue(StringUtil.getExtInfo2("a", "b", "c").endsWith("\"Ext4\":\"ext4\", \"Ext5\":\"ext5\",\"Ext6\":\"ext6\"}]"));
		// A serial number is digits, then the prefix, then five digits from 1 to 9. A generated
		// code uses only characters from the given alphabet.
		assertTrue(StringUtil.getSerialNo("P").matches("\\d+P[1-9]{5}"));
		assertTrue(StringUtil.generateCode(4, "ab").matches("[ab]{4}"));
		// The fallback replaces the message "Execute failed"; any other message is kept.
		assertEquals("备用", StringUtil.getErrorMsg("Execute failed", "备用"));
		assertEquals("原因", StringUtil.getErrorMsg("原因", "备用"));
		// getRandom returns a six-digit number.
		int random = StringUtil.getRandom();
		assertTrue(random >= 100000 && random <= 999999);
	}
}
