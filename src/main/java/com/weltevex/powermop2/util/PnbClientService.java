/*
 * Builds pnbclient service objects from a named properties file read through PropertiesConfig.
 * When the file does not exist, each factory returns a service built with its no-arg constructor.
 * Otherwise it constructs the service from HostAddress and ProtocolAdapter and applies AppId,
 * DefaultLangId, CharSet, DefaultTransName, Zipped and Dataformat; getCompService reads _CACHE
 * keys instead. The four kinds besides CompService each come as a pnbclient.alias class and a
 * pnbclient.command class of the same simple name, configured identically. Every factory prints
 * and swallows exceptions, so callers can receive null or a partly configured service.
 */
package com.weltevex.powermop2.util;

import java.util.Properties;

import pnbclient.CompService;
import pnbclient.alias.MultiDBTransactionService;
import pnbclient.alias.SQLCommandService;
import pnbclient.alias.SingleDBTransactionService;
import pnbclient.alias.StoredProcedureService;

/**
 * 根据配置文件创建 pnbclient 服务对象
 */
public class PnbClientService
{

	/**
	 * Returns the pnbclient.alias class; the factory after it builds the command-package class.
	 */
	public static SQLCommandService getSQLCommandServiceAlias(
			String confPropName)
	{
		SQLCommandService srvalias = null;
		try
		{
			// A missing file is not an error; the no-arg instance is returned without reading any
			// keys.
			if (!PropertiesConfig.getFileIsexits(confPropName))
			{
				srvalias = new SQLCommandService();
				return srvalias;
			}
			// Keys absent from the file come back as null from getProperty and are passed to the
			// setters as null.
			Properties p = PropertiesConfig.getProperties(confPropName);
			srvalias = new SQLCommandService(p.getProperty("HostAddress"),
					p.getProperty("ProtocolAdapter"));
			srvalias.setAppId(p.getProperty("AppId"));
			srvalias.setLangId(p.getProperty("DefaultLangId"));
			srvalias.setCharset(p.getProperty("CharSet"));
			srvalias.setTransName(p.getProperty("DefaultTransName"));
			// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
			// Zipped key or other text gives false.
			srvalias
					.setZipped(Boolean.parseBoolean(p.getProperty("Zipped")));
			srvalias.setDataformat(p.getProperty("Dataformat"));
		}
		catch (Exception e)
		{
			// If a setter threw after construction, the object keeps the settings applied before
			// the failure; if loading or construction threw, null is returned.
			e.printStackTrace();
		}
		return srvalias;
	}

