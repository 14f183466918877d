/*
 * Runs a stored procedure described by a cached XML definition, binding an input object's fields
 * as in-parameters and copying out-parameters and returned rows into a new instance of a
 * caller-given class. The public entry points execute, getMutilBean and getListBean look up an
 * AutoExecuteSpInfo and check it with checkArgs. They then dispatch on commandtype "alias" or
 * "command" to a builder that registers parameters on the matching client, runs the call and logs.
 * That builder hands the results to getMutil (single bean) or the private getListBean (bean
 * holding an array of row beans). confPropName selects the configuration, and isWriteDBLOG
 * together with coninfo decides whether call-flow DB logging runs and where session data comes
 * from.
 */
package com.weltevex.powermop2.core.sp;

import com.powermop.common.utils.LogUtil;
import com.powermop.internal.call.info.payment.v1.HisPayBillsTiketInfoOutInInfo;
import com.powermop.internal.call.info.payment.v1.PayBillsTotalByBankCardImmediatelyInInfo;
import com.weltevex.powermop2.util.AutoExecuteSpInfo;
import com.weltevex.powermop2.util.BeanProcessor2;
import com.weltevex.powermop2.util.CacheComp;
import com.weltevex.powermop2.util.InterHisPubConInfo;
import com.weltevex.powermop2.util.LogConfig;
import com.weltevex.powermop2.util.MappingInfo;
import com.weltevex.powermop2.util.ObjectParser;
import com.weltevex.powermop2.util.ParamUtil2;
import com.weltevex.powermop2.util.ParameterInfo;
import com.weltevex.powermop2.util.PnbClientService;
import com.weltevex.powermop2.util.PropertiesConfig;
import com.weltevex.powermop2.util.StringUtil;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pnbclient.alias.StoredProcedureService;
import pnbclient.helper.StringHelper;
import pnbclient.util.JSONParser;

import pnblog.PnbLogging;

public class ExecuteStoredProcedure
{
	/**
	 * Created once by initDBLog from the properties named by confPropName; every logging branch
	 * below tests the level first, so message strings are built only when that level is on.
	 */
	private PnbLogging logger = null;
	/**
	 * Passed to PropertiesConfig, CacheComp and PnbClientService, so it selects the logging
	 * settings, the XML definition cache and the stored-procedure client configuration together.
	 */
	private String confPropName = "powermop2core.properties";
	/**
	 * Set only by the InterHisPubConInfo constructor; while it is null, DB call-flow logging is
	 * skipped even when isWriteDBLOG is true, and the lookups use useType 0 and an empty
	 * hisMethods.
	 */
	private InterHisPubConInfo coninfo;
	/**
	 * True only when the property isWriteDBLog equals "true" ignoring case; a missing file or key
	 * leaves it false.
	 */
	private boolean isWriteDBLOG = false;
	
	public ExecuteStoredProcedure()
	{
		initDBLog();
	}
	
	public ExecuteStoredProcedure(String confPropName)
	{
		// The name must be stored before initDBLog runs, because initDBLog reads the file this
		// field names.
		this.confPropName = confPropName;
		initDBLog();
	}
	
	/**
	 * Keeps the default properties file name; this is the only constructor that supplies coninfo
	 * and so enables DB call-flow logging.
	 */
	public ExecuteStoredProcedure(InterHisPubConInfo coninfo)
	{	
		this.coninfo = coninfo;	
		initDBLog();		
	}
	
	/**
	 * Same pipeline as getMutilBean, but log lines are labelled "execute"; the timestamp passed
	 * here is replaced by a new session id inside the private method.
	 */
	public Object execute(String xmldefine,Object inObj, Class c) 
	{
		long sessionId = System.currentTimeMillis();
		return  getMutilBean(sessionId,"execute", xmldefine, inObj, c);
	}
	
	private void initDBLog()
	{
		// A null result means the file could not be loaded; the flag then stays false, but the
		// logger is still created, with null properties.
		Properties p = PropertiesConfig.getProperties(confPropName);	
		if (p != null)
		{
			String isWriteDBLogStr = (String) p.get("isWriteDBLog");
			if ("true".equalsIgnoreCase(isWriteDBLogStr))
			{
				isWriteDBLOG = true;
			}
		}
		logger  = LogConfig.getLogger("PowerMOP_DataAcess",p);
	}
		
	/**
	 * Returns null when the definition is usable; otherwise it returns the ObjectParser error
	 * result with code -1 for a missing definition or an empty commandtype, and callers hand that
	 * value straight back.
	 */
	private Object checkArgs(AutoExecuteSpInfo autoExecuteSpInfo, Object inObj, Class c) throws Exception 
	{
		Object rtn = null;		
		if (autoExecuteSpInfo == null)
		{
			rtn = ObjectParser.getReturnObject(-1, "解析XML错误", c);			
			return rtn;
		}
		if (StringHelper.isEmpty(autoExecuteSpInfo.commandtype))
		{
			rtn = ObjectParser.getReturnObject(-1, "commandtype 为空", c);
			return rtn;
		}
		return null;
	}
	
	public Object getMutilBean(String xmldefine,Object inObj, Class c) 
	{
		// Builds a single bean from out-parameters and one result map; the 0L session id is
		// replaced at the start of the private method.
		return getMutilBean(0L, "getMutilBean", xmldefine, inObj, c);
	}	

