/*
 * Runs a stored procedure or SQL statement described by an XML definition and maps its results
 * onto a caller-supplied bean class. Each public entry point resolves the definition into an
 * AutoExecuteSpInfo through CacheComp, validates it with checkArgs, then dispatches on commandtype
 * to an alias or command variant that binds input parameters and runs the statement. Multi-result
 * calls map a single result map onto every array-typed property of the bean in getMutil. List
 * calls map each row onto an element of a typed array in the private getListBean. Failures come
 * back as an error object built by ObjectParser.getReturnObject rather than as exceptions, and the
 * optional InterHisPubConInfo supplies the session id and lookup options used for call-flow
 * logging.
 */
package com.weltevex.powermop2.core.sql;

import com.powermop.common.utils.LogUtil;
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

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pnbclient.alias.SQLCommandService;
import pnbclient.helper.StringHelper;
import pnbclient.util.JSONParser;

import pnblog.PnbLogging;

/**
 * 执行存储过程类
 */
public class ExecuteSqlCommand {
	/**
	 * Created by initDBLog in every constructor, so it is never null once construction finishes.
	 */
	private PnbLogging logger = null;
	/**
	 * Properties file name passed to PropertiesConfig, CacheComp and PnbClientService; the coninfo
	 * constructor keeps this default.
	 */
	private String confPropName = "powermop2core.properties";
	/**
	 * When non-null, supplies sessionId, useType and hisMethods and turns on call-flow DB logging.
	 */
	private InterHisPubConInfo coninfo;
	/**
	 * Gates the call-flow DB logs in getListBean only; the getMutilBean path logs whenever coninfo
	 * is set.
	 */
	private boolean isWriteDBLOG = false;

	/**
	 * 无参构造
	 */
	public ExecuteSqlCommand() {
		initDBLog();
	}

	public ExecuteSqlCommand(String confPropName) {
		this.confPropName = confPropName;
		initDBLog();
	}

	public ExecuteSqlCommand(InterHisPubConInfo coninfo) {
		this.coninfo = coninfo;
		initDBLog();
	}

	/**
	 * Must run after confPropName is assigned, which is why the string constructor sets the field
	 * before calling it.
	 */
	private void initDBLog() {
		Properties p = PropertiesConfig.getProperties(confPropName);
		if (p != null) {
			// A missing key yields null, and the case-insensitive comparison then leaves the flag
			// false.
			String isWriteDBLogStr = (String) p.get("isWriteDBLog");
			if ("true".equalsIgnoreCase(isWriteDBLogStr)) {
				isWriteDBLOG = true;
			}
		}
		// Called even when no properties were loaded, in which case p is passed as null.
		logger = LogConfig.getLogger("PowerMOP_DataAcess", p);
	}

	/**
	 * 执行存储过程或语句
	 * 
	 * @param xmldefine
	 *            存储过程调用定义代码
	 * @param inObj
	 *            入参对象（入参为对象：可以是JavaBean、Map、SdpBaseBean;入参为基本类型：可以是8种基本类型，但类型必须为包装类） 注：请不要传入Object类型
	 * @param c
	 *            代理层应用Bean类class
	 * @return 应用数据对象(如果出错则根据返回类型生成的该类型对象)
	 */
	public Object execute(String xmldefine, Object inObj, Class c) {
		// The value is replaced inside getMutilBean, so it only fills the parameter slot. Passing
		// excute=true makes the alias or command variant run sql.execute and return null, so a
		// successful call returns null and a failed one returns the -1 error object.
		long sessionId = System.currentTimeMillis();
		return getMutilBean(sessionId, "execute", xmldefine, inObj, c, true);
	}

	/**
	 * A non-null return is the error object to hand straight back to the caller; null means the
	 * definition may be dispatched. inObj is accepted but not examined here.
	 */
	private Object checkArgs(AutoExecuteSpInfo autoExecuteSpInfo, Object inObj, Class c) throws Exception {
		Object rtn = null;
		// 检查XML配置的内容
		if (autoExecuteSpInfo == null) {
			rtn = ObjectParser.getReturnObject(-1, "解析XML错误", c);
			return rtn;
		}

		if (StringHelper.isEmpty(autoExecuteSpInfo.commandtype)) {
			rtn = ObjectParser.getReturnObject(-1, "commandtype 为空", c);
			return rtn;
		}
		return null;
	}

