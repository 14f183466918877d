/*
 * Parses a command description XML into public fields. commandtype and commandstring are required;
 * datasourcemode and datamode fall back to "1" and "auto" when their nodes are absent. Each child
 * of /root/Parameters becomes a ParameterInfo, filled with its element, the lowercased class name
 * of the input object, the return class name, useType and hisMethods. Each child of /root/Mappings
 * becomes a MappingInfo filled from the element alone. A section that is missing or empty leaves
 * its array null on a new instance.
 */
package com.weltevex.powermop2.util;

import java.io.StringReader;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.JDOMParseException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.xml.sax.SAXParseException;

public class AutoExecuteSpInfo {
	public String commandtype="";

	public String commandstring="";
	
	public String datasourcemode="";
	public String datamode="";
    //传入的执行参数
    public ParameterInfo[] Parameters;
	public MappingInfo[] Mappings;
     
    public boolean IsCheckOK=false;
    
    /**
     * sAutoExecuteSpId only labels error messages. The trim happens inside the try, so a null
     * xmlInfo raises NullPointerException there and comes out wrapped as the generic parse error.
     */
    public void fillData( String sAutoExecuteSpId,String xmlInfo, Object inObj,String returnclsname,int useType,String hisMethods) throws Exception {
        StringReader rc =null;
        Document doc = null;
        SAXBuilder builder = null;
        Element element = null;
        List list = null;
        XPath xp = null;
        Element element2 = null;
        try {
            xmlInfo = xmlInfo.trim();
            builder = new SAXBuilder(false);
            //禁止解析外部实体
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            rc = new StringReader(xmlInfo);
            doc = builder.build(rc);
            xp = XPath.newInstance("/root/commandtype");
            element = (Element) xp.selectSingleNode(doc);
            if (element != null) {
            	commandtype = element.getText();
            }
            else{
            	throw new Exception("commandtype 节点为空");
            }
            xp = XPath.newInstance("/root/commandstring");
            element = (Element) xp.selectSingleNode(doc);
            if (element != null) {
            	commandstring = element.getText();
            }
            else{
            	throw new Exception("commandstring 节点为空");
            }
            xp = XPath.newInstance("/root/datasourcemode");
            element = (Element) xp.selectSingleNode(doc);
            if (element != null) {
            	datasourcemode = element.getText();
            }
            else{
            	// Used only when the node is absent. An empty node gives an empty string instead,
            	// because getText returns "".
            	datasourcemode="1";
            }
            xp = XPath.newInstance("/root/datamode");
            element = (Element) xp.selectSingleNode(doc);
            if (element != null) {
            	datamode = element.getText();
            }
            else{
            	datamode="auto";
            }                  
            //---------------------Parameters---------------------------------------------------
            xp = XPath.newInstance("/root/Parameters");
            element = (Element) xp.selectSingleNode(doc);
      
            if (element != null) {
            	// Computed only when a Parameters section exists, e.g. an input of class
            	// java.util.HashMap yields java.util.hashmap.
            	String inObjClassName=null;
            	if(inObj!=null){
            		inObjClassName=inObj.getClass().getName().toLowerCase();
            	}
            	list = element.getChildren();
                if (list != null && list.size()>0) {
                    int pcount = list.size();
                    Parameters = new ParameterInfo[pcount];
                    // Array order follows document order of the child elements, so Parameters[i]
                    // matches the i-th child.
                    for (int i = 0; i < pcount; i++) {
                    	element2 = (Element) list.get(i);
                    	Parameters[i] = new ParameterInfo();
                    	Parameters[i].fillData(element2,inObjClassName,returnclsname,useType,hisMethods);
                    }

                }

            } 
            
            //-------------------Mappings数据---------------------------------------------------
            xp = XPath.newInstance("/root/Mappings");
            element = (Element) xp.selectSingleNode(doc);
			if (element != null) {
				list = element.getChildren();
				if (list != null && list.size() > 0) {
					int pcount = list.size();
					Mappings = new MappingInfo[pcount];
					for (int i = 0; i < pcount; i++) {
						element2 = (Element) list.get(i);
						Mappings[i] = new MappingInfo();
						// Unlike the parameter entries, mapping entries get no class names or
						// useType, only their own element.
						Mappings[i].fillData(element2);
					}
				}
			} 
			
            
        } catch (JDOMParseException je) {
            throw new Exception("XML解析异常,请检查xml[" + sAutoExecuteSpId + "]内容格式是否有误,当前获取到的xml内容如下:\r\n" + xmlInfo, je);
        } catch (SAXParseException ex) {
            throw new Exception("XML解析异常,请检查xml[" + sAutoExecuteSpId + "]内容格式是否有误,当前获取到的xml内容如下:\r\n" + xmlInfo, ex);
        } catch (Exception ex) {
            // This also catches the required-node exceptions thrown above, so callers see the
            // generic message with the specific one as its cause.
            throw new Exception("解析XML异常", ex);
        } finally {
            if (rc != null)
                rc.close();
        }

    }
    public static void main(String[] args) {
    	try {
			Object o=null;
			System.out.println(o.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    
}