	private Object getMutilBean(long sessionId,String methodName, String xmldefine,Object inObj, Class c) 
	{
		Object rtn = null;
		try
		{ 
			
			int useType = 0;
			// Timestamp plus StringUtil.getRandom gives a per-call id for log lines; with DB
			// logging active it is swapped for the coninfo session id, so entries join the
			// caller's call flow.
			sessionId = System.currentTimeMillis() + StringUtil.getRandom();
			String hisMethods = "";
			if (this.isWriteDBLOG && coninfo != null)
			{
				useType = this.coninfo.getUseType();
		        sessionId = this.coninfo.getSessionId();
		        hisMethods = coninfo.getHisMethods();
		        
		        LogUtil.CallFlowDBLog(sessionId,sessionId + " 进入 " +  methodName + " 入参xmldefine："+ xmldefine + ",inObj:"+ JSONParser.fromObject(inObj)+ ", c:"+ c );
			}
	
			if (logger.isDebug())
			{
				logger.addDebug(sessionId + " 进入 "+ methodName + " 入参xmldefine："+ xmldefine + ",inObj:"+ JSONParser.fromObject(inObj)+ ", c:"+ c );
			}
			
			// The cache key combines config name, xmldefine, input object, lowercased target class
			// name, useType and hisMethods; a null result is caught by checkArgs below.
			AutoExecuteSpInfo autoExecuteSpInfo = CacheComp.getAutoExecuteSpInfo(confPropName,xmldefine, inObj, c.getName().toLowerCase(),useType,hisMethods);
			if (logger.isDebug())
			{
				logger.addDebug(sessionId + " 解析AutoExecuteSpInfo：" + JSONParser.fromObject(autoExecuteSpInfo) );
			}
			rtn = checkArgs(autoExecuteSpInfo, inObj, c);
			if (rtn != null )
			{
				logger.addError(sessionId + " 进入 getListBean 入参xmldefine："+ xmldefine + ",inObj:"+ JSONParser.fromObject(inObj)+ "入参解析失败");	
				logger.addError(sessionId + "检查入参对象失败，可能是返回为空！" );	
				return rtn;
			}

			// Only "alias" and "command" are executable; any other value, compared
			// case-sensitively, returns a -1 result without touching the database.
			String commandtype = autoExecuteSpInfo.commandtype;
			if ("alias".equals(commandtype))
			{
				rtn = getMutilBeanAlais(autoExecuteSpInfo, inObj,c,sessionId);
			}
			else if ("command".equals(commandtype))
			{
				rtn = getMutilBeanCommand(autoExecuteSpInfo, inObj,c,sessionId);
			}
			else
			{
				rtn = ObjectParser.getReturnObject(-1, "请检查xml内容",c);
				if(this.isWriteDBLOG && this.coninfo != null)
				{
					LogUtil.CallFlowDBLog(sessionId, sessionId + " commandtype值不为（alias，command）");
				}
				logger.addError(sessionId + " commandtype值不为（alias，command）");
				return rtn;
			}

		}
		catch (Exception e)
		{
			// Every exception from the lookup, reflection or the procedure call ends here; it is
			// logged with its stack trace and turned into a -1 return object, so callers receive a
			// value instead of an exception.
			if (this.isWriteDBLOG && this.coninfo != null)
			{
				LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行出错", e);
			}
			logger.addError(sessionId + " 执行出错", e);
			rtn = ObjectParser.getReturnObject(-1, "执行错误",c);
		}
		
		// Reached after a successful dispatch or an exception; the early returns above skip this
		// final logging.
		String rtnStr = JSONParser.fromObject(rtn);
		if (this.isWriteDBLOG && this.coninfo != null)
		{		     	 
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行完 " + methodName + " 返回:\r\n -------- JSON START------------\r\n" + JSONParser.fromObject(rtnStr) + "\r\n -------- JSON END------------\r\n");
		}
		
		if (logger.isTrace())
		{
			logger.addTrace(sessionId + " 执行完 " + methodName + " 返回:\r\n -------- JSON START------------\r\n" + JSONParser.fromObject(rtnStr) + "\r\n -------- JSON END------------\r\n");
		}
		return rtn;			
	}

	/**
	 * Runs one getMutilBean call with a fixed InterHisPubConInfo (XML define name, current time,
	 * use type 1) and an empty payment input bean, mapping into HisPayBillsTiketInfoOutInInfo.
	 */
	public static void main(String[] args)
	{
		PayBillsTotalByBankCardImmediatelyInInfo v2innerinfo = new PayBillsTotalByBankCardImmediatelyInInfo();
		
		InterHisPubConInfo coninfo = new InterHisPubConInfo("OrderPayBillsCommitOrder_3SPXML",System.currentTimeMillis(), 1,"");
		ExecuteStoredProcedure esp = new ExecuteStoredProcedure(coninfo);
		esp.getMutilBean(coninfo.getXmldefine(), v2innerinfo, HisPayBillsTiketInfoOutInInfo.class);
	}

