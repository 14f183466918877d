/*
 * Resolves a component-call definition (xmldefine) plus an optional input object into a component
 * alias and method, invokes it through a CompService client, and turns the XML reply into one
 * object of type c (getMutilBean, execute) or a list (getListBean). Both paths pick a session id,
 * look up AutoExecuteCompInfo through CacheComp, validate it with checkArgs, build input XML from
 * inObj when present, invoke, reject an empty reply, then parse. Failures come back as a return
 * object built by ObjectParser.getReturnObject with code -1, not as exceptions. Every constructor
 * runs initDBLog, which sets the logger and the DB-log flag that the call methods read.
 */
package com.weltevex.powermop2.core.ws;

import com.powermop.common.utils.LogUtil;
import com.weltevex.powermop2.util.AutoExecuteCompInfo;
import com.weltevex.powermop2.util.CacheComp;
import com.weltevex.powermop2.util.CompParserUtil;
import com.weltevex.powermop2.util.InterHisPubConInfo;
import com.weltevex.powermop2.util.LogConfig;
import com.weltevex.powermop2.util.ObjectParser;
import com.weltevex.powermop2.util.PnbClientService;
import com.weltevex.powermop2.util.PropertiesConfig;
import com.weltevex.powermop2.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import pnbclient.CompService;
import pnbclient.helper.StringHelper;
import pnbclient.util.JSONParser;

import pnblog.PnbLogging;

public class ExecuteCompWS {
	/**
	 * Assigned by initDBLog in each constructor; the call methods use it without a null check, so
	 * it must be set before they run.
	 */
	private PnbLogging logger=null;
	/**
	 * Names the properties file used for logging setup, the CacheComp lookup and the CompService
	 * client.
	 */
	private String confPropName="powermop2core.properties";
	/**
	 * Optional; when set it supplies the session id, useType and hisMethods, and it is a
	 * precondition for any CallFlowDBLog write.
	 */
	private InterHisPubConInfo coninfo;
	private boolean  isWriteDBLOG=false;
	public ExecuteCompWS() {
		initDBLog();
	}

	public ExecuteCompWS(String confPropName) {
		this.confPropName = confPropName;
		initDBLog();
	}
	public ExecuteCompWS(InterHisPubConInfo coninfo) {
		this.coninfo = coninfo;
		initDBLog();
	}
	
	/**
	 * Only a case-insensitive "true" for isWriteDBLog turns DB logging on; a missing file or key
	 * leaves it false, and the logger is still requested with the possibly null properties.
	 */
	private  void initDBLog(){
		Properties p=PropertiesConfig.getProperties(confPropName);
		if(p!=null){
			String isWriteDBLogStr=(String) p.get("isWriteDBLog");
			if("true".equalsIgnoreCase(isWriteDBLogStr)){
				isWriteDBLOG=true;
			}
		}
		logger=LogConfig.getLogger("PowerMOP_DataAcess",p);
	}
	
