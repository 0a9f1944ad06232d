/*
 * Contract for one chat command: its aliases, usage, description and permissions, checks whether a
 * sender may use it, and invoke, which receives the alias typed and the raw arguments.
 */
package net.milevio.lockable.command;

import net.milevio.lockable.command.sender.SkyCommandSender;

import org.bukkit.command.CommandSender;

public interface SkyCommand {
	String getDescription();

	String[] getAliases();

	String getUsage();

	String getPermission();

	String[] getBonusPermissions();

	boolean isDisabled();

	boolean canUseOnWorld(SkyCommandSender commandSender);

	boolean canUseCommand(SkyCommandSender commandSender);

	boolean isAlias(String command);

	void invoke(SkyCommandSender<? extends CommandSender> commandSender, String commandName, String[] args);
}