	/**
	 * Same lookup, check and dispatch as getMutilBean, but routed to the list builders, which fill
	 * an array property of the result with one bean per returned row.
	 */
	public Object getListBean(String xmldefine, Object inObj,Class c) 
	{
		Object rtn = null;
		long sessionId = 0;
		try 
		{
			sessionId = System.currentTimeMillis() + StringUtil.getRandom();
			int useType = 0;
			String hisMethods = "";
			if (this.isWriteDBLOG && this.coninfo != null)
			{
				sessionId = this.coninfo.getSessionId();
				useType = this.coninfo.getUseType();
				hisMethods = coninfo.getHisMethods();
				LogUtil.CallFlowDBLog(sessionId, sessionId + " 进入 getListBean 入参xmldefine："+ xmldefine + ",inObj:"+ JSONParser.fromObject(inObj)+ ", c:"+ c );
			}
			
			if (logger.isDebug())
			{
				logger.addDebug(sessionId + " 进入 getListBean 入参xmldefine："+ xmldefine + ",inObj:"+ JSONParser.fromObject(inObj)+ ", c:"+ c );
			}
			
			AutoExecuteSpInfo autoExecuteSpInfo = CacheComp.getAutoExecuteSpInfo(confPropName,xmldefine, inObj, c.getName().toLowerCase(),useType,hisMethods);
			if (logger.isDebug())
			{
				logger.addDebug(sessionId + " 解析AutoExecuteSpInfo："+ JSONParser.fromObject(autoExecuteSpInfo));
			}
			rtn = checkArgs(autoExecuteSpInfo, inObj, c);
			if (rtn != null )
			{
				logger.addError(sessionId + "检查入参对象失败，可能是返回为空！");				
				return rtn;
			}

			String commandtype = autoExecuteSpInfo.commandtype;
			if ("alias".equals(commandtype))
			{
				rtn = getListBeanAlais(autoExecuteSpInfo, inObj,c,sessionId);
			}
			else if ("command".equals(commandtype))
			{
				rtn = getListBeanCommand(autoExecuteSpInfo, inObj,c,sessionId);
			}
			else
			{
				rtn = ObjectParser.getReturnObject(-1, "请检查xml内容",c);
				if (this.coninfo != null && this.isWriteDBLOG)
				{
					LogUtil.CallFlowDBLog(sessionId, sessionId + " commandtype值不为（alias，command）");
				}
				logger.addError(sessionId + " commandtype值不为（alias，command）");
				return rtn;
			}
			
		} 
		catch (Exception e) 
		{
			if (this.isWriteDBLOG && this.coninfo != null)
			{
				LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行出错", e);
			}
			logger.addError(sessionId + " 执行出错", e);
			rtn = ObjectParser.getReturnObject(-1, "执行错误",c);
		}
		
		// Serialized lazily and shared between the DB log and the debug log, so the result is
		// converted to JSON at most once.
		String rtnStr = null;
		if (this.isWriteDBLOG && this.coninfo != null)
		{
			rtnStr = JSONParser.fromObject(rtn);
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行完 getListBean 返回:" + rtnStr);
		}
		
		if (logger.isDebug())
		{
			if (rtnStr == null)rtnStr = JSONParser.fromObject(rtn);			
			logger.addDebug(sessionId + " 执行完 getListBean 返回:\r\n----------------------DEBUG JSON ALL START--------------------------------\r\n" + rtnStr +"\r\n----------------------DEBUG JSON ALL END--------------------------------\r\n");
		}
		return rtn;
	}
	
	/**
	 * c.newInstance requires an accessible no-arg constructor; failure throws and becomes a -1
	 * result in the public caller. This variant binds parameters through the alias client and the
	 * ParamUtil2 ...Alias helpers.
	 */
	private Object getMutilBeanAlais(AutoExecuteSpInfo autoExecuteSpInfo,Object inObj, Class c,long sessionId) throws Exception
	{
		Object bean = c.newInstance();		
		Map argsMap = new HashMap();
		boolean basedata=false;
		
		List<ParameterInfo> outParamList = null;
		StringBuffer buffer = null;		
		if (logger.isTrace()) buffer = new StringBuffer();
		
		StoredProcedureService sp = PnbClientService.getStoredProcedureServiceAlias(confPropName);
		if (autoExecuteSpInfo.Parameters != null)
		{
			if (inObj != null)
			{
				// For base data the whole inObj is bound per parameter by param.field; otherwise
				// the object is flattened into argsMap under its lowercased class name and each
				// in-parameter reads from that map.
				basedata = ObjectParser.isBaseData(inObj);
				if (!basedata)ObjectParser.toMap(inObj.getClass().getName().toLowerCase(), inObj, argsMap);
			}
		
			outParamList = new ArrayList<ParameterInfo>();			
			// In and out parameters are registered in one pass in declaration order, with i as the
			// position, so the XML order defines the procedure's parameter order.
			for (int i = 0; i < autoExecuteSpInfo.Parameters.length; i++) 
			{
				ParameterInfo param = autoExecuteSpInfo.Parameters[i];
				if ("in".equalsIgnoreCase(param.ptype))
				{
					if (!basedata)
					{
						ParamUtil2.addParamsSPAlias(argsMap, param, sp, i, buffer, logger.isTrace(),param.ChangeValue);
					}
					else
					{
						ParamUtil2.addParamsSPAlias(inObj, param.field,param, sp, i, buffer, logger.isTrace(),param.ChangeValue);
					}
				} 
				else if ("out".equalsIgnoreCase(param.ptype))
				{
					ParamUtil2.addParamsOutSPAlias(param, sp);	
					// Cursor outputs are registered but kept out of outParamList, so positions in
					// that list count only non-cursor outputs; getMutil and getListBean pair them
					// with outparam entries by these positions.
					if (!"cursor".equalsIgnoreCase(param.sqltype))outParamList.add(param);
				}
				else
				{
					// Any ptype other than in or out, including null, aborts the call with an
					// exception before the procedure runs.
					logger.addError(sessionId + "存储过程参数第" + i	+ "类型为空或不正确,类型为：" + param.ptype);
					throw new Exception("存储过程参数第" + i + "类型为空或不正确");
				}
			}
		}
		
		// The argument text exists only when trace was on during binding; with trace off the DB
		// log gets the placeholder text even if parameters were bound.
		String argStr = null;
		if (this.isWriteDBLOG && this.coninfo != null)
		{
			sessionId = this.coninfo.getSessionId();			
			if (buffer != null)
			{
				argStr = buffer.toString();
			}
			else
			{
				argStr = "入参为空";
			}
			 
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行" +  autoExecuteSpInfo.commandstring + ",入参：\r\n" + argStr);
		}
		if (logger.isTrace())
		{
			if (buffer != null)
			{
				argStr = buffer.toString();
			}
			else
			{
				argStr = "入参为空";
			}
			
			logger.addTrace(sessionId + " 执行" +  autoExecuteSpInfo.commandstring + ",入参：\r\n" + argStr);
		}
		Map map = null;
		Object[] outparam = null;
		
		// Mode "1" reads a result map plus a separate out-parameter array; any other mode reads
		// only the out array and leaves map null, which decides which stages of getMutil run.
		if ("1".equals(autoExecuteSpInfo.datasourcemode))
		{
			map = sp.getMultiMap(autoExecuteSpInfo.commandstring);			
			outparam = sp.getOutParamObject();
		}
		else
		{
			outparam = sp.getMultiObject(autoExecuteSpInfo.commandstring);			
		}
		
		String rtnStr = null;
		if (this.isWriteDBLOG && this.coninfo != null)
		{
			
		    rtnStr = JSONParser.fromObject(map);
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行" +  autoExecuteSpInfo.commandstring + ", 返回out 参数："+ JSONParser.fromObject(outparam) + ",Map:" + rtnStr);
		}
		if (logger.isTrace())
		{
			
			if (rtnStr == null)rtnStr = JSONParser.fromObject(map);
			logger.addTrace(sessionId + " 执行" + autoExecuteSpInfo.commandstring + ", 返回out 参数：\r\n --------------------" + JSONParser.fromObject(outparam) + "\r\n Map:--------------------" + JSONParser.fromObject(rtnStr));
		}
		
		// The full Parameters array is passed as well, because the map stage derives output keys
		// from declaration positions rather than from outParamList.
		return getMutil(autoExecuteSpInfo, bean, c, outParamList, outparam, map,autoExecuteSpInfo.Parameters);
	}
	
