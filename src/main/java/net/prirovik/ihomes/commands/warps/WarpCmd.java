/*
 * Handles /warp for players with the iHomes.warp permission: it teleports the player to a warp
 * from the plugin-wide list or lists the warp names. Each teleport also needs the per-warp
 * permission iHomes.warp.<stored name>, while the listing shows every warp whatever the player may
 * use. With no argument, a single warp is used directly and two or more are listed; with one
 * argument, the name selects the warp.
 */
package net.prirovik.ihomes.commands.warps;

import java.util.ArrayList;
import java.util.List;

import net.prirovik.ihomes.Warp;
import net.prirovik.ihomes.iHomes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WarpCmd implements CommandExecutor {

	private iHomes main;

	public WarpCmd(iHomes main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		final String cmd = command.getName();

		if (cmd.equalsIgnoreCase("warp")) {

			if (!(sender instanceof Player)) {
				sender.sendMessage("§cOnly players can use this command.");
				return true;
			}

			final Player p = (Player) sender;
			
			// TELEPORT WARP COMMAND
			if (p.hasPermission("iHomes.warp")) {

				if (args.length == 0) {

					// WARP (IF THERE ARE NO WARPS, ERROR)
					if (main.getWarps().isEmpty()) {
						p.sendMessage(main.getPrefix() + " §cThere are no warps !");
						return true;
					}
					
					// WARP (TELEPORT TO FIRST WARP OR SHOW ALL WARPS)
					else {
						// WARP (TELEPORT TO FIRST WARP)
						if (main.getWarps().size() == 1) {

							// The permission node is built from the stored name, so a warp "spawn"
							// needs iHomes.warp.spawn.
							if (p.hasPermission("iHomes.warp." + main.getWarps().get(0).getName())) {
								p.teleport(main.getWarps().get(0).getLocation());

								p.sendMessage(main.getPrefix() + " You have been teleported to the warp.");
								return true;
							}
							else {
								p.sendMessage(main.getPrefix() + " You do not have the permission.");
								return true;
							}
						}
						// WARP (SHOW ALL WARPS)
						else {
							
							final List<String> warpNames = new ArrayList<String>();
							for (final Warp warp : main.getWarps()) {
								warpNames.add(warp.getName());
							}

							// Warps a, b and c give "Warps (3) : a, b, c", with red names and gray
							// separators.
							p.sendMessage(main.getPrefix() + " Warps (§c" + warpNames.size() + "§7) : §c" + String.join("§7,§c ", warpNames));
							
							return true;
						}
					}
				}

				else if (args.length == 1) {
					final String name = args[0];

					// WARP (IF WARP DOES NOT EXIST OR TELEPORT TO THIS WARP)
					if (!main.getWarps().isEmpty()) {
						for (final Warp warp : main.getWarps()) {
							// The first case-insensitive match decides. If its per-warp permission
							// is missing, the command ends rather than trying another warp.
							if (warp.getName().equalsIgnoreCase(name)) {
								if (p.hasPermission("iHomes.warp." + warp.getName())) {
									p.teleport(warp.getLocation());

									p.sendMessage(main.getPrefix() + " You have been teleported to the warp §c" + warp.getName() + "§7.");
									return true;
								}
								else {
									p.sendMessage(main.getPrefix() + " You do not have the permission.");
									return true;
								}
							}
						}

						// Reached only when no warp matched, so the first warp already differs
						// from the name and the message goes out on the first pass.
						for (final Warp warp : main.getWarps()) {
							if (!warp.getName().equalsIgnoreCase(name)) {
								p.sendMessage(main.getPrefix() + " §cThe warp " + name + " does not exist.");
								return true;
							}
						}
					}
					else {
						p.sendMessage(main.getPrefix() + " §cThere are no warps !");
						return true;
					}
				}
				// WARP (SHOW USAGE AGAIN)
				else {
					p.sendMessage(main.getPrefix() + " Usage : §a/warp §b[name]");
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
