/*
 * Runs the main methods of six utility classes in turn with no arguments, after
 * StandInDatabase.load, and collects what they print to System.out. The test passes only if every
 * main returns without throwing and the collected output contains both finish and the full name of
 * HisPayBillsTiketInfoOutInInfo.
 */
package com.weltevex.powermop2;

import static org.junit.Assert.assertTrue;

import com.weltevex.powermop2.core.sp.ExecuteStoredProcedure;
import com.weltevex.powermop2.core.ws.ExecuteCompWS;
import com.weltevex.powermop2.util.AutoExecuteSpInfo;
import com.weltevex.powermop2.util.BeanProcessor2;
import com.weltevex.powermop2.util.CompParserUtil;
import com.weltevex.powermop2.util.ObjectParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DeveloperMainsTest {
	@Test
	public void developerMainsRunToTheirEnd() throws Exception {
		StandInDatabase.load();
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Autoflush is on, so every println reaches the byte buffer at once.
		System.setOut(new PrintStream(text, true));
		try {
			String[] args = new String[0];
			ExecuteStoredProcedure.main(args);
			ObjectParser.main(args);
			CompParserUtil.main(args);
			BeanProcessor2.main(args);
			AutoExecuteSpInfo.main(args);
			ExecuteCompWS.main(args);
		} finally {
			// System.out is restored in finally, so a main that throws does not leave later tests
			// writing into this buffer.
			System.setOut(out);
		}
		// Both checks run on the output of all six mains together, so it does not matter which
		// main prints each string.
		assertTrue(text.toString().contains("finish"));
		assertTrue(text.toString().contains("com.powermop.internal.call.info.payment.v1.HisPayBillsTiketInfoOutInInfo"));
	}
}
