package com.weltevex.powermop2.util;

import com.caucho.hessian.client.HessianRuntimeException;

import java.io.StringReader;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

import pnbclient.CompService;
import pnbclient.helper.StringHelper;

/**
 * Holds parsed configuration per key in two static maps, one for each info type; an entry is
 * rebuilt on every call unless IS_USER_CACHE is true.
 */
public class CacheComp {
	private static ConcurrentHashMap<String,AutoExecuteSpInfo> spInfoCache = new ConcurrentHashMap<String,AutoExecuteSpInfo>(); //缓存配置信息map
	private static ConcurrentHashMap<String ,AutoExecuteCompInfo> compInfoCache = new ConcurrentHashMap<String ,AutoExecuteCompInfo>(); //缓存配置信息map
	/**
	 * 用来解析对应的解析xml文件,并缓存必要的信息
	 * @param confPropName 配置文件名
	 * @param key 缓存key参数
	 * @param inObj 解析数据
	 * @param returnclsname 返回的类名
	 * @param useType 配置的方式
	 * @param hisMethods
	 * @return
	 * @throws Exception
	 */
	public static AutoExecuteSpInfo getAutoExecuteSpInfo(String confPropName,String key,Object inObj,String returnclsname,int useType,String hisMethods) throws Exception{
		//先获取数据库中 配置信息
		AutoExecuteSpInfo autoExecuteSpInfo = null;
		// With caching off, the record is fetched and parsed again and the map entry replaced; the
		// object just built is returned, not what another call may have put there since.
		if(!getCacheRefresh(confPropName) || null==spInfoCache.get(key)){ //未开启缓存或缓存中不存在
			String str = getOneRecord(confPropName,key);
			if(null == str || "".equals(str) || "null".equals(str)){
				throw new Exception("请检查XML配置管理中是否配置代码【"+key+"】");
			}
			str = getContentByXml(str);
			if(null == str || "".equals(str) || "null".equals(str)){
				throw new Exception("检测到XML配置管理中代码【"+key+"】对应的xml内容为空");
			}
			// The content node holds Base64 text; its bytes are read as UTF-8 and trimmed before
			// parsing.
			str = new String(StringHelper.getFromBASE64(str),"utf-8").trim();
			//解析并初始化该类
			autoExecuteSpInfo = new AutoExecuteSpInfo();
			autoExecuteSpInfo.fillData(key, str,inObj,returnclsname,  useType ,hisMethods);
			//放入缓存
			spInfoCache.put(key, autoExecuteSpInfo);
			return autoExecuteSpInfo;
		}
		return spInfoCache.get(key);
	}
	
	/**
	 * 获取XML统一配置管理中的字节码流对应的xml内容
	 * @param xml
	 * @return
	 * @throws Exception 
	 */
	public static String getContentByXml(String xml) throws Exception {
		String v = null;
		
		
		SAXBuilder builder  = null;
		Document doc = null;
		StringReader reader = null;
		try
		{

			
			
            //解析类输出类型配置
			String query = null;
			builder = new SAXBuilder(false);
			//禁止解析外部实体
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			reader = new StringReader(xml);
			doc = builder.build(reader);
			// Only the first content node under resultset_row is read; a missing node is an error,
			// while an empty node yields "".
			query = "/resultset/resultset_row/content";
			XPath xpath = XPath.newInstance(query);
			Element ele = (Element) xpath.selectSingleNode(doc);
			if(null == ele) throw new Exception("content 节点为空");
			v = ele.getText();

		}
		catch (Exception e) {
			throw e;
		}finally{
			if(null != reader)reader.close();

		}
		return v; 
	}
	
	
	/**
	 * 获取BASE64编码的xml内容
	 * @param confPropName 配置文件名
	 * @param key  XML配置编码
	 * @return
	 * @throws Exception 
	 */
	private static String getOneRecord(String confPropName,String key) throws Exception {
		
		String str = null;
		try{
			CompService srv = PnbClientService.getCompService(confPropName);
			srv.addParameter("cache_yyjs_xmldefinition"); //表名
			srv.addParameter("Code"); //表字段
			srv.addParameter(key); //输入参数
			str = (String)srv.invoke("CacheModePublic", "getOneRecord");
			return str; //返回base64编码的字符串
		}catch(Exception e){
			// Connection, unknown host and Hessian failures are rewrapped with the config file
			// name to point at its address settings; other exceptions pass through unchanged.
			if(e instanceof  ConnectException || e instanceof HessianRuntimeException || e instanceof UnknownHostException){
				throw new Exception("获取xml内容时连接超时,请检查配置文件【"+confPropName+"】中的ip端口配置是否有误",e);
			}else throw e;
		}
		
	}
	
	/**
	 * 获取配置文件中描述
	 * @param confPropName
	 * @return
	 * @throws Exception
	 */
	private static boolean getCacheRefresh(String confPropName) throws Exception{
		boolean b = false;
		try{
			Properties p = PropertiesConfig.getProperties(confPropName);
			// parseBoolean gives true only for "true" in any case, so a missing property leaves
			// caching off.
			b = Boolean.parseBoolean(p.getProperty("IS_USER_CACHE"));
		}catch(Exception e){
			// A NullPointerException here is taken to mean the properties file was not found.
			if(e instanceof NullPointerException){
				throw new Exception("未找到配置文件【"+confPropName+"】",e);
			}else {
				throw new Exception("读取配置文件【"+confPropName+"】异常",e);
			}
		}
		return b;
	}
	/**
	 * 用来解析对应的解析xml文件,并缓存必要的信息
	 * @param confPropName 配置文件名
	 * @param key 缓存key参数
	 * @param inObj 解析数据
	 * @param returnclsname 返回的类名
	 * @param useType 配置的方式
	 * @param hisMethods
	 * @return
	 * @throws Exception
	 */
	public static AutoExecuteCompInfo getAutoExecuteCompInfo(String confPropName,String key,Object inObj,String returnclsname,int useType,String hisMethods) throws Exception{
		AutoExecuteCompInfo autoExecuteCompInfo = null;
		if(!getCacheRefresh(confPropName) || null==compInfoCache.get(key)){ //未开启缓存或缓存中不存在
			String str = getOneRecord(confPropName,key);
			if(null == str || "".equals(str) || "null".equals(str)){
				throw new Exception("检测到XML配置管理中代码【"+key+"】对应的xml内容为空");
			}
			str = getContentByXml(str);
			str = new String(StringHelper.getFromBASE64(str),"utf-8").trim(); //字节码流中取出xml内容
			str = getParserXml(str,useType);
			//解析并初始化该类
			autoExecuteCompInfo = new AutoExecuteCompInfo();
			autoExecuteCompInfo.fillData(key, str,inObj,returnclsname,  useType ,hisMethods);
			//放入缓存
			compInfoCache.put(key, autoExecuteCompInfo);
			return autoExecuteCompInfo;
		}
		return compInfoCache.get(key);
	}
	
	/**
	 * useType 0 and 2 pass the XML through; any other value wraps the Response body in a mapping
	 * element and adds a returnresult block mapping rc to returncode and errormsg to errormsg.
	 */
	private static String getParserXml(String str , int useType) throws Exception{
			if(useType == 2 || useType == 0){
				return str;
			}
			
			// Only the bare "<Response>" tag is matched, and every occurrence is replaced.
			str = str.replace("<Response>", "<Response><returnresult><field AppFieldName=\"rc\" HisFieldName=\"returncode\"></field><field AppFieldName=\"errormsg\" HisFieldName=\"errormsg\"></field></returnresult><mapping>");
			str = str.replace("</Response>", "</mapping></Response>");
		return str;
	}
}
