/*
 * Converts between mapped Java beans and a request/response XML exchange. getInputXml walks the
 * in-parameter mappings of an AutoExecuteCompInfo and writes one escaped element per mapping under
 * a request root. getXML2Object and getXML2List take the reply, lowercase its tags with
 * xmlToLowerCase, parse it with external entities off, and flatten /response/returnresult and
 * /response/data into maps through getChildMap and getChildMapArray. They then push those values
 * into a new instance of the target class through BeanProcessor2 setters. Every map key is
 * lowercased, so a mapping field name only matches when it is lowercase too.
 */
package com.weltevex.powermop2.util;

import com.powermop.service.bridge.info.payment.OutpatientPayGetBillsOutInfo;

import java.beans.PropertyDescriptor;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class CompParserUtil {
	/**
	 * 输入参数转换成字符串用于发送给第三方
	 */
	public static String getInputXml(Object inObj,Map argsMap,AutoExecuteCompInfo autoExecuteCompInfo) {
		MappingCompInfo[] inParameters = autoExecuteCompInfo.inParameters;
		StringBuffer sb = new  StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<request>");
		if(inParameters!=null&&inParameters.length>0){
			int inLen = inParameters.length;
			for(int i=0;i<inLen;i++){
				String HisFieldName = inParameters[i].HisFieldName;
				String value = inParameters[i].value;
				// A whitespace-only configured value also counts as missing, so it is replaced by
				// the argsMap lookup.
				if(value==null||"".equals(value)||"".equals(value.trim())){
					Object obj = argsMap.get(inParameters[i].ClassName+"."+inParameters[i].AppFieldName);
					if(obj instanceof String){
						value = (String)obj;
					}else{
						// A missing key yields the text "null" here, which replaceNull then turns
						// into an empty element; for HisFieldName a that gives <a></a>.
						value = String.valueOf(obj);
					}
					if(!isEmpty(inParameters[i].ChangeValue))
					     value = ClassMappingDao.getMappingValueByPt(inParameters[i].ChangeValue,value);
				}
				sb.append("<"+HisFieldName+">").append(escapeXmlText(replaceNull(value))).append("</"+HisFieldName+">");
			}
		}
		
		sb.append("</request>");
		return sb.toString();
	}

	/**
	 * Text must be non-null. Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeXmlText(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(ch);
			}
		}
		return out.toString();
	}

	/**
	 * The literal text "null" and a single space also count as empty, so null, "null" and " " all
	 * become "". Two spaces are returned unchanged.
	 */
	public static String replaceNull(Object o) {
		if(o==null){
			return "";
		}else if(isEmpty(String.valueOf(o))){
			return "";
		}else{
			return String.valueOf(o);
		}
	}

	/**
	 * Only the exact strings "", "null" and one space count as empty; a string of two spaces does
	 * not.
	 */
	public static boolean isEmpty(String str) {
		if(str==null||"".equals(str)||"null".equals(str)||" ".equals(str)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Applies the same test as isEmpty to String.valueOf, so a null argument becomes "null" and is
	 * reported empty.
	 */
	public static boolean isObjectEmpty(Object str) {
		String ostr = String.valueOf(str);
		if(ostr==null||"".equals(ostr)||"null".equals(ostr)||" ".equals(ostr)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Needs c to have an accessible no-argument constructor. Every return mapping is applied to
	 * the bean, but a data field is applied only when its mapping's ClassName equals the
	 * lowercased name of c. Each sub-object property is then filled from the same data map and set
	 * on the bean. Parse and reflection failures propagate to the caller.
	 */
	public static Object getXML2Object(String xml,
			AutoExecuteCompInfo autoExecuteCompInfo, Class c)
			throws Exception {
		Object bean = null;
		PropertyDescriptor[] props = BeanProcessor2
				.getPropertyDescriptors(c);
		StringReader sr = null;
		try {
			bean = c.newInstance();
			// Lowercased because ClassName read from mapping attributes is stored in lowercase;
			// for example com.x.PayInfo is compared as com.x.payinfo.
			String clsname = bean.getClass().getName().toLowerCase();
			// Tags are lowercased before parsing so the lowercase XPath paths below match however
			// the reply capitalises Response or Data.
			xml = xmlToLowerCase(xml);
			MappingCompInfo[] outParameters = autoExecuteCompInfo.outParameters;
			MappingCompInfo[] returnParameters = autoExecuteCompInfo.returnParameters;
			SAXBuilder sb = new SAXBuilder(false);
			// 不解析外部实体
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			sr = new StringReader(xml);
			Document doc = sb.build(sr);

			Map returnMap = new HashMap();
			// A missing returnresult node leaves returnMap empty, so every lookup below yields
			// null.
			getChildMap(doc, "/response/returnresult", returnMap);
			if (returnMap != null && returnParameters != null) {
				for (MappingCompInfo p1 : returnParameters) {
					BeanProcessor2.callSetter(bean, props, p1.AppFieldName,
							returnMap.get(p1.HisFieldName), p1.ChangeValue);
				}
			}
			Map map = new HashMap();
			getChildMap(doc, "/response/data", map);
			// Runs after the /response/data call, so a data_row child with the same tag name
			// overwrites the value taken from data.
			getChildMap(doc, "/response/data/data_row", map);
			if (map != null && outParameters != null) {
				for (MappingCompInfo p : outParameters) {
					if (clsname.equals(p.ClassName)) {
						BeanProcessor2.callSetter(bean, props, p.AppFieldName,
								map.get(p.HisFieldName), p.ChangeValue);
					}
				}
			}
			// 子对象封装
			List<String[]> clslist = BeanProcessor2.getClassInfoOneArray(props);
			// Every out mapping is applied to every sub-object regardless of ClassName. str[0] is
			// the property on the bean and str[1] the sub-object's class name, as the setter and
			// Class.forName calls use them.
			if (clslist != null && clslist.size() > 0) {
				int size = clslist.size();
				for (int i = 0; i < size; i++) {
					String[] str = clslist.get(i);
					//非基本类型
					Object subbean = Class.forName(str[1]).newInstance();
					PropertyDescriptor[] propertyDesc = BeanProcessor2
							.getPropertyDescriptors(subbean.getClass());
					if (outParameters != null) for (MappingCompInfo p : outParameters) {
						BeanProcessor2.callSetter(subbean, propertyDesc,
								p.AppFieldName, map.get(p.HisFieldName),
								p.ChangeValue);
					}
					BeanProcessor2.callSetter(bean, props, str[0], subbean, "");
				}

				// This return and the final one yield the same filled bean; this one only skips
				// the rest of the block.
				return bean;
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (sr != null) {
				sr.close();
			}
		}
		return bean;
	}

	// 单对象或者集合对象转换
	public static Object getXML2List(String xml,
			AutoExecuteCompInfo autoExecuteCompInfo, Class c)
			throws Exception {
		// Works like getXML2Object but reads data fields only from /response/data, then treats
		// each child of data that has children of its own as a row. If getClassInfo names an array
		// property, each row becomes one sub-bean and the property receives an array of them.
		// Otherwise only the first row fills the single sub-object named by getSubClassInfo.
		Object bean = null;
		PropertyDescriptor[] props = BeanProcessor2
				.getPropertyDescriptors(c);
		StringReader sr = null;
		try {
			bean = c.newInstance();
			String clsname = bean.getClass().getName().toLowerCase();
			xml = xmlToLowerCase(xml);
			MappingCompInfo[] outParameters = autoExecuteCompInfo.outParameters;
			MappingCompInfo[] returnParameters = autoExecuteCompInfo.returnParameters;
			SAXBuilder sb = new SAXBuilder(false);
			// 不解析外部实体
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			sr = new StringReader(xml);
			Document doc = sb.build(sr);

			Map returnMap = new HashMap();
			getChildMap(doc, "/response/returnresult", returnMap);
			if (returnMap != null && returnParameters != null) {
				for (MappingCompInfo p1 : returnParameters) {
					BeanProcessor2.callSetter(bean, props, p1.AppFieldName,
							returnMap.get(p1.HisFieldName), p1.ChangeValue);
				}
			}
			Map map = new HashMap();
			// Unlike getXML2Object there is no data_row merge here; row values come from
			// getChildMapArray instead.
			getChildMap(doc, "/response/data", map);
			if (map != null && outParameters != null) {
				for (MappingCompInfo p : outParameters) {
					if (clsname.equals(p.ClassName)) {
						BeanProcessor2.callSetter(bean, props, p.AppFieldName,
								map.get(p.HisFieldName), p.ChangeValue);
					}
				}
			}
			// 封装子对象
			List<String[]> clslist = BeanProcessor2.getClassInfoOneArray(props);
			if (clslist != null && clslist.size() > 0) {
				int size = clslist.size();
				for (int i = 0; i < size; i++) {
					String[] str = clslist.get(i);
					Object subbean = Class.forName(str[1]).newInstance();
					Class subbeanClass = subbean.getClass();
					PropertyDescriptor[] propertyDesc = BeanProcessor2
							.getPropertyDescriptors(subbeanClass);
					if (outParameters != null) for (MappingCompInfo p : outParameters) {
						BeanProcessor2.callSetter(subbean, propertyDesc,
								p.AppFieldName, map.get(p.HisFieldName),
								p.ChangeValue);
					}
					BeanProcessor2.callSetter(bean, props, str[0], subbean, "");
				}
			}

			// 封装列表对象
			// 先将map转为Array 比较方便
			List<Map<String, String>> rtnlist = getChildMapArray(doc,
					"/response/data");
			// Example: data holding two row elements, each with an id child, gives two maps in
			// document order, so the array built below has length 2. Leaf children of data are not
			// rows and are skipped.
			if (rtnlist != null && rtnlist.size() > 0) {
				String[] str = BeanProcessor2.getClassInfo(props);
				if (str != null && str.length > 0) {
					int size = rtnlist.size();
					List datalist = new ArrayList();
					for (int i = 0; i < size; i++) {
						Map datamap = rtnlist.get(i);
						Map dynamicMap = new HashMap();
						Object subbean = Class.forName(str[1]).newInstance();
						Class subbeanClass = subbean.getClass();
						PropertyDescriptor[] propertyDesc = BeanProcessor2
								.getPropertyDescriptors(subbeanClass);
						if (outParameters != null) {
							for (MappingCompInfo p : outParameters) {
								// Mappings not marked "true" become bean properties taken from the
								// row; marked ones go into dynamicMap under AppFieldName. Row keys
								// are lowercase, hence the toLowerCase on HisFieldName.
								if (!"true".equals(p.DynamicField)) {
									BeanProcessor2.callSetter(subbean,
											propertyDesc, p.AppFieldName,
											datamap
													.get(p.HisFieldName
															.toLowerCase()),
											p.ChangeValue);
								} else {
									dynamicMap
											.put(
													p.AppFieldName,
													datamap
															.get(p.HisFieldName
																	.toLowerCase()));
								}
							}
						}
						// Each row bean also receives the whole /response/data map through
						// return_map__, so fields outside the row stay reachable from every row.
						// dynamic_map__ is set only when at least one dynamic field was collected.
						BeanProcessor2.callSetter(subbean, propertyDesc,
								"return_map__", map, "");
						if (dynamicMap.size() > 0) {
							BeanProcessor2.callSetter(subbean, propertyDesc,
									"dynamic_map__", dynamicMap, "");
						}
						datalist.add(subbean);
					}
					// The array is created with the element type from str[1], so the setter
					// receives a typed array rather than Object[].
					if (datalist != null && datalist.size() > 0) {
						BeanProcessor2
								.callSetter(bean, props, str[0],
										datalist
												.toArray((Object[]) Array
														.newInstance(
																Class
																		.forName(str[1]),
																datalist.size())),
										"");
					}
				} else {// 单条记录
					// Only the first row is used and further rows are ignored. HisFieldName is
					// used as written here, so it must be lowercase to match the row keys.
					Map datamap = rtnlist.get(0);
					str = BeanProcessor2.getSubClassInfo(props);
					Object subbean = Class.forName(str[1]).newInstance();
					Class subbeanClass = subbean.getClass();
					PropertyDescriptor[] propertyDesc = BeanProcessor2
							.getPropertyDescriptors(subbeanClass);
					if (outParameters != null) for (MappingCompInfo p : outParameters) {
						BeanProcessor2.callSetter(subbean, propertyDesc,
								p.AppFieldName, datamap.get(p.HisFieldName),
								p.ChangeValue);
					}
					BeanProcessor2.callSetter(bean, props, str[0], subbean, "");
					return bean;
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (sr != null) {
				sr.close();
			}
		}
		return bean;
	}

	/**
	 * Lowercases every span from < to >, attribute values included, and copies the text between
	 * tags unchanged: <Name Id="A">Bob</Name> becomes <name id="a">Bob</name>. The dot does not
	 * match line breaks, so a tag split over lines is not matched as a whole.
	 */
	public static String xmlToLowerCase(String xml) {
		Pattern pattern = Pattern.compile("<.+?>");
		StringBuilder res = new StringBuilder();
		int lastIdx = 0;

		// The update clause moves lastIdx past a match only after the body has run, so each
		// substring copies exactly the text between the previous tag and the current one.
		for (Matcher matchr = pattern.matcher(xml); matchr.find(); lastIdx = matchr
				.end()) {
			String str = matchr.group();
			res.append(xml.substring(lastIdx, matchr.start()));
			res.append(str.toLowerCase());
		}
		res.append(xml.substring(lastIdx));
		return res.toString();
	}

	/**
	 * Adds each direct child of the first node matching the XPath to map. The key is the
	 * lowercased tag name and the value is the element's full text, including descendants. A
	 * repeated tag name keeps the last value, and an absent node adds nothing.
	 */
	public static void getChildMap(Document document, String nodeName, Map map)
			throws Exception {
		XPath xpath = XPath.newInstance(nodeName);
		Element node = (Element) xpath.selectSingleNode(document);
		if (node == null) {
			return;
		}
		List list = node.getChildren();
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Element ee = (Element) list.get(i);
				String key = ee.getName();
				String value = ee.getValue();
				map.put(key.toLowerCase(), value);
			}
		}
	}

	/**
	 * Returns one map per child element of the node that itself has children, keyed by lowercased
	 * grandchild names. Childless children are skipped, and an absent node gives an empty list,
	 * never null.
	 */
	public static List<Map<String, String>> getChildMapArray(Document document,
			String nodeName) throws Exception {
		List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
		try {
			XPath xpath = XPath.newInstance(nodeName);
			Element node = (Element) xpath.selectSingleNode(document);
			if (node == null) {
				return datalist;
			}
			List list = node.getChildren();
			if (list != null && list.size() > 0) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					Element e = (Element) list.get(i);
					if (e == null) {
						continue;
					}
					List elist = e.getChildren();
					if (elist == null || elist.size() == 0) {
						continue;
					}
					int ss = elist.size();
					Map<String, String> submap = new HashMap<String, String>();
					for (int j = 0; j < ss; j++) {
						Element ee = (Element) elist.get(j);
						String key = ee.getName();
						submap.put(key.toLowerCase(), ee.getValue());
					}
					datalist.add(submap);
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return datalist;
	}

	/**
	 * Prints the class name that getSubClassInfo reports for the sub-object of
	 * OutpatientPayGetBillsOutInfo.
	 */
	public static void main(String[] args) {
		PropertyDescriptor[] props = BeanProcessor2
				.getPropertyDescriptors(OutpatientPayGetBillsOutInfo.class);
		try {
			String[] str = BeanProcessor2.getSubClassInfo(props);
			System.out.println(str[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