	/**
	 * Returns null when the info is usable, otherwise a -1 object of type c; checks run in order
	 * (null info, empty CompAlias, empty MethodName) and the first failure decides the message.
	 */
	private Object checkArgs(AutoExecuteCompInfo autoExecuteCompInfo,Object inObj, Class c) throws Exception {
		Object rtn=null;
		if(autoExecuteCompInfo == null) {
			rtn=ObjectParser.getReturnObject(-1, "解析XML错误", c);
			return rtn;
		}
		if(StringHelper.isEmpty( autoExecuteCompInfo.CompAlias)) {
			rtn=ObjectParser.getReturnObject(-1, "CompAlias 不能为空", c);
			return rtn;
		}
		if(StringHelper.isEmpty( autoExecuteCompInfo.MethodName)) {
			rtn=ObjectParser.getReturnObject(-1, "MethodName 不能为空", c);
			return rtn;
		}
		return null;
	}
	/**
	 * The label passed here only appears in log text; the inner method recomputes the session id
	 * itself.
	 */
	public Object getMutilBean(String xmldefine, Object inObj, Class c) {
		return getMutilBean(0,"getMutilBean",xmldefine, inObj, c);
	}
	/**
	 * Same flow as getMutilBean, with "execute" as the label in log messages.
	 */
	public Object execute(String xmldefine, Object inObj, Class c) {
		long sessionId = System.currentTimeMillis();
		return getMutilBean(sessionId,"execute", xmldefine, inObj, c);
	}
	private Object getMutilBean(long sessionId,String methodName,String xmldefine, Object inObj, Class c) {
		Object rtn = null;
		try {
			int useType = 0;
			// Default id is current time plus a random value, replaced by the connection info's id
			// whenever coninfo is present.
			sessionId = System.currentTimeMillis() + StringUtil.getRandom();
			String hisMethods = "";
			if(coninfo != null) {
				useType = coninfo.getUseType();
				sessionId = coninfo.getSessionId();
				hisMethods = coninfo.getHisMethods();
				if(isWriteDBLOG){
					LogUtil.CallFlowDBLog(sessionId,sessionId+" ExecuteCompWS进入 "+methodName+" 入参xmldefine："+xmldefine+",inObj:"+JSONParser.fromObject(inObj)+", c:"+c);
				}
			}
			if (logger.isDebug()) {
				logger.addDebug(sessionId + " ExecuteCompWS进入 "+methodName+" 入参xmldefine："+xmldefine+",inObj:"+JSONParser.fromObject(inObj)+", c:"+c);
			}

			// The lookup key includes the lowercased target class name; without coninfo it uses
			// useType 0 and an empty hisMethods string.
			AutoExecuteCompInfo autoExecuteCompInfo = CacheComp.getAutoExecuteCompInfo(confPropName,xmldefine, inObj,
					c.getName().toLowerCase(), useType, hisMethods);

			if (logger.isDebug()) {
				logger.addDebug(sessionId + " 解析AutoExecuteSpInfo："+JSONParser.fromObject(autoExecuteCompInfo));
			}
			// A non-null result here means validation failed, and it is returned as is.
			rtn = checkArgs(autoExecuteCompInfo, inObj, c);
			if (rtn != null) {
				logger.addError(sessionId+" ExecuteCompWS进入 "+"getMutilBean 入参xmldefine："+xmldefine+",inObj:"+JSONParser.fromObject(inObj)+"入参解析失败");
				return rtn;
			}

			CompService compsrv = PnbClientService.getCompService(confPropName);
			String res = "";
			String inputxml = "";
			// With no input object the component is invoked with no parameters and no input XML is
			// built.
			if (inObj == null) {
				res = (String) compsrv.invoke(autoExecuteCompInfo.CompAlias, autoExecuteCompInfo.MethodName);
			} else {
				Map argsMap = new HashMap();
				// Flattens the input object's fields into argsMap, which getInputXml combines with
				// the resolved info to produce the request XML.
				ObjectParser.toMap(inObj.getClass().getName().toLowerCase(), inObj, argsMap);
				inputxml = CompParserUtil.getInputXml(inObj, argsMap, autoExecuteCompInfo);
				
				if (logger.isTrace()) {
					logger
							.addTrace(sessionId + " ExecuteCompWS执行" + methodName+ "调用扩展组件名" + autoExecuteCompInfo.CompAlias
									+ ",执行方法" + autoExecuteCompInfo.MethodName + " 入参inputxml：\r\n--------------------------------\r\n"
									+ inputxml + "\r\n--------------入参inputxml end---------------\r\n");
				}
				if(coninfo != null && isWriteDBLOG){
					LogUtil.CallFlowDBLog(sessionId,sessionId+" ExecuteCompWS进入 "+methodName+" 入参inputxml："+inputxml);
				}
				// The parameter must be added before invoke so the input XML is sent with the
				// call.
				compsrv.addParameter(inputxml);
				res = (String) compsrv.invoke(autoExecuteCompInfo.CompAlias, autoExecuteCompInfo.MethodName);
			}
			
			if(coninfo != null && isWriteDBLOG){
				LogUtil.CallFlowDBLog(sessionId,sessionId + " ExecuteCompWS执行完 getMutilBean 返回xml:"+ res);
			}
			if (logger.isDebug()) {

				logger.addDebug(sessionId + " ExecuteCompWS执行完 getMutilBean 返回xml:"
						+"\r\n--------------------------------\r\n"
						+ res+"\r\n----------------返回XML END---------------\r\n");
			}

			// A null or empty reply is treated as a failure and returned before any parsing, so
			// getXML2Object never sees an empty string.
			if (res == null || "".equals(res)) {
				logger.addError(sessionId + " ExecuteCompWS执行" + methodName+ "调用扩展组件名" + autoExecuteCompInfo.CompAlias
						+ ",执行方法" + autoExecuteCompInfo.MethodName + " 调用扩展组件接口返回值为空！");
				rtn = ObjectParser.getReturnObject(-1, "调用扩展组件接口返回值为空！", c);
				logger.addError(sessionId + "调用扩展组件接口返回值为空！");
				return rtn;
			}
			if (logger.isTrace()) {
				String tmp = null;
				// Trace output is capped at 500 characters; a 1200-character reply logs only
				// characters 0 to 499, while a 300-character reply logs whole.
				if(res.length() > 500) {
					tmp = res.substring(0,500);
				}
				else {
					tmp = res;
				}
				logger.addTrace(sessionId + " ExecuteCompWS执行" + methodName+ "调用扩展组件名" + autoExecuteCompInfo.CompAlias
						+ ",执行方法" + autoExecuteCompInfo.MethodName + " 返回信息只显示字符串前面500字符"
						+"\r\n--------------------------------\r\n"+tmp+"\r\n----------------返回XML END---------------\r\n");
			}
			// Parses the reply XML into a single instance of c using the resolved component info.
			rtn = CompParserUtil.getXML2Object(res, autoExecuteCompInfo,c);
		}catch(Exception e) {
			// Any exception from lookup, invocation or parsing becomes a -1 "执行错误" object, so
			// callers never get an exception from this method.
			if (coninfo != null && isWriteDBLOG) {
				LogUtil.CallFlowDBLog(sessionId,sessionId + " ExecuteCompWS执行出错", e);
			}
			logger.addError(sessionId + " ExecuteCompWS执行出错", e);
			rtn = ObjectParser.getReturnObject(-1, "执行错误", c);
		}
		// Runs after both success and the catch path, but not after the early returns for
		// validation failure or an empty reply.
		if (coninfo != null && isWriteDBLOG) {
			LogUtil.CallFlowDBLog(sessionId,sessionId + " ExecuteCompWS执行完 "+methodName  + " 返回实体对象JSON格式:"
					+ "\r\n--------------------------------\r\n" + ":" + JSONParser.fromObject(rtn)
					+"\r\n----------------返回JSON END---------------\r\n");
		}
		if (logger.isDebug()) {
			logger.addDebug(sessionId + " ExecuteCompWS执行完 "+methodName + " 返回实体对象JSON格式:"
					+ "\r\n--------------------------------\r\n" + ":" + JSONParser.fromObject(rtn)
					+"\r\n----------------返回JSON END---------------\r\n");
		}
		
		return rtn;
	}
	public static void main(String[] args) {
	}
	/**
	 * Same request flow as getMutilBean, but the reply is parsed into a list, and entry parameters
	 * go to trace level rather than debug.
	 */
	public Object getListBean(String xmldefine, Object inObj, Class c) {
		Object rtn = null;
		// Starts at 0 so the catch block has a value to log if the failure happens before an id is
		// assigned.
		long sessionId = 0;
		try {
			
			sessionId = System.currentTimeMillis()+StringUtil.getRandom();
			int useType = 0;
			String hisMethods = "";
			if(coninfo != null) {
				sessionId = coninfo.getSessionId();
				useType = coninfo.getUseType();
				hisMethods = coninfo.getHisMethods();
				if(isWriteDBLOG){
					LogUtil.CallFlowDBLog(sessionId,sessionId+" ExecuteCompWS进入 getListBean 入参xmldefine："+xmldefine+",inObj:"+JSONParser.fromObject(inObj)+", c:"+c);
				}
			}
			// Entry is logged at trace level here, whereas getMutilBean logs it at debug.
			if (logger.isTrace()) {
				logger.addTrace(sessionId+" ExecuteCompWS进入 getListBean 入参xmldefine："+xmldefine+",inObj:"+JSONParser.fromObject(inObj)+", c:"+c);
			}

			AutoExecuteCompInfo autoExecuteCompInfo = CacheComp.getAutoExecuteCompInfo(confPropName,xmldefine, inObj,c.getName()
					.toLowerCase(),useType,hisMethods);

			if (logger.isDebug()) {
				logger.addDebug(sessionId+" 解析AutoExecuteSpInfo："+JSONParser.fromObject(autoExecuteCompInfo));
			}
			
			// Validation failure returns the -1 object directly, skipping the closing JSON log.
			rtn = checkArgs(autoExecuteCompInfo, inObj, c);
			if (rtn != null) {
				logger.addError(sessionId+" 进入 getListBean 入参xmldefine："+xmldefine+",inObj:"+JSONParser.fromObject(inObj)+"入参解析失败");
				return rtn;
			}
			CompService compsrv = PnbClientService.getCompService(confPropName);
			String res = "";
			String inputxml = "";
			if (inObj == null) {
				res = (String) compsrv.invoke(autoExecuteCompInfo.CompAlias, autoExecuteCompInfo.MethodName);
			} else {
				Map argsMap = new HashMap();
				ObjectParser.toMap(inObj.getClass().getName().toLowerCase(), inObj, argsMap);
				inputxml = CompParserUtil.getInputXml(inObj, argsMap, autoExecuteCompInfo);
				
				if (logger.isTrace()) {
					logger
							.addTrace(sessionId + " ExecuteCompWS进入 getListBean, 入参inputxml："+ "\r\n--------------------------------\r\n"
									+ inputxml + "\r\n--------------入参inputxml end---------------\r\n");
				}
				if(coninfo != null && isWriteDBLOG){
					LogUtil.CallFlowDBLog(sessionId,sessionId+" ExecuteCompWS进入 getListBean, 入参inputxml："+ "\r\n--------------------------------\r\n"
							+ inputxml + "\r\n--------------入参inputxml end---------------\r\n");
				}
				// As in getMutilBean, adding the parameter before invoke is what sends the input
				// XML.
				compsrv.addParameter(inputxml);
				res = (String) compsrv.invoke(autoExecuteCompInfo.CompAlias, autoExecuteCompInfo.MethodName);
			}
			
			if(coninfo != null && isWriteDBLOG){
				LogUtil.CallFlowDBLog(sessionId,sessionId + " ExecuteCompWS执行完 getListBean 返回xml:"
						+ res);
			}
			if (logger.isDebug()) {
				
				logger.addDebug(sessionId + " ExecuteCompWS执行完 getListBean 返回全部xml:"
						+"\r\n--------------------------------\r\n"
						+ res+"\r\n--------------返回全部XML end---------------\r\n");
			}
			// An empty reply returns a -1 object before getXML2List is called.
			if (res == null || "".equals(res)) {
				logger.addError(sessionId + " ExecuteCompWS执行getListBean调用扩展组件名" + autoExecuteCompInfo.CompAlias
						+ ",执行方法" + autoExecuteCompInfo.MethodName + " 调用扩展组件接口返回值为空！");
				rtn = ObjectParser.getReturnObject(-1, "调用扩展组件接口返回值为空！", c);
				logger.addError(sessionId + "调用扩展组件接口返回值为空！");
				return rtn;
			}
			if (logger.isTrace()) {
				String tmp = null;
				if(res.length() > 500) {
					tmp = res.substring(0,500);
				}
				else {
					tmp = res;
				}
				logger.addTrace(sessionId + " ExecuteCompWS执行getListBean调用扩展组件名" + autoExecuteCompInfo.CompAlias
						+ ",执行方法" + autoExecuteCompInfo.MethodName + " 返回xml信息只显示字符串前面500字符"
						+"\r\n--------------------------------\r\n"+tmp+"\r\n--------------返回部分XML end---------------\r\n");
			}
			
			// Converts the reply XML into a collection of c instances rather than a single object.
			rtn = CompParserUtil.getXML2List(res, autoExecuteCompInfo, c);
		} catch (Exception e) {
			if(coninfo != null && isWriteDBLOG){
				LogUtil.CallFlowDBLog(sessionId,sessionId + " ExecuteCompWS执行出错", e);
			}
			logger.addError(sessionId + " ExecuteCompWS执行出错", e);
			// Errors yield the same -1 object of type c as the single-object path, not an empty
			// list.
			rtn = ObjectParser.getReturnObject(-1, "执行错误", c);
		}
		if(coninfo != null && isWriteDBLOG) {
			LogUtil.CallFlowDBLog(sessionId,sessionId + " ExecuteCompWS执行完 getListBean 返回实体对象JSON格式:"
					+ "\r\n--------------------------------\r\n" + JSONParser.fromObject(rtn)+ "-----------------------\r\n");
		}

		if (logger.isDebug()) {
			
			logger.addDebug(sessionId + " ExecuteCompWS执行完 getListBean 返回实体对象JSON格式:"
					+ "\r\n--------------------------------\r\n" + JSONParser.fromObject(rtn)+ "-----------------------\r\n");
		}
		return rtn;
	}
}
