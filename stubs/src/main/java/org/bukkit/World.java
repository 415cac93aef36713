// Stand-in for the Bukkit API, which no registry here serves: only the members that iHomes calls.
package org.bukkit;

/**
 * A loaded world, known by its name; Bukkit.getWorld hands them out.
 */
public final class World {

	private final String name;

	World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
