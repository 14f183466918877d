/*
 * Gives the tests one shared database, reached through JDBC at the HostAddress of
 * powermop2core.properties. It also offers helpers to run an update, read a single value and
 * replace a stored XML definition. Each helper opens and closes its own connection. Because
 * loading happens once per JVM, rows and definitions that one test changes stay visible to every
 * later test in the same run.
 */
package com.weltevex.powermop2;

import com.weltevex.powermop2.util.PropertiesConfig;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Fills the stand-in database (HostAddress of powermop2core.properties) once per JVM: the schema
 * powermop2core.sql, then seed.sql (pnb_alias registry, procedures, sample rows), then every XML
 * definition in definitions/ under its file name as code.
 */
public class StandInDatabase {
	/**
	 * Guarded by the synchronized load and set only after every script and definition has gone in.
	 * A failure part way leaves it false, so the next load starts again from the schema script.
	 */
	private static boolean loaded = false;

	public static synchronized void load() throws Exception {
		if (loaded) {
			return;
		}
		// Order matters: the schema runs first, then seed.sql, then the definitions written into
		// cache_yyjs_xmldefinition.
		run("powermop2core.sql");
		run("seed.sql");
		// File accepts only a file: URI, so definitions must be a directory on disk, not an entry
		// inside a jar.
		File[] files = new File(StandInDatabase.class.getClassLoader().getResource("definitions").toURI()).listFiles();
		for (File f : files) {
			// The code is the file name without .xml, so a file SP_GET_BILLS.xml is stored as
			// SP_GET_BILLS. replace removes every .xml in the name, not only the suffix.
			putDefinition(f.getName().replace(".xml", ""), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		}
		loaded = true;
	}

	public static Connection connect() throws Exception {
		return DriverManager.getConnection(PropertiesConfig.getProperties("powermop2core.properties").getProperty("HostAddress"), "SA", "");
	}

	public static void putDefinition(String code, String xml) throws Exception {
		// Deleting before inserting replaces any earlier definition with the same code, so a test
		// can overwrite a code such as SP_ECHO_CHANGED as often as it needs.
		update("delete from cache_yyjs_xmldefinition where code = ?", code);
		// The text is stored as UTF-8 bytes, and definition() decodes it with the same charset, so
		// Chinese text survives the round trip.
		update("insert into cache_yyjs_xmldefinition(code, content) values(?, ?)", code, xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The stored text of a definition, for tests that store a changed copy.
	 */
	public static String definition(String code) throws Exception {
		return new String((byte[]) value("select content from cache_yyjs_xmldefinition where code = ?", code), StandardCharsets.UTF_8);
	}

	public static int update(String sql, Object... values) throws Exception {
		try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters count from 1, so values[0] binds the first placeholder.
				ps.setObject(i + 1, values[i]);
			}
			return ps.executeUpdate();
		}
	}

	/**
	 * The first column of the first row, or null.
	 */
	public static Object value(String sql, Object... values) throws Exception {
		try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ResultSet rs = ps.executeQuery();
			// Only the first row is read, so any further rows are ignored.
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	private static void run(String resource) throws Exception {
		String text;
		try (InputStream in = StandInDatabase.class.getClassLoader().getResourceAsStream(resource)) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		try (Connection conn = connect(); Statement st = conn.createStatement()) {
			// Statements are split on blank lines. Every statement in a script must therefore be
			// followed by an empty or whitespace-only line, and no statement may contain a blank
			// line.
			for (String chunk : text.split("\\n\\s*\\n")) {
				// Comment lines starting with -- are dropped and one trailing semicolon is
				// removed; for example, "-- bills\ncreate table t(a int);" becomes "create table
				// t(a int)".
				String sql = chunk.replaceAll("(?m)^--.*$", "").trim().replaceAll(";$", "");
				// A chunk that holds only comments ends up empty and is skipped.
				if (!sql.isEmpty()) {
					st.execute(sql);
				}
			}
		}
	}
}
