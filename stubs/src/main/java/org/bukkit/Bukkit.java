// Stand-in for the Bukkit API, which no registry here serves: only the members that iHomes calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's worlds: the three that a new server loads.
 */
public final class Bukkit {

	private static final Map<String, World> WORLDS = new HashMap<>();

	static {
		// These three worlds are fixed; a real server loads the ones its settings name.
		for (String name : new String[] {"world", "world_nether", "world_the_end"})
			WORLDS.put(name, new World(name));
	}

	private Bukkit() {}

	/**
	 * The loaded world of this name, or null.
	 */
	public static World getWorld(String name) {
		return WORLDS.get(name);
	}

}
