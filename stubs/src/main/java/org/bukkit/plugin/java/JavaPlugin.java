// Stand-in for the Bukkit API, which no registry here serves: only the members that iHomes calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.bukkit.command.PluginCommand;

/**
 * The base of a plug-in's main class, which the server creates from the plug-in jar.
 */
public abstract class JavaPlugin {

	private File jar;
	private File dataFolder;
	private Logger logger;
	private Map<String, PluginCommand> commands;

	/**
	 * Called by the stand-in server before onEnable, with what it read from the jar's plugin.yml.
	 */
	public final void init(File jar, File dataFolder, Logger logger, Map<String, PluginCommand> commands) {
		this.jar = jar;
		this.dataFolder = dataFolder;
		this.logger = logger;
		this.commands = commands;
	}

	public void onEnable() {}

	public void onDisable() {}

	/**
	 * plugins/&lt;name&gt; in the server's folder.
	 */
	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * A command that plugin.yml declares, or null.
	 */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/**
	 * Copies the jar's config.yml into the data folder when none is there.
	 */
	public void saveDefaultConfig() {
		File config = new File(dataFolder, "config.yml");
		if (config.exists())
			return;
		try (JarFile file = new JarFile(jar)) {
			ZipEntry entry = file.getEntry("config.yml");
			// Only logged here; Bukkit's saveResource throws IllegalArgumentException for a
			// missing resource.
			if (entry == null)
				throw new IOException("the jar holds no config.yml");
			if (!dataFolder.isDirectory() && !dataFolder.mkdirs())
				throw new IOException("cannot create " + dataFolder);
			try (InputStream in = file.getInputStream(entry)) {
				Files.copy(in, config.toPath());
			}
		} catch (IOException e) {
			logger.severe("Cannot save config.yml: " + e.getMessage());
		}
	}

}
