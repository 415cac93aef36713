/*
 * Plugin entry point that owns the shared user and warp lists, chooses database or YAML storage
 * from config.yml, and rebuilds all homes and warps into memory at enable. In database mode it
 * configures MyDB and creates the home and warp tables before anything is read. Command executors
 * receive this instance and reach the lists and the storage flag through it. getConfig rereads a
 * file on every call, so callers see what is on disk and must save their own changes.
 */
package net.prirovik.ihomes;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.prirovik.ihomes.commands.homes.DelhomeCmd;
import net.prirovik.ihomes.commands.homes.HomeCmd;
import net.prirovik.ihomes.commands.homes.SethomeCmd;
import net.prirovik.ihomes.commands.warps.DelwarpCmd;
import net.prirovik.ihomes.commands.warps.SetwarpCmd;
import net.prirovik.ihomes.commands.warps.WarpCmd;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class iHomes extends JavaPlugin {

	private String prefix = "&7[&6iHomes&7]";
	
	private List<User> users = new ArrayList<>();
	private List<Warp> warps = new ArrayList<>();
	
	private boolean database = false;
	
	public void onEnable() {
		// Copies the bundled config.yml into the data folder if absent, so the read below finds a
		// file.
		saveDefaultConfig();
		
		FileConfiguration config = getConfig("config.yml");
		
		// Must be set before initializeHomes and initializeWarps, which branch on it; a missing
		// key reads as false, choosing the YAML files.
		database = config.getBoolean("database");
		
		if(database) {
			String url = config.getString("bdd.url");
			String hostName = config.getString("bdd.hostname");
			String bddName = config.getString("bdd.bddname");
			String username = config.getString("bdd.username");
			String password = config.getString("bdd.password");
			
			// The DSN is plain concatenation with a slash before the database name: url "a",
			// hostname "h" and bddname "d" give "ah/d", so any separator between url and hostname
			// has to be in url itself.
			MyDB.setConfiguration(url + hostName + "/" + bddName, username, password);
			
			// Tables are ensured here, ahead of the loaders that select from them.
			createTables(config.getString("bdd.table-prefix"));
		}

		getCommand("home").setExecutor(new HomeCmd(this));
		getCommand("sethome").setExecutor(new SethomeCmd(this));
		getCommand("delhome").setExecutor(new DelhomeCmd(this));
		
		getCommand("warp").setExecutor(new WarpCmd(this));
		getCommand("setwarp").setExecutor(new SetwarpCmd(this));
		getCommand("delwarp").setExecutor(new DelwarpCmd(this));
		
		// Homes load before warps; both only fill memory and write nothing back.
		initializeHomes();
		initializeWarps();
		
		getLogger().info("Plugin enabled");
	}
	
	public void onDisable() {
		getLogger().info("Plugin disabled");
	}
	
	private void createTables(String tablePrefix) {
		Connection sql = null;
		try {
			sql = MyDB.getInstance();
		} catch (Exception e) {
			getLogger().info(e.getMessage());
			return;
		}
		// IF NOT EXISTS makes this a no-op on later starts, so the success message is logged on
		// every enable.
		try (PreparedStatement q = sql.prepareStatement("CREATE TABLE IF NOT EXISTS " + tablePrefix + "home ("
					+ " id INT(11) PRIMARY KEY NOT NULL AUTO_INCREMENT,"
					+ " uuid VARCHAR(255),"
					+ " homeName VARCHAR(255),"
					+ " world VARCHAR(255),"
					+ " x FLOAT(11), y FLOAT(11), z FLOAT(11),"
					+ " yaw FLOAT(11),"
					+ " pitch FLOAT(11) )")) {
			q.execute();
			getLogger().info("Table homes successfully created.");
		} catch (Exception e) {
			getLogger().info("§cError while creating the home table.");
		}
		// Runs even if the home table failed, since each statement has its own catch.
		try (PreparedStatement q = sql.prepareStatement("CREATE TABLE IF NOT EXISTS " + tablePrefix + "warp ("
					+ " id INT(11) PRIMARY KEY NOT NULL AUTO_INCREMENT,"
					+ " warpName VARCHAR(255),"
					+ " world VARCHAR(255),"
					+ " x FLOAT(11), y FLOAT(11), z FLOAT(11),"
					+ " yaw FLOAT(11),"
					+ " pitch FLOAT(11) )")) {
			q.execute();
			getLogger().info("Table warps successfully created.");
		} catch (Exception e) {
			getLogger().info("§cError while creating the warp table.");
		}
	}
	
	private void initializeHomes() {
		if(database) {
			Connection sql = null;
			try {
				sql = MyDB.getInstance();
			} catch (Exception e) {
				getLogger().info(e.getMessage());
				return;
			}
			String tablePrefix = getConfig("config.yml").getString("bdd.table-prefix");
			try (PreparedStatement q = sql.prepareStatement("SELECT * FROM " + tablePrefix + "home")) {
				ResultSet result = q.executeQuery();
				// Each row becomes a Home whose constructor finds or creates the owning User; load
				// then appends it to that user's list without writing storage again.
				while(result.next()) {
					World w = Bukkit.getWorld(result.getString("world"));
					Location loc = new Location(w, result.getFloat("x"), result.getFloat("y"), result.getFloat("z"), result.getFloat("yaw"), result.getFloat("pitch"));
					Home h = new Home(this, result.getString("homeName"), UUID.fromString(result.getString("uuid")), loc);
					h.load();
				}
			} catch (Exception e) {
				// Any exception from a row, such as a UUID string that does not parse, ends the
				// loop here, so later rows are not loaded.
				getLogger().info("§cError while loading homes from database.");
			}
		}else {
			FileConfiguration config = getConfig("homes.yml");
			if(config.getConfigurationSection("Homes") == null)
				return;
			// The first level under Homes is the owner UUID and the second the home name,
			// mirroring what Home writes.
			for(String key : config.getConfigurationSection("Homes").getKeys(false))
				for(String name : config.getConfigurationSection("Homes." + key).getKeys(false)) {
					Location loc = new Location(Bukkit.getWorld(config.getString("Homes." + key + "." + name + ".World")),
							config.getDouble("Homes." + key + "." + name + ".X"),
							config.getDouble("Homes." + key + "." + name + ".Y"),
							config.getDouble("Homes." + key + "." + name + ".Z"),
							(float)config.getDouble("Homes." + key + "." + name + ".Yaw"),
							(float)config.getDouble("Homes." + key + "." + name + ".Pitch"));
					Home h = new Home(this, name, UUID.fromString(key), loc);
					h.load();
				}
		}
		
	}
	
	private void initializeWarps() {
		if(database) {
			Connection sql = null;
			try {
				sql = MyDB.getInstance();
			} catch (Exception e) {
				getLogger().info(e.getMessage());
				return;
			}
			String tablePrefix = getConfig("config.yml").getString("bdd.table-prefix");
			try (PreparedStatement q = sql.prepareStatement("SELECT * FROM " + tablePrefix + "warp")) {
				ResultSet result = q.executeQuery();
				while(result.next()) {
					Location loc = new Location(Bukkit.getWorld(result.getString("world")), result.getFloat("x"), result.getFloat("y"), result.getFloat("z"), result.getFloat("yaw"), result.getFloat("pitch"));
					Warp w = new Warp(this, result.getString("warpName"), loc);
					w.load();
				}
			} catch (Exception e) {
				getLogger().info("§cError while loading warps from database.");
			}
		}else {
			FileConfiguration config = getConfig("warps.yml");
			if(config.getConfigurationSection("Warps") == null)
				return;
			// Warps sit one level deep, keyed by name alone, and the key doubles as the warp's
			// name.
			for(String key : config.getConfigurationSection("Warps").getKeys(false)){
				Location loc = new Location(Bukkit.getWorld(config.getString("Warps." + key + ".World")),
						config.getDouble("Warps." + key + ".X"),
						config.getDouble("Warps." + key + ".Y"),
						config.getDouble("Warps." + key + ".Z"),
						(float)config.getDouble("Warps." + key + ".Yaw"),
						(float)config.getDouble("Warps." + key + ".Pitch"));
				Warp w = new Warp(this, key, loc);
				w.load();
			}
		}
		
	}
	
	public String getPrefix() {
		FileConfiguration config = getConfig("config.yml");
		// Falls back to the default prefix when the config value is missing or empty; either way
		// "&" colour codes become "§", and a configured prefix is cached in the field.
		if(config.getString("prefix") == null || config.getString("prefix").isEmpty()) return prefix.replace("&", "§");
		return prefix = config.getString("prefix").replace("&", "§");
	}
	
	public List<User> getUsers() {
		return users;
	}
	
	public List<Warp> getWarps() {
		return warps;
	}
	
	public boolean isDatabase() {
		return database;
	}
	
	/**
	 * Builds a new YamlConfiguration from the named file in the data folder on each call, so edits
	 * made on one returned object are invisible to the next until saved.
	 */
	public FileConfiguration getConfig(String config) {
		File file = new File(getDataFolder(), config);
		return YamlConfiguration.loadConfiguration(file);
	}

}
