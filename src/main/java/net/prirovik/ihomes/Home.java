/*
 * Represents one named location owned by a player and keeps it in step across storage and memory:
 * a row in the prefixed home table in database mode, or an entry under Homes.<uuid>.<name> in
 * homes.yml otherwise, plus the owning User's list. Each mutating method writes storage first and
 * then the list. A failed statement or save is only logged and the list is still updated, but
 * failing to get a connection returns before the list changes.
 */
package net.prirovik.ihomes;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;

public class Home {

	private iHomes main;
	private String name;
	private User user;
	private Location location;
	
	/**
	 * Reuses the User already registered in the plugin's list with the same UUID; if none matches,
	 * the new User adds itself to that list, so all homes of one player share one owner object.
	 */
	public Home(iHomes main, String name, UUID uuid, Location loc) {
		this.main = main;
		this.name = name;
		this.location = loc;
		for(User u : main.getUsers())
			if(u.getUuid().equals(uuid)) {
				user = u;
				return;
			}
		user = new User(main, uuid);
	}
    
	public String getName() {
		return name;
	}
	
	public User getUser() {
		return user;
	}
	
	public Location getLocation() {
		return location;
	}
	
	public boolean hasHome() {
		// List.contains relies on equals, and Home defines no equals, so only this exact instance
		// matches.
		return user.getHomes().contains(this);
	}
	
	public void addHome() {
		if(main.isDatabase()) {
			Connection sql = null;
			try {
				sql = MyDB.getInstance();
			} catch (Exception e) {
				main.getLogger().info(e.getMessage());
				return;
			}
			// The prefix is read from config.yml on each call and joined into the table name, e.g.
			// prefix "ih_" targets ih_home.
			String tablePrefix = main.getConfig("config.yml").getString("bdd.table-prefix");
			try (PreparedStatement q = sql.prepareStatement("INSERT INTO " + tablePrefix + "home(uuid,homeName,world,x,y,z,yaw,pitch)" + " VALUES(?,?,?,?,?,?,?,?)")) {
				q.setString(1, user.getUuid().toString());
				q.setString(2, name);
				q.setString(3, location.getWorld().getName());
				q.setDouble(4, location.getX());
				q.setDouble(5, location.getY());
				q.setDouble(6, location.getZ());
				q.setDouble(7, location.getYaw());
				q.setDouble(8, location.getPitch());
				q.execute();
			} catch (Exception e) {
				main.getLogger().info("§cError while inserting home into database.");
			}
		}else {
			FileConfiguration config = main.getConfig("homes.yml");
			// Each field is its own key under the player's UUID and home name, e.g. home "base"
			// stores its X at Homes.<uuid>.base.X.
			config.set("Homes." + user.getUuid().toString() + "." + name + ".World", location.getWorld().getName());
			config.set("Homes." + user.getUuid().toString() + "." + name + ".X", location.getX());
			config.set("Homes." + user.getUuid().toString() + "." + name + ".Y", location.getY());
			config.set("Homes." + user.getUuid().toString() + "." + name + ".Z", location.getZ());
			config.set("Homes." + user.getUuid().toString() + "." + name + ".Pitch", location.getPitch());
			config.set("Homes." + user.getUuid().toString() + "." + name + ".Yaw", location.getYaw());
			try {
				// getConfig loads a fresh copy from disk, so the changes above exist only in this
				// object until this save writes them back.
				config.save(new File(main.getDataFolder(),"homes.yml"));
			} catch (Exception e) {
				main.getLogger().info("§cError while inserting home into config.");
			}
		}
		user.addHome(this);
	}
	
	public void delHome() {
		if(main.isDatabase()) {
			Connection sql = null;
			try {
				sql = MyDB.getInstance();
			} catch (Exception e) {
				main.getLogger().info(e.getMessage());
				return;
			}
			String tablePrefix = main.getConfig("config.yml").getString("bdd.table-prefix");
			// Matches on owner UUID and home name together, so another player's home with the same
			// name is untouched.
			try (PreparedStatement q = sql.prepareStatement("DELETE FROM " + tablePrefix + "home WHERE uuid=? && homeName=?")) {
				q.setString(1, user.getUuid().toString());
				q.setString(2, name);
				q.execute();
			} catch (SQLException e) {
				main.getLogger().info("§cError while deleting home into database.");
			}
		}else {
			FileConfiguration config = main.getConfig("homes.yml");
			config.set("Homes." + user.getUuid().toString() + "." + name, null);
			try {
				config.save(new File(main.getDataFolder(),"homes.yml"));
			} catch (IOException e) {
				main.getLogger().info("§cError while deleting home into config.");
			}
		}
		user.delHome(this);
	}
	
	public void replaceHome(Home oldHome) {
		if(main.isDatabase()) {
			Connection sql = null;
			try {
				sql = MyDB.getInstance();
			} catch (Exception e) {
				main.getLogger().info(e.getMessage());
				return;
			}
			String tablePrefix = main.getConfig("config.yml").getString("bdd.table-prefix");
			// Only the world and coordinates are rewritten; the row is found by the old home's
			// name and its homeName column is not set.
			try (PreparedStatement q = sql.prepareStatement("UPDATE " + tablePrefix + "home SET world=?,x=?,y=?,z=?,yaw=?,pitch=?" + " WHERE uuid=? && homeName=?")) {
				q.setString(1, location.getWorld().getName());
				q.setDouble(2, location.getX());
				q.setDouble(3, location.getY());
				q.setDouble(4, location.getZ());
				q.setDouble(5, location.getYaw());
				q.setDouble(6, location.getPitch());
				q.setString(7, user.getUuid().toString());
				q.setString(8, oldHome.getName());
				q.execute();
			} catch (SQLException e) {
				main.getLogger().info("§cError while updating home into database.");
			}
		}else {
			FileConfiguration config = main.getConfig("homes.yml");
			// The old name's section is cleared before writing, so a rename leaves no stale entry;
			// when both names match, the fields are simply rewritten.
			config.set("Homes." + user.getUuid().toString() + "." + oldHome.getName(), null);
			config.set("Homes." + user.getUuid().toString() + "." + name + ".World", location.getWorld().getName());
			config.set("Homes." + user.getUuid().toString() + "." + name + ".X", location.getX());
			config.set("Homes." + user.getUuid().toString() + "." + name + ".Y", location.getY());
			config.set("Homes." + user.getUuid().toString() + "." + name + ".Z", location.getZ());
			config.set("Homes." + user.getUuid().toString() + "." + name + ".Pitch", location.getPitch());
			config.set("Homes." + user.getUuid().toString() + "." + name + ".Yaw", location.getYaw());
			try {
				config.save(new File(main.getDataFolder(),"homes.yml"));
			} catch (Exception e) {
				main.getLogger().info("§cError while updating home into config.");
			}
		}
		// Swaps instances in the owner's list; removal is by equals, so oldHome must be the object
		// held there.
		user.replaceHome(oldHome, this);
	}
	
	public void load() {
		user.addHome(this);
	}
	
}
