/*
 * Stand-in for the pnbclient component service, over the stand-in database.
 * CacheModePublic.getOneRecord(table, field, key) answers the matching row as
 * <resultset><resultset_row><column>value</column>...</resultset_row></resultset> (binary columns in
 * Base64, "" when there is no row). Any other alias.method is the HIS stand-in: the command
 * registered in pnb_alias under "alias.method" runs with the texts of the request XML's elements,
 * in document order, as its parameters, and its rows come back as data_row elements; a command
 * registered empty answers nothing.
 */
package pnbclient;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class CompService extends PnbService {
	public CompService() {
	}

	public CompService(String hostAddress, String protocolAdapter) {
		super(hostAddress, protocolAdapter);
	}

	public Object invoke(String alias, String method) throws Exception {
		Connection conn = connect();
		try {
			if ("CacheModePublic".equals(alias) && "getOneRecord".equals(method)) {
				PreparedStatement ps = conn.prepareStatement("select * from " + parameters.get(0) + " where " + parameters.get(1) + " = ?");
				ps.setObject(1, parameters.get(2));
				List<HashMap<String, Object>> rows = rows(ps.executeQuery());
				return rows.isEmpty() ? "" : "<resultset>" + toXml("resultset_row", rows.get(0)) + "</resultset>";
			}
			String command = aliasText(conn, alias + "." + method);
			if (command == null || "".equals(command.trim())) {
				return "";
			}
			PreparedStatement ps = conn.prepareStatement(command);
			List<Object> values = new ArrayList<Object>();
			for (Object request : parameters) {
				Element root = new SAXBuilder(false).build(new StringReader(String.valueOf(request))).getRootElement();
				for (Object e : root.getChildren()) {
					values.add(((Element) e).getText());
				}
			}
			for (int i = 0; i < values.size(); i++) {
				ps.setObject(i + 1, values.get(i));
			}
			StringBuilder sb = new StringBuilder("<response><returnresult><returncode>0</returncode><errormsg></errormsg></returnresult><data>");
			if (ps.execute()) {
				for (HashMap<String, Object> row : rows(ps.getResultSet())) {
					sb.append(toXml("data_row", row));
				}
			}
			return sb.append("</data></response>").toString();
		} finally {
			parameters.clear();
			conn.close();
		}
	}

	private static String toXml(String tag, Map<String, Object> row) {
		StringBuilder sb = new StringBuilder("<" + tag + ">");
		for (Map.Entry<String, Object> column : row.entrySet()) {
			Object value = column.getValue();
			String text = value == null ? "" : value instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) value) : value.toString();
			sb.append("<" + column.getKey() + ">")
					.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</" + column.getKey() + ">");
		}
		return sb.append("</" + tag + ">").toString();
	}
}