	/**
	 * 执行存储过程或语句并取得多个数据集，系统会根据数据分类自动封装
	 * 
	 * @param xmldefine
	 *            存储过程调用定义代码
	 * @param inObj
	 *            入参对象（入参为对象：可以是JavaBean、Map、SdpBaseBean;入参为基本类型：可以是8种基本类型，但类型必须为包装类） 注：请不要传入Object类型
	 * @param c
	 *            代理层应用Bean类class
	 * @return 应用数据对象
	 */
	public Object getMutilBean(String xmldefine, Object inObj, Class c) {
		// Passes excute=false so the statement's result map is read and mapped onto a new instance
		// of c.
		return getMutilBean(0, "getMutilBean", xmldefine, inObj, c, false);
	}

	/**
	 * 执行存储过程或语句并取得多个数据集，系统会根据数据分类自动封装
	 * 
	 * @param xmldefine
	 *            存储过程调用定义代码
	 * @param inObj
	 *            入参对象（入参为对象：可以是JavaBean、Map、SdpBaseBean;入参为基本类型：可以是8种基本类型，但类型必须为包装类） 注：请不要传入Object类型
	 * @param c
	 *            代理层应用Bean类class
	 * @param excute
	 *            excute方法使用
	 * @return 应用数据对象(如果出错则根据返回类型生成的该类型对象) 注：getListBean同样适用
	 */
	private Object getMutilBean(long sessionId, String methodName, String xmldefine, Object inObj, Class c,
			boolean excute) {
		Object rtn = null;
		try {
			// Starts as the current time and is replaced by the connection info's session id when
			// coninfo is present.
			sessionId = System.currentTimeMillis();
			int useType = 0;
			String hisMethods = "";
			if (coninfo != null) {
				sessionId = coninfo.getSessionId();
				useType = coninfo.getUseType();
				hisMethods = coninfo.getHisMethods();
				LogUtil.CallFlowDBLog(sessionId,
						sessionId + " 进入 " + methodName + " 入参xmldefine：" + xmldefine + ",inObj:"
								+ JSONParser.fromObject(inObj) + ", c:" + c);
			}
			if (logger.isDebug()) {
				logger.addDebug(sessionId + " 进入 " + methodName + " 入参xmldefine：" + xmldefine + ",inObj:"
						+ JSONParser.fromObject(inObj) + ", c:" + c);
			}
			// The lookup key includes the lower-cased name of the target class together with
			// useType and hisMethods, which default to 0 and "" without coninfo.
			AutoExecuteSpInfo autoExecuteSpInfo = CacheComp.getAutoExecuteSpInfo(confPropName, xmldefine, inObj,
					c.getName().toLowerCase(), useType, hisMethods);
			if (logger.isDebug()) {
				logger.addDebug(sessionId + " 解析AutoExecuteSpInfo：" + JSONParser.fromObject(autoExecuteSpInfo));
			}
			rtn = checkArgs(autoExecuteSpInfo, inObj, c);
			// Returning here skips the exit logs at the end of the method.
			if (rtn != null) {
				return rtn;
			}
			String commandtype = autoExecuteSpInfo.commandtype;

			// The match is exact and case-sensitive, so a value such as "Alias" falls through to
			// the error branch.
			if ("alias".equals(commandtype)) {
				rtn = getMutilBeanAlais(autoExecuteSpInfo, inObj, c, excute);

			} else if ("command".equals(commandtype)) {
				rtn = getMutilBeanCommand(autoExecuteSpInfo, inObj, c, excute);

			} else {
				rtn = ObjectParser.getReturnObject(-1, "请检查xml内容", c);
				logger.addError(sessionId + " commandtype值不为(alias,command)");
				LogUtil.CallFlowDBLog(sessionId, sessionId + " commandtype值不为(alias,command)");
				return rtn;
			}

		} catch (Exception e) {
			logger.addError(sessionId + " 执行出错,原因：" + e.getMessage());
			logger.addError(e);
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行出错,原因：" + e.getMessage(), e);
			rtn = ObjectParser.getReturnObject(-1, "执行错误", c);
		}
		if (coninfo != null) {
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行完 " + methodName + " 返回:" + JSONParser.fromObject(rtn));

		}
		// The exit is traced only at trace level here, whereas getListBean traces it at debug
		// level.
		if (logger.isTrace()) {
			logger.addTrace(sessionId + " 执行完 " + methodName + " 返回:" + JSONParser.fromObject(rtn));
		}

		return rtn;
	}

