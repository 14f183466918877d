/*
 * Stand-in for the pnbclient JSONParser: hands on to Gson.
 */
package pnbclient.util;

import com.google.gson.Gson;

public class JSONParser {
	private static final Gson gson = new Gson();

	public static String fromObject(Object o) {
		return gson.toJson(o);
	}

	public static Object toObject(String json, Class c) {
		return gson.fromJson(json, c);
	}
}
