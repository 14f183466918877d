/*
 * Stand-in for the pnbclient SQL command service: runs the statement text over JDBC on the
 * stand-in database, with the added parameters bound in order.
 */
package pnbclient.command;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pnbclient.PnbService;

public class SQLCommandService extends PnbService {
	public SQLCommandService() {
	}

	public SQLCommandService(String hostAddress, String protocolAdapter) {
		super(hostAddress, protocolAdapter);
	}

	public int execute(String command) throws SQLException {
		return (Integer) run(command, false);
	}

	/**
	 * The first row, or an empty map when there is none.
	 */
	public Map<String, Object> getMultiMap(String command) throws SQLException {
		List<HashMap<String, Object>> rows = getListMap(command);
		return rows.isEmpty() ? new HashMap<String, Object>() : rows.get(0);
	}

	@SuppressWarnings("unchecked")
	public List<HashMap<String, Object>> getListMap(String command) throws SQLException {
		return (List<HashMap<String, Object>>) run(command, true);
	}

	private Object run(String command, boolean query) throws SQLException {
		Connection conn = connect();
		try {
			PreparedStatement ps = conn.prepareStatement(commandText(conn, command));
			for (int i = 0; i < parameters.size(); i++) {
				ps.setObject(i + 1, parameters.get(i));
			}
			return query ? rows(ps.executeQuery()) : (Object) ps.executeUpdate();
		} finally {
			parameters.clear();
			conn.close();
		}
	}
}
