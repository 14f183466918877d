/*
 * Loads a class-path properties resource by name and keeps each loaded Properties object in a
 * static map, next to the file time it was read at. readConfigProperties is the one method that
 * fills these caches, and both getProperties overloads and getFileIsexits go through it. It reuses
 * the cached object while the file time is unchanged and otherwise reloads under a shared lock.
 */
package com.weltevex.powermop2.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置文件读取实现类
 */
public class PropertiesConfig {
	//配置文件对象缓存
	private static Map propertiesCache = new ConcurrentHashMap();
	//多线程写的锁
	private static Object lock = new Object(); 
	//每个配置文件的最后修改时间
	private static Map lastModifyFileTime = new ConcurrentHashMap();

	/**
	 * 读取配置文件
	 * 
	 * @param confPropName
	 *            配置文件名称
	 * @return 配置文件对应的Properties配置对象
	 */
	public static Properties readConfigProperties(String confPropName) {
		// Stays null when the resource is missing, so a missing name with nothing cached gives
		// callers null.
		Properties properties = null;
		InputStream input = null;
		String filePath = "";
		try {
			URL url = PropertiesConfig.class.getClassLoader().getResource(confPropName); // 获取配置文件的URL
			if (url == null) { // 文件不存在
				System.err.println(PropertiesConfig.class.getName() + "在路径下" + new PropertiesConfig().getClass().getProtectionDomain().getCodeSource().getLocation().getPath() + "配置文件" + confPropName + "不存在");
			} else { // 文件存在 
				File configFile = new File(url.getFile());
				// File.lastModified gives 0 when the path is not a plain file, such as a resource
				// inside a jar; the stored time is then 0 after the first load, and later calls
				// take the cached object without reloading.
				long lastModified = configFile.lastModified();//最后修改时间
				Long lastModifiedCached = (Long)lastModifyFileTime.get(confPropName);//缓存中的最后修改时间
				filePath = configFile.getPath();
				// This check runs before the lock, so callers that each see a stale or absent
				// entry may all reload in turn; whichever finishes last leaves its object in the
				// cache.
				if(lastModifiedCached != null && lastModified == lastModifiedCached.longValue()) {// 文件未修改
					properties = (Properties)propertiesCache.get(confPropName);
					if(properties != null) {//缓存存在,返回缓存的对象
						return properties;
					}
				}
				// 第一次读取、文件内容有修改或缓存不存在时重新读取
				synchronized(lock) {
					input = url.openStream(); // 定义数据输入流
					properties = new Properties();//初始化配置文件内容对象
					properties.load(input); // 读取配置文件 
					propertiesCache.put(confPropName, properties);
					if(lastModifiedCached == null) { // 第一次读取配置文件
						System.out.println(PropertiesConfig.class.getName() + "第一次读取配置路径为：" + filePath + ",读取配置文件" + confPropName + "内容为：" + properties.toString());
					} else { // 配置文件内容有改变
						System.out.println(PropertiesConfig.class.getName() + "配置文件进行修改，读取配置路径为：" + filePath + ",读取配置文件" + confPropName + "内容有修改，修改后内容为：" + properties.toString());
					}
					// The time is stored after the object, so a reader that comes between the two
					// puts sees the old time and reloads once more rather than keeping stale
					// content.
					lastModifyFileTime.put(confPropName, lastModified);
				}
			}
		} catch (Exception e) { // 异常捕获 
			e.printStackTrace();
			System.err.println("读取配置文件" + confPropName + "失败");
			// A failed read gives the copy last loaded, not a partly loaded object.
			properties = (Properties)propertiesCache.get(confPropName);
		} finally { // 无论是否有异常,必须执行此段程序
			if (input != null) {
				try {
					input.close(); // 关闭输入流
				} catch (IOException e1) { // 异常捕获
					System.err.println("关闭读取配置文件" + confPropName + "的流失败");
					e1.printStackTrace();
				}
			}
		}
		return properties;// 返回属性文件对象
	}

	/**
	 * 通过Key读取配置文件的变量值
	 * 
	 * @param confPropName
	 *            Properties文件名
	 * @param key
	 *            key变量名
	 * @return 关键字对应的值
	 */
	public static String getProperties(String confPropName, String key) {
		Properties properties = readConfigProperties(confPropName);
		return properties == null ? null : properties.getProperty(key);
	}

	/**
	 * 通过读取配置文件，得到Properties对象
	 * 
	 * @param confPropName
	 *            Properties文件名
	 * @return Properties对象
	 */
	public static Properties getProperties(String confPropName) {
		return readConfigProperties(confPropName);
	}
	
	/**
	 * 判断文件存不存在
	 * @param confPropName
	 * @return
	 */
	public static boolean getFileIsexits(String confPropName){
		//先调用此方法 读取配置文件
		readConfigProperties(confPropName);
		
		// The answer comes from the cache, so a name that loaded once still counts as existing
		// even if a later read fails.
		Properties cached = (Properties)propertiesCache.get(confPropName);
		if (cached==null){
			return false;
		}else{
			return true;
		}
	}
}
