/*
 * Stand-in for the pnbclient SqlType: the OUT parameter types the project names, each with its
 * java.sql.Types code.
 */
package pnbclient.util;

import java.sql.Types;

public enum SqlType {
	VARCHAR(Types.VARCHAR), INTEGER(Types.INTEGER), FLOAT(Types.FLOAT), DATE(Types.DATE),
	TIMETIMESTAMP(Types.TIMESTAMP), CURSOR(Types.REF_CURSOR), DOUBLE(Types.DOUBLE),
	NUMERIC(Types.NUMERIC), DECIMAL(Types.DECIMAL), CHAR(Types.CHAR), BIT(Types.BIT),
	TINYINT(Types.TINYINT), SMALLINT(Types.SMALLINT), BIGINT(Types.BIGINT), REAL(Types.REAL),
	LONGVARCHAR(Types.LONGVARCHAR);

	public final int type;

	SqlType(int type) {
		this.type = type;
	}
}
