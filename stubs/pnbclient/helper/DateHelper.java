/*
 * Stand-in for the pnbclient DateHelper: formats dates and parses JDBC escape texts
 * (yyyy-mm-dd, hh:mm:ss, yyyy-mm-dd hh:mm:ss[.f]).
 */
package pnbclient.helper;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * A timestamp text, or else a date text.
	 */
	public static Date formatDate(String text) {
		try {
			return parseTimeStamp(text);
		} catch (IllegalArgumentException e) {
			return parseDate(text);
		}
	}

	public static java.sql.Date parseDate(String text) {
		return java.sql.Date.valueOf(text.trim());
	}

	public static Time parseTime(String text) {
		return Time.valueOf(text.trim());
	}

	public static Timestamp parseTimeStamp(String text) {
		return Timestamp.valueOf(text.trim());
	}
}
