package net.milevio.lockable;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A simple language class handler.
 */
public class SimpleLanguage {
	/**
	 * Shared instance, created lazily by the static getCaption and bound to
	 * LockableChests._instance. It must not be used before onEnable has set that field.
	 */
	private static SimpleLanguage language = null;

	private Plugin plugin = null;
	private File configFile = null;
	private FileConfiguration config = null;

	public SimpleLanguage(Plugin plugin) {
		this.plugin = plugin;
		configFile = new File(this.plugin.getDataFolder(), "lang.yml");
		reload();
		// When lang.yml is absent, reload has already produced an empty config backed by the
		// bundled defaults. The copy written here is only read on the next reload.
		saveDefault();
	}

	/**
	 * Reload the language file.
	 */
	public void reload() {
		config = YamlConfiguration.loadConfiguration(configFile);

		// Keys missing from the server's lang.yml fall back to the bundled values.
		InputStream defaultConfigStream = plugin.getResource("lang.yml");
		if (defaultConfigStream != null) {
			YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(defaultConfigStream);
			config.setDefaults(defaultConfig);
		}
	}

	/**
	 * Save the default language file.
	 */
	public void saveDefault() {
		if (!configFile.exists()) {
			plugin.saveResource("lang.yml", false);
		}
	}

	/**
	 * Get a caption.
	 *
	 * @param name The name of the caption.
	 * @return The caption, or &c[ -{name} -] if unknown.
	 */
	public static String getCaption(String name) {
		if (language == null) {
			language = new SimpleLanguage(LockableChests._instance);
		}
		// Colour codes are left untranslated here.
		return language.getCaption(name, false);
	}

	/**
	 * Get a caption.
	 *
	 * @param name The name of the caption.
	 * @param color Set to true to convert '&' color codes.
	 * @return The caption, or &c[ -{name} -] if unknown.
	 */
	public String getCaption(String name, boolean color) {
		String caption = config.getString(name);
		if (caption == null) {
			// A warning is logged on every lookup of a missing key. For example, "foo" yields "&c[
			// -foo -]".
			plugin.getLogger().log(Level.WARNING, "Missing caption: {0}", name);
			caption = "&c[ -" + name + " -]";
		}

		if (color) {
			caption = ChatColor.translateAlternateColorCodes('&', caption);
		}

		return caption;
	}
}
