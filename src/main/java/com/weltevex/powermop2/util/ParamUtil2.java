/*
 * Binds request values to SQL statement and stored-procedure parameters for the pnbclient alias
 * and command service types, converting each value to the type named by ParameterInfo.datatype.
 * Each map-taking overload resolves one value and hands it to the matching typed overload. The
 * value is a non-blank param.value if there is one, else the argsMap entry under the lowercased
 * field key, else an empty string. The typed overload picks a branch by datatype and calls
 * sp.addParameter with the converted value, so the order in which callers process parameters
 * decides the order they reach the service. Out parameters go through spoutmap, which turns
 * ParameterInfo.sqltype into a SqlType for addParameterOut, and the stored-procedure overloads add
 * a changeValue mapping through ClassMappingDao plus optional trace lines in a caller's
 * StringBuffer.
 */
package com.weltevex.powermop2.util;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import pnbclient.alias.SQLCommandService;
import pnbclient.alias.StoredProcedureService;
import pnbclient.helper.DateHelper;
import pnbclient.helper.StringHelper;
import pnbclient.util.SqlType;

/**
 * 参数工具类
 *
 */
public class ParamUtil2 {
	/**
	 * Shared static lookup from an upper-case type name to the SqlType used for OUT parameters; it
	 * is filled once in the static block and afterwards only read by the two out-parameter
	 * methods, which upper-case ParameterInfo.sqltype before looking up, so every key here must be
	 * upper case.
	 */
	private static Map spoutmap = new HashMap();
	static{
		spoutmap.put("VARCHAR",SqlType.VARCHAR);
		spoutmap.put("INTEGER",SqlType.INTEGER);
		spoutmap.put("FLOAT",SqlType.FLOAT);
		spoutmap.put("DATE",SqlType.DATE);
		spoutmap.put("TIMESTAMP",SqlType.TIMETIMESTAMP);
		// DATETIME is an alias of TIMESTAMP: both names register the same TIMETIMESTAMP type, so
		// an out parameter declared as either binds identically.
		spoutmap.put("DATETIME",SqlType.TIMETIMESTAMP);
		spoutmap.put("CURSOR",SqlType.CURSOR);
		spoutmap.put("DOUBLE",SqlType.DOUBLE);
		spoutmap.put("NUMERIC",SqlType.NUMERIC);
		spoutmap.put("DECIMAL",SqlType.DECIMAL);
		spoutmap.put("CHAR",SqlType.CHAR);
		spoutmap.put("BIT",SqlType.BIT);
		spoutmap.put("TINYINT",SqlType.TINYINT);
		spoutmap.put("SMALLINT",SqlType.SMALLINT);
		spoutmap.put("BIGINT",SqlType.BIGINT);
		spoutmap.put("REAL",SqlType.REAL);
		spoutmap.put("LONGVARCHAR",SqlType.LONGVARCHAR);
	}

	/**
	 * 添加 SQL普通语句 参数
	 * @param argsMap
	 * @param param
	 * @param sp
	 * @throws Exception
	 */
	public static void addParamsSQLAlias(Map argsMap , ParameterInfo param , SQLCommandService sp) throws Exception{
		try{
			String field = null ;
			// The lookup key is the lowercased field, prefixed by the lowercased classname and a
			// dot when one is set; for classname "Order" and field "Amount" the key is
			// "order.amount", so argsMap keys must already be lower case to match.
			if( StringHelper.isEmpty( param.classname ) ) {
				field =  param.field.toLowerCase() ;
			}else {
				field = param.classname.toLowerCase() + "." + param.field.toLowerCase() ;
			}
			Object obj = null ;
			// A configured constant in param.value overrides the map; a value made only of blanks
			// counts as absent, but a non-blank value is passed on untrimmed, so " 5 " for an int
			// parameter fails Integer.parseInt and raises the conversion error.
			if( param.value != null && !"".equals( param.value.trim() ) ){
				obj = param.value ;
			}else {
				obj = argsMap.get(field) ;
				// A missing map entry becomes the empty string rather than null, so the typed
				// overload can call toString on it; for numeric and date types that empty string
				// then fails to parse and raises the conversion error, while a string parameter
				// receives "".
				if( obj == null )obj = "" ;
			}
			addParamsSQLAlias( obj , field , param , sp ) ;
		}catch( Exception e ){
			throw e ;
		}
	}

