/*
 * Holds one lazily opened JDBC connection shared by every caller; setConfiguration must run before
 * the first getInstance, which opens the connection with the stored DSN and credentials and then
 * returns that same object on later calls.
 */
package net.prirovik.ihomes;

import java.sql.Connection;
import java.sql.DriverManager;

public final class MyDB {

	private static Connection instance = null;
	
	private static String DSN = null;
	private static String username = null;
	private static String password = null;
	
	private MyDB() {}
	
	public static Connection getInstance() throws Exception {
		if (instance == null) {
			if (!hasConfiguration()) {
				throw new Exception("§cError : Database configuration is not set");
			}
			instance = DriverManager.getConnection(DSN, username, password);
		}
		return instance;
	}
	
	public static void setConfiguration(String _dsn, String _username, String _password) {
		DSN = _dsn;
		username = _username;
		password = _password;
	}
	
	private static boolean hasConfiguration() {
		if (DSN != null) {
			return true;
		}
		return false;
	}
	
}