	/**
	 * 执行存储过程或语句和读取结果集,此方法返回数组，按数据指定classname装配
	 * 
	 * @param xmldefine
	 *            存储过程调用定义代码
	 * @param inObj
	 *            入参对象（入参为对象：可以是JavaBean、Map、SdpBaseBean;入参为基本类型：可以是8种基本类型，但类型必须为包装类） 注：请不要传入Object类型
	 * @param c
	 *            代理层应用Bean类class
	 * @return 应用数据对象(如果出错则根据返回类型生成的该类型对象)
	 */
	public Object getListBean(String xmldefine, Object inObj, Class c) {
		Object rtn = null;
		long sessionId = 0;
		try {
			sessionId = System.currentTimeMillis();
			int useType = 0;
			String hisMethods = "";
			if (coninfo != null) {
				sessionId = coninfo.getSessionId();
				useType = coninfo.getUseType();
				hisMethods = coninfo.getHisMethods();
				LogUtil.CallFlowDBLog(sessionId, sessionId + " 进入 getListBean 入参xmldefine：" + xmldefine + ",inObj:"
						+ JSONParser.fromObject(inObj) + ", c:" + c);

			}
			if (logger.isDebug()) {
				logger.addDebug(sessionId + " 进入 getListBean 入参xmldefine：" + xmldefine + ",inObj:"
						+ JSONParser.fromObject(inObj) + ", c:" + c);
			}

			AutoExecuteSpInfo autoExecuteSpInfo = CacheComp.getAutoExecuteSpInfo(confPropName, xmldefine, inObj,
					c.getName().toLowerCase(), useType, hisMethods);
			if (logger.isDebug()) {
				logger.addDebug(sessionId + " 解析AutoExecuteSpInfo：" + JSONParser.fromObject(autoExecuteSpInfo));
			}
			rtn = checkArgs(autoExecuteSpInfo, inObj, c);
			if (rtn != null) {
				return rtn;
			}
			String commandtype = autoExecuteSpInfo.commandtype;
			// The same case-sensitive dispatch as getMutilBean.
			if ("alias".equals(commandtype)) {
				rtn = getListBeanAlais(autoExecuteSpInfo, inObj, c);

			} else if ("command".equals(commandtype)) {
				rtn = getListBeanCommand(autoExecuteSpInfo, inObj, c);
			} else {
				rtn = ObjectParser.getReturnObject(-1, "请检查xml内容", c);
				logger.addError(sessionId + " commandtype值不为（alias，command）");
				if (coninfo != null && isWriteDBLOG) {
					LogUtil.CallFlowDBLog(sessionId, sessionId + " commandtype值不为（alias，command）");
				}
				return rtn;
			}
		} catch (Exception e) {
			logger.addError(sessionId + " 执行出错,原因：" + e.getMessage());
			logger.addError(e);
			if (coninfo != null && isWriteDBLOG) {
				LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行出错,原因：" + e.getMessage(), e);
			}
			rtn = ObjectParser.getReturnObject(-1, "执行错误", c);
		}

		if (coninfo != null && isWriteDBLOG) {
			LogUtil.CallFlowDBLog(sessionId, sessionId + " 执行完 getListBean 返回:" + JSONParser.fromObject(rtn));

		}
		if (logger.isDebug()) {
			logger.addDebug(sessionId + " 执行完 getListBean 返回:\r\n" + "----------------------DEBUG JSON ALL START"
					+ "--------------------------------\r\n" + JSONParser.fromObject(rtn)
					+ "\r\n----------------------DEBUG JSON ALL END" + "--------------------------------\r\n");
		}
		return rtn;

	}

