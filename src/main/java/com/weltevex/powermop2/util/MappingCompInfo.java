/*
 * Holds one field mapping read from a JDOM element: the app field name, the other side's field
 * name, the class name, a code for value translation, a dynamic flag and, for input mappings, a
 * fixed value. fillDataIn and fillData read the same attributes but differ in the case of
 * HisFieldName and in whether the element text is kept. CompParserUtil reads these public fields
 * directly.
 */
package com.weltevex.powermop2.util;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * 分发的"属性与属性"一条映射的info
 */
public class MappingCompInfo {
	public String AppFieldName = "";// app字段名
	public String HisFieldName = "";// his字段名
	public String DataType = "";// 数据类型
	public String ClassName = "";// 类名
	public String DynamicField;
	public String value;
	public String ChangeValue="";
	/**
	 * Unlike fillData, keeps HisFieldName in its written case, which getInputXml uses as an
	 * element name, and stores the element's text in value.
	 */
	public void fillDataIn(Element e,String classname_,int useType,String hisMethods) {
		this.AppFieldName = getAttriuteVaule(e.getAttribute("AppFieldName"),true);
		this.HisFieldName = getAttriuteVaule(e.getAttribute("HisFieldName"),false);
		List<Attribute> list = e.getAttributes();
		// The class name attribute is found case-insensitively, so an attribute spelled ClassName
		// or CLASSNAME is read under its own spelling. Without one, or with an empty value,
		// ClassName falls back to classname_ unchanged.
		String classname = "classname";
		if(list!=null&&list.size()>0){
			for(Iterator iterator = list.iterator();iterator.hasNext();){
				Attribute object = (Attribute) iterator.next();
				String name = object.getName();
				if(name != null &&"classname".equalsIgnoreCase(name)){
					classname =name;
				}
			}
		}
		this.ChangeValue = getAttriuteVaule(e.getAttribute("Code"),false);
		this.ClassName = getAttriuteVaule(e.getAttribute(classname),true);
		if(ClassName == null||"".equals(ClassName)){
			this.ClassName = classname_;
		}
		// In mode 1 the class name is replaced by the ClassMappingDao lookup for this method list.
		if(useType == 1){
			this.ClassName = ClassMappingDao.getMappingList(ClassName, hisMethods);
		}
		
		this.DynamicField = getAttriuteVaule(e.getAttribute("DynamicField"),true);
		this.value = e.getText();
	}
	public void fillData(Element e,String classname_,int useType,String hisMethods) {
		this.AppFieldName = getAttriuteVaule(e.getAttribute("AppFieldName"),true);
		this.HisFieldName = getAttriuteVaule(e.getAttribute("HisFieldName"),true);
		this.ChangeValue = getAttriuteVaule(e.getAttribute("Code"),false);
		
		List<Attribute> list = e.getAttributes();
		String classname = "classname";
		if(list!=null&&list.size()>0){
			for(Iterator iterator = list.iterator();iterator.hasNext();){
				Attribute object = (Attribute) iterator.next();
				String name = object.getName();
				if(name != null &&"classname".equalsIgnoreCase(name)){
					classname =name;
				}
			}
		}
		
		this.ClassName = getAttriuteVaule(e.getAttribute(classname),true);
		if(ClassName == null||"".equals(ClassName)){
			this.ClassName = classname_;
		}
		if(useType == 1){
			this.ClassName = ClassMappingDao.getMappingList(ClassName, hisMethods);
		}
		this.DynamicField = getAttriuteVaule(e.getAttribute("DynamicField"),true);
	}

	/**
	 * A missing attribute gives "". With flag true the value is also lowercased, which the
	 * lowercase keys and class names compared in CompParserUtil depend on.
	 */
	public String getAttriuteVaule(Attribute attr,boolean flag) {
		if (attr != null) {
			if(flag){
				String str = attr.getValue();
				if(str!=null){
					return str.toLowerCase();
				}else{
					return "";
				}
			}else{
				return attr.getValue();
			}
		} else {
			return "";
		}

	}
	
}
