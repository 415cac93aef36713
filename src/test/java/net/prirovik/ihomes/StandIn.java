package net.prirovik.ihomes;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import standin.Server;

/**
 * Runs the stand-in server on the built plug-in jar, as the README's start command does.
 */
final class StandIn {

	/** What the stand-in server prints before a reply of iHomes to Steve, with the default prefix. */
	static final String TO_STEVE = "[to Steve] §7[§6iHomes§7] ";

	private StandIn() {}

	/**
	 * Starts the server in the folder root, types the lines, stops it and returns what it printed.
	 */
	static String session(Path root, String... lines) throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// plugin.jar is a system property that must name the built plug-in jar.
		Server server = new Server(root.toFile(), new File(System.getProperty("plugin.jar")), new PrintStream(printed, true, UTF_8));
		server.enable();
		for (String line : lines)
			server.line(line);
		// Disabling closes the jar's class loader; each session builds a new server, so the next
		// one is a restart.
		server.disable();
		return printed.toString(UTF_8);
	}

	/**
	 * The messages to players and the teleports, in the order the server printed them.
	 */
	static List<String> replies(String printed) {
		// Log lines and [server] lines are dropped.
		return printed.lines().filter(line -> line.startsWith("[to ") || line.startsWith("[teleport ")).collect(Collectors.toList());
	}

}
