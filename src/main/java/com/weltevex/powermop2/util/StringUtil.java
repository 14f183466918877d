/*
 * Static helpers for string checks, number parsing and formatting, padding, fixed JSON text and
 * random codes. None of them keeps state between calls; generateCode(int) and getSerialNo draw
 * their digits from VERIFY_CODES.
 */
package com.weltevex.powermop2.util;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.Random;

public class StringUtil {
	/**
	 * Has no zero, so codes drawn from it never contain 0.
	 */
	public static final String VERIFY_CODES = "123456789";

	/**
	 * @description 检查String是否为空
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		boolean isEmpty = false;
		// Only these exact values count as empty: null, "", the text "null" and one space; two
		// spaces or a tab do not.
		if (str == null || "".equals(str) || "null".equals(str) || " ".equals(str)) {
			isEmpty = true;
		}
		return isEmpty;
	}
	
	/**
	 * @description 检查String是否为空
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(Object str) {
		boolean isEmpty = false;
		if (str == null || "".equals(str) || "null".equals(str) || " ".equals(str)) {
			isEmpty = true;
		}
		return isEmpty;
	}

	public static boolean isEmptyr(String str){
		boolean isEmpty = false;
		// Unlike isEmpty, also treats "undefined" and "-1" as empty, but not a single space.
		if (str == null || "null".equals(str) || "".equals(str) || "undefined".equals(str) || "-1".equals(str)) {
			isEmpty = true;
		}
		return isEmpty;
	}
	
	/**
	 * 替换掉null，如果为空就返回空
	 */
	public static String eString(String string){
		if (null==string||"null".equals(string)||"<null>".equals(string)||"(null)".equals(string)) {
			return "";
		}
		return string;
	}
	
	/**
	 * 把null替换成""
	 * @param o
	 * @return
	 */
	public static String replaceNull(Object o) {
		if (o == null)
			return "";
		// An object whose text is "null" or a single space also comes back as "".
		if (isEmpty(String.valueOf(o)))
			return "";
		return String.valueOf(o);
	}

