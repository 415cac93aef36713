/*
 * Handles /home for players with the iHomes.home permission. It scans the plugin's users for the
 * sender's UUID, then either teleports the player to a home or lists the home names. With no
 * argument, a single home is used directly and any other count produces the list; with one
 * argument, the name picks the home.
 */
package net.prirovik.ihomes.commands.homes;

import java.util.ArrayList;
import java.util.List;

import net.prirovik.ihomes.Home;
import net.prirovik.ihomes.User;
import net.prirovik.ihomes.iHomes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomeCmd implements CommandExecutor {

	private iHomes main;

	public HomeCmd(iHomes main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		final String cmd = command.getName();

		if (cmd.equalsIgnoreCase("home")) {

			if (!(sender instanceof Player)) {
				sender.sendMessage("§cOnly players can use this command.");
				return true;
			}

			final Player p = (Player) sender;

			// TELEPORT HOME COMMAND
			if (p.hasPermission("iHomes.home")) {

				if (args.length == 0) {

					// HOME (YOU DO NOT HAVE ANY HOMES !)
					for (User u : main.getUsers()) {
						if (u.getUuid().equals(p.getUniqueId())) {

							// HOME (TELEPORT TO YOUR HOME)
							if (u.getHomes().size() == 1) {
								final Home h = u.getHomes().get(0);
								p.teleport(h.getLocation());

								p.sendMessage(main.getPrefix() + " You have been teleported to your home.");
								return true;
							}

							// HOME (SHOW ALL HOMES)
							else {
								// Names are joined with "§7,§c " so each name is red and the
								// separators are gray; homes a and b give "a§7,§c b".
								List<String> homeNames = new ArrayList<String>();
								for (Home h : u.getHomes()) {
									homeNames.add(h.getName());
								}

								p.sendMessage(main.getPrefix() + " Homes (§c" + u.getHomes().size() + "§7) : §c"
										+ String.join("§7,§c ", homeNames));
								return true;
							}
						}
					}
					p.sendMessage(main.getPrefix() + " §cYou do not have any homes !");
					return true;
				}

				else if (args.length == 1) {
					final String name = args[0];
					
					// HOME (YOU DO NOT HAVE ANY HOMES !)
					for (User u : main.getUsers()) {
						if (u.getUuid().equals(p.getUniqueId())) {
							
							// HOME (HOME DOES NOT EXIST OR TELEPORT TO THIS HOME)
							for (Home h : u.getHomes()) {
								if (h.getName().equalsIgnoreCase(name)) {
									p.teleport(h.getLocation());
									
									p.sendMessage(main.getPrefix() + " You have been teleported to your home §c" + h.getName() + "§7.");
									return true;
								}
							}
							p.sendMessage(main.getPrefix() + " §cThe home '" + name + "' does not exist.");
							return true;
						}
					}
					// Reached only when the sender has no User entry.
					p.sendMessage(main.getPrefix() + " §cYou do not have any homes !");
					return true;
				}

				// USAGE
				else {
					p.sendMessage(main.getPrefix() + " Usage : §a/home §b[name]");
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
