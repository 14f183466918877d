/*
 * Writes one row into call_flow_log for each call, holding the session id, the time of writing,
 * the text and, when an exception is given, its stack trace as text. The two-argument overload
 * passes a null exception, so error_text is then null.
 */
package com.powermop.common.utils;

import com.weltevex.powermop2.util.PnbClientService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;

/**
 * 调用流程日志，写入表 call_flow_log
 */
public class LogUtil {
	public static void CallFlowDBLog(long sessionId, String text) {
		CallFlowDBLog(sessionId, text, null);
	}

	/**
	 * A failure to write is printed, never thrown.
	 */
	public static void CallFlowDBLog(long sessionId, String text, Exception e) {
		try {
			// Stays null when no exception is given, so error_text is written as NULL.
			String errorText = null;
			if (e != null) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				errorText = sw.toString();
			}
			// A SQL command service is obtained from powermop2core.properties on every call, and
			// nothing is kept between log writes.
			pnbclient.command.SQLCommandService sql = PnbClientService.getSQLCommandService("powermop2core.properties");
			// The four addParameter calls must keep the order of the four placeholders:
			// session_id, log_time, log_text, error_text.
			sql.addParameter(sessionId);
			sql.addParameter(new Timestamp(System.currentTimeMillis()));
			sql.addParameter(text);
			sql.addParameter(errorText);
			sql.execute("insert into call_flow_log(session_id,log_time,log_text,error_text) values(?,?,?,?)");
		} catch (Exception ex) {
			System.err.println("写调用流程日志失败，sessionId=" + sessionId);
			ex.printStackTrace();
		}
	}
}