	/**
	 * Same steps as the alias factory above, for the pnbclient.command class; both read the same
	 * eight keys.
	 */
	public static pnbclient.command.SQLCommandService getSQLCommandService(
			String confPropName)
	{
		pnbclient.command.SQLCommandService srv = null;
		try
		{
			if (!PropertiesConfig.getFileIsexits(confPropName))
			{
				srv = new pnbclient.command.SQLCommandService();
				return srv;
			}
			Properties p = PropertiesConfig.getProperties(confPropName);
			srv = new pnbclient.command.SQLCommandService(p
					.getProperty("HostAddress"), p
					.getProperty("ProtocolAdapter"));
			srv.setAppId(p.getProperty("AppId"));
			srv.setLangId(p.getProperty("DefaultLangId"));
			srv.setCharset(p.getProperty("CharSet"));
			srv.setTransName(p.getProperty("DefaultTransName"));
			srv.setZipped(Boolean.parseBoolean(p.getProperty("Zipped")));
			srv.setDataformat(p.getProperty("Dataformat"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return srv;
	}

	/**
	 * Alias stored-procedure service, configured from the same eight keys as the SQL command
	 * factories.
	 */
	public static StoredProcedureService getStoredProcedureServiceAlias(
			String confPropName)
	{
		StoredProcedureService srvalias = null;
		try
		{
			if (!PropertiesConfig.getFileIsexits(confPropName))
			{
				srvalias = new StoredProcedureService();
				return srvalias;
			}
			Properties p = PropertiesConfig.getProperties(confPropName);
			srvalias = new StoredProcedureService(p.getProperty("HostAddress"),
					p.getProperty("ProtocolAdapter"));
			srvalias.setAppId(p.getProperty("AppId"));
			srvalias.setLangId(p.getProperty("DefaultLangId"));
			srvalias.setCharset(p.getProperty("CharSet"));
			srvalias.setTransName(p.getProperty("DefaultTransName"));
			srvalias
					.setZipped(Boolean.parseBoolean(p.getProperty("Zipped")));
			srvalias.setDataformat(p.getProperty("Dataformat"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return srvalias;
	}

	/**
	 * Command-package counterpart of getStoredProcedureServiceAlias, with the same missing-file
	 * fallback.
	 */
	public static pnbclient.command.StoredProcedureService getStoredProcedureService(
			String confPropName)
	{
		pnbclient.command.StoredProcedureService srv = null;
		try
		{
			if (!PropertiesConfig.getFileIsexits(confPropName))
			{
				srv = new pnbclient.command.StoredProcedureService();
				return srv;
			}
			Properties p = PropertiesConfig.getProperties(confPropName);
			srv = new pnbclient.command.StoredProcedureService(p
					.getProperty("HostAddress"), p
					.getProperty("ProtocolAdapter"));
			srv.setAppId(p.getProperty("AppId"));
			srv.setLangId(p.getProperty("DefaultLangId"));
			srv.setCharset(p.getProperty("CharSet"));
			srv.setTransName(p.getProperty("DefaultTransName"));
			srv.setZipped(Boolean.parseBoolean(p.getProperty("Zipped")));
			srv.setDataformat(p.getProperty("Dataformat"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return srv;
	}

	/**
	 * The file's existence is checked before loading, so a missing file never reaches
	 * PropertiesConfig.getProperties.
	 */
	public static SingleDBTransactionService getSingleDBTransactionServiceAlias(
			String confPropName)
	{
		SingleDBTransactionService srvalias = null;
		try
		{
			if (!PropertiesConfig.getFileIsexits(confPropName))
			{
				srvalias = new SingleDBTransactionService();
				return srvalias;
			}
			Properties p = PropertiesConfig.getProperties(confPropName);
			srvalias = new SingleDBTransactionService(p
					.getProperty("HostAddress"), p
					.getProperty("ProtocolAdapter"));
			srvalias.setAppId(p.getProperty("AppId"));
			srvalias.setLangId(p.getProperty("DefaultLangId"));
			srvalias.setCharset(p.getProperty("CharSet"));
			srvalias.setTransName(p.getProperty("DefaultTransName"));
			srvalias
					.setZipped(Boolean.parseBoolean(p.getProperty("Zipped")));
			srvalias.setDataformat(p.getProperty("Dataformat"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return srvalias;
	}

	/**
	 * Command-package single-database counterpart; errors are printed and whatever srv holds is
	 * returned.
	 */
	public static pnbclient.command.SingleDBTransactionService getSingleDBTransactionService(
			String confPropName)
	{
		pnbclient.command.SingleDBTransactionService srv = null;
		try
		{
			if (!PropertiesConfig.getFileIsexits(confPropName))
			{
				srv = new pnbclient.command.SingleDBTransactionService();
				return srv;
			}
			Properties p = PropertiesConfig.getProperties(confPropName);
			srv = new pnbclient.command.SingleDBTransactionService(p
					.getProperty("HostAddress"), p
					.getProperty("ProtocolAdapter"));
			srv.setAppId(p.getProperty("AppId"));
			srv.setLangId(p.getProperty("DefaultLangId"));
			srv.setCharset(p.getProperty("CharSet"));
			srv.setTransName(p.getProperty("DefaultTransName"));
			srv.setZipped(Boolean.parseBoolean(p.getProperty("Zipped")));
			srv.setDataformat(p.getProperty("Dataformat"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return srv;
	}

	/**
	 * Alias multi-database transaction service built from the same eight keys.
	 */
	public static MultiDBTransactionService getMultiDBTransactionServiceAlias(
			String confPropName)
	{
		MultiDBTransactionService srvalias = null;
		try
		{
			if (!PropertiesConfig.getFileIsexits(confPropName))
			{
				srvalias = new MultiDBTransactionService();
				return srvalias;
			}
			Properties p = PropertiesConfig.getProperties(confPropName);
			srvalias = new MultiDBTransactionService(p
					.getProperty("HostAddress"), p
					.getProperty("ProtocolAdapter"));
			srvalias.setAppId(p.getProperty("AppId"));
			srvalias.setLangId(p.getProperty("DefaultLangId"));
			srvalias.setCharset(p.getProperty("CharSet"));
			srvalias.setTransName(p.getProperty("DefaultTransName"));
			srvalias.setZipped(Boolean.parseBoolean(p.getProperty("Zipped")));
			srvalias.setDataformat(p.getProperty("Dataformat"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return srvalias;
	}

	/**
	 * Command-package counterpart of the multi-database factory.
	 */
	public static pnbclient.command.MultiDBTransactionService getMultiDBTransactionService(
			String confPropName)
	{
		pnbclient.command.MultiDBTransactionService srv = null;
		try
		{
			if (!PropertiesConfig.getFileIsexits(confPropName))
			{
				srv = new pnbclient.command.MultiDBTransactionService();
				return srv;
			}
			Properties p = PropertiesConfig.getProperties(confPropName);
			srv = new pnbclient.command.MultiDBTransactionService(p
					.getProperty("HostAddress"), p
					.getProperty("ProtocolAdapter"));
			srv.setAppId(p.getProperty("AppId"));
			srv.setLangId(p.getProperty("DefaultLangId"));
			srv.setCharset(p.getProperty("CharSet"));
			srv.setTransName(p.getProperty("DefaultTransName"));
			srv.setZipped(Boolean.parseBoolean(p.getProperty("Zipped")));
			srv.setDataformat(p.getProperty("Dataformat"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return srv;
	}

	/**
	 * Reads HostAddress_CACHE, ProtocolAdapter_CACHE and AppId_CACHE, and does not set language,
	 * charset, transaction name, compression or data format.
	 */
	public static CompService getCompService(
			String confPropName)
	{
		CompService srv = null;
		try
		{
			if (!PropertiesConfig.getFileIsexits(confPropName))
			{
				srv = new CompService();
				return srv;
			}
			Properties p = PropertiesConfig.getProperties(confPropName);
			srv = new CompService(p
					.getProperty("HostAddress_CACHE"), p
					.getProperty("ProtocolAdapter_CACHE"));
			srv.setAppId(p.getProperty("AppId_CACHE"));
		}
		catch (Exception e)
		{
			// A failure in setAppId still returns the constructed service; a failure before
			// construction returns null.
			e.printStackTrace();
		}
		return srv;
	}
}
