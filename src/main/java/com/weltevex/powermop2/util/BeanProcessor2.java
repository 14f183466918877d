/*
 * Reflection helpers that copy loosely typed values, such as database column values, into JavaBean
 * properties. getPropertyDescriptors introspects a class once and caches the result. The
 * callSetter variants then match properties by name, convert each value to the setter's declared
 * parameter type with getObject and invoke the setter. The getClassInfo family scans the
 * descriptors for properties whose setter type passes ObjectParser.isClass and reports name and
 * type pairs. It tells object array types apart by the ';' in their JVM type names.
 */
package com.weltevex.powermop2.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pnbclient.helper.DateHelper;
import pnbclient.util.JSONParser;

/**
 *把从数据库查询出来的单条记录转换成bean对象  list的存储的是bean列表
 */
public class BeanProcessor2 {

	/**
	 * Keyed by Class and holding the descriptor array from introspection; all threads share it and
	 * no entry is ever removed.
	 */
	private static Map descriptorsCache = new ConcurrentHashMap();

	public static PropertyDescriptor[] getPropertyDescriptors(Class beanClass) {
        if (beanClass == null) {
			throw new IllegalArgumentException("com.weltevex.powermop2.util.BeanProcessor2.getPropertyDescriptors No bean class specified");
        }
        // A cache hit returns the same array instance every time, so callers must not modify it.
        PropertyDescriptor result[] = (PropertyDescriptor[]) descriptorsCache.get(beanClass);
        if (result != null)
            return result;
        BeanInfo beanInfo = null;
        try {
            beanInfo = Introspector.getBeanInfo(beanClass);
        }
        catch (IntrospectionException e) {
            // An introspection failure gives an empty array that is not cached, so the next call
            // tries again.
            return new PropertyDescriptor[0];
        }
        result = beanInfo.getPropertyDescriptors();
        if (result == null)
            result = new PropertyDescriptor[0];
        // Two first calls running at once may both introspect the class; the later put replaces
        // the earlier entry.
        descriptorsCache.put(beanClass, result);
        return result;
    }
	/**
	 * 执行方法
	 */
	public static void  callSetter(Object target, PropertyDescriptor props[],  String name, Object value,String changeValue) throws IllegalArgumentException, java.lang.IllegalAccessException,
			java.lang.reflect.InvocationTargetException,Exception {
		// Sets at most one property: the first descriptor whose name equals name once underscores
		// are removed and case is ignored, e.g. name USER_NAME matches property userName. It sets
		// nothing when name is null or empty, value is null, props is null, no property matches or
		// the match has no setter. changeValue is passed on to getObject.
		String typeName=null;
		try {
			if (name == null || "".equals(name)){
				return;
			}
			if (value==null){
				return;
			}
			if (props != null) {
				for (int i = 0; i < props.length; i++) {
					String nameTmp=name.replaceAll("_", "");
					String propNameTmp=props[i].getName().replaceAll("_", "");
					if (nameTmp.equalsIgnoreCase(propNameTmp)) {
						Method setter = props[i].getWriteMethod();
						if (setter == null) {
							return;
						}
						if(value!=null){
							Class typeParams[] = setter.getParameterTypes();
							typeName = typeParams[0].getName();
							Object converted = getObject(typeName, value,changeValue);
							setter.invoke(target,new Object[] { converted });	
						}
						return;
					}
				}
			} else {
				return;
			}
		} catch (Exception e) {
			// The log line is written before the rethrow, so the caller still gets the original
			// exception.
			System.out.println("执行com.weltevex.powermop2.util.BeanProcessor2.callSetter方法5个参数 "+target.getClass().getName()+"属性为"+name+" set 值错误，value="+JSONParser.fromObject(value));
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Stores JSONParser.fromObject(value) into the first property named return_map__ or
	 * dynamic_map__, compared ignoring case. No conversion to the setter's parameter type is done,
	 * so the setter must accept whatever fromObject returns. A null value, null props, no such
	 * property or no setter leaves target unchanged.
	 */
	public static void callSetter2Json(Object target, PropertyDescriptor props[],Object value)throws IllegalArgumentException, java.lang.IllegalAccessException,java.lang.reflect.InvocationTargetException,Exception {
		try {
			if (value==null){
				return;
			}
			
			if (props != null) {
				for (int i = 0; i < props.length; i++) {
					String propNameTmp=props[i].getName();
					if ("return_map__".equalsIgnoreCase(propNameTmp) || "dynamic_map__".equalsIgnoreCase(propNameTmp)) {
						Method setter = props[i].getWriteMethod();
						if (setter == null) {
							return;
						}
						if(value!=null){
							Object converted = JSONParser.fromObject(value);
							setter.invoke(target,new Object[] { converted });	
						}
						return;
					}
				}
			} else {
				return;
			}
		} catch (Exception e) {
			System.out.println("执行com.weltevex.powermop2.util.BeanProcessor2.callSetter2Json方法"+target.getClass().getName()+"属性为return_map__或dynamic_map__  set 值错误，value="+JSONParser.fromObject(value));
			e.printStackTrace();
			throw e;
		}
	}
	

	/**
	 * 执行方法
	 */
	public static void  callSetter(Object target, PropertyDescriptor props[],  Map data) throws IllegalArgumentException, java.lang.IllegalAccessException,
			java.lang.reflect.InvocationTargetException,Exception {
		// Tries every writable property and looks up its value under the lowercased property name,
		// so map keys must be all lowercase, e.g. property userName reads key username. Properties
		// without a setter or with a null map value are skipped. The first failing conversion or
		// setter call stops the loop, and properties set before it stay set.
		String typeName=null;
		try {
			if (props != null) {
				for (int i = 0; i < props.length; i++) {
					Method setter = props[i].getWriteMethod();
					if (setter != null) {
						Object value=data.get(props[i].getName().toLowerCase());
						if(value!=null){
							Class typeParams[] = setter.getParameterTypes();
							typeName = typeParams[0].getName();
							Object converted = getObject(typeName, value,"");
							setter.invoke(target,new Object[] { converted });	
						}
					}
				}
			} else {
				return;
			}
		} catch (Exception e) {
			System.out.println("执行com.weltevex.powermop2.util.BeanProcessor2.callSetter方法3个参数 "+target.getClass().getName()+"set 值错误，value="+JSONParser.fromObject(data));
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Collects a {name, type name} pair for each property whose setter type passes
	 * ObjectParser.isClass and whose type name has no ';', i.e. is not an object array such as
	 * [Lcom.x.Item;. The class property is skipped. Returns null rather than an empty list when
	 * nothing qualifies.
	 */
	public static List<String[]> getClassInfoOneArray(PropertyDescriptor props[]) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		
		String[] rtn = null;
		boolean findIt = false;
		for (int i = 0; i < props.length; i++) {
			PropertyDescriptor prop = props[i];
			String name = prop.getName();
			if (name.equals("class"))
				continue;
			Method setter = prop.getWriteMethod();
			Class typeParams[] = setter.getParameterTypes();
			if (typeParams != null) {
				if (ObjectParser.isClass(typeParams[0].getName())) {
					rtn = new String[2];
					rtn[0] = name;
					rtn[1] = typeParams[0].getName();
					
					if (rtn[1].indexOf(";") != -1) {
						continue;
					}
					list.add(rtn);
					rtn = null;
					findIt = true;
				}
			}
		}

		if (findIt == false)
			return null;
		return list;
	}

	/**
	 * Same test as above, but it stops at the first non-array match and returns that single pair,
	 * or null when there is none.
	 */
	public static String[] getSubClassInfo(PropertyDescriptor props[]) throws Exception {
		String[] rtn = new String[2];
		boolean findIt = false;
		for (int i = 0; i < props.length; i++) {
			PropertyDescriptor prop = props[i];
			String name = prop.getName();
			if (name.equals("class"))
				continue;
			Method setter = prop.getWriteMethod();
			Class typeParams[] = setter.getParameterTypes();
			if (typeParams != null) {
				if (ObjectParser.isClass(typeParams[0].getName())) {
					rtn[0] = name;
					rtn[1] = typeParams[0].getName();
					if (rtn[1].indexOf(";") == -1) {
						findIt = true;
						break;
					}
				}
			}
		}

		if (findIt == false)
			return null;
		return rtn;
	}

	/**
	 * Returns the first property whose setter takes an object array passing ObjectParser.isClass,
	 * with the element type name. substring(2, length-1) strips the leading [L and the trailing ;,
	 * so [Lcom.x.Item; becomes com.x.Item. Returns null when none is found.
	 */
	public static String[] getClassInfo(PropertyDescriptor props[]) throws Exception {
		String[] rtn = new String[2];
		boolean findIt = false;
		for (int i = 0; i < props.length; i++) {
			PropertyDescriptor prop = props[i];
			String name = prop.getName();
			if (name.equals("class"))
				continue;
			Method setter = prop.getWriteMethod();
			Class typeParams[] = setter.getParameterTypes();
			if (typeParams != null) {
				if (ObjectParser.isClass(typeParams[0].getName())) {
					rtn[0] = name;
					rtn[1] = typeParams[0].getName();
					if (rtn[1].indexOf(";") != -1) {
						rtn[1] = rtn[1].substring(2, rtn[1].length() - 1);
						findIt = true;
						break;
					}
				}
			}
		}

		if (findIt == false)
			return null;
		return rtn;
	}
	
	/**
	 * Converts value to the setter type named paramName. A primitive name and its wrapper name
	 * share one branch, and a value already of the target type is returned as is. Unlisted types
	 * pass through unchanged, so a type mismatch only shows when Method.invoke rejects the
	 * argument.
	 */
	private static Object getObject(String paramName,Object value,String changeValue)throws Exception{
        Object converted = null;
        if(paramName.equals("java.lang.String")) {
        	if(value instanceof String){
        		converted =value;
        	}else if(value instanceof Date){
        		// When the formatted text contains 00:00:00, the date is formatted again with the
        		// date part only.
        		converted = DateHelper.formatDate((Date)value, "yyyy-MM-dd HH:mm:ss");
        		if(converted!=null){
        			String time=converted.toString();
        			if(time.indexOf("00:00:00")>0){
        				converted = DateHelper.formatDate((Date)value, "yyyy-MM-dd");
        			}
        		}
        		
        	}else{
        		converted =value.toString();
        	}            	
        	// When changeValue is not empty, the converted text is replaced by what
        	// ClassMappingDao.getMappingValueByHis returns for changeValue and that text.
        	if (!CompParserUtil.isEmpty(changeValue)) {
        		converted=ClassMappingDao.getMappingValueByHis(changeValue, String.valueOf(converted));
			}
        } else if(paramName.equals("java.lang.Integer") || paramName.equals("int")) {
        	if(value instanceof Integer){
        		converted =value;
        	}else{
        		// Blank text or the word null in any case becomes 0, e.g. " " gives 0. Other text
        		// is parsed, and a non-number throws NumberFormatException.
        		converted =new Integer(value!=null&&!"".equals(value.toString().trim())&&!"null".equalsIgnoreCase(value.toString())?value.toString():"0");	
        	}
        	if (!CompParserUtil.isEmpty(changeValue)) {
        		// The mapped result is parsed again, so it must be integer text.
        		converted=new Integer(ClassMappingDao.getMappingValueByHis(changeValue, String.valueOf(converted)));
			}
        } else if(paramName.equals("java.lang.Long") || paramName.equals("long")) {
        	if(value instanceof Long){
        		converted =value;
        	}else{
        		// The text is parsed as is, so empty or non-numeric text throws
        		// NumberFormatException.
        		converted =new Long(value.toString());	 
        	}
        } else if(paramName.equals("java.lang.Short") || paramName.equals("short")) {
        	if(value instanceof Short){
        		converted =value;
        	}else{
        		converted =new Short(value!=null&&!"".equals(value.toString().trim())&&!"null".equalsIgnoreCase(value.toString())?value.toString():"0");	
        	}
        } else if(paramName.equals("java.lang.Double") || paramName.equals("double")) {
        	if(value instanceof Double){
        		converted =value;
        	}else{
        		// Blank text or null in any case defaults to "0.00", which parses to zero.
        		converted =new Double(value!=null&&!"".equals(value.toString().trim())&&!"null".equalsIgnoreCase(value.toString())?value.toString():"0.00");	
        	}
        }  else if(paramName.equals("java.lang.Float") || paramName.equals("float")) {
        	if(value instanceof Float){
        		converted =value;
        	}else{
        		converted =new Float(value!=null&&!"".equals(value.toString().trim())&&!"null".equalsIgnoreCase(value.toString())?value.toString():"0.00");	
        	}            	
        } else if(paramName.equals("java.lang.Boolean") || paramName.equals("boolean")) {
        	if(value instanceof Boolean){
        		converted =value;
        	}else{
        		// Boolean(String) yields true only for the text true, ignoring case; anything else
        		// gives false.
        		converted =new Boolean(value.toString());	
        	}
        } else if (paramName.equals("java.math.BigDecimal")) {
        	if(value instanceof BigDecimal){
        		converted =value;
        	}else{
        		converted =new BigDecimal(value!=null&&!"".equals(value.toString().trim())&&!"null".equalsIgnoreCase(value.toString())?value.toString():"0.00");	
        	}
        } else if (paramName.equals("java.util.Date")) {
        	if(value instanceof Date){
        		converted =value;
        	}else{
        		converted = DateHelper.formatDate(value.toString());	
        	}
        } else if(paramName.equals("java.sql.Timestamp")){
        	if(value==null){
        		return null;
        	}
        	if(value instanceof Date){
        		// Built from the Date's millisecond time, so no precision is lost.
        		converted =new Timestamp(((Date)value).getTime());
        	}else{
        		converted = new Timestamp(DateHelper.formatDate(value.toString()).getTime());	
        	}
        }  else {
        	converted =value;
        }
        return converted;
	}
	
	public static void main(String[] args) {
		Object value =null;
		// Demonstrates the null-to-zero fallback used in getObject: a null value prints 0.
		System.out.println(new Short(value==null?"0":value.toString()));  
	}

}