	/**
	 * 添加 SQL普通语句 参数
	 * @param obj
	 * @param field
	 * @param param
	 * @param sp
	 * @throws Exception
	 */
	public static void addParamsSQLAlias(Object obj ,String field , ParameterInfo param , SQLCommandService sp)  throws Exception{
		try{
			// Datatype names are matched case-insensitively; each branch first accepts a value
			// that already has the target Java type and is not empty per
			// CompParserUtil.isObjectEmpty, and otherwise converts from obj.toString(). Any
			// datatype outside the listed names reaches the final else and throws.
			if( "string".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Date && !CompParserUtil.isObjectEmpty( obj ) ){
					// A java.util.Date bound to a string parameter is rendered as "yyyy-MM-dd
					// HH:mm:ss"; any other object, such as Integer 5, becomes its String.valueOf
					// text "5".
					sp.addParameter( DateHelper.formatDate( (Date)obj , "yyyy-MM-dd HH:mm:ss")) ;
				}else{
					sp.addParameter( String.valueOf( obj ) );
				}
			}else if( "int".equalsIgnoreCase( param.datatype ) ){
				// Only an Integer is bound directly; any other object, a Long or the string "42"
				// included, goes through Integer.parseInt of its text, so a Long 7 still binds 7
				// while "7.0" fails.
				if( obj instanceof Integer && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Integer)obj).intValue() );
				}else{
					int i = 0 ;
					try{
						// Text outside the int range is a parse failure too: "3000000000" throws
						// NumberFormatException, which is replaced by an exception whose message
						// carries the field key and the value.
						i = Integer.parseInt( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value " + obj + "不能转换成int") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "long".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Long && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Long)obj).longValue() );
				}else{
					long i = 0 ;
					try{
						i = Long.parseLong( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value " + obj + "不能转换成long") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "float".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Float && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Float)obj).floatValue() );
				}else{
					float i = 0;
					try{
						i = Float.parseFloat( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value " + obj + "不能转换成float") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "decimal".equalsIgnoreCase( param.datatype ) ){
				try{
					if( obj instanceof BigDecimal && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( (BigDecimal)obj );
					}else{
						// Conversion goes through the BigDecimal string constructor, which keeps
						// the written scale: "1.50" binds with scale 2, and "1e3" is accepted as
						// 1E+3.
						sp.addParameter( new BigDecimal( obj.toString() ) );
					}
				}catch( Exception e){
					throw new Exception( field + "字段 value " + obj + "不能转换成decimal") ;
				}
			}else if( "double".equalsIgnoreCase( param.datatype ) ){
				try{
					if( obj instanceof Double && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( ((Double)obj).doubleValue() );
					}else{
						sp.addParameter( Double.parseDouble( obj.toString() ) );
					}
				}catch( Exception e){
					throw new Exception( field + "字段 value " + obj + "不能转换成double") ;
				}
			}else if( "bool".equalsIgnoreCase( param.datatype ) || "boolean".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Boolean && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Boolean)obj).booleanValue() );
				}else{
					// Boolean.parseBoolean does not throw: it yields true only for "true" in any
					// letter case, so "", "1" or "yes" all bind false, and the initial true is
					// always overwritten.
					boolean i = true ;
					try{
						i = Boolean.parseBoolean( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value " + obj + "不能转换成boolean") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "date".equalsIgnoreCase( param.datatype )){
				try{
					if( obj instanceof Date && !CompParserUtil.isObjectEmpty( obj ) ){
						// The millisecond value of the java.util.Date is carried into a
						// java.sql.Date; because java.sql.Timestamp extends java.util.Date, a
						// Timestamp value also takes this branch.
						sp.addParameter( new java.sql.Date( ((Date)obj).getTime() ));
					}else{
						sp.addParameter( DateHelper.parseDate( obj.toString() ) );
					}
				}catch( Exception e ){
					throw new Exception( field + "字段 value " + obj + "不能转换成date") ;
				}
			}else if( "time".equalsIgnoreCase( param.datatype )){
				try{
					// Only a java.sql.Time is passed through as is; a plain java.util.Date falls
					// to the else branch and is parsed from its toString text.
					if( obj instanceof Time && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( (Time)obj );
					}else {
						sp.addParameter( DateHelper.parseTime( obj.toString() ) );
					}
				}catch( Exception e ){
					throw new Exception( field + "字段 value " + obj + "不能转换成time") ;
				}
			}else if( "datetime".equalsIgnoreCase( param.datatype ) || "timestamp".equalsIgnoreCase( param.datatype ) ){
				try{
					if( obj instanceof Date && !CompParserUtil.isObjectEmpty( obj )  ){
						// Any java.util.Date, subclasses included, keeps its millisecond value in
						// the new Timestamp, so a java.sql.Date input binds with whatever time of
						// day its milliseconds carry.
						sp.addParameter( new Timestamp( ((Date)obj).getTime() ) );
					}else{
						try{
							// Non-Date values are cast to String, parsed first as a full timestamp
							// and, if that throws, as a date only; a non-String such as a Long
							// makes both casts fail, and the outer catch turns that into the
							// datetime conversion error.
							sp.addParameter( DateHelper.parseTimeStamp( (String)obj ) );
						}catch( Exception e ){
							sp.addParameter( DateHelper.parseDate( (String)obj ) ) ;
						}
					}
				}catch( Exception e ){
					throw new Exception( field + "字段 value " + obj + "不能转换成datetime") ;
				}
			}else{
				// The message joins the field key and the datatype, e.g. "order.amount字段  datatype
				// No Support money" for datatype "money".
				throw new Exception( field + "字段 " + " datatype No Support " + param.datatype ) ;
			}
		}catch( Exception e ){
			throw e ;
		}
	}

	/**
	 * Same value resolution as addParamsSQLAlias, but for the command-package SQLCommandService;
	 * the two overload pairs share their logic line for line, so their behaviour stays matched
	 * only if both are edited together.
	 */
	public static void addParamsSQLCommond(Map argsMap, ParameterInfo param, pnbclient.command.SQLCommandService sp) throws Exception{
		try{
			String field = null ;
			if( StringHelper.isEmpty( param.classname ) ) {
				field =  param.field.toLowerCase() ;
			}else {
				field = param.classname.toLowerCase() + "." + param.field.toLowerCase() ;
			}
			Object obj = null ;
			if( param.value != null && !"".equals( param.value.trim() ) ){
				obj = param.value ;
			}else {
				obj = argsMap.get(field) ;
				if( obj == null )obj = "" ;
			}
			addParamsSQLCommond( obj , field , param , sp ) ;
		}catch( Exception e ){
			throw e ;
		}
	}

	/**
	 * 添加 SQL普通语句 参数
	 * @param obj
	 * @param field
	 * @param param
	 * @param sp
	 * @throws Exception
	 */
	public static void addParamsSQLCommond(Object obj ,String field , ParameterInfo param , pnbclient.command.SQLCommandService sp)  throws Exception{
		try{
			// Conversion mirrors the alias SQL overload branch for branch, including the
			// timestamp-then-date fallback for datetime values; only the service type differs.
			if( "string".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Date && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( DateHelper.formatDate( (Date)obj , "yyyy-MM-dd HH:mm:ss")) ;
				}else{
					sp.addParameter( String.valueOf( obj ) );
				}
			}else if( "int".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Integer && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Integer)obj).intValue() );
				}else{
					int i = 0 ;
					try{
						i = Integer.parseInt( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value " + obj + "不能转换成int") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "long".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Long && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Long)obj).longValue() );
				}else{
					long i = 0 ;
					try{
						i = Long.parseLong( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value " + obj + "不能转换成long") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "float".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Float && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Float)obj).floatValue() );
				}else{
					float i = 0;
					try{
						i = Float.parseFloat( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value " + obj + "不能转换成float") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "decimal".equalsIgnoreCase( param.datatype ) ){
				try{
					if( obj instanceof BigDecimal && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( (BigDecimal)obj );
					}else{
						sp.addParameter( new BigDecimal( obj.toString() ) );
					}
				}catch( Exception e){
					throw new Exception( field + "字段 value " + obj + "不能转换成decimal") ;
				}
			}else if( "double".equalsIgnoreCase( param.datatype ) ){
				try{
					if( obj instanceof Double && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( ((Double)obj).doubleValue() );
					}else{
						sp.addParameter( Double.parseDouble( obj.toString() ) );
					}
				}catch( Exception e){
					throw new Exception( field + "字段 value " + obj + "不能转换成double") ;
				}
			}else if( "bool".equalsIgnoreCase( param.datatype ) || "boolean".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Boolean && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Boolean)obj).booleanValue() );
				}else{
					boolean i = true ;
					try{
						i = Boolean.parseBoolean( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value " + obj + "不能转换成boolean") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "date".equalsIgnoreCase( param.datatype )){
				try{
					if( obj instanceof Date && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( new java.sql.Date( ((Date)obj).getTime() ));
					}else{
						sp.addParameter( DateHelper.parseDate( obj.toString() ) );
					}
				}catch( Exception e ){
					throw new Exception( field + "字段 value " + obj + "不能转换成date") ;
				}
			}else if( "time".equalsIgnoreCase( param.datatype )){
				try{
					if( obj instanceof Time && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( (Time)obj );
					}else {
						sp.addParameter( DateHelper.parseTime( obj.toString() ) );
					}
				}catch( Exception e ){
					throw new Exception( field + "字段 value " + obj + "不能转换成time") ;
				}
			}else if( "datetime".equalsIgnoreCase( param.datatype ) || "timestamp".equalsIgnoreCase( param.datatype ) ){
				try{
					if( obj instanceof Date && !CompParserUtil.isObjectEmpty( obj )  ){
						sp.addParameter( new Timestamp( ((Date)obj).getTime() ) );
					}else{
						try{
							sp.addParameter( DateHelper.parseTimeStamp( (String)obj ) );
						}catch( Exception e ){
							sp.addParameter( DateHelper.parseDate( (String)obj ) ) ;
						}
					}
				}catch( Exception e ){
					throw new Exception( field + "字段 value " + obj + "不能转换成datetime") ;
				}
			}else{
				throw new Exception( field + "字段 " + " datatype No Support " + param.datatype ) ;
			}
		}catch( Exception e ){
			throw e ;
		}
	}

	/**
	 * 添加 SQL存储过程 参数
	 * @param argsMap
	 * @param param
	 * @param sp
	 * @throws Exception
	 */
	public static void addParamsSPAlias(Map argsMap , ParameterInfo param , StoredProcedureService sp , int index , StringBuffer buffer , boolean debug , String changeValue ) throws Exception{
		try{
			String field = null ;
			String field_temp = null ;
			if( StringHelper.isEmpty( param.classname ) ) {
				field =  param.field.toLowerCase() ;
				// A second key with underscores removed is prepared as a fallback, so "order_no"
				// can also be found as "orderno", and "cls.order_no" as "cls.orderno".
				field_temp = field.replace("_", "") ;
			}else {
				field = param.classname.toLowerCase() + "." + param.field.toLowerCase() ;
				field_temp = field.replace("_", "") ;
			}
			Object obj = null ;
			if( param.value != null && !"".equals( param.value.trim() ) ){
				obj = param.value ;
			}else {
				// The exact key is tried first, and the underscore-free key only when the exact
				// one is missing or maps to null; if both give null the empty string is used.
				obj = argsMap.get(field) ;
				if( obj == null ){
					obj = argsMap.get( field_temp ) ;
					if( obj == null ){
						obj = "" ;
					}
				}
			}
			addParamsSPAlias( obj , field , param , sp , index , buffer , debug , changeValue) ;
		}catch( Exception e ){
			throw e ;
		}
	}

	/**
	 * 添加 SQL存储过程 参数
	 * @param obj
	 * @param field
	 * @param param
	 * @param sp
	 * @throws Exception
	 */
	public static void addParamsSPAlias(Object obj ,String field , ParameterInfo param , StoredProcedureService sp , int index , StringBuffer buffer , boolean debug , String changeValue )  throws Exception{
		try{
			if( "string".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Date && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( DateHelper.formatDate( (Date)obj , "yyyy-MM-dd HH:mm:ss")) ;
				}else{
					// When changeValue is set, the value's text is replaced by the result of
					// ClassMappingDao.getMappingValueByPt before binding; a Date is formatted in
					// the branch above and never mapped.
					if( !CompParserUtil.isEmpty( changeValue ) ){
						obj = ClassMappingDao.getMappingValueByPt( changeValue, String.valueOf(obj) );
					}
					sp.addParameter( String.valueOf( obj ) );
				}
			}else if( "int".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Integer && !CompParserUtil.isObjectEmpty( obj ) ){
					// An Integer value is mapped through changeValue and then parsed back, so the
					// mapped text must be integer text; that parse runs outside the conversion
					// try, so a bad mapping surfaces as NumberFormatException without the field
					// message.
					if( !CompParserUtil.isEmpty( changeValue ) ){
						obj = ClassMappingDao.getMappingValueByPt( changeValue, String.valueOf( obj ) );
					}
					sp.addParameter( Integer.parseInt( obj.toString() ) );
				}else{
					int i = 0 ;
					try{
						// Unlike the SQL overloads, an empty value binds 0 here instead of
						// failing: when isObjectEmpty reports obj empty, "0" is parsed. The same
						// default applies to the long, float, decimal and double branches below.
						i = Integer.parseInt( CompParserUtil.isObjectEmpty( obj ) ? "0" : obj.toString()) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value 【" + obj + "】不能转换成int") ;
					}
					if( !CompParserUtil.isEmpty( changeValue ) ){
						obj = ClassMappingDao.getMappingValueByPt( changeValue, String.valueOf( i ) );
					}
					// Without changeValue the parsed int i is bound; with it, i's text is mapped
					// and the mapping result is parsed, e.g. i = 2 mapped to "20" binds 20.
					sp.addParameter( CompParserUtil.isEmpty( changeValue ) ? i : Integer.parseInt( obj.toString() ) ) ;
				}
			}else if( "long".equalsIgnoreCase( param.datatype ) ){
				// Long, float, decimal and double take no changeValue mapping in this method; only
				// string and int values are mapped.
				if( obj instanceof Long && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Long)obj).longValue() );
				}else{
					long i = 0 ;
					try{
						i = Long.parseLong( CompParserUtil.isObjectEmpty( obj ) ? "0" : obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value 【" + obj + "】不能转换成long") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "float".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Float && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Float)obj).floatValue() );
				}else{
					float i = 0;
					try{
						i = Float.parseFloat( CompParserUtil.isObjectEmpty( obj ) ? "0" : obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value 【" + obj + "】不能转换成float") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "decimal".equalsIgnoreCase( param.datatype ) ){
				try{
					if( obj instanceof BigDecimal && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( (BigDecimal)obj );
					}else{
						sp.addParameter( new BigDecimal( CompParserUtil.isObjectEmpty( obj ) ? "0" : obj.toString() ) );
					}
				}catch( Exception e){
					throw new Exception( field + "字段 value 【" + obj + "】不能转换成decimal") ;
				}
			}else if( "double".equalsIgnoreCase( param.datatype ) ){
				try{
					if( obj instanceof Double && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( ((Double)obj).doubleValue() );
					}else{
						sp.addParameter( Double.parseDouble( CompParserUtil.isObjectEmpty( obj ) ? "0" : obj.toString() ) );
					}
				}catch( Exception e){
					throw new Exception( field + "字段 value 【" + obj + "】不能转换成double") ;
				}
			}else if( "bool".equalsIgnoreCase( param.datatype ) || "boolean".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Boolean && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Boolean)obj).booleanValue() );
				}else{
					boolean i = true ;
					try{
						i = Boolean.parseBoolean( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value 【" + obj + "】不能转换成boolean") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "date".equalsIgnoreCase( param.datatype )){
				try{
					if( obj instanceof Date && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( new java.sql.Date( ((Date)obj).getTime() ));
					}else{
						sp.addParameter( DateHelper.parseDate( obj.toString() ) );
					}
				}catch( Exception e ){
					throw new Exception( field + "字段 value 【" + obj + "】不能转换成date") ;
				}
			}else if( "time".equalsIgnoreCase( param.datatype )){
				try{
					if( obj instanceof Time && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( (Time)obj );
					}else {
						sp.addParameter( DateHelper.parseTime( obj.toString() ) );
					}
				}catch( Exception e ){
					throw new Exception( field + "字段 value 【" + obj + "】不能转换成time") ;
				}
			}else if( "datetime".equalsIgnoreCase( param.datatype ) || "timestamp".equalsIgnoreCase( param.datatype ) ){
				try{
					if( obj instanceof Date && !CompParserUtil.isObjectEmpty( obj )  ){
						sp.addParameter( new Timestamp( ((Date)obj).getTime() ) );
					}else{
						try{
							// The datetime fallback matches the SQL overloads: timestamp parse
							// first, date-only parse if that throws.
							sp.addParameter( DateHelper.parseTimeStamp( (String)obj ) );
						}catch( Exception e ){
							sp.addParameter( DateHelper.parseDate( (String)obj ) ) ;
						}
					}
				}catch( Exception e ){
					throw new Exception( field + "字段 value 【" + obj + "】不能转换成datetime") ;
				}
			}else{
				// For an unsupported datatype the trace line is appended here and again by the
				// catch below, so such a parameter shows up twice in the buffer.
				if( debug ){
					buffer.append( "                                                                                                  index=" + index + "," + field + "=" + obj + "\r\n" );
				}
				throw new Exception( field + "字段 " + " datatype No Support " + param.datatype ) ;
			}
			// On success one trace line is appended per parameter, padded with leading spaces and
			// ending in CRLF, e.g. "index=3,cls.amount=12"; obj is printed after any changeValue
			// mapping, so the mapped value is what appears.
			if( debug ){
				buffer.append( "                                                                                                  index=" + index + "," + field + "=" + obj + "\r\n" );
			}
		}catch( Exception e ){
			// Failures are traced in the same format before the exception is rethrown, so the
			// buffer shows the last parameter attempted even when binding stops there.
			if( debug ){
				buffer.append( "                                                                                                  index=" + index + "," + field + "=" + obj + "\r\n" );
			}
			throw e ;
		}
	}
	/**
	 * 添加 SQL存储过程 out参数
	 * @param param
	 * @param sp
	 * @throws Exception
	 */
	public static void addParamsOutSPAlias(  ParameterInfo param , StoredProcedureService sp ) throws Exception{
		try{
			// sqltype is upper-cased before lookup, so "datetime" and "DateTime" both hit the
			// DATETIME entry; a name absent from spoutmap, such as "NVARCHAR", throws instead of
			// adding a parameter.
			String key = param.sqltype.toUpperCase() ;
			SqlType sqlType = (SqlType)spoutmap.get(key) ;
			if( sqlType == null ){
				throw new Exception(key + " 不支持数据库OUT类型！" ) ;
			}
			sp.addParameterOut( sqlType ) ;
		}catch( Exception e ){
			throw e ;
		}
	}

	public static void addParamsOutSPCommond(  ParameterInfo param , pnbclient.command.StoredProcedureService sp ) throws Exception{
		// Same lookup as addParamsOutSPAlias for the command-package service; a null sqltype fails
		// on toUpperCase before any lookup.
		String key = param.sqltype.toUpperCase() ;
		SqlType sqlType = (SqlType)spoutmap.get(key) ;
		if( sqlType == null ){
			throw new Exception(key + " 不支持数据库OUT类型！" ) ;
		}
		sp.addParameterOut( sqlType ) ;
	}

	/**
	 * 添加 SQL存储过程 参数
	 * @param argsMap
	 * @param param
	 * @param sp
	 * @throws Exception
	 */
	public static void addParamsSPCommond(Map argsMap , ParameterInfo param , pnbclient.command.StoredProcedureService sp ,  int index , StringBuffer buffer , boolean debug , String changeValue ) throws Exception{
		try{
			String field = null ;
			// Value resolution here uses only the exact lowercased key; unlike addParamsSPAlias
			// there is no underscore-free fallback, so a parameter "order_no" does not find an
			// "orderno" map entry.
			if( StringHelper.isEmpty( param.classname ) ) {
				field =  param.field.toLowerCase() ;
			}else {
				field = param.classname.toLowerCase() + "." + param.field.toLowerCase() ;
			}
			Object obj = null ;
			if( param.value != null && !"".equals( param.value.trim() ) ){
				obj = param.value ;
			}else {
				obj = argsMap.get(field) ;
				if( obj == null )obj = "" ;
			}
			addParamsSPCommond( obj , field , param , sp , index , buffer , debug , changeValue) ;
		}catch( Exception e ){
			throw e ;
		}
	}

	/**
	 * 添加 SQL存储过程 参数
	 * @param obj
	 * @param field
	 * @param param
	 * @param sp
	 * @throws Exception
	 */
	public static void addParamsSPCommond(Object obj ,String field , ParameterInfo param , pnbclient.command.StoredProcedureService sp , int index,StringBuffer buffer , boolean debug , String changeValue )  throws Exception{
		try{
			if( "string".equalsIgnoreCase( param.datatype ) ){
			  // This string branch has no Date formatting: every value, a Date included, goes
			  // through String.valueOf, after changeValue mapping when that is set.
			  if( !CompParserUtil.isEmpty( changeValue ) ){
			     obj = ClassMappingDao.getMappingValueByPt( changeValue, String.valueOf(obj) );
			  }
			  sp.addParameter( String.valueOf( obj ) );
			}else if( "int".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Integer && !CompParserUtil.isObjectEmpty( obj ) ){
					if( !CompParserUtil.isEmpty( changeValue ) ){
						// The mapped value is parsed back on the next line, so it must be
						// integer text.
						obj = ClassMappingDao.getMappingValueByPt( changeValue, String.valueOf( obj ) );
					}
					sp.addParameter( Integer.parseInt( obj.toString() ) );
				}else{
					int i = 0 ;
					try{
						// Empty input is not defaulted to 0 here as it is in addParamsSPAlias: ""
						// fails Integer.parseInt and raises the conversion error.
						i = Integer.parseInt( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value 【" + obj + "】不能转换成int") ;
					}
					if( !CompParserUtil.isEmpty( changeValue ) ){
						obj = ClassMappingDao.getMappingValueByPt( changeValue, String.valueOf( i ) );
					}
					// Without changeValue obj is unchanged, so this parse repeats the one above
					// with the same result; with it, the mapped text is parsed outside the
					// conversion try.
					sp.addParameter( Integer.parseInt( obj.toString() ) ) ;
				}
			}else if( "long".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Long && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Long)obj).longValue() );
				}else{
					long i = 0 ;
					try{
						i = Long.parseLong( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value 【" + obj + "】不能转换成long") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "float".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Float && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Float)obj).floatValue() );
				}else{
					float i = 0;
					try{
						i = Float.parseFloat( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value 【" + obj + "】不能转换成float") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "decimal".equalsIgnoreCase( param.datatype ) ){
				try{
					if( obj instanceof BigDecimal && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( (BigDecimal)obj );
					}else{
						sp.addParameter( new BigDecimal( obj.toString() ) );
					}
				}catch( Exception e){
					throw new Exception( field + "字段 value 【" + obj + "】不能转换成decimal") ;
				}
			}else if( "double".equalsIgnoreCase( param.datatype ) ){
				try{
					if( obj instanceof Double && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( ((Double)obj).doubleValue() );
					}else{
						sp.addParameter( Double.parseDouble( obj.toString() ) );
					}
				}catch( Exception e){
					throw new Exception( field + "字段 value 【" + obj + "】不能转换成double") ;
				}
			}else if( "bool".equalsIgnoreCase( param.datatype ) || "boolean".equalsIgnoreCase( param.datatype ) ){
				if( obj instanceof Boolean && !CompParserUtil.isObjectEmpty( obj ) ){
					sp.addParameter( ((Boolean)obj).booleanValue() );
				}else{
					boolean i = true ;
					try{
						i = Boolean.parseBoolean( obj.toString() ) ;
					}catch( Exception e){
						throw new Exception( field + "字段 value 【" + obj + "】不能转换成boolean") ;
					}
					sp.addParameter( i ) ;
				}
			}else if( "date".equalsIgnoreCase( param.datatype )){
				try{
					if( obj instanceof Date && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( new java.sql.Date( ((Date)obj).getTime() ));
					}else{
						sp.addParameter( DateHelper.parseDate( obj.toString() ) );
					}
				}catch( Exception e ){
					throw new Exception( field + "字段 value 【" + obj + "】不能转换成date") ;
				}
			}else if( "time".equalsIgnoreCase( param.datatype )){
				try{
					if( obj instanceof Time && !CompParserUtil.isObjectEmpty( obj ) ){
						sp.addParameter( (Time)obj );
					}else {
						sp.addParameter( DateHelper.parseTime( obj.toString() ) );
					}
				}catch( Exception e ){
					throw new Exception( field + "字段 value 【" + obj + "】不能转换成time") ;
				}
			}else if( "datetime".equalsIgnoreCase( param.datatype ) || "timestamp".equalsIgnoreCase( param.datatype ) ){
				try{
					if( obj instanceof Date && !CompParserUtil.isObjectEmpty( obj )  ){
						sp.addParameter( new Timestamp( ((Date)obj).getTime() ) );
					}else{
						// This datetime branch has no date-only fallback: text that parseTimeStamp
						// rejects, or a non-String value failing the cast, goes straight to the
						// datetime conversion error.
						sp.addParameter( DateHelper.parseTimeStamp( (String)obj ) ) ;
					}
				}catch( Exception e ){
					throw new Exception( field + "字段 value 【" + obj + "】不能转换成datetime") ;
				}
			}else{
				if( debug ){
					buffer.append( "                                                                                                  index=" + index + "," + field + "=" + obj + "\r\n" );
				}
				throw new Exception( field + "字段 " + " datatype No Support " + param.datatype ) ;
			}
			// Trace behaviour matches addParamsSPAlias: one line on success, one on a conversion
			// failure, two for an unsupported datatype.
			if( debug ){
				buffer.append( "                                                                                                  index=" + index + "," + field + "=" + obj + "\r\n" );
			}
		}catch( Exception e ){
			if( debug ){
				buffer.append( "                                                                                                  index=" + index + "," + field + "=" + obj + "\r\n" );
			}
			throw e ;
		}
	}
}
