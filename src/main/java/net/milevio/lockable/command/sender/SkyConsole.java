/*
 * Adapts the Bukkit server console to the plugin's sender model: it reports the CONSOLE type under
 * a fixed purple name, passes every permission check, and sends output straight to the console.
 */
package net.milevio.lockable.command.sender;

import net.milevio.lockable.LockableChests;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;

public class SkyConsole extends SkyCommandSender<ConsoleCommandSender> {
	public SkyConsole(LockableChests plugin, ConsoleCommandSender console) {
		super(plugin, console);
	}

	@Override
	public String getName() {
		return "[CONSOLE]";
	}

	@Override
	public CommandSenderType getType() {
		return CommandSenderType.CONSOLE;
	}

	@Override
	public String getColoredName() {
		return ChatColor.DARK_PURPLE + "[CONSOLE]";
	}

	@Override
	public boolean hasPermission(String perm) {
		return true;
	}

	@Override
	public void printRaw(String message) {
		getHandle().sendMessage(message);
	}
}
