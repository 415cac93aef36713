/*
 * Handles /delwarp for players with the iHomes.delwarp permission, deleting from the plugin-wide
 * warp list held by main. An empty list is reported before the arguments are looked at. Otherwise
 * no argument deletes the only warp and one argument deletes the warp with that name, using
 * Warp.delWarp.
 */
package net.prirovik.ihomes.commands.warps;

import net.prirovik.ihomes.Warp;
import net.prirovik.ihomes.iHomes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DelwarpCmd implements CommandExecutor {

	private iHomes main;

	public DelwarpCmd(iHomes main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		final String cmd = command.getName();

		if (cmd.equalsIgnoreCase("delwarp")) {

			if (!(sender instanceof Player)) {
				sender.sendMessage("§cOnly players can use this command.");
				return true;
			}

			final Player p = (Player) sender;
			
			// DELETE WARP COMMAND
			if (p.hasPermission("iHomes.delwarp")) {

				// This check comes before the argument count, so even a call with too many
				// arguments gets "no warps" when the list is empty.
				if (main.getWarps().isEmpty()) {
					p.sendMessage(main.getPrefix() + " §cThere are no warps !");
					return true;
				}

				// With no argument and two or more warps, the usage message is shown instead of
				// guessing which one to delete.
				if (args.length == 0) {
					
					// DELWARP (ONE WARP)
					if (main.getWarps().size() == 1) {
						final Warp warp = main.getWarps().get(0);
						warp.delWarp();
						
						p.sendMessage(main.getPrefix() + " You successfully deleted the warp.");
						return true;
					}
					
					// DELWARP (SHOW USAGE)
					else {
						p.sendMessage(main.getPrefix() + " Usage : §a/delwarp §b[name]");
						return true;
					}
				}

				else if (args.length == 1) {
					final String name = args[0];

					// Names compare without case and the loop returns at the first match, so only
					// one warp is deleted even if several names differ only in case.
					for (Warp warp : main.getWarps()) {
						if (warp.getName().equalsIgnoreCase(name)) {
							warp.delWarp();

							p.sendMessage(main.getPrefix() + " You successfully deleted the warp §c" + name + "§7.");
							return true;
						}
					}

					// DELWARP (WARP DOES NOT EXIST)
					p.sendMessage(main.getPrefix() + " §cThe warp '" + name + "' does not exist.");
					return true;
				}

				// DELWARP (SHOW USAGE AGAIN)
				else {
					p.sendMessage(main.getPrefix() + " Usage : §a/delwarp §b[name]");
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