	/**
	 * c must be instantiable through newInstance, which is called before any parameter binding.
	 * Any failure here propagates to the caller's catch block.
	 */
	private Object getMutilBeanAlais(AutoExecuteSpInfo autoExecuteSpInfo, Object inObj, Class c, boolean excute)
			throws Exception {
		Object bean = c.newInstance();
		Map argsMap = new HashMap();
		boolean basedata = false;

		List<ParameterInfo> outParamList = null;
		// The alias variant uses pnbclient.alias.SQLCommandService; apart from that and the
		// ParamUtil2 method names, the command variant is identical.
		SQLCommandService sql = PnbClientService.getSQLCommandServiceAlias(confPropName);

		// With no Parameters the statement runs unbound and outParamList stays null, which
		// disables the out-parameter handling in getMutil.
		if (autoExecuteSpInfo.Parameters != null) {
			if (inObj != null) {
				// A wrapper-typed scalar is bound directly, while any other object is flattened
				// into argsMap keyed under its lower-cased class name.
				basedata = ObjectParser.isBaseData(inObj);
				if (!basedata) {
					ObjectParser.toMap(inObj.getClass().getName().toLowerCase(), inObj, argsMap);
				}
			}
			outParamList = new ArrayList();
			for (int i = 0; i < autoExecuteSpInfo.Parameters.length; i++) {
				ParameterInfo param = autoExecuteSpInfo.Parameters[i];

				// Only "in" parameters are accepted, compared case-insensitively, and the message
				// uses the zero-based index. For example, a second parameter with ptype "out"
				// aborts the whole call with index 1.
				if (!("in".equalsIgnoreCase(param.ptype))) {
					logger.addError("SQL语句参数第" + i + "类型为空或不正确,类型为：" + param.ptype);
					throw new Exception("SQL语句参数第" + i + "类型为空或不正确");
				} else {
					if (!basedata) {
						ParamUtil2.addParamsSQLAlias(argsMap, param, sql);
					} else {
						ParamUtil2.addParamsSQLAlias(inObj, param.field, param, sql);
					}

				}
			}

		}
		Object[] outparam = null;
		// Execute-only mode skips result mapping entirely.
		if (excute) {
			sql.execute(autoExecuteSpInfo.commandstring);
			return null;
		}
		// getMultiMap yields a single map, and getMutil reuses that one map for every array-typed
		// property of the bean.
		Map map = sql.getMultiMap(autoExecuteSpInfo.commandstring);

		return getMutil(autoExecuteSpInfo, bean, c, outParamList, outparam, map, autoExecuteSpInfo.Parameters);
	}

	private Object getMutilBeanCommand(AutoExecuteSpInfo autoExecuteSpInfo, Object inObj, Class c, boolean excute)
			throws Exception {
		Object bean = c.newInstance();
		Map argsMap = new HashMap();
		boolean basedata = false;

		List<ParameterInfo> outParamList = null;
		// The command counterpart of getMutilBeanAlais, using pnbclient.command.SQLCommandService
		// and the addParamsSQLCommond helpers.
		pnbclient.command.SQLCommandService sql = PnbClientService.getSQLCommandService(confPropName);

		if (autoExecuteSpInfo.Parameters != null) {
			if (inObj != null) {
				basedata = ObjectParser.isBaseData(inObj);
				if (!basedata) {
					ObjectParser.toMap(inObj.getClass().getName().toLowerCase(), inObj, argsMap);
				}
			}
			outParamList = new ArrayList();
			for (int i = 0; i < autoExecuteSpInfo.Parameters.length; i++) {
				ParameterInfo param = autoExecuteSpInfo.Parameters[i];

				if (!("in".equalsIgnoreCase(param.ptype))) {
					logger.addError("SQL语句参数第" + i + "类型为空或不正确,类型为：" + param.ptype);
					throw new Exception("SQL语句参数第" + i + "类型为空或不正确");
				} else {
					if (!basedata) {
						ParamUtil2.addParamsSQLCommond(argsMap, param, sql);
					} else {
						ParamUtil2.addParamsSQLCommond(inObj, param.field, param, sql);
					}

				}
			}
		}

		Object[] outparam = null;
		if (excute) {
			sql.execute(autoExecuteSpInfo.commandstring);
			return null;
		}
		Map map = sql.getMultiMap(autoExecuteSpInfo.commandstring);

		return getMutil(autoExecuteSpInfo, bean, c, outParamList, outparam, map, autoExecuteSpInfo.Parameters);
	}

