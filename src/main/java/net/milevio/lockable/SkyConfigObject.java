/*
 * Declares each config key with its default value, whose class SkyConfig treats as the expected
 * type, and whether debug mode leaves it alone. The one-argument constructor makes a key
 * non-persistent.
 */
package net.milevio.lockable;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Material;

public enum SkyConfigObject {
	PLUGIN_VERSION(1),
	PLUGIN_DEBUG(false, true),

	DATABASE_MYSQL(false, true),
	DATABASE_HOST("localhost", true),
	DATABASE_PORT(3306, true),
	DATABASE_NAME("my_db", true),
	DATABASE_USERNAME("username", true),
	DATABASE_PASSWORD("le password", true),

	LOCK_EXPIRE(true),
	LOCK_TIMEOUT(604800), // 1 week in seconds
	LOCK_TYPES(new ArrayList<String>(Arrays.asList(
		Material.CHEST.toString(),
		Material.TRAPPED_CHEST.toString())
	)),
	;


	final Object defaultValue;
	final String lookup;
	final boolean persistant;

	private SkyConfigObject(Object defaultValue) {
		this(defaultValue, false);
	}

	private SkyConfigObject(Object defaultValue, boolean persistant) {
		this.defaultValue = defaultValue;
		// DATABASE_HOST becomes "database.host" and LOCK_TYPES becomes "lock.types".
		this.lookup = this.toString().replace("_", ".").toLowerCase();
		this.persistant = persistant;
	}
}
