/*
 * Holds one parameter definition read from a JDOM element; fillData copies its attributes and text
 * into the public fields, and getAttriuteVaule turns a missing attribute into "".
 */
package com.weltevex.powermop2.util;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * ParameterInfo
 */
public class  ParameterInfo {
	public String ptype="";	
	public String datatype="";	
	public String classname="";	
	public String field="";	
	public String sqltype="";
	public String successvalue="";
	public String value="";	
	/**
	 * Stays -1 unless the element has a non-empty index attribute.
	 */
	public int index = -1;

	public String ChangeValue = "";
	
	public void fillData(Element e,String classname_,String returnclsname,int useType,String hisMethods){
		//parameter @p index ptype datatype classname filed sqltype successvalue
		//result resultmode expression
		//mappingfield @pname @sname
		
		ptype = getAttriuteVaule(e.getAttribute("ptype"));
		List<Attribute> list = e.getAttributes();
		String classnameAttribute = "classname";
		if(list!=null && list.size()>0)
		{
			Iterator iterator = list.iterator();
			while(iterator.hasNext())
			{
				Attribute object = (Attribute)iterator.next();
				String name =object.getName();
				// Matches the classname attribute in any letter case; if several match, the last
				// one's name is used.
				if(name!=null && "classname".equalsIgnoreCase(name))
				{
					classnameAttribute=name;
				}
			}			
		}
		classname = getAttriuteVaule(e.getAttribute(classnameAttribute));
		//如果參數的類名爲空，輸入參數使用本身function的類名
		if(classname==null || "".equals(classname))
		{
			// Only ptype exactly "in" takes the function's own class name; any other ptype,
			// including empty, takes returnclsname.
			if("in".equals(ptype))
			{
				classname = classname_;
			}
			else
			{
				//輸出參數使用本身function的返回類名
				classname = returnclsname;
			}
		}
		field = getAttriuteVaule(e.getAttribute("field"));
		/* 獲取錯誤java類名*/
		if ( useType == 1 )
		{
			// With useType 1 the class name is replaced by ClassMappingDao's mapping, and a field
			// errmsg in any case becomes errormsg.
			classname = ClassMappingDao.getMappingList(classname,hisMethods) ;
			if (field != null 
					&& "errmsg".equalsIgnoreCase(field))
			{
				field = "errormsg";
			}
		}
		//mapping value 
		ChangeValue = getAttriuteVaule(e.getAttribute("Code"));
		datatype = getAttriuteVaule(e.getAttribute("datatype"));	
		sqltype = getAttriuteVaule(e.getAttribute("sqltype"));	
		successvalue = getAttriuteVaule(e.getAttribute("successvalue"));	
		String out_index = getAttriuteVaule(e.getAttribute("index"));
		// A non-numeric index throws NumberFormatException out of fillData.
		if(!"".equals(out_index))
		{
			index = Integer.parseInt(out_index);
		}
		value = e.getText();
	}
	public String getAttriuteVaule(Attribute attr){
		if(attr != null){
			return attr.getValue();
		}else{
			return "";
		}
	}
	public String getNetClass2Java(String netclassname)
	{
		return  netclassname;
	}
	
}