	/**
	 * Same steps as getMutilBeanAlais, but on the pnbclient.command client with the ParamUtil2
	 * ...Commond helpers.
	 */
	private Object getMutilBeanCommand(AutoExecuteSpInfo autoExecuteSpInfo,Object inObj, Class c,long sessionId) throws Exception
	{
		Object bean = c.newInstance();	
		Map argsMap = new HashMap();
		boolean basedata=false;
		StringBuffer buffer =null; 
		if (logger.isTrace())  buffer = new StringBuffer();		
		List<ParameterInfo> outParamList = null;
        pnbclient.command.StoredProcedureService sp = PnbClientService.getStoredProcedureService(confPropName);		
		if (autoExecuteSpInfo.Parameters != null)
		{
			if (inObj != null)
			{
				basedata = ObjectParser.isBaseData(inObj);
				if (!basedata)ObjectParser.toMap(inObj.getClass().getName().toLowerCase(), inObj, argsMap);
			}
		
			outParamList = new ArrayList<ParameterInfo>();
			for (int i = 0; i < autoExecuteSpInfo.Parameters.length; i++) 
			{
				ParameterInfo param = autoExecuteSpInfo.Parameters[i];
				if ("in".equalsIgnoreCase(param.ptype))
				{
					if (!basedata)
					{
						ParamUtil2.addParamsSPCommond(argsMap, param, sp, i, buffer, logger.isTrace(),param.ChangeValue);
					}
					else
					{
						ParamUtil2.addParamsSPCommond(inObj,param.field,param, sp, i, buffer,logger.isTrace(),param.ChangeValue);
					}
				} 
				else if ("out".equalsIgnoreCase(param.ptype))
				{
					ParamUtil2.addParamsOutSPCommond(param, sp);	
					if (!"cursor".equalsIgnoreCase(param.sqltype))outParamList.add(param);
				}
				else
				{
					logger.addError(sessionId + "存储过程参数第" + i	+ "类型为空或不正确,类型为：" + param.ptype);
					throw new Exception("存储过程参数第" + i + "类型为空或不正确");
				}
			}
		}
		
		String argStr = null;
		if (this.isWriteDBLOG && this.coninfo != null)
		{
			sessionId = this.coninfo.getSessionId();
			if (buffer != null)
			{
				argStr = buffer.toString();
			}
			else
			{
				argStr = "入参为空";
			}			 
			
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行" +  autoExecuteSpInfo.commandstring + ",入参：\r\n" + argStr);
		}
		if (logger.isTrace())
		{
			if (buffer != null)
			{
				argStr = buffer.toString();
			}
			else
			{
				argStr = "入参为空";
			}
			logger.addTrace(sessionId + " 执行" + autoExecuteSpInfo.commandstring + ",入参：\r\n" + argStr);
		}
		Map map = null;
		Object[] outparam = null;

		if ("1".equals(autoExecuteSpInfo.datasourcemode))
		{
			map = sp.getMultiMap(autoExecuteSpInfo.commandstring);			
			outparam = sp.getOutParamObject();
		}
		else
		{
			outparam = sp.getMultiObject(autoExecuteSpInfo.commandstring);		
		}
		
		String rtnStr = null;
		if (this.isWriteDBLOG && this.coninfo != null)
		{

		    rtnStr = JSONParser.fromObject(map);			
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行" +  autoExecuteSpInfo.commandstring + ", 返回out 参数："+ JSONParser.fromObject(outparam) + ",Map:" + rtnStr);
		}
		
		if (logger.isTrace())
		{
			
			if (rtnStr == null) rtnStr = JSONParser.fromObject(map);
			logger.addTrace(sessionId + " 执行" + autoExecuteSpInfo.commandstring + ", 返回out 参数：\r\n --------------------" + JSONParser.fromObject(outparam) + "\r\n Map:--------------------" + rtnStr);
		}
		
		return getMutil(autoExecuteSpInfo, bean, c, outParamList, outparam, map,autoExecuteSpInfo.Parameters);
	}
	
