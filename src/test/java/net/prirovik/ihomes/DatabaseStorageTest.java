/*
 * Runs the iHomes commands through StandIn.session with storage switched to the database, then
 * checks the tables directly over JDBC. Before each test, both tables are dropped and an empty
 * session writes config.yml. That file is then edited to turn on database mode and use the test_
 * table prefix. Each test runs several sessions on the same temporary root, so a later session
 * sees the config and rows that an earlier one left. Rows are compared as their column values
 * joined by spaces.
 */
package net.prirovik.ihomes;

import static net.prirovik.ihomes.StandIn.TO_STEVE;
import static net.prirovik.ihomes.StandIn.replies;
import static net.prirovik.ihomes.StandIn.session;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The commands with database: true, against the local MariaDB that .ci/run sets up (database,
 * user and password ihomes).
 */
class DatabaseStorageTest {

	private static final String STEVE = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)).toString();
	/**
	 * The columns are listed so that rows() joins them in a fixed order; the SELECT * queries
	 * below only test for emptiness.
	 */
	private static final String HOMES = "SELECT uuid, homeName, world, x, y, z, yaw, pitch FROM test_home";
	private static final String WARPS = "SELECT warpName, world, x, y, z, yaw, pitch FROM test_warp";

	@TempDir
	Path root;

	@BeforeEach
	void databaseModeWithNoTables() throws Exception {
		try (Connection sql = connect(); Statement q = sql.createStatement()) {
			// The database outlives each test's temporary folder, so the tables are dropped here
			// for every test to start with none.
			q.execute("DROP TABLE IF EXISTS test_home, test_warp");
		}
		session(root);
		Path config = root.resolve("plugins/iHomes/config.yml");
		// Plain text replacement: if the shipped config.yml words either setting differently,
		// nothing changes and the tests no longer run in database mode or against the test_
		// tables.
		Files.writeString(config, Files.readString(config).replace("database: false", "database: true").replace("'ihomes_'", "'test_'"));
	}

	@Test
	void enablingCreatesTheTablesAndTheCommandsInsertThenUpdateRows() throws Exception {
		// The move sets x 1.5, y 2.0, z 3.0, yaw 4.0 and pitch 5.0 in "world", and /sethome with
		// no name stores the home as "home".
		session(root, "perm Steve iHomes.sethome", "perm Steve iHomes.setwarp", "move Steve world 1.5 2.0 3.0 4.0 5.0",
				"Steve /sethome", "Steve /setwarp spawn");
		assertEquals(List.of(STEVE + " home world 1.5 2.0 3.0 4.0 5.0"), rows(HOMES));
		assertEquals(List.of("spawn world 1.5 2.0 3.0 4.0 5.0"), rows(WARPS));

		// A second session on the same root: the single row left in each table shows that the same
		// names update their rows rather than adding new ones.
		session(root, "perm Steve iHomes.sethome", "perm Steve iHomes.setwarp", "move Steve world_nether 6.0 7.0 8.0 9.0 10.0",
				"Steve /sethome", "Steve /setwarp spawn");
		assertEquals(List.of(STEVE + " home world_nether 6.0 7.0 8.0 9.0 10.0"), rows(HOMES));
		assertEquals(List.of("spawn world_nether 6.0 7.0 8.0 9.0 10.0"), rows(WARPS));
	}

	@Test
	void aRestartLoadsTheRowsThatDelhomeAndDelwarpThenDelete() throws Exception {
		session(root, "perm Steve iHomes.sethome", "perm Steve iHomes.setwarp", "move Steve world_the_end 1.5 2.0 3.0 4.0 5.0",
				"Steve /sethome", "Steve /setwarp spawn");

		String printed = session(root, "perm Steve iHomes.home", "perm Steve iHomes.warp", "perm Steve iHomes.warp.spawn",
				"perm Steve iHomes.delhome", "perm Steve iHomes.delwarp", "Steve /home", "Steve /warp", "Steve /delhome", "Steve /delwarp");

		// Both teleports can only come from rows read back from the tables, since this session set
		// nothing itself.
		assertEquals(List.of("[teleport Steve] world_the_end 1.5 2.0 3.0 4.0 5.0", TO_STEVE + "You have been teleported to your home.",
				"[teleport Steve] world_the_end 1.5 2.0 3.0 4.0 5.0", TO_STEVE + "You have been teleported to the warp.",
				TO_STEVE + "You successfully deleted your home.", TO_STEVE + "You successfully deleted the warp."), replies(printed));
		assertEquals(List.of(), rows("SELECT * FROM test_home"));
		assertEquals(List.of(), rows("SELECT * FROM test_warp"));
	}

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://localhost/ihomes", "ihomes", "ihomes");
	}

	/**
	 * Each row's columns, joined by spaces.
	 */
	private static List<String> rows(String select) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection sql = connect(); Statement q = sql.createStatement(); ResultSet result = q.executeQuery(select)) {
			while (result.next()) {
				List<String> columns = new ArrayList<>();
				// JDBC column indexes start at 1; the count comes from the result's metadata, so
				// any SELECT works here.
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++)
					columns.add(result.getString(i));
				rows.add(String.join(" ", columns));
			}
		}
		return rows;
	}

}
