/*
 * Handles /delhome for players with the iHomes.delhome permission. It finds the sender's User in
 * the plugin's user list by UUID, then deletes either that user's only home or the home named in
 * the single argument, replying with the plugin prefix. Home.delHome does the removal; this class
 * only picks which Home to delete and reports the result.
 */
package net.prirovik.ihomes.commands.homes;

import net.prirovik.ihomes.Home;
import net.prirovik.ihomes.User;
import net.prirovik.ihomes.iHomes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DelhomeCmd implements CommandExecutor {

	private iHomes main;

	public DelhomeCmd(iHomes main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		final String cmd = command.getName();

		// Any other command name returns false, which makes Bukkit show the command's usage; every
		// path handled here returns true.
		if (cmd.equalsIgnoreCase("delhome")) {

			if (!(sender instanceof Player)) {
				sender.sendMessage("§cOnly players can use this command.");
				return true;
			}

			final Player p = (Player) sender;
			
			// DELETE HOME COMMAND
			if (p.hasPermission("iHomes.delhome")) {

				// With no argument, only a user holding exactly one home has it deleted. A listed
				// user with zero or several homes gets the usage message, and the "no homes" reply
				// comes only when no User matches the UUID.
				if (args.length == 0) {

					// DELHOME (YOU DO NOT HAVE ANY HOMES !)
					for (User u : main.getUsers()) {
						if (u.getUuid().equals(p.getUniqueId())) {
							
							// DELHOME (ONE HOME)
							if (u.getHomes().size() == 1) {
								final Home h = u.getHomes().get(0);
								h.delHome();
								
								p.sendMessage(main.getPrefix() + " You successfully deleted your home.");
								return true;
							}
							
							// DELHOME (SHOW USAGE)
							else {
								p.sendMessage(main.getPrefix() + " Usage : §a/delhome §b[name]");
								return true;
							}
						}
					}
					p.sendMessage(main.getPrefix() + " §cYou do not have any homes !");
					return true;
				}

				else if (args.length == 1) {
					final String name = args[0];
					
					// DELHOME (YOU DO NOT HAVE ANY HOMES !)
					for (User u : main.getUsers()) {
						if (u.getUuid().equals(p.getUniqueId())) {
							
							// DELHOME (HOME DOES NOT EXIST)
							if (u.hasHome(name)) {
								final Home h = u.getHome(name);
								h.delHome();
								
								p.sendMessage(main.getPrefix() + " You successfully deleted the home §c" + name + "§7.");
								return true;
							}
							else {
								p.sendMessage(main.getPrefix() + " §cThe home '" + name + "' does not exist.");
								return true;
							}
						}
					}
					p.sendMessage(main.getPrefix() + " §cYou do not have any homes !");
					return true;
				}

				// DELHOME (SHOW USAGE AGAIN)
				else {
					p.sendMessage(main.getPrefix() + " Usage : §a/delhome §b[name]");
					return true;
				}
			}
			else {
				p.sendMessage(main.getPrefix() + " You do not have the permission.");
				return true;
			}
		}
		return false;
	}
}