	/**
	 * Fills the bean in stages: out values by outParamList position onto fields whose
	 * param.classname matches; the same values into each nested object property; positional
	 * Mappings when no non-cursor outputs exist; map output keys; and finally map columns into
	 * nested objects or the bean itself.
	 */
	private Object getMutil(AutoExecuteSpInfo autoExecuteSpInfo, Object bean,Class c, List<ParameterInfo> outParamList, Object[] outparam, Map map,ParameterInfo[] parameters) throws Exception 
	{
		PropertyDescriptor[] propertyDescriptors = BeanProcessor2.getPropertyDescriptors(c);
		String clsname = bean.getClass().getName().toLowerCase();	
		
		boolean automapping = true;		
		// Any datamode other than "auto", including null, makes the map stages use the explicit
		// Mappings instead of copying every map entry.
		if (!"auto".equalsIgnoreCase(autoExecuteSpInfo.datamode))
		{
			automapping = false;
		}
		
		int s = 0;
		if (outParamList != null)
		{
			s = outParamList.size();
		}
		
		// The loop runs over outparam.length, but only the first s entries have a ParameterInfo;
		// param.index picks the slot, with -1 meaning "same position". Example: list [A(index -1),
		// B(index 3)] with four out values sets A from outparam[0] and B from outparam[3], and i =
		// 2 and 3 do nothing.
		if (outparam != null && s != 0)
		{	
			for (int i = 0; i < outparam.length; i++)
			{
				ParameterInfo param = null;
				if (i < s)	
				{
					param = outParamList.get(i);
					int j = param.index;
					if (j == -1)j = i; 			
					// Only parameters whose classname equals the bean's lowercased class name are
					// set on the top-level bean.
					if (clsname.equals(param.classname))
					{
						// With a successvalue the field receives the int 1 when the out value's
						// string form equals it, else -1. Example: successvalue "0" with out value
						// 0 gives 1; a null out value compares as "null".
						if (StringHelper.isEmpty(param.successvalue))
						{
						    BeanProcessor2.callSetter(bean, propertyDescriptors, param.field, outparam[j], "");
						}
						else
						{
							int rc = -1;
							if (param.successvalue.equals(String.valueOf(outparam[j])))
							{
								rc = 1;
							}
							BeanProcessor2.callSetter(bean, propertyDescriptors, param.field, rc, "");
						}							
					}
				}
			}	
			//	存在对象											
			List<String[]> clslist = BeanProcessor2.getClassInfoOneArray(propertyDescriptors);
			// Each entry's str[0] is used as the property name and str[1] as the class to
			// instantiate; every nested object gets all out values by field name, with no
			// classname check, and is then set on the bean.
			if (clslist != null && clslist.size() > 0)
			{
				int size = clslist.size();
				int outparam_len = outparam.length;
				for (int i = 0; i < size; i++)
				{
					String[] str = clslist.get(i);
					Object subbean = Class.forName(str[1]).newInstance();
		
					for (int j = 0; j < outparam_len; j++)
					{
						ParameterInfo param = null;
						if (j < s)
						{
							param = outParamList.get(j);
							int k = param.index;
							if (k == -1)k = j; 	
							BeanProcessor2.callSetter(subbean, BeanProcessor2.getPropertyDescriptors(subbean.getClass()), param.field, outparam[k], "");
						}
					}
					BeanProcessor2.callSetter( bean, propertyDescriptors, str[0], subbean, "");
				}
			}
		}
				
		// s is 0 when Parameters was null or every output was a cursor; Mappings are then applied
		// by position, mapping j taking outparam[j], and mappings beyond the array length are
		// ignored.
		if (outparam != null && s == 0)
		{
			int outparamlen = outparam.length;
			MappingInfo[] mappings = autoExecuteSpInfo.Mappings;
			if (mappings != null )
			{
				int mappings_len = mappings.length;
				for (int j = 0; j < mappings_len; j++)
				{
					MappingInfo mapone =  mappings[j];
					if (j < outparamlen)
					{		      
						BeanProcessor2.callSetter(bean, propertyDescriptors, mapone.AppFieldName, outparam[j], mapone.ChangeValue);
					}
				}
			}
		}		
				
		//	map 处理
		if (map != null && map.size() > 0 && outparam==null && s > 0)
		{
			// Runs only when no out array came back but non-cursor outputs were declared; keys are
			// "output_" plus k, where the default k is the 1-based position in the full Parameters
			// list, so a third declared parameter with index -1 reads "output_3".
			for (int i = 0; i < parameters.length; i++) 
			{
				ParameterInfo param = parameters[i];				
				if ("out".equalsIgnoreCase(param.ptype) && clsname.equals(param.classname))
				{
					int k = param.index;
					if (k == -1)
						k = i + 1;
					if (StringHelper.isEmpty(param.successvalue))
					{
						BeanProcessor2.callSetter( bean, propertyDescriptors, param.field,map.get("output_" + k), "");	
					}
					else
					{
						int rc = -1;
						if (param.successvalue.equals(String.valueOf(map.get("output_" + k))))
						{
							rc = 1;
						}
						BeanProcessor2.callSetter( bean, propertyDescriptors, param.field, rc, "");	
					}
				}
			}
		}
		
		if (map != null && map.size() > 0)//map 存在多个对象处理
		{
			// When nested object properties exist, each gets a fresh instance filled from the same
			// map, and the bean is returned; otherwise the map is applied to the bean itself.
			List<String[]> list = BeanProcessor2.getClassInfoOneArray(propertyDescriptors);			
			if (list != null && list.size() > 0)
			{
				int size = list.size();
				for (int i = 0; i < size; i++)
				{
					String[] str = list.get(i);
					Object subbean = Class.forName(str[1]).newInstance();
					
					if (automapping)
					{
						BeanProcessor2.callSetter(subbean,BeanProcessor2.getPropertyDescriptors(subbean.getClass()), map);
					}				
					else
					{
						MappingInfo[] mappings = autoExecuteSpInfo.Mappings;
						if (mappings != null )
						{
							for (int j = 0; j < mappings.length; j++) 
							{
								MappingInfo mapone =  mappings[j];								 
								BeanProcessor2.callSetter( subbean, BeanProcessor2.getPropertyDescriptors(subbean.getClass()), mapone.AppFieldName, map.get(mapone.HisFieldName),mapone.ChangeValue);
							}
						}
					}				
					BeanProcessor2.callSetter( bean, propertyDescriptors, str[0], subbean, "");
				}				
				return bean;
			}	
			else
			{				
				if (automapping)
				{
					BeanProcessor2.callSetter(bean,propertyDescriptors, map);
				}				
				else
				{
					MappingInfo[] mappings = autoExecuteSpInfo.Mappings;
					if (mappings != null )
					{
						for (int j = 0; j < mappings.length; j++) 
						{
							MappingInfo mapone =  mappings[j];	
							BeanProcessor2.callSetter( bean, propertyDescriptors, mapone.AppFieldName, map.get(mapone.HisFieldName),mapone.ChangeValue);
						}					
						return bean;
					}
				}	
			}
		}
		return bean;
	}
	


