// Stand-in for the Bukkit API, which no registry here serves: only the members that iHomes calls.
package org.bukkit.command;

/**
 * Runs a command; false asks the server to show the command's usage.
 */
public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);

}
