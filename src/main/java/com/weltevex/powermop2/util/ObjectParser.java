/*
 * Converts between beans and flat key/value data by reflection. toMap reads each property that has
 * both a getter and a setter. It recurses into properties whose setter parameter type is not named
 * in isClassMap, and writes leaf values into the caller's map under lowercased keys, expanding
 * JSON text from extmap or extinfo properties through setExtMap. callReturn goes the other way: it
 * finds a setter by case-insensitive name and lets getObject turn the value into the setter's
 * parameter type before invoking it. isClassMap is the static table shared by toMap, isClass and
 * isBaseData.
 */
package com.weltevex.powermop2.util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pnbclient.helper.StringHelper;
import pnbclient.util.JSONParser;

/**
 * 對象轉換
 */
public class ObjectParser {
	/**
	 * Only the keys are read, through containsKey; they are Class.getName names of leaf types, so
	 * primitives appear as "int" beside "java.lang.Integer". The static block fills it once.
	 */
	private static Map isClassMap = new HashMap();
	static
	{
		isClassMap.put("java.lang.String",false);
		isClassMap.put("java.lang.Integer",false);
		isClassMap.put("int",false);
		isClassMap.put("java.lang.Double",false);
		isClassMap.put("double",false);
		isClassMap.put("float",false);
		isClassMap.put("java.lang.Float",false);
		isClassMap.put("java.math.BigDecimal",false);
		isClassMap.put("java.util.Date",false);
		isClassMap.put("java.util.Calendar",false);
		isClassMap.put("java.sql.Date",false);
		isClassMap.put("java.sql.Timestamp",false);
		isClassMap.put("java.lang.Long",false);
		isClassMap.put("long",false);
		isClassMap.put("java.lang.Short",false);
		isClassMap.put("short",false);
		isClassMap.put("java.lang.Boolean",false);
		isClassMap.put("boolean",false);		
	}
	/**
	 * Flattens the bean's properties that have a setter and a getter into returnMap, with
	 * lowercased keys. When className is non-empty, every key is prefixed with className plus a
	 * dot. For example, property Name with className "order" gives the key "order.name".
	 */
	public static void toMap(String className,Object bean,Map returnMap) throws Exception  {
		if (bean == null) return;
		Class clazz = bean.getClass();
		BeanInfo beanInfo = null;
		String propertyName = null;
		
		try {
			//獲取對象銜接信息
			beanInfo = Introspector.getBeanInfo(clazz);
			//獲取對象的內容信息
			PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
			for(int i =0; i < propertyDescriptors.length; i++)
			{
				PropertyDescriptor descriptor = propertyDescriptors[i];
				propertyName = descriptor.getName();
				
				//不需要處理的 直接率過
				if (propertyName.equals("class"))
				{
					continue;
				}
				Method writeMethod = descriptor.getWriteMethod();
				Method readMethod = descriptor.getReadMethod();
				//只处理有写方法的属性
				if (writeMethod != null && readMethod != null) {
					Class[] params = writeMethod.getParameterTypes();
					
					if (params != null)
					{
						Object result = readMethod.invoke(bean);
						
						// Null, the empty string and the text "null" write no key, so they look
						// the same as an absent property.
						if(result==null || "".equals(result) || "null".equals(result) )
						{
							continue;
						}
						// The setter's first parameter type, not the getter's return type, decides
						// the branch; any type not listed in isClassMap, including collections and
						// arrays, is recursed into as a nested bean.
						String myClassName = params[0].getName();
						//如果是class的
						if(isClass(myClassName))
						{
							// The nested prefix is the lowercased declared type name, not the
							// property name, and it replaces the outer prefix. A setter taking
							// com.example.Address puts its city property at
							// "com.example.address.city" whatever className was.
							myClassName = myClassName.toLowerCase();
							if (result != null)
								toMap(myClassName, result, returnMap);
						}
						else
						{
							String l_propertyName=propertyName.toLowerCase();
							if(StringHelper.isEmpty(className))
							{
								
								// Names are compared after lowercasing, so ExtMap and extInfo both
								// match. If setExtMap throws, for example because the value is not
								// a String, the raw value is stored under the plain key instead.
								if("extmap".equals(l_propertyName)||"extinfo".equals(l_propertyName))
								{
									try{
										setExtMap("",result,returnMap);
									}catch(Exception e){
										returnMap.put(l_propertyName,result);
									}									
								}else{
									returnMap.put(l_propertyName,result);
								}
							}
							else
							{
								if("extmap".equals(l_propertyName)||"extinfo".equals(l_propertyName))
								{
									try{
										// With className "order" a value {"Color":"red"} yields
										// "order.extmap.color", and with no prefix "extmap.color",
										// for extinfo as well as extmap.
										setExtMap(className+".",result,returnMap);
									}catch(Exception e){
										returnMap.put(className+"."+l_propertyName,result);
									}									
								}else{
									returnMap.put(className+"."+l_propertyName,result);
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any introspection or getter failure reaches the caller, and keys written before it
			// stay in returnMap.
			throw e;
		}
	}
	/**
	 * Casts result to String and parses it into a Map with JSONParser, then copies each entry
	 * under classname, "extmap." and the lowercased key; classname is empty or ends with a dot.
	 * Empty text or an empty parsed map adds nothing.
	 */
	private static void setExtMap(String classname, Object result, Map returnMap) throws Exception {
		String extString = (String)result;
		if(StringHelper.isEmpty(extString))
		{
			return;
		}
		Map extMap = (Map)JSONParser.toObject(extString, Map.class);
		if(extMap!=null && extMap.size()>0)
		{
			for(Object key:extMap.keySet())
			{
				String key_ = (String)key;
				returnMap.put(classname+"extmap."+key_.toLowerCase(), extMap.get(key));
			}
		}
		else
		{
			return ;
		}
	}

	/**
	 * True means toMap should recurse: "java.lang.String" gives false and "java.util.List" gives
	 * true.
	 */
	public static boolean isClass(String paramName) throws Exception
	{
		boolean result = true;
		boolean containsName = isClassMap.containsKey(paramName);
		if(containsName)
		{
			result = false;
		}
		return result;
	}
	/**
	 * 判斷是不很基礎類型
	 * @param o
	 * @return
	 */
	public static boolean isBaseData(Object o)
	{
		boolean result = isClassMap.containsKey(o.getClass().getName());
		
		return result;
	}
	
	/**
	 * Creates c through its no-arg constructor and sets rc and errormsg through
	 * BeanProcessor2.callSetter. Exceptions are printed and swallowed, so the result is null if
	 * instantiation fails, or partly set if a setter call fails.
	 */
	public static Object getReturnObject(int rc,String errtext,Class c)
	{
		Object bean = null;
		try
		{
			bean = c.newInstance();
			//返回code
			BeanProcessor2.callSetter(bean,BeanProcessor2.getPropertyDescriptors(c),"rc",rc,"");
			BeanProcessor2.callSetter(bean,BeanProcessor2.getPropertyDescriptors(c),"errormsg",errtext,"");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bean;
	}
	
	public static void callReturn(Object target, PropertyDescriptor[] props, String name, Object value) throws Exception
	{
		if (props == null)
			return;
		for (int i = 0; i < props.length; i++)
		{
			if (name.equalsIgnoreCase(props[i].getName()))
			{
				Method setter = props[i].getWriteMethod();
				if (setter == null)
					return;
				// A missing setter, a null value or an empty string leaves the target untouched,
				// so a blank value never clears a field.
				if (value == null || "".equals(value))
					return;

				Class[] params = setter.getParameterTypes();
				Object converted = getObject(params[0].getName(),value);
				setter.invoke(target,converted);	
				break;
			}
		}
	}
	/**
	 * A value already of the wrapper type passes through; otherwise its toString text is parsed,
	 * so "42" for int gives Integer 42 while "4.2" throws NumberFormatException. Boolean text
	 * other than "true" in any case gives false, and unlisted types such as dates pass unchanged.
	 */
	private static Object getObject(String paramName, Object value) throws Exception
	{
		Object converted = null;
		if (paramName.equals("java.lang.String"))
		{			
			if(value instanceof String)
            {
				converted = value;
			}
            else
            {
            	converted = value.toString();
            }
		}
		else if (paramName.equals("java.lang.Integer") || paramName.equals("int")) 
		{			
			if (value instanceof Integer)
            {
            	converted = value;
            }
            else
            {
            	converted = new Integer(value.toString());
            }
		}
		else if (paramName.equals("java.lang.Long") || paramName.equals("long")) 
		{
			if (value instanceof Long)
            {
				converted = value;
            }
            else
            {
            	converted = new Long(value.toString());
            }
		}
		else if (paramName.equals("java.lang.Short") || paramName.equals("short")) 
		{
			if (value instanceof Short)
            {
            	converted = value;
            }
            else
            {
            	converted = new Short(value.toString());
            }
		}
		else if (paramName.equals("java.lang.Double") || paramName.equals("double")) 
		{
			if (value instanceof Double)
            {
            	converted = value;
            }
            else
            {
            	converted = new Double(value.toString());
            }
		}
		else if (paramName.equals("java.lang.Float") || paramName.equals("float")) 
		{
			if (value instanceof Float)
            {
            	converted = value;
            }
            else
            {
            	converted = new Float(value.toString());
            }
		}
		else if (paramName.equals("java.lang.Boolean") || paramName.equals("boolean")) 
		{
			if (value instanceof Boolean)
            {
            	converted = value;
            }
            else
            {
            	converted = new Boolean(value.toString());
            }
		}
		else if (paramName.equals("java.math.BigDecimal")) 
		{
			if (value instanceof BigDecimal)
            {
            	converted = value;
            }
            else
            {
            	converted = new BigDecimal(value.toString());
            }
		}
		else
		{
            converted = value;
		}
		return converted;
	}
	
	/**
	 * ptype is compared ignoring case. A null obj gives null, and the text of obj is returned for
	 * types not listed.
	 */
	public static Object ParameterInfo2Object(ParameterInfo params,Object obj,String dataformat) throws Exception
	{
		if(params==null) return null;
		
		Object rtn = null;
		String paramType = params.ptype;
				
		String value = String.valueOf(obj); 
		if(obj == null) return null;
		// An obj of 7 gives text "7" and Integer 7, while 7.5 makes new Integer throw
		// NumberFormatException. Only these literal names match, so "Integer" falls to the string
		// branch.
		if("int".equalsIgnoreCase(paramType)){
			rtn = new Integer(value);
		}else if("short".equalsIgnoreCase(paramType)){
			rtn = new Short(value);
		}else if("long".equalsIgnoreCase(paramType)){
			rtn = new Long(value);
		}else if("double".equalsIgnoreCase(paramType)){
			rtn = new Double(value);
		}else if("float".equalsIgnoreCase(paramType)){
			rtn = new Float(value);
		}else if("boolean".equalsIgnoreCase(paramType)){
			rtn = new Boolean(value);
		}else {
			rtn = value;
		}
		
		return rtn;
	}
	/**
	 * 作成JAVA方找輸入參數爲標準列表
	 * 
	 */
	public static boolean toArray(A[] items)
	{
		for (int i =0 ; i < items.length; i++)
		{
			items[i].setAge(20+i);
			items[i].setId("1111"+i);
		}
		
		
		return true;
	}

	public static void main(String[] args)
	{
		try
		{
			PropertyDescriptor[] props = BeanProcessor2.getPropertyDescriptors(A.class);
			String[] classInfo = BeanProcessor2.getClassInfo(props);
			
			List list = new ArrayList();
			B item = new B();
			item.setIdcard("42222222222");
			item.setName("B张三");
			list.add(item);
			item = new B();
			item.setIdcard("123232");
			item.setName("isi");
			list.add(item);
			
			Object bean = A.class.newInstance();
			
			// classInfo[0] names the property and classInfo[1] the component class, so toArray
			// fills an array of that runtime type with length list.size().
			BeanProcessor2.callSetter(bean,props,classInfo[0],list.toArray((Object[])Array.newInstance(Class.forName(classInfo[1]),list.size())),"");
			
			System.out.println("finish");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		

	}

	public Object getMappingValue(MappingInfo mappingInfo, Map datamap) {
		return datamap.get(mappingInfo.HisFieldName);
	}

}
