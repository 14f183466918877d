/*
 * Stand-in for the pnbclient stored-procedure service: the command string is the procedure name,
 * called as {call name(?,...)} on the stand-in database with one placeholder per in and non-cursor
 * out parameter, in the order added. A CURSOR out parameter stands for the rows the procedure
 * returns (its dynamic result set).
 */
package pnbclient.command;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pnbclient.PnbService;
import pnbclient.util.SqlType;

public class StoredProcedureService extends PnbService {
	private Object[] outValues = new Object[0];

	private static class Out {
		SqlType type;
	}

	public StoredProcedureService() {
	}

	public StoredProcedureService(String hostAddress, String protocolAdapter) {
		super(hostAddress, protocolAdapter);
	}

	public void addParameterOut(SqlType type) {
		Out out = new Out();
		out.type = type;
		parameters.add(out);
	}

	/**
	 * The non-cursor out values in order; where the call has none, the first row's values in
	 * column order.
	 */
	public Object[] getMultiObject(String command) throws SQLException {
		List<Map<String, Object>> rows = call(command);
		if (outValues.length > 0 || rows.isEmpty()) {
			return outValues;
		}
		return rows.get(0).values().toArray();
	}

	/**
	 * The first returned row, or an empty map when there is none.
	 */
	public Map<String, Object> getMultiMap(String command) throws SQLException {
		List<Map<String, Object>> rows = call(command);
		return rows.isEmpty() ? new HashMap<String, Object>() : rows.get(0);
	}

	public List<Map<String, Object>> getListMap(String command) throws SQLException {
		return call(command);
	}

	/**
	 * The non-cursor out values of the last call.
	 */
	public Object[] getOutParamObject() {
		return outValues;
	}

	private List<Map<String, Object>> call(String command) throws SQLException {
		Connection conn = connect();
		try {
			StringBuilder marks = new StringBuilder();
			for (Object p : parameters) {
				if (!(p instanceof Out) || ((Out) p).type != SqlType.CURSOR) {
					marks.append(marks.length() == 0 ? "?" : ",?");
				}
			}
			CallableStatement cs = conn.prepareCall("{call " + commandText(conn, command) + "(" + marks + ")}");
			List<Integer> outIndexes = new ArrayList<Integer>();
			int index = 0;
			for (Object p : parameters) {
				if (!(p instanceof Out)) {
					cs.setObject(++index, p);
				} else if (((Out) p).type == null) {
					throw new SQLException("OUT 参数类型为空");
				} else if (((Out) p).type != SqlType.CURSOR) {
					cs.registerOutParameter(++index, ((Out) p).type.type);
					outIndexes.add(index);
				}
			}
			cs.execute();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			ResultSet rs = cs.getResultSet();
			if (rs != null) {
				rows.addAll(rows(rs));
			}
			outValues = new Object[outIndexes.size()];
			for (int i = 0; i < outValues.length; i++) {
				outValues[i] = cs.getObject(outIndexes.get(i));
			}
			return rows;
		} finally {
			parameters.clear();
			conn.close();
		}
	}
}