	/**
	 * Fills bean (an instance of c) from map. getClassInfoOneArray yields pairs of property name
	 * and class name, and each pair gets a fresh instance of the named class that is populated
	 * from the map and then set on that property.
	 */
	private Object getMutil(AutoExecuteSpInfo autoExecuteSpInfo, Object bean, Class c, List<ParameterInfo> outParamList,
			Object[] outparam, Map map, ParameterInfo[] parameters) throws Exception {

		// 取得主类在应用中的属性信息
		PropertyDescriptor[] propertyDescriptors = BeanProcessor2.getPropertyDescriptors(c);
		// The lower-cased bean class name is what param.classname is compared against, so
		// classnames in the definition must be lower case to match.
		String clsname = bean.getClass().getName().toLowerCase();

		if (outparam != null && outParamList != null) {
			for (int i = 0; i < outparam.length; i++) {
				ParameterInfo param = outParamList.get(i);
				if (clsname.equals(param.classname)) {
					if (StringHelper.isEmpty(param.successvalue)) {
						BeanProcessor2.callSetter(bean, propertyDescriptors, param.field, outparam[i], "");
					} else {
						int rc = -1;
						if (param.successvalue.equals(String.valueOf(outparam[i]))) {
							rc = 1;
						}
						BeanProcessor2.callSetter(bean, propertyDescriptors, param.field, rc, "");
					}
				}
			}

			List<String[]> clslist = BeanProcessor2.getClassInfoOneArray(propertyDescriptors);
			if (clslist != null && clslist.size() > 0) {
				int size = clslist.size();
				for (int i = 0; i < size; i++) {
					String[] clsInfo = clslist.get(i);
					Object subbean = Class.forName(clsInfo[1]).newInstance();
					for (int j = 0; j < outparam.length; j++) {
						ParameterInfo param = outParamList.get(j);
						BeanProcessor2.callSetter(subbean, BeanProcessor2.getPropertyDescriptors(subbean.getClass()),
								param.field, outparam[i], "");
					}

					BeanProcessor2.callSetter(bean, propertyDescriptors, clsInfo[0], subbean, "");

				}
			}
		}

		if (outparam == null && outParamList != null) {
			for (int i = 0; i < parameters.length; i++) {
				ParameterInfo param = parameters[i];
				if ("out".equalsIgnoreCase(param.ptype)) {
					if (clsname.equals(param.classname)) {
						if (StringHelper.isEmpty(param.successvalue)) {
							BeanProcessor2.callSetter(bean, propertyDescriptors, param.field,
									map.get("output_" + (i + 1)), "");
						} else {
							int rc = -1;
							if (param.successvalue.equals(String.valueOf(map.get("output_" + (i + 1))))) {
								rc = 1;
							}
							BeanProcessor2.callSetter(bean, propertyDescriptors, param.field, rc, "");
						}
					}
				}
			}
		}

		// datamode "auto" (case-insensitive) copies the map by matching property names; any other
		// value, including null, uses the explicit Mappings.
		boolean automapping = true;
		if (!"auto".equalsIgnoreCase(autoExecuteSpInfo.datamode)) {
			automapping = false;
		}
		// With a null or empty map, the bean comes back with none of its sub-bean properties set.
		if (map != null && map.size() > 0) {
			List<String[]> list = BeanProcessor2.getClassInfoOneArray(propertyDescriptors);
			if (list != null && list.size() > 0) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					String[] clsInfo = list.get(i);
					// A new instance is created per property, so two properties of the same class
					// receive separate objects filled from the same map.
					Object subbean = Class.forName(clsInfo[1]).newInstance();
					if (automapping) {
						BeanProcessor2.callSetter(subbean, BeanProcessor2.getPropertyDescriptors(subbean.getClass()),
								map);
					} else {
						// Each mapping copies map.get(HisFieldName) into AppFieldName, applying
						// ChangeValue. Unlike the list path, the key is used as written and is not
						// lower-cased. If there are no mappings, the sub-bean is still set but
						// stays empty.
						MappingInfo[] mappings = autoExecuteSpInfo.Mappings;
						if (mappings != null) {
							for (int j = 0; j < mappings.length; j++) {
								MappingInfo mapone = mappings[j];
								BeanProcessor2.callSetter(subbean, BeanProcessor2.getPropertyDescriptors(subbean.getClass()),
										mapone.AppFieldName, map.get(mapone.HisFieldName), mapone.ChangeValue);
							}
						}
					}

					BeanProcessor2.callSetter(bean, propertyDescriptors, clsInfo[0], subbean, "");

				}
			}
		}

		return bean;

	}

	/**
	 * Turns a list of row maps into one typed array on the bean. getClassInfo yields the property
	 * name and element class name, and each row becomes one element.
	 */
	private Object getListBean(AutoExecuteSpInfo autoExecuteSpInfo, Object bean, Class c,
			List<ParameterInfo> outParamList, Object[] outparam, List<Map> list) throws Exception {
		// 取得主类在应用中的属性信息
		PropertyDescriptor[] propertyDescriptors = BeanProcessor2.getPropertyDescriptors(c);
		String clsname = bean.getClass().getName().toLowerCase();

		if (outparam != null && outParamList != null) {
			for (int i = 0; i < outparam.length; i++) {
				ParameterInfo param = outParamList.get(i);
				if (clsname.equals(param.classname)) {
					if (StringHelper.isEmpty(param.successvalue)) {
						BeanProcessor2.callSetter(bean, propertyDescriptors, param.field, outparam[i], "");
					} else {
						int rc = -1;
						if (param.successvalue.equals(String.valueOf(outparam[i]))) {
							rc = 1;
						}
						BeanProcessor2.callSetter(bean, propertyDescriptors, param.field, rc, "");
					}
				}
			}

			List<String[]> clslist = BeanProcessor2.getClassInfoOneArray(propertyDescriptors);
			if (clslist != null && clslist.size() > 0) {
				int size = clslist.size();
				for (int i = 0; i < size; i++) {
					String[] clsInfo = clslist.get(i);
					Object subbean = Class.forName(clsInfo[1]).newInstance();
					for (int j = 0; j < outparam.length; j++) {
						ParameterInfo param = outParamList.get(j);
						BeanProcessor2.callSetter(subbean, BeanProcessor2.getPropertyDescriptors(subbean.getClass()),
								param.field, outparam[i], "");
					}

					BeanProcessor2.callSetter(bean, propertyDescriptors, clsInfo[0], subbean, "");

				}
			}
		}

		boolean automapping = true;
		if (!"auto".equalsIgnoreCase(autoExecuteSpInfo.datamode)) {
			automapping = false;
		}
		// A null or empty list leaves the array property unset.
		if (list != null && list.size() > 0) {

			String[] clsInfo = BeanProcessor2.getClassInfo(propertyDescriptors);
			int size = list.size();
			List datalist = new ArrayList();
			for (int i = 0; i < size; i++) {

				Map map = list.get(i);

				Map dynamicMap = new HashMap();

				// A new element is created per row. For example, three rows produce three
				// instances of the class named by clsInfo[1].
				Object subbean = Class.forName(clsInfo[1]).newInstance();
				Class subbeanClass = subbean.getClass();
				PropertyDescriptor[] propertyDesc = BeanProcessor2.getPropertyDescriptors(subbeanClass);
				if (automapping) {
					BeanProcessor2.callSetter(subbean, propertyDesc, map);
				} else {
					MappingInfo[] mappings = autoExecuteSpInfo.Mappings;
					if (mappings != null) {
						for (int j = 0; j < mappings.length; j++) {
							MappingInfo mapone = mappings[j];
							// Only the exact string "true" marks a dynamic field. Such fields are
							// not set through a setter; they are collected by AppFieldName into
							// dynamicMap instead.
							if (!"true".equals(mapone.DynamicField)) {
								// The HisFieldName key is lower-cased here, which matters when row
								// maps carry lower-case column names.
								BeanProcessor2.callSetter(subbean, propertyDesc, mapone.AppFieldName,
										map.get(mapone.HisFieldName.toLowerCase()), mapone.ChangeValue);
							} else {
								dynamicMap.put(mapone.AppFieldName, map.get(mapone.HisFieldName.toLowerCase()));
							}

						}
					}
				}
				// Every element also receives the raw row map through its "return_map__" property,
				// whichever mapping mode was used.
				BeanProcessor2.callSetter(subbean, propertyDesc, "return_map__", map, "");
				if (dynamicMap.size() > 0) {
					// dynamic_map__ is set only when at least one dynamic field was collected, so
					// it keeps its default otherwise.
					BeanProcessor2.callSetter(subbean, propertyDesc, "dynamic_map__", dynamicMap, "");
				}

				datalist.add(subbean);

			}

			if (datalist != null && datalist.size() > 0) {
				// Array.newInstance builds an array of the element class itself rather than
				// Object[], so the setter receives an array of the property's element type, sized
				// to the row count.
				BeanProcessor2.callSetter(bean, propertyDescriptors, clsInfo[0],
						datalist.toArray((Object[]) Array.newInstance(Class.forName(clsInfo[1]), datalist.size())),
						"");
			}

		}

		return bean;

	}

	/**
	 * Binds parameters the same way as getMutilBeanAlais, but has no execute-only mode and reads a
	 * list of rows.
	 */
	private Object getListBeanAlais(AutoExecuteSpInfo autoExecuteSpInfo, Object inObj, Class c) throws Exception {
		Object bean = c.newInstance();
		Map argsMap = new HashMap();
		boolean basedata = false;

		SQLCommandService sql = PnbClientService.getSQLCommandServiceAlias(confPropName);

		List list = null;
		if (autoExecuteSpInfo.Parameters != null) {
			if (inObj != null) {
				basedata = ObjectParser.isBaseData(inObj);
				if (!basedata) {
					ObjectParser.toMap(inObj.getClass().getName().toLowerCase(), inObj, argsMap);
				}
			}
			for (int i = 0; i < autoExecuteSpInfo.Parameters.length; i++) {
				ParameterInfo param = autoExecuteSpInfo.Parameters[i];

				if (!("in".equalsIgnoreCase(param.ptype))) {
					logger.addError("SQL语句参数第" + i + "类型为空或不正确,类型为：" + param.ptype);
					throw new Exception("SQL语句参数第" + i + "类型为空或不正确");
				} else {
					if (!basedata) {
						ParamUtil2.addParamsSQLAlias(argsMap, param, sql);
					} else {
						ParamUtil2.addParamsSQLAlias(inObj, param.field, param, sql);
					}

				}
			}
		}

		// Each element of the list is one row map, which the private getListBean turns into one
		// array element.
		list = sql.getListMap(autoExecuteSpInfo.commandstring);

		// Passing null for outParamList and outparam means only the row mapping runs.
		return getListBean(autoExecuteSpInfo, bean, c, null, null, list);
	}

	/**
	 * The command counterpart of getListBeanAlais, using pnbclient.command.SQLCommandService.
	 */
	private Object getListBeanCommand(AutoExecuteSpInfo autoExecuteSpInfo, Object inObj, Class c) throws Exception {
		Object bean = c.newInstance();
		Map argsMap = new HashMap();
		boolean basedata = false;

		pnbclient.command.SQLCommandService sql = PnbClientService.getSQLCommandService(confPropName);

		List list = null;
		if (autoExecuteSpInfo.Parameters != null) {
			if (inObj != null) {
				basedata = ObjectParser.isBaseData(inObj);
				if (!basedata) {
					ObjectParser.toMap(inObj.getClass().getName().toLowerCase(), inObj, argsMap);
				}
			}
			for (int i = 0; i < autoExecuteSpInfo.Parameters.length; i++) {
				ParameterInfo param = autoExecuteSpInfo.Parameters[i];

				if (!("in".equalsIgnoreCase(param.ptype))) {
					logger.addError("SQL语句参数第" + i + "类型为空或不正确,类型为：" + param.ptype);
					throw new Exception("SQL语句参数第" + i + "类型为空或不正确");
				} else {
					if (!basedata) {
						ParamUtil2.addParamsSQLCommond(argsMap, param, sql);
					} else {
						ParamUtil2.addParamsSQLCommond(inObj, param.field, param, sql);
					}

				}
			}
		}
		// Parameters must all be bound before this call, since getListMap runs the statement with
		// the bindings already placed on sql.
		list = sql.getListMap(autoExecuteSpInfo.commandstring);

		return getListBean(autoExecuteSpInfo, bean, c, null, null, list);
	}

}
