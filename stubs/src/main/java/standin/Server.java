// Stand-in for a Bukkit server, which no registry here serves: not a game server, only the host's
// part for one plug-in. It loads the plug-in jar by its plugin.yml, enables it, runs typed console
// lines and disables it at the end of the input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Server {

	private static final String LINES = "Lines: perm <player> <permission> | move <player> <world> <x> <y> <z> <yaw> <pitch>"
			+ " | <player> /<command> [args] | /<command> [args] (the console)";

	private final PrintStream out;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, OnlinePlayer> players = new HashMap<>();
	private final CommandSender console;
	private final URLClassLoader loader;
	private final JavaPlugin plugin;

	/**
	 * Loads the plug-in jar, whose data folder is plugins/&lt;name&gt; under root; messages,
	 * teleports and the plug-in's log go to out.
	 */
	public Server(File root, File jar, PrintStream out) throws Exception {
		this.out = out;
		this.console = message -> out.println("[to console] " + message);
		Map<String, Object> description;
		try (JarFile file = new JarFile(jar); InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		Map<?, ?> declared = (Map<?, ?>) description.get("commands");
		if (declared != null)
			for (Map.Entry<?, ?> command : declared.entrySet()) {
				Object usage = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("usage") : null;
				String label = command.getKey().toString();
				commands.put(label.toLowerCase(), new PluginCommand(label, usage == null ? "/" + label : usage.toString()));
			}
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + name + "] " + record.getMessage());
			}

			@Override
			public void flush() {}

			@Override
			public void close() {}
		});
		loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		// Bukkit prepares these in JavaPlugin's constructor through its own plug-in class loader;
		// this stub calls a no-argument constructor and hands them over by init.
		plugin.init(jar, new File(new File(root, "plugins"), name), logger, commands);
	}

	public void enable() {
		plugin.onEnable();
	}

	public void disable() throws IOException {
		plugin.onDisable();
		loader.close();
	}

	/**
	 * Runs one typed line; see LINES.
	 */
	public void line(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].startsWith("/"))
				command(console, words, 0);
			else if (words.length == 3 && words[0].equals("perm")) {
				player(words[1]).permissions.add(words[2].toLowerCase());
				out.println("[server] " + words[1] + " has " + words[2]);
			} else if (words.length == 8 && words[0].equals("move") && Bukkit.getWorld(words[2]) != null) {
				player(words[1]).location = new Location(Bukkit.getWorld(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
						Double.parseDouble(words[5]), Float.parseFloat(words[6]), Float.parseFloat(words[7]));
				out.println("[server] " + words[1] + " is at " + describe(player(words[1]).location));
			} else if (words.length >= 2 && words[1].startsWith("/"))
				command(player(words[0]), words, 1);
			else if (!words[0].isEmpty())
				out.println("[server] " + LINES);
		} catch (NumberFormatException e) {
			out.println("[server] " + LINES);
		}
	}

	private void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		PluginCommand command = commands.get(label.toLowerCase());
		if (command == null)
			sender.sendMessage("Unknown command.");
		else
			command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
	}

	/**
	 * The player of this name, who joins at the spawn of "world" on first mention; their UUID comes
	 * from the name, as on an offline-mode server.
	 */
	private OnlinePlayer player(String name) {
		return players.computeIfAbsent(name, OnlinePlayer::new);
	}

	private static String describe(Location location) {
		World world = location.getWorld();
		return (world == null ? "(no world)" : world.getName()) + " " + location.getX() + " " + location.getY() + " "
				+ location.getZ() + " " + location.getYaw() + " " + location.getPitch();
	}

	private final class OnlinePlayer implements Player {

		private final String name;
		private final UUID uuid;
		private final Set<String> permissions = new HashSet<>();
		/**
		 * Every player here starts at 0, 64, 0 in "world", facing yaw 0 and pitch 0. A Bukkit
		 * server instead places a joining player at their saved position or the world's spawn.
		 */
		private Location location = new Location(Bukkit.getWorld("world"), 0, 64, 0, 0, 0);

		OnlinePlayer(String name) {
			this.name = name;
			this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public void sendMessage(String message) {
			out.println("[to " + name + "] " + message);
		}

		@Override
		public UUID getUniqueId() {
			return uuid;
		}

		@Override
		public Location getLocation() {
			return location;
		}

		@Override
		public boolean teleport(Location to) {
			// In this stub teleport never fails: it sets the location, prints it and answers true.
			// Bukkit's teleport can answer false and leave the player in place.
			location = to;
			out.println("[teleport " + name + "] " + describe(to));
			return true;
		}

		@Override
		public boolean hasPermission(String permission) {
			return permissions.contains(permission.toLowerCase());
		}

	}

	/**
	 * java -jar stand-in-server.jar &lt;plug-in jar&gt;: the server's folder is the current one.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: java -jar stand-in-server.jar <plug-in jar>");
			System.exit(2);
		}
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		Server server = new Server(new File("."), new File(args[0]), out);
		server.enable();
		out.println("[server] " + LINES);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;)
			server.line(line);
		server.disable();
	}

}
