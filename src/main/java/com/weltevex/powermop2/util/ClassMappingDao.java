/*
 * Translates class names and code values using database dictionary tables. getNetClass2JavaClass2
 * builds a fresh map on each call, while getMappingList and the two value lookups fill shared
 * static maps and return their input when nothing matches. The two value lookups share loadedCodes
 * and fill both direction maps from one query, so whichever runs first for a code also serves the
 * other. The three static methods are synchronized on the class.
 */
package com.weltevex.powermop2.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import pnbclient.alias.SQLCommandService;

/**
 * Mapping tables are loaded into static maps on first use, the code values one code at a time;
 * what is loaded is not queried again.
 */
public class ClassMappingDao
{

	/**
	 * 根据字典获取所有的网络到java的映射关系
	 * @return
	 */
	public Map getNetClass2JavaClass2()
	{
		Map map = new HashMap();
		try {
			SQLCommandService sql = PnbClientService.getSQLCommandServiceAlias("powermop2core.properties");
			List list = sql.getList("comm_getClassMapingList");
			if(list!=null){
				for(int i=0;i<list.size();i++){
					Map onemap = (Map)list.get(i);
					// A repeated netclassname overwrites the earlier row, so the last row wins; on
					// an error the trace is printed and the entries read so far are returned.
					map.put(onemap.get("netclassname"), onemap.get("javaclassname"));
				}
			} else{
				return map;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	public static HashMap<String,String> mapping = new HashMap<String,String>();
	public static synchronized String getMappingList(String netclasspath,String hisMethods)
	{
		// Keys are stored lowercased, so the input is lowercased too; when nothing matches, the
		// lowercased name comes back rather than the caller's casing, and a null hisMethods ends
		// in the catch with that same result.
		netclasspath=netclasspath.toLowerCase();
		String javaclasspath = netclasspath;
		try
		{
			// The table is read only while the map is empty, so a query that returns no rows is
			// run again on the next call.
			if(mapping==null||mapping.size()==0){
				pnbclient.command.SQLCommandService sqlcommandservice = PnbClientService.getSQLCommandService("powermop2core.properties");
				List<HashMap<String,Object>> yslist =  sqlcommandservice.getListMap("select net_classpath,java_classpath,java_hismethods from power_dict_nettojava");
				if(yslist == null || yslist.size() == 0) return netclasspath;
				for(HashMap<String,Object> row : yslist){
					// The key joins class path and method name, e.g. "a.b" and "Run" give
					// "a.brun"; a null column becomes "null" in the key.
					mapping.put(String.valueOf(row.get("net_classpath")).toLowerCase()+String.valueOf(row.get("java_hismethods")).toLowerCase(), String.valueOf(row.get("java_classpath")));
				}
			}
			javaclasspath = mapping.get(netclasspath+hisMethods.toLowerCase()); 
			if(javaclasspath == null || javaclasspath.equals("")) javaclasspath =netclasspath;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return javaclasspath;
	}
	
	
	public static HashMap<String,String> mappingToPtValue=new HashMap<String,String>();
	public static HashSet<String> loadedCodes=new HashSet<String>();
	/**
	 * 根据编码类型与原始值获取映射值
	 * @param code
	 * @param orgvalue
	 * @return
	 */
	public static synchronized String getMappingValueByHis(String code , String orgvalue)
	{
		String returnvalue = "";
		try
		{
			if(!loadedCodes.contains(code)) {
				pnbclient.command.SQLCommandService sqlcommandservice = PnbClientService.getSQLCommandService("powermop2core.properties");
				sqlcommandservice.addParameter(code);
				List<HashMap<String,Object>>codelist= sqlcommandservice.getListMap("select t.cd_value,t.cd_youvalue from sys_code_detail t where t.cm_id=?");
				// A code with no rows is not added to loadedCodes, so each later call for it
				// queries again.
				if(codelist==null||codelist.size()<=0) return orgvalue;
				for(HashMap<String,Object> row : codelist){
					// One row fills both directions: for code "S", row cd_value "1", cd_youvalue
					// "M" stores "toptSM" to "1" and "tohisS1" to "M".
					mappingToPtValue.put("topt"+code+String.valueOf(row.get("cd_youvalue")), String.valueOf(row.get("cd_value")));
					mappingToHisValue.put("tohis"+code+String.valueOf(row.get("cd_value")), String.valueOf(row.get("cd_youvalue")));
				}
				loadedCodes.add(code);
			}
			returnvalue=mappingToPtValue.get("topt"+code+orgvalue);
			// A missing mapping, or one CompParserUtil.isEmpty rejects, gives back orgvalue
			// unchanged.
			if(!CompParserUtil.isEmpty(returnvalue)) return returnvalue;
			else return orgvalue;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			returnvalue=orgvalue;
		}
		return returnvalue;
	}
	
	public static HashMap<String,String> mappingToHisValue=new HashMap<String,String>();
	/**
	 * 根据编码类型与原始值获取映射值
	 * @param code
	 * @param orgvalue
	 * @return
	 */
	public static synchronized String getMappingValueByPt(String code , String orgvalue)
	{
		String returnvalue = "";
		try
		{
			if(!loadedCodes.contains(code)) {
				pnbclient.command.SQLCommandService sqlcommandservice = PnbClientService.getSQLCommandService("powermop2core.properties");
				sqlcommandservice.addParameter(code);
				List<HashMap<String,Object>>codelist= sqlcommandservice.getListMap("select t.cd_value,t.cd_youvalue from sys_code_detail t where t.cm_id=?");
				if(codelist==null||codelist.size()<=0) return orgvalue;
				for(HashMap<String,Object> row : codelist){
					mappingToPtValue.put("topt"+code+String.valueOf(row.get("cd_youvalue")), String.valueOf(row.get("cd_value")));
					mappingToHisValue.put("tohis"+code+String.valueOf(row.get("cd_value")), String.valueOf(row.get("cd_youvalue")));
				}
				loadedCodes.add(code);
			}
			// Same cache as getMappingValueByHis, read in the other direction through the "tohis"
			// keys.
			returnvalue=mappingToHisValue.get("tohis"+code+orgvalue);
			if(!CompParserUtil.isEmpty(returnvalue)) return returnvalue;
			else return orgvalue;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			returnvalue=orgvalue;
		}
		return returnvalue;
	}
}
