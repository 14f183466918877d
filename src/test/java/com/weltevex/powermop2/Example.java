/*
 * Sends one card query through the stored-procedure, SQL and component executors and prints each
 * result as its simple class name followed by JSON. Nothing is asserted, so the output is for
 * reading by hand. StandInDatabase.load must run first because it fills the tables and definitions
 * that the three calls read.
 */
package com.weltevex.powermop2;

import com.weltevex.powermop2.core.sp.ExecuteStoredProcedure;
import com.weltevex.powermop2.core.sql.ExecuteSqlCommand;
import com.weltevex.powermop2.core.ws.ExecuteCompWS;
import com.weltevex.powermop2.demo.BillList;
import com.weltevex.powermop2.demo.BillQuery;
import com.weltevex.powermop2.demo.BillResult;

import pnbclient.util.JSONParser;

/**
 * Loads the stand-in database, then runs one call of each executor for card 6222001 and prints the
 * filled beans.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		StandInDatabase.load();
		BillQuery query = new BillQuery();
		query.setCardNo("6222001");
		// The stored-procedure and component results are read as BillResult and the SQL result as
		// BillList.
		print("ExecuteStoredProcedure.getMutilBean(SP_GET_BILLS)", new ExecuteStoredProcedure().getMutilBean("SP_GET_BILLS", query, BillResult.class));
		print("ExecuteSqlCommand.getListBean(SQL_BILLS)", new ExecuteSqlCommand().getListBean("SQL_BILLS", query, BillList.class));
		print("ExecuteCompWS.getMutilBean(COMP_BILLS)", new ExecuteCompWS().getMutilBean("COMP_BILLS", query, BillResult.class));
	}

	private static void print(String call, Object bean) {
		// bean must not be null, because getClass is called on it.
		System.out.println(call + " -> " + bean.getClass().getSimpleName() + " " + JSONParser.fromObject(bean));
	}
}
