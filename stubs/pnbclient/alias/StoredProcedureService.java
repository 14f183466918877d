/*
 * Stand-in for the pnbclient alias stored-procedure service: the procedure name is resolved
 * through the stand-in's registry table pnb_alias, then called as the command service does.
 */
package pnbclient.alias;

import java.sql.Connection;
import java.sql.SQLException;

public class StoredProcedureService extends pnbclient.command.StoredProcedureService {
	public StoredProcedureService() {
	}

	public StoredProcedureService(String hostAddress, String protocolAdapter) {
		super(hostAddress, protocolAdapter);
	}

	@Override
	protected String commandText(Connection conn, String alias) throws SQLException {
		return aliasText(conn, alias);
	}
}
