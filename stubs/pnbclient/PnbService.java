/*
 * Stand-in for the pnbclient data-service client (not served by any registry): the part every
 * service shares. HostAddress is the JDBC URL of the stand-in database; added parameters are bound
 * in order as JDBC parameters and cleared after each run.
 */
package pnbclient;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PnbService {
	private String hostAddress;
	private String protocolAdapter;
	private String appId;
	private String langId;
	private String charset;
	private String transName;
	private boolean zipped;
	private String dataformat;
	protected List<Object> parameters = new ArrayList<Object>();

	public PnbService() {
	}

	public PnbService(String hostAddress, String protocolAdapter) {
		this.hostAddress = hostAddress;
		this.protocolAdapter = protocolAdapter;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setLangId(String langId) {
		this.langId = langId;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setTransName(String transName) {
		this.transName = transName;
	}

	public void setZipped(boolean zipped) {
		this.zipped = zipped;
	}

	public void setDataformat(String dataformat) {
		this.dataformat = dataformat;
	}

	public void addParameter(Object value) {
		parameters.add(value);
	}

	protected Connection connect() throws SQLException {
		if (hostAddress == null || "".equals(hostAddress)) {
			throw new SQLException("服务未配置 HostAddress");
		}
		return DriverManager.getConnection(hostAddress, "SA", "");
	}

	/**
	 * The text that runs for a command name: the name itself here, the registered text for the
	 * alias services.
	 */
	protected String commandText(Connection conn, String command) throws SQLException {
		return command;
	}

	/**
	 * Looks a name up in the stand-in's registry table pnb_alias; an unknown name fails.
	 */
	protected static String aliasText(Connection conn, String alias) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("select command_text from pnb_alias where alias_name = ?");
		try {
			ps.setString(1, alias);
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				throw new SQLException("别名未注册: " + alias);
			}
			return rs.getString(1);
		} finally {
			ps.close();
		}
	}

	/**
	 * Each row as a map keyed by lower-case column label, in column order.
	 */
	protected static List<HashMap<String, Object>> rows(ResultSet rs) throws SQLException {
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		ResultSetMetaData md = rs.getMetaData();
		while (rs.next()) {
			HashMap<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				row.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
			}
			rows.add(row);
		}
		return rows;
	}
}
