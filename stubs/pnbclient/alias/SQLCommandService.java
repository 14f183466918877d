/*
 * Stand-in for the pnbclient alias SQL command service: the name is resolved through the
 * stand-in's registry table pnb_alias, then run as the command service does.
 */
package pnbclient.alias;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class SQLCommandService extends pnbclient.command.SQLCommandService {
	public SQLCommandService() {
	}

	public SQLCommandService(String hostAddress, String protocolAdapter) {
		super(hostAddress, protocolAdapter);
	}

	public List<HashMap<String, Object>> getList(String alias) throws SQLException {
		return getListMap(alias);
	}

	@Override
	protected String commandText(Connection conn, String alias) throws SQLException {
		return aliasText(conn, alias);
	}
}
