/*
 * Parses a component-call XML description into public fields. /root/CompAlias and /root/MethodName
 * are required and /root/SuccessCode is optional. One MappingCompInfo is built for each child of
 * /root/Response/returnresult, /root/Request and /root/Response/mapping, and each fills itself
 * from its element. Request entries also get the lowercased class name of the input object, the
 * two Response sets get the return class name, and all of them get useType and hisMethods
 * unchanged. A section that is missing or has no children leaves its array untouched, so on a new
 * instance it stays null.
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

public class AutoExecuteCompInfo {
	public String CompAlias="";
	public String MethodName="";
	/**
	 * Stays empty on a new instance when the XML has no SuccessCode node, because no else branch
	 * sets it.
	 */
	public String SuccessCode = "";
	public String RetType = "";
    //要返回的传参数据集
    public MappingCompInfo[] returnParameters;
	//外部传入的IN参数
	public MappingCompInfo[] inParameters;
	//结果集的Mapping数据
	public MappingCompInfo[] outParameters;
    
    
    /**
     * sAutoExecuteCompId only labels error messages. Every failure inside the try leaves as an
     * Exception: a parse error carries the whole XML text, and anything else is wrapped with a
     * generic message and kept as the cause.
     */
    public void fillData( String sAutoExecuteCompId,String CompInfoXml, Object inObj,String returnclsname,int useType,String hisMethods) throws Exception {
        StringReader rc =null;
        Document doc = null;
        SAXBuilder builder = null;
        Element element = null;
        List list = null;
        XPath xp = null;
        Element element2 = null;
        // Trimming is needed because an XML declaration must be the very first thing in the
        // document, so a leading newline would make the parse fail. A null string throws
        // NullPointerException here, outside the try, so it is not wrapped.
        CompInfoXml = CompInfoXml.trim();
        try {
            String inObjClassName=null;
        	if(inObj!=null){
        		// Fully qualified and lowercased, e.g. a java.util.HashMap input gives
        		// java.util.hashmap; it stays null when inObj is null.
        		inObjClassName=inObj.getClass().getName().toLowerCase();
        	}
        	builder = new SAXBuilder(false);
        	//禁止解析外部实体
        	builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            rc = new StringReader(CompInfoXml);
            doc = builder.build(rc);
            xp = XPath.newInstance("/root/CompAlias");
            element = (Element) xp.selectSingleNode(doc);
            if (element != null) {
                CompAlias = element.getText();
            }
            else{
            	// The generic handler below catches this and rethrows it as the cause of the
            	// generic message.
            	throw new Exception("CompAlias 节点为空");
            }

            xp = XPath.newInstance("/root/MethodName");
            element = (Element) xp.selectSingleNode(doc);
            if (element != null) {
            	MethodName = element.getText();
            }
            else{
            	throw new Exception("MethodName 节点为空");
            }
            xp = XPath.newInstance("/root/SuccessCode");
            element = (Element) xp.selectSingleNode(doc);
            if (element != null) {
            	SuccessCode = element.getText();
            }  
            //---------------------返回参数---------------------------------------------------
            xp = XPath.newInstance("/root/Response/returnresult");
            element = (Element) xp.selectSingleNode(doc);	
			if (element != null) {
				// getChildren returns child elements in document order, so index i in the array
				// matches the i-th child element.
				list = element.getChildren();
				if (list != null && list.size() > 0) {
					int pcount = list.size();
					returnParameters = new MappingCompInfo[pcount];
					for (int i = 0; i < pcount; i++) {
						element2 = (Element) list.get(i);
						returnParameters[i] = new MappingCompInfo();
						returnParameters[i].fillData(element2,returnclsname,useType,hisMethods);
					}
				}
			} 
            //-------------------------------------------------------------------------
            //取出入参的参数配置Request----------------------------------------------------------
            xp = XPath.newInstance("/root/Request");
            element = (Element) xp.selectSingleNode(doc);
            if (element != null) {
                list = element.getChildren();
                if (list != null && list.size()>0) {
                    int pcount = list.size();
                    inParameters = new MappingCompInfo[pcount];
                    for (int i = 0; i < pcount; i++) {
                    	element2 = (Element) list.get(i);
                    	inParameters[i] = new MappingCompInfo();
                    	inParameters[i].fillDataIn(element2,inObjClassName,useType,hisMethods);
                    }

                }

            } 
            //----------------------------------------------------------
            //取出结果集的Mapping数据
            xp = XPath.newInstance("/root/Response/mapping");
            element = (Element) xp.selectSingleNode(doc);
			if (element != null) {
				list = element.getChildren();
				if (list != null && list.size() > 0) {
					int pcount = list.size();
					outParameters = new MappingCompInfo[pcount];
					for (int i = 0; i < pcount; i++) {
						element2 = (Element) list.get(i);
						outParameters[i] = new MappingCompInfo();
						outParameters[i].fillData(element2,returnclsname,useType,hisMethods);
					}
				}
			} 
			
            
        } catch (JDOMParseException je) {
            // Malformed XML: the message names the id and appends the trimmed XML so the bad input
            // can be inspected.
            throw new Exception("XML解析异常,请检查xml[" + sAutoExecuteCompId + "]内容格式是否有误,当前获取到的xml内容如下:\r\n" + CompInfoXml, je);
        } catch (SAXParseException ex) {
            throw new Exception("XML解析异常,请检查xml[" + sAutoExecuteCompId + "]内容格式是否有误,当前获取到的xml内容如下:\r\n" + CompInfoXml, ex);
        } catch (Exception ex) {
            throw new Exception("解析XML异常", ex);
        } finally {
            if (rc != null)
                rc.close();
        }

    }



    
}
