/*
 * Adapts a Bukkit command block sender to the plugin's sender model, reporting the BLOCK type
 * under a fixed dark-gray name; getBlock exposes the block issuing the command.
 */
package net.milevio.lockable.command.sender;

import net.milevio.lockable.LockableChests;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.BlockCommandSender;

public class SkyCommandBlockSender extends SkyCommandSender<BlockCommandSender> {
	public SkyCommandBlockSender(LockableChests plugin, BlockCommandSender sender) {
		super(plugin, sender);
	}

	@Override
	public String getName() {
		return "[COMMANDBLOCK]";
	}

	@Override
	public CommandSenderType getType() {
		return CommandSenderType.BLOCK;
	}

	@Override
	public String getColoredName() {
		return ChatColor.DARK_GRAY + getName();
	}

	/**
	 * Grants every permission, so permission gates never stop a command block.
	 */
	@Override
	public boolean hasPermission(String perm) {
		return true;
	}

	@Override
	public void printRaw(String message) {

	}

	public Block getBlock() {
		return getHandle().getBlock();
	}
}
