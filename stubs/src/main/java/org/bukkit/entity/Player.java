// Stand-in for the Bukkit API, which no registry here serves: only the members that iHomes calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

	UUID getUniqueId();

	Location getLocation();

	boolean teleport(Location location);

	/**
	 * Permission names compare without regard to case.
	 */
	boolean hasPermission(String permission);

}
