package com.weltevex.powermop2.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import pnblog.PnbLogging;

public class LogConfig {
	/**
	 * 0 means not loaded yet. After that it holds the file timestamp last read. Until a load
	 * succeeds the properties are empty, so every switch is off.
	 */
	private static long lastModfiyTime = 0;
	private static volatile Properties p = new Properties();
	
	/**
	 * with logger name, configure properties from file "powermop2core-log.properties".
	 * @param 	loggerName
	 * @return	a object of pnbLogging 带开关调试跟踪
	 */
	public static PnbLogging getLogger2(String loggerName){
		initProperties();
		// A missing key parses as false, so every switch defaults to off.
		return PnbLogging.getLogger(loggerName, 
				Boolean.parseBoolean((String)p.get("debug")), 
				Boolean.parseBoolean((String)p.get("trace")), 
				Boolean.parseBoolean((String)p.get("warning")));
	}
	
	/**
	 * 获取上次修改时间，并从属性文件中读取配置到Properties
	 */
	private static void initProperties(){
		InputStream input = null;
		try {
			URL url = LogConfig.class.getClassLoader().getResource("powermop2core-log.properties");
			// Outside the file system, e.g. inside a jar, lastModified returns 0. The properties
			// are then reloaded on every call.
			File f = new File(url.getFile());
			long t = f.lastModified();
			// Any change of timestamp reloads the file, including a move to an older time.
			if(lastModfiyTime ==0 || lastModfiyTime !=t){
				// Loaded aside and then swapped in, so a reader never sees a half-loaded object.
				Properties loaded = new Properties();
				input = url.openStream();
				loaded.load(input);
				p = loaded;
				if(lastModfiyTime ==0)
					System.out.println("第一次读取配置文件" + f.getPath() + ",读取内容：" + p);
				else
					System.out.println("检测到配置文件有修改" + f.getPath() + ",读取内容：" + p);
				
				// Set only after a successful load, so a failed read is retried on the next call.
				lastModfiyTime = t;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(input!=null)
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * with logger name, configure properties from the properties file named by confPropName.
	 * @param 	loggerName
	 * @param 	confPropName
	 * @return	a object of pnbLogging
	 */
	public static PnbLogging getLogger(String loggerName, String confPropName){
		Properties p = PropertiesConfig.getProperties(confPropName);
		return PnbLogging.getLogger(loggerName,
				Boolean.parseBoolean((String)p.get("debug")),
				Boolean.parseBoolean((String)p.get("trace")),
				Boolean.parseBoolean((String)p.get("warning")));
	}
	
	/**
	 * with logger name and Properties Object.
	 * @param 	loggerName
	 * @param 	p Properties Object.
	 * @return	a object of pnbLogging
	 */
	public static PnbLogging getLogger(String loggerName, Properties p){
		return PnbLogging.getLogger(loggerName,
				Boolean.parseBoolean((String)p.get("debug")),
				Boolean.parseBoolean((String)p.get("trace")),
				Boolean.parseBoolean((String)p.get("warning")));
	}
}
