package com.weltevex.powermop2.util;

import static org.junit.Assert.assertEquals;

import com.weltevex.powermop2.StandInDatabase;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClassMappingDaoTest {
	@BeforeClass
	public static void load() throws Exception {
		StandInDatabase.load();
	}

	@Test
	public void classPathsMapByHisMethod() {
		// Only GetBills is mapped for His.BillQuery; another method gets the class path
		// lower-cased. The full map holds that one entry.
		assertEquals("com.weltevex.powermop2.demo.billquery", ClassMappingDao.getMappingList("His.BillQuery", "GetBills"));
		assertEquals("his.billquery", ClassMappingDao.getMappingList("His.BillQuery", "GetDepts"));
		Map map = new ClassMappingDao().getNetClass2JavaClass2();
		assertEquals(1, map.size());
		assertEquals("com.weltevex.powermop2.demo.billquery", map.get("His.BillQuery"));
	}

	@Test
	public void codeValuesMapBothWaysForEveryCode() {
		// Values translate in both directions per code type, e.g. sex 1 gives M and HIS F gives 2.
		// An unmapped value or unknown code comes back unchanged, as with 9 and X.
		assertEquals("M", ClassMappingDao.getMappingValueByPt("sex", "1"));
		assertEquals("2", ClassMappingDao.getMappingValueByHis("sex", "F"));
		assertEquals("102", ClassMappingDao.getMappingValueByPt("level", "2"));
		assertEquals("1", ClassMappingDao.getMappingValueByHis("level", "101"));
		assertEquals("9", ClassMappingDao.getMappingValueByPt("sex", "9"));
		assertEquals("X", ClassMappingDao.getMappingValueByHis("nocode", "X"));
	}
}
