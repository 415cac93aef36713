// Stand-in for the Bukkit API, which no registry here serves: only the members that iHomes calls.
package org.bukkit.command;

/**
 * A command that a plug-in declares in its plugin.yml.
 */
public final class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Runs the command for the server; with no executor, or when it answers false, the sender gets
	 * the usage from plugin.yml.
	 */
	public void execute(CommandSender sender, String label, String[] args) {
		// With no executor Bukkit calls the plug-in's own onCommand; here the usage is sent.
		if (executor == null || !executor.onCommand(sender, this, label, args))
			sender.sendMessage(usage.replace("<command>", label));
	}

}
