// Stand-in for the Bukkit API, which no registry here serves: only the members that iHomes calls.
package org.bukkit.command;

/**
 * Whoever types a command: the console or a player.
 */
public interface CommandSender {

	void sendMessage(String message);

}