	private Object getListBean(AutoExecuteSpInfo autoExecuteSpInfo, Object bean,Class c, List<ParameterInfo> outParamList, Object[] outparam,List<Map> list) throws Exception 
	{	
		PropertyDescriptor[] propertyDescriptors = BeanProcessor2.getPropertyDescriptors(c);
		String clsname = bean.getClass().getName().toLowerCase();
		
		if (outparam != null && outParamList != null)
		{
			for (int i = 0; i < outparam.length; i++)
			{
				// Every outparam entry needs a matching outParamList element; a longer out array
				// throws IndexOutOfBoundsException, which the public getListBean turns into a -1
				// result.
				ParameterInfo param = outParamList.get(i);
				int j = param.index;
				if (j == -1)j = i;
				if (clsname.equals(param.classname))
				{
					if (StringHelper.isEmpty(param.successvalue))
					{
						BeanProcessor2.callSetter(bean, propertyDescriptors, param.field, outparam[j], "");
					}
					else
					{
						// Unlike getMutil, the value is a String, and on a mismatch it keeps the
						// out value's text instead of "-1". Example: successvalue "0" with out
						// value 5 stores "5".
						String rc = "-1";
						if (param.successvalue.equals(String.valueOf(outparam[j])))
						{
							rc = "1";
						}
						else
						{
							rc = String.valueOf(outparam[j]);
						}
						BeanProcessor2.callSetter(bean, propertyDescriptors, param.field, rc, "");	
					}
				}
			}
			//	存在对象								
			List<String[]> clslist = BeanProcessor2.getClassInfoOneArray(propertyDescriptors);
			if (clslist != null && clslist.size() > 0)
			{
				int size = clslist.size();
				for (int i = 0; i < size; i++)
				{
					String[] str = clslist.get(i);
					Object subbean = Class.forName(str[1]).newInstance();
					PropertyDescriptor[] propertyDesc= BeanProcessor2.getPropertyDescriptors(subbean.getClass());
					for (int j = 0; j < outparam.length; j++)
					{
						ParameterInfo param = outParamList.get(j);
						int k = param.index;
						if (k == -1)k = j; 	
						BeanProcessor2.callSetter(subbean,propertyDesc, param.field, outparam[k], "");
					}
					BeanProcessor2.callSetter( bean, propertyDescriptors, str[0], subbean, "");
				}
			}
		}
		
		boolean automapping = true;		
		if (!"auto".equalsIgnoreCase(autoExecuteSpInfo.datamode))
		{
			automapping = false;
		}
				
		if (list != null && list.size() > 0 )
		{
			// getClassInfo supplies the row bean class in str[1] and the array property that
			// receives the rows in str[0].
			String[] str = BeanProcessor2.getClassInfo(propertyDescriptors);
			int size = list.size();			
			List datalist = new ArrayList();			
			for (int i = 0; i < size; i++)
			{
				Map map = list.get(i);
				Map dynamicMap = new HashMap();
				
				Object subbean = Class.forName(str[1]).newInstance();
				Class subbeanClass=subbean.getClass();
				
				PropertyDescriptor[] propertyDesc= BeanProcessor2.getPropertyDescriptors(subbeanClass);

				if (automapping)
				{					
					BeanProcessor2.callSetter(subbean,propertyDesc, map);
				}		
				else
				{
					MappingInfo[] mappings = autoExecuteSpInfo.Mappings;
					if (mappings != null )
					{						
						for (int j = 0; j < mappings.length; j++) 
						{
							MappingInfo mapone =  mappings[j];
							// Mappings with DynamicField "true" collect into dynamicMap instead of
							// calling a setter; both paths look up the row with the lowercased
							// HisFieldName.
							if (!"true".equals(mapone.DynamicField))
							{
								BeanProcessor2.callSetter(subbean, propertyDesc, mapone.AppFieldName, map.get(mapone.HisFieldName.toLowerCase()),mapone.ChangeValue);
							}
							else
							{
								dynamicMap.put(mapone.AppFieldName, map.get(mapone.HisFieldName.toLowerCase()));
							}
						}
					}
				}
				// Every row bean also receives the raw row map under "return_map__", and
				// "dynamic_map__" is set only when at least one dynamic field was collected.
				BeanProcessor2.callSetter(subbean,propertyDesc, "return_map__", map,"");
				if (dynamicMap.size() > 0)
				{
					BeanProcessor2.callSetter(subbean,propertyDesc, "dynamic_map__", dynamicMap,"");
				}
				
				datalist.add(subbean);				
			}
			
			if (datalist != null && datalist.size() > 0)
			{
				// Array.newInstance builds an array typed as the row class rather than Object[],
				// so the setter gets the array type that property expects.
				BeanProcessor2.callSetter( bean, propertyDescriptors, str[0], datalist.toArray((Object[]) Array.newInstance(Class.forName(str[1]), datalist.size() )), "");
			}			
			
			return bean;
		}
		return bean;
	}	
	
