/*
 * A server-wide named location with no owner, stored as a row in the prefixed warp table in
 * database mode or under Warps.<name> in warps.yml otherwise, and mirrored in the plugin's shared
 * warp list. Add, delete and replace write storage first and then update that list; a failed
 * statement or save is only logged, while failing to get a connection returns before the list
 * changes. load adds to the list alone and is used at startup.
 */
package net.prirovik.ihomes;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;

public class Warp {

	private String name;
	private Location location;
	private iHomes main;
	
	public Warp(iHomes main, String name, Location loc) {
		this.main = main;
		this.name = name;
		this.location = loc;
	}
	
	public String getName() {
		return name;
	}
	
	public Location getLocation() {
		return location;
	}
	
	public void addWarp() {
		if(main.isDatabase()) {
			Connection sql = null;
			try {
				sql = MyDB.getInstance();
			} catch (Exception e) {
				main.getLogger().info(e.getMessage());
				return;
			}
			String tablePrefix = main.getConfig("config.yml").getString("bdd.table-prefix");
			// Column order in the INSERT fixes the parameter indexes below: 1 is the name, 2 the
			// world name, 3 to 7 the coordinates, yaw and pitch.
			try (PreparedStatement q = sql.prepareStatement("INSERT INTO " + tablePrefix + "warp(warpName,world,x,y,z,yaw,pitch)" + " VALUES(?,?,?,?,?,?,?)")) {
				q.setString(1, getName());
				q.setString(2, getLocation().getWorld().getName());
				q.setDouble(3, getLocation().getX());
				q.setDouble(4, getLocation().getY());
				q.setDouble(5, getLocation().getZ());
				q.setDouble(6, getLocation().getYaw());
				q.setDouble(7, getLocation().getPitch());
				q.execute();
			} catch (Exception e) {
				main.getLogger().info("§cError while inserting warp into database.");
			}
		}else {
			FileConfiguration config = main.getConfig("warps.yml");
			// Keys are flat under the warp name, e.g. warp "spawn" keeps its world at
			// Warps.spawn.World.
			config.set("Warps." + getName() + ".World", getLocation().getWorld().getName());
			config.set("Warps." + getName() + ".X", getLocation().getX());
			config.set("Warps." + getName() + ".Y", getLocation().getY());
			config.set("Warps." + getName() + ".Z", getLocation().getZ());
			config.set("Warps." + getName() + ".Pitch", getLocation().getPitch());
			config.set("Warps." + getName() + ".Yaw", getLocation().getYaw());
			try {
				// The config was freshly loaded from disk, so nothing persists unless this save
				// succeeds.
				config.save(new File(main.getDataFolder(), "warps.yml"));
			} catch (Exception e) {
				main.getLogger().info("§cError while inserting warp into config");
			}
		}
		main.getWarps().add(this);
	}
	
	public void delWarp() {
		if(main.isDatabase()) {
			Connection sql = null;
			try {
				sql = MyDB.getInstance();
			} catch (Exception e) {
				main.getLogger().info(e.getMessage());
				return;
			}
			String tablePrefix = main.getConfig("config.yml").getString("bdd.table-prefix");
			// Warps are matched by name alone, so every row with this name is deleted.
			try (PreparedStatement q = sql.prepareStatement("DELETE FROM " + tablePrefix + "warp WHERE warpName=?")) {
				q.setString(1, name);
				q.execute();
			} catch (Exception e) {
				main.getLogger().info("§cError while deleting warp into database.");
			}
		}else {
			FileConfiguration config = main.getConfig("warps.yml");
			config.set("Warps." + name, null);
			try {
				config.save(new File(main.getDataFolder(), "warps.yml"));
			} catch (Exception e) {
				main.getLogger().info("§cError while deleting warp into config");
			}
		}
		main.getWarps().remove(this);
	}
	
	public void replaceWarp(Warp oldWarp) {
		if(main.isDatabase()) {
			Connection sql = null;
			try {
				sql = MyDB.getInstance();
			} catch (Exception e) {
				main.getLogger().info(e.getMessage());
				return;
			}
			String tablePrefix = main.getConfig("config.yml").getString("bdd.table-prefix");
			// Only world and coordinates change; the row is located by the old warp's name, whose
			// warpName value is kept.
			try (PreparedStatement q = sql.prepareStatement("UPDATE " + tablePrefix + "warp SET world=?,x=?,y=?,z=?,yaw=?,pitch=?" + " WHERE warpName=?")) {
				q.setString(1, location.getWorld().getName());
				q.setDouble(2, location.getX());
				q.setDouble(3, location.getY());
				q.setDouble(4, location.getZ());
				q.setDouble(5, location.getYaw());
				q.setDouble(6, location.getPitch());
				q.setString(7, oldWarp.getName());
				q.execute();
			} catch (Exception e) {
				main.getLogger().info("§cError while updating warp into database.");
			}
		}else {
			FileConfiguration config = main.getConfig("warps.yml");
			// Removing the old section first means a rename leaves no leftover entry under the
			// previous name.
			config.set("Warps." + oldWarp.getName(), null);
			config.set("Warps." + getName() + ".World", getLocation().getWorld().getName());
			config.set("Warps." + getName() + ".X", getLocation().getX());
			config.set("Warps." + getName() + ".Y", getLocation().getY());
			config.set("Warps." + getName() + ".Z", getLocation().getZ());
			config.set("Warps." + getName() + ".Pitch", getLocation().getPitch());
			config.set("Warps." + getName() + ".Yaw", getLocation().getYaw());
			try {
				config.save(new File(main.getDataFolder(), "warps.yml"));
			} catch (Exception e) {
				main.getLogger().info("§cError while updating warp into config");
			}
		}
		// Removal uses equals, so oldWarp has to be the instance held in the list for it to leave.
		main.getWarps().remove(oldWarp);
		main.getWarps().add(this);
	}
	
	public void load() {
		main.getWarps().add(this);
	}
	
}