	/**
	 * 把金额的字符串转换成double
	 * @param amount
	 * @return
	 */
	public static double getDoubleByS(String amount) {
		double am = 0;
		try {
			if (isEmpty(amount))
				amount = "0.00";
			am = Double.parseDouble(amount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return am;
	}

	/**
	 * 把字符串转换成Int
	 * @param amount
	 * @return
	 */
	public static int getIntegerByS(String amount) {
		int am = 0;
		try {
			if (isEmpty(amount))
				amount = "0";
			am = Integer.parseInt(amount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return am;
	}
	
	public static int parseInt(String str){
		// Defaults to 1, not 0 as in getIntegerByS, so both empty input and "abc" give 1.
		int i = 1;
		try {
			if(isEmpty(str)){
				return i;
			}
			i = Integer.parseInt(str);
		}catch (Exception e) {
			i = 1;
		}
		return i;
	}
	
	/**
	 * 返回汉字
	 * @param num
	 * @return
	 */
	public static String numToUpper(String num) {
		String[] u = { "〇", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		char[] str = num.toCharArray();
		String rstr = "";
		for (int i = 0; i < str.length; i++) {
			// Each character must be a digit: "305" gives 三〇五, and any other character throws
			// NumberFormatException.
			rstr += u[Integer.parseInt(str[i] + "")];
		}
		return rstr;
	}
	
	public static String filterSQLWord(String str) {
		if (isEmpty(str))
			return "";
		// Text holding a backslash followed by a quote is rejected; otherwise each single quote is
		// doubled, so O'Neil becomes O''Neil.
		int i = str.indexOf("\\'");
		if (i != -1) {
			throw new RuntimeException("SQL语句含有非法字符");
		}
		str = str.replaceAll("'", "''");
		return str;
	}
	
	/**
	 * 按格式n格式化数字，无法解析时返回空串
	 * @param o
	 * @return
	 */
	public static String numToString(Object o, String n) {
		// Null gives "0.0" whatever the pattern, while text that is not a number gives ""; a bad
		// pattern still throws.
		if (o == null) {
			return "0.0";
		}
		String s = "";
		double d = 0;
		try {
			d = Double.parseDouble(o.toString());
			DecimalFormat de = new DecimalFormat(n);
			s = de.format(d);
		} catch (NumberFormatException e) {

		}
		return s;
	}
	
	/**
	 * 医生简介
	 */
	public static String getDoctorSpec(String spec){
        if(StringUtil.isEmpty(spec)){
            return "暂无";
        }
        return spec;
    }
	
	public static String myPercent(int y,int z) {
		String baifenbi = "";
		double baiy = y * 1.0;
		double baiz = z * 1.0;
		// For y = 1 and z = 4 the ratio 0.25 formats as "25.00%".
		double fen = baiy / baiz;
		DecimalFormat df1 = new DecimalFormat("##.00%"); // ##.00%
															// 百分比格式，后面不足2位的用0补齐
		baifenbi = df1.format(fen);
		return baifenbi;
	}
	
	public static String fillZero(String OrgStr,int fillNum) {
        if (isEmpty(OrgStr)) {
            return "";
        }
        return fill(OrgStr,"0",fillNum);
    }
	
	public static String fill(String OrgStr,String fillChar,int fillNum){
        String result = OrgStr;
        // Prepends fillChar until the length reaches fillNum, so "7" with "0" and 3 gives "007"; a
        // longer input is returned as is.
        while (result.length()<fillNum) {
            result = fillChar+result;
        }
        return result;
    }
	
	public static String getFileSize(int dirSize) {
		String filesize = "0个字节";
		double size = 0;
		DecimalFormat df = new DecimalFormat("0.00");

		// Worked values: 2048 gives "2.00KB", 500 gives "500个字节", and 3145728 (3 * 1024 * 1024)
		// gives "3.00M".
		if (dirSize > 1025 && dirSize < 1024 * 1024) { // 大于1025B且小于1M时按KB计算
			size = dirSize + 0.0;
			size = size / 1024;
			filesize = df.format(size) + "KB";
		} else if (dirSize <= 1024 * 1024 && dirSize != 1024 * 1024) {
			filesize = dirSize + "个字节";
		} else {
			size = dirSize + 0.0;
			size = size / (1024 * 1024);
			filesize = df.format(size) + "M";
		}
		return filesize;
	}
	
	/**
	 * 通过key获取Map的value
	 * @param jsonmap
	 * @param key
	 * @return
	 */
	public static String getJSONMapValue(Map jsonmap, String key) {
		if (jsonmap == null)
			return null;
		// A value that is not a String throws ClassCastException; a missing key gives null.
		return (String) jsonmap.get(key);
	}
	
	public static String getExtInfo(String ext1,String ext2,String ext3){
		String json = "[{\"Ext1\":\"%s\", \"Ext2\":\"%s\",\"Ext3\":\"%s\"}]";
		// One pass, so a value that holds the text of another placeholder stays as it is.
		json = String.format(json, ext1, ext2, ext3);
		return json;
	}
	
	public static String getExtInfo2(String ext1,String ext2,String ext3){
		// Ext4 to Ext6 are fixed text; only the first three slots take arguments.
		String json = "[{\"Ext1\":\"%s\", \"Ext2\":\"%s\",\"Ext3\":\"%s\",\"Ext4\":\"ext4\", \"Ext5\":\"ext5\",\"Ext6\":\"ext6\"}]";
		json = String.format(json, ext1, ext2, ext3);
		return json;
	}

	public synchronized static String getSerialNo(String serial_prix) {
		// Millisecond time, then the prefix, then five digits from 1 to 9: a time of 1000, prefix
		// "A" and code 12345 give "1000A12345".
		String str = System.currentTimeMillis() + serial_prix + generateCode(5);
		return str;
	}

		
	/**
	 * 使用系统默认字符源生成验证码
	 * 
	 * @param verifySize
	 * @return
	 */
	public static String generateCode(final int verifySize) {
		return generateCode(verifySize, VERIFY_CODES);
	}
	
	/**
	 * 使用指定字符源生成验证码
	 * 
	 * @param verifySize
	 * @param sources
	 * @return
	 */
	public static String generateCode(final int verifySize,String sources) {
		if (sources == null || sources.length() == 0) {
			sources = VERIFY_CODES;
		}
		int codesLen = sources.length();
		// Each character is drawn on its own, so characters may repeat; a verifySize of 0 gives
		// "".
		Random rand = new SecureRandom();
		StringBuilder verifyCode = new StringBuilder(verifySize);
		for (int i = 0; i < verifySize; i++) {
			verifyCode.append(sources.charAt(rand.nextInt(codesLen)));
		}
		return verifyCode.toString();
	}

	public static String getErrorMsg(String errormsg,String errormsg2) {
		if(errormsg!=null&&!errormsg.equals("")) {
			// A message starting with "Execute" is swapped for the second argument, as are null
			// and empty ones.
			if(errormsg.startsWith("Execute")) {
				return errormsg2;
			}
			else
				return errormsg;
		}else {
			return errormsg2;
		}
	}
	
	public static int getRandom() {
		// Math.random() lies in [0, 1), so the factor lies in [1, 10) and the result runs from
		// 100000 to 999999.
		int ran = (int)((Math.random() * 9 + 1) * 100000);
		return ran;
	}
}