	/**
	 * Unlike the single-bean path there is no datasourcemode choice: rows always come from
	 * getListMap and out values from getOutParamObject.
	 */
	private Object getListBeanAlais(AutoExecuteSpInfo autoExecuteSpInfo,Object inObj, Class c,long sessionId) throws Exception
	{
		Object bean = c.newInstance();	
		Map argsMap = new HashMap();
		boolean basedata=false;		
		StringBuffer buffer =null; 
		if (logger.isTrace()) buffer = new StringBuffer();
		
		List<ParameterInfo> outParamList = null;				
		StoredProcedureService sp = PnbClientService.getStoredProcedureServiceAlias(confPropName);
		if (autoExecuteSpInfo.Parameters != null)
		{
			if (inObj != null)
			{
				basedata = ObjectParser.isBaseData(inObj);
				if (!basedata)ObjectParser.toMap(inObj.getClass().getName().toLowerCase(), inObj, argsMap);
			}
		
			outParamList = new ArrayList<ParameterInfo>();			
			for (int i = 0; i < autoExecuteSpInfo.Parameters.length; i++) 
			{
				ParameterInfo param = autoExecuteSpInfo.Parameters[i];
				if ("in".equalsIgnoreCase(param.ptype))
				{
					if (!basedata)
					{
						ParamUtil2.addParamsSPAlias(argsMap, param, sp, i, buffer, logger.isTrace(),param.ChangeValue);
					}
					else
					{
						ParamUtil2.addParamsSPAlias(inObj,param.field, param, sp, i, buffer, logger.isTrace(),param.ChangeValue);
					}
				} 
				else if ("out".equalsIgnoreCase(param.ptype))
				{
					ParamUtil2.addParamsOutSPAlias(param, sp);	
					if (!"cursor".equalsIgnoreCase(param.sqltype))outParamList.add(param);
				}
				else
				{
					logger.addError(sessionId + "存储过程参数第" + i	+ "类型为空或不正确,类型为：" + param.ptype);
					throw new Exception("存储过程参数第" + i + "类型为空或不正确");
				}
			}
		}	
		
		String argStr = null;
		if (this.isWriteDBLOG && this.coninfo != null)
		{
			sessionId = this.coninfo.getSessionId();
			
			if (buffer != null)
			{
				argStr = buffer.toString();
			}
			else
			{
				argStr = "入参为空";
			}
			 
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行" +  autoExecuteSpInfo.commandstring + ",入参：\r\n" + argStr);
		}
		
		if (logger.isTrace())
		{
			if (buffer != null)
			{
				argStr = buffer.toString();
			}
			else
			{
				argStr = "入参为空";
			}
			
			logger.addTrace(sessionId + " 执行" + autoExecuteSpInfo.commandstring + ",入参：\r\n" + argStr);
		}
		
		List list = sp.getListMap(autoExecuteSpInfo.commandstring);
		Object[] outparam = sp.getOutParamObject();	

		int size = 0;
		int tmpsize = 0;
		// Up to the first five rows are copied for trace and DB logging. Example: 12 rows give
		// size 12 and tmpsize 5. With trace off, size stays 0 and the DB log shows an empty list.
		List debugList = new ArrayList();
		if (logger.isTrace() && list != null)
		{
			size = list.size();	
			tmpsize = size;			
			if (tmpsize > 5)tmpsize=5;
			for (int i = 0; i < tmpsize; i++)debugList.add(list.get(i));
		}
		
		String rtnStr = null;
		if (this.isWriteDBLOG && this.coninfo != null)
		{			
		    rtnStr = JSONParser.fromObject(debugList);		    
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行" +  autoExecuteSpInfo.commandstring + ", 返回out 参数："+ JSONParser.fromObject(outparam) +",List size: "+ size +",List top "+ tmpsize +" data :" + rtnStr);
		}
		if (logger.isTrace())
		{
			if (rtnStr == null)rtnStr = JSONParser.fromObject(debugList);
			logger.addTrace(sessionId+" 执行"+ autoExecuteSpInfo.commandstring + ", 返回out 参数：\r\n --------------------" + JSONParser.fromObject(outparam) + "--------------------"+"\r\n --------------------------"+"List size: "+ size +",List top "+ tmpsize +" data :"+"\r\n --------------------"+rtnStr +"\r\n---------------------");
		}
		// Debug level logs the whole row list, while the trace and DB logs above show only the
		// first five rows.
		if (logger.isDebug())
		{
			logger.addDebug(sessionId+" 执行"+ autoExecuteSpInfo.commandstring + ", 返回out 参数：\r\n --------------------" + JSONParser.fromObject(outparam) + "--------------------"+"\r\n --------------------------"+"List size: "+ size +",List all data :"+"\r\n --------------------"+JSONParser.fromObject(list) +"\r\n---------------------");
		}
		return getListBean(autoExecuteSpInfo, bean, c, outParamList, outparam, list);
	}
	
