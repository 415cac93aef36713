/*
 * Handles /setwarp for players with the iHomes.setwarp permission. It builds a Warp at the
 * player's location, named "warp" or after the single argument, then replaces an existing warp
 * with that name or adds the new one to the list. Warps are global rather than per player and are
 * held by main.
 */
package net.prirovik.ihomes.commands.warps;

import net.prirovik.ihomes.Warp;
import net.prirovik.ihomes.iHomes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetwarpCmd implements CommandExecutor {

	private iHomes main;

	public SetwarpCmd(iHomes main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		final String cmd = command.getName();
		
		if (cmd.equalsIgnoreCase("setwarp")) {

			if (!(sender instanceof Player)) {
				sender.sendMessage("§cOnly players can use this command.");
				return true;
			}

			final Player p = (Player) sender;
			
			// CREATE-REPLACE WARP COMMAND
			if (p.hasPermission("iHomes.setwarp")) {
				
				if (args.length == 0) {
					final Warp warp = new Warp(main, "warp", p.getLocation());
					
					// SETWARP (IF THE WARP DOES NOT EXIST, CREATE WARP OR IF THE WARP ALREADY EXIST, REPLACE WARP)
					for (final Warp w : main.getWarps()) {
						if (w.getName().equals("warp")) {
							warp.replaceWarp(w);

							p.sendMessage(main.getPrefix() + " You successfully created a warp.");
							return true;
						}
					}
					warp.addWarp();
					
					p.sendMessage(main.getPrefix() + " You successfully created a warp.");
					return true;
				}
				
				else if (args.length == 1) {
					final String name = args[0];
					final Warp warp = new Warp(main, name, p.getLocation());
					
					// SETWARP (IF THE WARP DOES NOT EXIST, CREATE WARP OR IF THE WARP ALREADY EXIST, REPLACE WARP)
					for (final Warp w : main.getWarps()) {
						if (w.getName().equalsIgnoreCase(name)) {
							warp.replaceWarp(w);

							p.sendMessage(main.getPrefix() + " You successfully replaced the warp §c" + name + "§7.");
							return true;
						}
					}
					warp.addWarp();

					p.sendMessage(main.getPrefix() + " You successfully created the warp §c" + name + "§7.");
					return true;
				}
				
				// SETWARP (SHOW USAGE)
				else {
					p.sendMessage(main.getPrefix() + " Usage : §a/setwarp §b[name]");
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
