/*
 * Stand-in for the pnbclient StringHelper.
 */
package pnbclient.helper;

import java.util.Base64;

public class StringHelper {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static byte[] getFromBASE64(String s) {
		return Base64.getMimeDecoder().decode(s);
	}
}