	/**
	 * Same steps as getListBeanAlais, but on the pnbclient.command client with the ParamUtil2
	 * ...Commond helpers.
	 */
	private Object getListBeanCommand(AutoExecuteSpInfo autoExecuteSpInfo,Object inObj, Class c,long sessionId) throws Exception
	{
		Object bean = c.newInstance();
		Map argsMap = new HashMap();
		boolean basedata=false;
		StringBuffer buffer =null; 
		if (logger.isTrace())  buffer = new StringBuffer();		
		List<ParameterInfo> outParamList = null; 
        pnbclient.command.StoredProcedureService sp = PnbClientService.getStoredProcedureService(confPropName);		
		if (autoExecuteSpInfo.Parameters != null)
		{
			if (inObj != null)
			{
				basedata = ObjectParser.isBaseData(inObj);
				if (!basedata)ObjectParser.toMap(inObj.getClass().getName().toLowerCase(), inObj, argsMap);
			}
		
			outParamList = new ArrayList<ParameterInfo>();
			for (int i = 0; i < autoExecuteSpInfo.Parameters.length; i++) 
			{
				ParameterInfo param = autoExecuteSpInfo.Parameters[i];
				if ("in".equalsIgnoreCase(param.ptype))
				{
					if (!basedata)
					{
						ParamUtil2.addParamsSPCommond(argsMap, param, sp, i, buffer, logger.isTrace(),param.ChangeValue);
					}
					else
					{
						ParamUtil2.addParamsSPCommond(inObj, param.field,param, sp, i, buffer, logger.isTrace(),param.ChangeValue);
					}
				} 
				else if ("out".equalsIgnoreCase(param.ptype))
				{
					ParamUtil2.addParamsOutSPCommond(param, sp);	
					if (!"cursor".equalsIgnoreCase(param.sqltype))outParamList.add(param);
				}
				else
				{
					logger.addError(sessionId + "存储过程参数第" + i	+ "类型为空或不正确,类型为：" + param.ptype);
					throw new Exception("存储过程参数第" + i + "类型为空或不正确");
				}
			}
		}
			
		String argStr = null;
		if (this.isWriteDBLOG && this.coninfo != null)
		{
			sessionId = this.coninfo.getSessionId();
			
			if (buffer != null)
			{
				argStr = buffer.toString();
			}
			else
			{
				argStr = "入参为空";
			}
			 
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行" +  autoExecuteSpInfo.commandstring + ",入参：\r\n" + argStr);
		}
		
		if (logger.isTrace())
		{
			if (buffer != null)
			{
				argStr = buffer.toString();
			}
			else
			{
				argStr = "入参为空";
			}
			
			logger.addTrace(sessionId + " 执行" +  autoExecuteSpInfo.commandstring + ",入参：\r\n" + argStr);
		}
		
		List list = sp.getListMap(autoExecuteSpInfo.commandstring);
		Object[] outparam = sp.getOutParamObject();
		
		
		List debugList = new ArrayList();		
		int size = 0;
		int tmpsize = 0;			
		if (logger.isTrace() && list != null)
		{
			size = list.size();				        
			tmpsize = size;			
			if (tmpsize > 5)tmpsize=5;
			for (int i = 0; i < tmpsize; i++)debugList.add(list.get(i));
		}
		
		String rtnStr=null;
		if (this.isWriteDBLOG && this.coninfo != null)
		{		          
		    rtnStr = JSONParser.fromObject(debugList);		    
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行" +  autoExecuteSpInfo.commandstring + ", 返回out 参数："+ JSONParser.fromObject(outparam) +",List size: "+ size +",List top "+ tmpsize +" data :" + rtnStr);
		}
		
		if (logger.isTrace())
		{
			if (rtnStr == null)rtnStr = JSONParser.fromObject(debugList);
			logger.addTrace(sessionId+" 执行"+ autoExecuteSpInfo.commandstring + ", 返回out 参数：\r\n --------------------" + JSONParser.fromObject(outparam) + "--------------------"+"\r\n --------------------------"+"List size: "+ size +",List top "+ tmpsize +" data :"+"\r\n --------------------"+rtnStr +"\r\n---------------------");
		}
		if (logger.isDebug())
		{
			logger.addDebug(sessionId+" 执行"+ autoExecuteSpInfo.commandstring + ", 返回out 参数：\r\n --------------------" + JSONParser.fromObject(outparam) + "--------------------"+"\r\n --------------------------"+"List size: "+ size +",List all data :"+"\r\n --------------------"+JSONParser.fromObject(list) +"\r\n---------------------");
		}
		return getListBean(autoExecuteSpInfo, bean, c, outParamList, outparam, list);
	}
}
