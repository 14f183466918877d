/*
 * Holds one field mapping read from a JDOM element, like MappingCompInfo but without a class name
 * or fixed value. Every attribute except Code is lowercased, and missing attributes become empty
 * strings.
 */
package com.weltevex.powermop2.util;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * 分发的"属性与属性"一条映射的info
 */
public class MappingInfo {
	public String AppFieldName = "";// app字段名
	public String HisFieldName = "";// his字段名
	public String DataType = "";// 数据类型
	public String DynamicField;
	public String ChangeValue="";
	public void fillData(Element e) {
		this.AppFieldName = getAttriuteVaule(e.getAttribute("AppFieldName"));
		this.HisFieldName = getAttriuteVaule(e.getAttribute("HisFieldName"));
		this.DataType = getAttriuteVaule(e.getAttribute("DataType"));
		// Only Code is read through getAttriuteVaule2, so it alone keeps its original case.
		this.ChangeValue = getAttriuteVaule2(e.getAttribute("Code"));
		this.DynamicField = getAttriuteVaule(e.getAttribute("DynamicField"));
		if(DynamicField!=null&&!"".equals(DynamicField)){
			DynamicField = DynamicField.toLowerCase();
		}
	}

	public String getAttriuteVaule(Attribute attr) {
		if (attr != null) {
			return attr.getValue().toLowerCase();
		} else {
			return "";
		}

	}
	public String getAttriuteVaule2(Attribute attr) {
		if (attr != null) {
			return attr.getValue();
		} else {
			return "";
		}

	}
}
