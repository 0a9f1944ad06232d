/*
 * Mirrors every SkyConfigObject into a map read from the plugin's config file. When a key is
 * missing or holds a value of another class, the default is used and written back, and the file is
 * then saved. Debug mode resets the non-persistent keys to their defaults on every start.
 * Otherwise, a stored version that differs from the current one is announced once and overwritten.
 * The typed getters read only this map, so initialize must run first.
 */
package net.milevio.lockable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

public class SkyConfig {
	private final LockableChests plugin;
	private final Map<SkyConfigObject, Object> configs;

	SkyConfig(LockableChests plugin) {
		this.plugin = plugin;
		this.configs = new HashMap<SkyConfigObject, Object>();
	}

	SkyConfig initialize() {
		plugin.reloadConfig();
		Object value;
		for (SkyConfigObject obj : SkyConfigObject.values()) {
			// isSet short-circuits before get, so a missing key never reaches getClass. Classes
			// must match exactly: a LOCK_TIMEOUT written as 604800.0 loads as a Double rather than
			// the default's Integer, so it is replaced.
			if (plugin.getConfig().isSet(obj.lookup) && (value = plugin.getConfig().get(obj.lookup)).getClass().equals(obj.defaultValue.getClass())) configs.put(obj, value);
			else {
				plugin.getConfig().set(obj.lookup, obj.defaultValue);
				configs.put(obj, obj.defaultValue);
			}
		}

		if (getBoolean(SkyConfigObject.PLUGIN_DEBUG)) {
			plugin.getConsole().printDebug(plugin.getName() + " is in " + ChatColor.DARK_RED + "DEBUG MODE", ", resetting Configs.");
			for (SkyConfigObject object : SkyConfigObject.values()) {
				// Persistent keys (the debug flag and the database settings) keep their values.
				// The version, expiry, timeout and lock types are reset.
				if (object.persistant) continue;
				plugin.getConfig().set(object.lookup, object.defaultValue);
				configs.put(object, object.defaultValue);
			}
		}
		else if (getInt(SkyConfigObject.PLUGIN_VERSION) != (int) SkyConfigObject.PLUGIN_VERSION.defaultValue) {
			final SkyConfigObject version = SkyConfigObject.PLUGIN_VERSION;
			plugin.getConsole().printDebug(plugin.getName() + " has been updated! (v" + (getInt(version)) + " => v" + version.defaultValue + ")");
			plugin.getConsole().printDebug("If you wish to reset your configs, please " + ChatColor.DARK_RED + "delete" + ChatColor.LIGHT_PURPLE + " the existing config file.");
			plugin.getConsole().printDebug("This message will not appear again.");
			plugin.getConfig().set(version.lookup, version.defaultValue);
			configs.put(version, version.defaultValue);
		}

		plugin.saveConfig();
		return this;
	}

	public String getString(final SkyConfigObject object) {
		if (configs.get(object) instanceof String) return (String) configs.get(object);
		throw new RuntimeException("Invalid Config Format. (Expected: " + object.defaultValue.getClass().getName() + ", Found: " + configs.get(object).getClass().getName() + ")");
	}

	/**
	 * Only the List type is checked, not the types of its elements.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getList(final SkyConfigObject object) {
		if (configs.get(object) instanceof List) return (List<String>) configs.get(object);
		throw new RuntimeException("Invalid Config Format. (Expected: " + object.defaultValue.getClass().getName() + ", Found: " + configs.get(object).getClass().getName() + ")");
	}

	public int getInt(final SkyConfigObject object) {
		if (configs.get(object) instanceof Integer) return (int) configs.get(object);
		throw new RuntimeException("Invalid Config Format. (Expected: " + object.defaultValue.getClass().getName() + ", Found: " + configs.get(object).getClass().getName() + ")");
	}

	public boolean getBoolean(final SkyConfigObject object) {
		if (configs.get(object) instanceof Boolean) return (boolean) configs.get(object);
		throw new RuntimeException("Invalid Config Format. (Expected: " + object.defaultValue.getClass().getName() + ", Found: " + configs.get(object).getClass().getName() + ")");
	}

	public double getDouble(final SkyConfigObject object) {
		if (configs.get(object) instanceof Double) return (double) configs.get(object);
		throw new RuntimeException("Invalid Config Format. (Expected: " + object.defaultValue.getClass().getName() + ", Found: " + configs.get(object).getClass().getName() + ")");
	}
}
