package com.weltevex.powermop2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.weltevex.powermop2.StandInDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

public class CacheCompTest {
	@BeforeClass
	public static void load() throws Exception {
		StandInDatabase.load();
	}

	/**
	 * Builds the smallest accepted definition: commandtype "command" plus the given commandstring.
	 */
	private static String command(String commandstring) {
		return "<root><commandtype>command</commandtype><commandstring>" + commandstring + "</commandstring></root>";
	}

	/**
	 * Returns only the parsed commandstring; the remaining arguments are held fixed, with "x" as
	 * the fourth.
	 */
	private static String read(String confPropName, String code) throws Exception {
		return CacheComp.getAutoExecuteSpInfo(confPropName, code, null, "x", 0, "").commandstring;
	}

	@Test
	public void definitionIsReadAgainUnlessTheCacheIsOn() throws Exception {
		// Under powermop2core.properties the second put is seen. Under
		// powermop2core-test.properties the first parse keeps being returned, so the test expects
		// that file to turn caching on.
		StandInDatabase.putDefinition("CACHE_OFF", command("first"));
		assertEquals("first", read("powermop2core.properties", "CACHE_OFF"));
		StandInDatabase.putDefinition("CACHE_OFF", command("second"));
		assertEquals("second", read("powermop2core.properties", "CACHE_OFF"));

		StandInDatabase.putDefinition("CACHE_ON", command("first"));
		assertEquals("first", read("powermop2core-test.properties", "CACHE_ON"));
		StandInDatabase.putDefinition("CACHE_ON", command("second"));
		assertEquals("first", read("powermop2core-test.properties", "CACHE_ON"));
	}

	@Test
	public void callersAtTheSameTimeGetTheirOwnDefinition() throws Exception {
		// with the cache off, the out parameter takes the class name of each call
		StandInDatabase.putDefinition("CACHE_RACE", "<root><commandtype>command</commandtype><commandstring>x</commandstring><Parameters><parameter ptype=\"out\" sqltype=\"varchar\"/></Parameters></root>");
		// Two threads each make 1500 calls passing their own name. A call counts as wrong when the
		// returned classname differs, and the sum over both must be 0, so no call may see another
		// thread's result.
		ExecutorService pool = Executors.newFixedThreadPool(2);
		List<Future<Integer>> wrong = new ArrayList<Future<Integer>>();
		for (String name : new String[] { "first", "second" }) {
			wrong.add(pool.submit(() -> {
				int n = 0;
				for (int i = 0; i < 1500; i++) {
					n += name.equals(CacheComp.getAutoExecuteSpInfo("powermop2core.properties", "CACHE_RACE", null, name, 0, "").Parameters[0].classname) ? 0 : 1;
				}
				return n;
			}));
		}
		pool.shutdown();
		assertEquals(0, wrong.get(0).get() + wrong.get(1).get());
	}

	@Test
	public void badDefinitionsFail() throws Exception {
		// Each case gives a code, its broken XML, and text the failure must contain.
		String[][] cases = {
				{ "BAD_XML", "<root><commandtype>command</root>", "XML解析异常" },
				{ "NO_COMMANDTYPE", "<root><commandstring>x</commandstring></root>", "commandtype 节点为空" },
				{ "NO_COMMANDSTRING", "<root><commandtype>alias</commandtype></root>", "commandstring 节点为空" } };
		for (String[] c : cases) {
			StandInDatabase.putDefinition(c[0], c[1]);
			try {
				read("powermop2core.properties", c[0]);
				fail(c[0]);
			} catch (Exception e) {
				// The message may sit on a wrapped cause, so both messages are searched.
				String message = e.getMessage() + (e.getCause() == null ? "" : e.getCause().getMessage());
				assertEquals(c[0] + ": " + message, true, message.contains(c[2]));
			}
		}
		try {
			// A code with no stored definition fails with a message naming the code.
			read("powermop2core.properties", "NOT_CONFIGURED");
			fail();
		} catch (Exception e) {
			assertEquals("请检查XML配置管理中是否配置代码【NOT_CONFIGURED】", e.getMessage());
		}
	}
}
