/*
 * Stand-in for the maker's server library class that opens a cabinet's database. It hands on to
 * H2: the JDBC URL is the system property edms.db.url, by default a file database named after the
 * cabinet under the working directory, in AUTO_SERVER mode so that several processes share it.
 */
package com.garlevel.omni.jts.srvr;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class NGDBConnection {

	/** The dbType names the maker's database; H2 serves every type here. */
	public static Connection getDBConnection(String cabinetName, String dbType) throws SQLException {
		org.h2.Driver.load();
		String url = System.getProperty("edms.db.url",
				"jdbc:h2:" + Paths.get(System.getProperty("user.dir"), cabinetName) + ";AUTO_SERVER=TRUE");
		return DriverManager.getConnection(url, "sa", "");
	}
}
