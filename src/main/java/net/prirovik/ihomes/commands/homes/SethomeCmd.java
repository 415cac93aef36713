/*
 * Handles /sethome for players: it creates a home at the player's current location, or replaces
 * one with the same name, using "home" when no argument is given. For a player who already has a
 * User entry, a limit read from the max-homes section of config.yml is checked first. A player
 * with no entry skips the check and has the home added directly. Both branches share the same
 * lookup, limit check and create-or-replace steps and differ only in the name.
 */
package net.prirovik.ihomes.commands.homes;

import java.util.Set;

import net.prirovik.ihomes.Home;
import net.prirovik.ihomes.User;
import net.prirovik.ihomes.iHomes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SethomeCmd implements CommandExecutor {

	private iHomes main;

	public SethomeCmd(iHomes main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		final String cmd = command.getName();

		if (cmd.equalsIgnoreCase("sethome")) {

			if (!(sender instanceof Player)) {
				sender.sendMessage("§cOnly players can use this command.");
				return true;
			}

			final Player p = (Player) sender;
			
			// CREATE-REPLACE HOME COMMAND
			if (p.hasPermission("iHomes.sethome")) {

				if (args.length == 0) {

					// SETHOME (IF YOU DO NOT HAVE ANY HOMES, CREATE HOME)
					for (User u : main.getUsers()) {
						if (u.getUuid().equals(p.getUniqueId())) {
							
							// SETHOME (IF YOU HAVE AN HOME, REPLACE HOME)
							final int nbrHomes = u.getHomes().size();
							FileConfiguration fc = main.getConfig("config.yml");
							Set<String> keys = fc.getConfigurationSection("max-homes").getKeys(false);

							// Every key under max-homes whose ihomes.multiple.<key> permission the
							// player holds is tested. Any granted key whose limit is reached
							// refuses, keys the player lacks are ignored, and a player with no
							// granted key has no limit.
							for (String key : keys) {
								if (p.hasPermission("ihomes.multiple." + key)) {
									int maxHomes = fc.getInt("max-homes." + key);

									// NUMBER HOMES +1 > NUMBER MAX HOMES
									if ((maxHomes != -1) && (nbrHomes >= maxHomes)) {
										if (!p.hasPermission("ihomes.bypasslimit")) {
											p.sendMessage(main.getPrefix() + " You can't create more homes.");
											return true;
										}
									}
								}
							}

							// The new Home is built first. If the user already has one named
							// "home", replaceHome is called with the old one; otherwise the new
							// Home is added.
							final Home h = new Home(main, "home", p.getUniqueId(), p.getLocation());

							if (u.hasHome("home")) {
								h.replaceHome(u.getHome("home"));
							}
							else {
								h.addHome();
							}

							p.sendMessage(main.getPrefix() + " You successfully created a home.");
							return true;
						}
					}

					// There is no User entry for this UUID, so no limit check runs and the home is
					// simply added.
					final Home h = new Home(main, "home", p.getUniqueId(), p.getLocation());
					h.addHome();

					p.sendMessage(main.getPrefix() + " You successfully created a home.");
					return true;
				}


				// SETHOME (IF HOME DOES NOT EXIST, CREATE HOME OR IF HOME ALREADY EXIST, REPLACE HOME)
				else if (args.length == 1) {
					final String name = args[0];
					
					// SETHOME
					for (User u : main.getUsers()) {
						if (u.getUuid().equals(p.getUniqueId())) {
							
							// SETHOME (IF HOME DOES NOT EXIST, CREATE HOME OR IF HOME ALREADY EXIST, REPLACE HOME)
							final int nbrHomes = u.getHomes().size();
							FileConfiguration fc = main.getConfig("config.yml");
							Set<String> keys = fc.getConfigurationSection("max-homes").getKeys(false);

							for (String key : keys) {
								if (p.hasPermission("ihomes.multiple." + key)) {
									int maxHomes = fc.getInt("max-homes." + key);

									// NUMBER HOMES +1 > NUMBER MAX HOMES
									if ((maxHomes != -1) && (nbrHomes >= maxHomes)) {
										if (!p.hasPermission("ihomes.bypasslimit")) {
											p.sendMessage(main.getPrefix() + " You can't create more homes.");
											return true;
										}
									}
								}
							}

							final Home h = new Home(main, name, p.getUniqueId(), p.getLocation());

							if (u.hasHome(name)) {
								h.replaceHome(u.getHome(name));
							}
							else {
								h.addHome();
							}

							p.sendMessage(main.getPrefix() + " You successfully created the home §c" + name + "§7.");
							return true;
						}
					}

					final Home h = new Home(main, name, p.getUniqueId(), p.getLocation());
					h.addHome();

					p.sendMessage(main.getPrefix() + " You successfully created the home §c" + name + "§7.");
					return true;
				}

				// USAGE
				else {
					p.sendMessage(main.getPrefix() + " Usage : §a/sethome §b[name]");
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
