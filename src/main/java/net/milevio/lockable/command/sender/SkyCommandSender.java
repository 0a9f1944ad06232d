package net.milevio.lockable.command.sender;

import net.milevio.lockable.LockableChests;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Wraps a Bukkit sender so commands can treat players, console and command blocks alike. T is the
 * type of the wrapped handle.
 */
public abstract class SkyCommandSender<T extends CommandSender> {
	protected LockableChests plugin;
	protected T handle;
	private String lastCommand;
	public SkyCommandSender(LockableChests plugin, T sender) {
		handle = sender;
		this.plugin = plugin;
	}
	public T getHandle() {
		return handle;
	}
	public void updateHandle(T handle) {
		this.handle = handle;
	}
	public boolean isPlayer() {
		return getType() == CommandSenderType.PLAYER;
	}
	public User getPlayer() {
		// Only a PLAYER-type sender is cast to User. Every other type gets null, so check isPlayer
		// before using the result.
		return isPlayer() ? (User)this : null;
	}

	/**
	 * Get the type of the command sender.
	 */
	public abstract CommandSenderType getType();

	/**
	 * Get the name of the command sender.
	 */
	public abstract String getName();

	/**
	 * Get the name with any colors applied to it.
	 */
	public abstract String getColoredName();
	/**
	 * Check if the command sender has the specified permission.
	 * @param perm The permission to check.
	 * @return Returns true if the command sender has the permission, otherwise false.
	 */
	public abstract boolean hasPermission(String perm);

	/**
	 * Print a raw message to the command sender.
	 * @param message The message to send to the command sender.
	 */
	public abstract void printRaw(String message);

	/**
	 * Send empty message to the command sender.
	 */
	public void lineBreak() {
		printRaw(" ");
	}

	/**
	 * Print a message to the command sender with the specified color.
	 * @param colour The color of the message.
	 * @param message The data to put in the message.
	 */
	public void printColor(ChatColor colour, String... message) {
		printColor("▶▶ ", colour, message);
	}

	private void printColor(String prefix, ChatColor colour, String... message) {
		// The leading space separates the prefix from the text. Each part is recoloured, so a
		// colour code inside one part does not carry into the next. Parts are joined without
		// spaces: parts "a" and "b" print as prefix + " " + colour + "a" + colour + "b".
		String full = " ";
		for (String str : message) {
			full += colour.toString() + str;
		}
		printRaw(colour + prefix + full);
	}

	/**
	 * Print an information message to the command sender.
	 */
	public void printInfo(String... message) {
		// The prefix carries its own colour codes, which override the gray set in front of it.
		printColor(ChatColor.GREEN + "▶" + ChatColor.DARK_GREEN + "▶ ", ChatColor.GRAY, message);
	}

	/**
	 * Print an error message to the command sender.
	 */
	public void printError(String... message) {
		printColor(ChatColor.RED + "▶" + ChatColor.DARK_RED + "▶ ", ChatColor.GRAY, message);
	}

	/**
	 * Print a debugging message to the command sender.
	 */
	public void printDebug(String... message) {
		printColor(ChatColor.DARK_PURPLE + "▶" + ChatColor.LIGHT_PURPLE + "▶ ", ChatColor.GRAY, message);
	}

	public LockableChests getPlugin() {
		return plugin;
	}
	public void setLastCommand(String commandName) {
		this.lastCommand = commandName;
	}
	public String getLastCommand() {
		return lastCommand;
	}
	public boolean isOp() {
		// Non-player senders (console, command block) always count as operators.
		return isPlayer() ? getPlayer().getHandle().isOp() : true;
	}
	public static enum CommandSenderType {
		PLAYER,
		CONSOLE,
		BLOCK
	}
}
