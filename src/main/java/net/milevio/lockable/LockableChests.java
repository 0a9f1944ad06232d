/*
 * Bootstraps the plugin: it publishes the static instance, builds the console, config, command
 * manager, listener and chest handler, and resolves the configured lock types into Materials. It
 * then registers the commands, chooses MySQL or flat-file storage and loads locked chests. The
 * console must exist before SkyConfig.initialize, which prints through it. onCommand wraps each
 * Bukkit sender in the matching SkyCommandSender for the command manager, and onDisable closes the
 * database connection.
 */
package net.milevio.lockable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.milevio.lockable.command.CommandManager;
import net.milevio.lockable.command.sender.SkyCommandBlockSender;
import net.milevio.lockable.command.sender.SkyCommandSender;
import net.milevio.lockable.command.sender.SkyConsole;
import net.milevio.lockable.command.sender.User;
import net.milevio.lockable.commands.ChestCommands;
import net.milevio.lockable.database.DatabaseAPI;
import net.milevio.lockable.database.settings.SettingStore;
import net.milevio.lockable.database.storage.LockedChestSettings;
import net.milevio.lockable.handlers.LockedChestHandler;
import net.milevio.lockable.listeners.BukkitListener;
import net.milevio.lockable.util.StringUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LockableChests extends JavaPlugin {
	/**
	 * Set first in onEnable, because SimpleLanguage.getCaption builds its language file from this
	 * instance.
	 */
	public static LockableChests _instance;

	private BukkitListener bukkitListener;
	private SkyConsole console;
	private SkyConfig config;
	private CommandManager commandManager;
	private Connection databaseConnection;
	private LockedChestHandler lockedChests;

	public List<Material> lockList;
	public List<UUID> overrides;

	@Override
	public void onEnable() {
		_instance = this;
		console = new SkyConsole(this, Bukkit.getConsoleSender());
		config = new SkyConfig(this).initialize();
		commandManager = new CommandManager();
		bukkitListener = new BukkitListener();

		lockedChests = new LockedChestHandler(this);
		this.lockList = new ArrayList<Material>();
		overrides = new ArrayList<UUID>();

		getServer().getPluginManager().registerEvents(bukkitListener, this);

		for (String material : config.getList(SkyConfigObject.LOCK_TYPES)) {
			try {
				// matchMaterial returns null when nothing matches. valueOf then needs an exact
				// upper-case constant name and throws IllegalArgumentException otherwise, which
				// lands in the catch below.
				Material mat = Material.matchMaterial(material);
				if (mat == null) mat = Material.valueOf(material.toUpperCase());
				if (mat != null) {
					this.lockList.add(mat);
				}
				else {
					getConsole().printError("Unknown Material Type '" + material + "'");
				}
			}
			catch (Exception ex) {
				getConsole().printError("Unknown Material Type '" + material + "'");
				// Suggests the constant with the smallest edit distance to the entry as written.
				// The strict less-than keeps the earliest of tied constants in enum order. For
				// "CHST", CHEST is at distance 1.
				int lowest = Integer.MAX_VALUE;
				Material reccomend = Material.AIR;
				for (Material mat : Material.values()) {
					int lev = StringUtils.getLevenshteinDistance(mat.name(), material);
					if (lev < lowest) {
						reccomend = mat;
						lowest = lev;
					}
				}
				getConsole().printError("Did you mean " + ChatColor.YELLOW + reccomend.name(), "?");
			}
		}

		registerCommands();
		loadDatabase();
	}

	/**
	 * DatabaseAPI is initialized before the storage choice is made. A failed MySQL connection
	 * leaves databaseConnection null and loading goes on. Settings are validated before the chest
	 * handler loads its data.
	 */
	public void loadDatabase() {
		DatabaseAPI.initialize();
		if (getSkyConfig().getBoolean(SkyConfigObject.DATABASE_MYSQL)) {
			getConsole().printInfo("Using MySQL data storage...");
			makeDatabaseConnection();
		}
		else getConsole().printInfo("Using FlatFile data storage...");
		SettingStore.createWithKey(LockedChestSettings.class, 1).validateDatabase();

		lockedChests.load();
	}

	private void registerCommands() {
		commandManager = new CommandManager();
		commandManager.initialize();
		commandManager.registerCommandClass(ChestCommands.class);
		commandManager.finishInit();
	}

	private void makeDatabaseConnection() {
		SkyConfig config = getSkyConfig();
		try {
			Class.forName("com.mysql.jdbc.Driver");
			databaseConnection = DriverManager.getConnection("jdbc:mysql://" + config.getString(SkyConfigObject.DATABASE_HOST) + ":" + config.getInt(SkyConfigObject.DATABASE_PORT) + "/" + config.getString(SkyConfigObject.DATABASE_NAME), config.getString(SkyConfigObject.DATABASE_USERNAME), config.getString(SkyConfigObject.DATABASE_PASSWORD));
		} catch (Exception e) {
			getConsole().printError("[DATABASE] Error: " + e.getLocalizedMessage());
			getConsole().lineBreak();
			for (int i = 0; i < 3; i++) getConsole().printError("[DATABASE] Unable to Connect, using FlatFile Storage.");
		}
	}

	@Override
	public void onDisable() {
		// Closes both MySQL connections, so a reload or shutdown leaves none open; onEnable opens
		// them again.
		DatabaseAPI.cleanup();
		try {
			if (databaseConnection != null) {
				databaseConnection.close();
			}
		} catch (SQLException e) {
			getConsole().printError("[DATABASE] Error: " + e.getLocalizedMessage());
		}
		// Cleared even when close fails, so getDatabaseConnection returns null after disable.
		databaseConnection = null;
	}

	public SkyConsole getConsole() {
		return console;
	}

	public CommandManager getCommandManager() {
		return commandManager;
	}

	public SkyConfig getSkyConfig() {
		return config;
	}

	public Connection getDatabaseConnection() {
		return databaseConnection;
	}

	public LockedChestHandler getLockedChestHandler() {
		return lockedChests;
	}

	/**
	 * Players go through User.getUser, the console reuses the shared SkyConsole, and each
	 * command-block call gets a new wrapper. Any other sender type is refused. Returning true
	 * there and after an exception tells Bukkit the command was handled, so it prints no usage
	 * text.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		try {
			SkyCommandSender<? extends CommandSender> skySender = null;
			if (sender instanceof Player) {
				skySender = User.getUser((Player) sender);
			}
			else if (sender instanceof ConsoleCommandSender) {
				skySender = console;
			}
			else if (sender instanceof BlockCommandSender) skySender = new SkyCommandBlockSender(this, (BlockCommandSender) sender);
			else {
				sender.sendMessage("You cannot use this command, notify an admin!");
				getConsole().printError("Error getting the commandsender!");
				return true;
			}
			return commandManager.invokeCommand(this, skySender, label, args);
		}
		catch (Exception ex) {
			sender.sendMessage(ChatColor.RED + "ERROR: " + ex.getLocalizedMessage());
			ex.printStackTrace();
			return true;
		}
	}
}
