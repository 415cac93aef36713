/*
 * Persists homes and warps in a SQL database through JDBC and loads them back into in-memory Home
 * and Warp objects. connect must succeed before the other methods, since every query goes through
 * the single static connection shared by all instances. createTable builds the two tables,
 * getHomes and getWarps read every row and call load on each rebuilt object, and the add, del and
 * replace methods write single changes back to the tables. Every method takes the table prefix,
 * which must match the one used in createTable.
 */
package net.prirovik.ihomes;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class Database {
	private iHomes main;
	/**
	 * Static, so every Database instance shares one connection; once it is set, connect on any
	 * instance returns without reconnecting.
	 */
	private static Connection connexion;
	
	private String url;
	private String hostName;
	private String bddName;
	private String username;
	private String password;
	
	public Database(iHomes main, String url, String hostName, String bddName, String username, String password) {
		this.main = main;
		this.url = url;
		this.hostName = hostName;
		this.bddName = bddName;
		this.username = username;
		this.password = password;
	}
	
	public void connect() {
		if (isConnected()) return;
		try {
			connexion = DriverManager.getConnection(url+hostName+"/"+bddName, username, password);
			main.getLogger().info("Database connect OK."); 
		} catch (SQLException e) {
			e.printStackTrace();
			main.getLogger().info("Error while connecting to database.");
		}
		
	}
	
	public void disconnect() {
		try {
			connexion.close();
			main.getLogger().info("Database disconnect OK."); 
		} catch (SQLException e) {
			e.printStackTrace();
			main.getLogger().info("Error while diconnecting to database.");
		}
	}
	
	/**
	 * Only tests whether a connection object has been assigned; it does not ask the connection
	 * whether it is still open.
	 */
	public boolean isConnected() {
		if (connexion != null) {
			return true;
		}else {
			return false;
		}
	}
	
	public void createTable(String tablePrefix) {
		// Without this guard, prepareStatement would be called on a null connection and throw
		// NullPointerException.
		if (!isConnected()) return;
		// Tables are named prefix plus "home" or "warp", e.g. prefix "ih_" gives ih_home and
		// ih_warp. Each home row is tied to a player by its uuid column.
		try (PreparedStatement q = connexion.prepareStatement("CREATE TABLE "+tablePrefix+"home ( id INT(11) PRIMARY KEY NOT NULL AUTO_INCREMENT,"
					+" uuid VARCHAR(255),"
					+" homeName VARCHAR(255),"
					+" world VARCHAR(255),"
					+" x INT(11), y INT(11), z INT(11),"
					+" yaw INT(11),"
					+" pitch INT(11) )")) {
			// Any SQLException, including the one raised when the table already exists, is
			// swallowed without logging, so the success message appears only on the run that
			// actually creates the table.
			q.execute();
			main.getLogger().info("Table homes sucessfully created.");
		} catch (SQLException e) {
		}
		// Runs in its own try, so a failure on the home table does not skip the warp table; warps
		// have no uuid and are identified by warpName alone.
		try (PreparedStatement q = connexion.prepareStatement("CREATE TABLE "+tablePrefix+"warp ( id INT(11) PRIMARY KEY NOT NULL AUTO_INCREMENT,"
					+" warpName VARCHAR(255),"
					+" world VARCHAR(255),"
					+" x INT(11), y INT(11), z INT(11),"
					+" yaw INT(11),"
					+" pitch INT(11) )")) {
			q.execute();
			main.getLogger().info("Table warps sucessfully created.");
		} catch (SQLException e) {
		}
		
		
	}
	
	/**
	 * Rows are not returned; each one is registered through Home.load, so calling this twice adds
	 * duplicates to the in-memory lists.
	 */
	public void getHomes(String tablePrefix) {
			// Unlike createTable, there is no isConnected check here, so the connection must
			// already have been set by connect. The ResultSet is closed along with the statement
			// when the try block ends.
			try (PreparedStatement q = connexion.prepareStatement("SELECT * FROM "+tablePrefix+"home")) {
				ResultSet result = q.executeQuery();
					while(result.next()) {
						// Bukkit.getWorld returns null for a world name that is not loaded, so
						// such a row yields a Location with no world.
						World w = Bukkit.getWorld(result.getString("world"));
						double x = result.getDouble("x");
						double y = result.getDouble("y");
						double z = result.getDouble("z");
						float yaw = result.getFloat("yaw");
						float pitch = result.getFloat("pitch");
						Location loc = new Location(w, x, y, z, yaw, pitch);
						// UUID.fromString throws IllegalArgumentException on a malformed uuid
						// value; the catch handles only SQLException, so that exception would
						// propagate and stop loading the remaining rows.
						new Home(main, result.getString("homeName"), UUID.fromString(result.getString("uuid")), loc).load();
					}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		
	
	}
	
	public void getWarps(String tablePrefix) {
		try (PreparedStatement q = connexion.prepareStatement("SELECT * FROM "+tablePrefix+"warp")) {
			ResultSet result = q.executeQuery();
			while(result.next()) {
				World w = Bukkit.getWorld(result.getString("world"));
				double x = result.getDouble("x");
				double y = result.getDouble("y");
				double z = result.getDouble("z");
				float yaw = result.getFloat("yaw");
				float pitch = result.getFloat("pitch");
				Location loc = new Location(w, x, y, z, yaw, pitch);
				// Same per-row rebuild as getHomes, but warps carry no owner.
				new Warp(main, result.getString("warpName"), loc).load();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	
	}
	
	public void addHome(Home home, Player p, String tablePrefix) {
		try (PreparedStatement q = connexion.prepareStatement("INSERT INTO "+tablePrefix+"home(uuid,homeName,world,x,y,z,yaw,pitch) VALUES(?,?,?,?,?,?,?,?)")) {
			// The owner is taken from p, not from the home object, so the stored uuid is that of
			// the player passed by the caller.
			q.setString(1, p.getUniqueId().toString());
			q.setString(2, home.getName());
			q.setString(3, home.getLocation().getWorld().getName());
			q.setDouble(4, home.getLocation().getX());
			q.setDouble(5, home.getLocation().getY());
			q.setDouble(6, home.getLocation().getZ());
			q.setDouble(7, home.getLocation().getYaw());
			q.setDouble(8, home.getLocation().getPitch());
			q.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public void delHome(Home home, Player p, String tablePrefix) {
		// Matches on owner and name together, so two players may each have a home with the same
		// name; every row matching both is deleted.
		try (PreparedStatement q = connexion.prepareStatement("DELETE FROM "+tablePrefix+"home WHERE uuid=? && homeName=?")) {
			q.setString(1, p.getUniqueId().toString());
			q.setString(2, home.getName());
			q.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public void replaceHome(Home home, Player p, String tablePrefix) {
		// Moves an existing home in place; if no row matches owner and name, the update changes
		// nothing and raises no error.
		try (PreparedStatement q = connexion.prepareStatement("UPDATE "+tablePrefix+"home SET world=?,x=?,y=?,z=?,yaw=?,pitch=? WHERE uuid=? && homeName=?")) {
			q.setString(1, home.getLocation().getWorld().getName());
			q.setDouble(2, home.getLocation().getX());
			q.setDouble(3, home.getLocation().getY());
			q.setDouble(4, home.getLocation().getZ());
			q.setDouble(5, home.getLocation().getYaw());
			q.setDouble(6, home.getLocation().getPitch());
			q.setString(7, p.getUniqueId().toString());
			q.setString(8, home.getName());
			q.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public void addWarp(Warp warp, String tablePrefix) {
		try (PreparedStatement q = connexion.prepareStatement("INSERT INTO "+tablePrefix+"warp(warpName,world,x,y,z,yaw,pitch) VALUES(?,?,?,?,?,?,?)")) {
			q.setString(1, warp.getName());
			q.setString(2, warp.getLocation().getWorld().getName());
			q.setDouble(3, warp.getLocation().getX());
			q.setDouble(4, warp.getLocation().getY());
			q.setDouble(5, warp.getLocation().getZ());
			q.setDouble(6, warp.getLocation().getYaw());
			q.setDouble(7, warp.getLocation().getPitch());
			q.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public void delWarp(Warp warp, String tablePrefix) {
		// Warps are matched by name only, so every warp row with that name is removed.
		try (PreparedStatement q = connexion.prepareStatement("DELETE FROM "+tablePrefix+"warp WHERE warpName=?")) {
			q.setString(1, warp.getName());
			q.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public void replaceWarp(Warp warp, String tablePrefix) {
		// Updates every warp row with this name; if none matches, nothing changes and nothing is
		// reported.
		try (PreparedStatement q = connexion.prepareStatement("UPDATE "+tablePrefix+"warp SET world=?,x=?,y=?,z=?,yaw=?,pitch=? WHERE warpName=?")) {
			q.setString(1, warp.getLocation().getWorld().getName());
			q.setDouble(2, warp.getLocation().getX());
			q.setDouble(3, warp.getLocation().getY());
			q.setDouble(4, warp.getLocation().getZ());
			q.setDouble(5, warp.getLocation().getYaw());
			q.setDouble(6, warp.getLocation().getPitch());
			q.setString(7, warp.getName());
			q.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

}
