/*
 * Holds one record's settings in memory as a map from enum constant to value, while concrete
 * stores do the loading, saving and deletion. createWithKey picks a MySQLStore when the plugin has
 * a database connection and a FlatFileStore otherwise. createWithoutKey passes a null key, which
 * LockedChestHandler uses only to ask for the next free ID. Values go in through set, which
 * requires each value's class to match its setting's default exactly. They come out through typed
 * getters that fall back to defaults or widen as each one allows.
 */
package net.milevio.lockable.database.settings;

import java.util.HashMap;
import java.util.Map;

import net.milevio.lockable.LockableChests;

/**
 * Store all the data, able to retrieve data from MySQL or a flat file
 */
@SuppressWarnings("WeakerAccess")
public abstract class SettingStore<E extends Enum<?> & DatabaseSettings> {

    protected final Class<E> clazz;
    protected final Map<E, Object> stored;

    protected final Object key;
    /**
     * First enum constant, returned by getSettings. In LockedChestSettings every constant gives
     * the same table name and key, so any one of them stands for the whole table.
     */
    private final E settings;
    protected final LockableChests plugin;

    @SuppressWarnings("unchecked")
    protected SettingStore(final Class<E> clazz, Object key) {
        this.key = key;
        this.clazz = clazz;
        this.stored = new HashMap<>();
        // Throws ArrayIndexOutOfBoundsException if the enum has no constants.
        this.settings = clazz.getEnumConstants()[0];
        this.plugin = LockableChests._instance;
    }

    public static <E2 extends Enum<?> & DatabaseSettings> SettingStore<E2> createWithKey(Class<E2> item, Object key) {
        if (LockableChests._instance.getDatabaseConnection() != null) {
            return new MySQLStore<>(item, key);
        } else {
            return new FlatFileStore<>(item, key);
        }
    }

    public static <E2 extends Enum<?> & DatabaseSettings> SettingStore<E2> createWithoutKey(Class<E2> item) {
        return createWithKey(item, null);
    }

    public abstract int generateNextID();

    public abstract boolean load();

    public abstract void save();

    public abstract void delete();

    public abstract void validateDatabase();

    /**
     * Boxed classes must match exactly: TIMEOUT defaults to 0L, so set(TIMEOUT, 5) throws because
     * Integer is not Long, while a long expression boxes to Long and passes. Null is rejected, so
     * a setting cannot be cleared through set.
     */
    public void set(E setting, Object value) {
        if (value == null || !setting.getDefaultValue().getClass().equals(value.getClass())) {
            throw new RuntimeException("SettingStore [1] [" + value + "] [" + (value == null ? "NULL" : value.getClass().getSimpleName()) + "] [" + setting.getDefaultValue().getClass().getSimpleName() + "]");
        }
        stored.put(setting, value);
    }

    public Object getObject(E setting) {
        return stored.get(setting);
    }

    /**
     * Any non-Integer, including an absent value, yields the default. The cast unboxes, so a
     * setting whose default is not an Integer throws ClassCastException here.
     */
    public int getInt(E setting) {
        if (stored.get(setting) instanceof Integer) {
            return (int) stored.get(setting);
        } else {
            return (int) setting.getDefaultValue();
        }
    }

    /**
     * Unlike getStringOrDefault, an absent value gives null rather than the default, and a value
     * of another type throws.
     */
    public String getString(E setting) {
        if (stored.get(setting) instanceof String) {
            return (String) stored.get(setting);
        } else if (stored.get(setting) == null) {
            return null;
        }
        throw new RuntimeException("SettingStore [2] [" + setting.getDefaultValue().getClass().getName() + "] [" + stored.get(setting).getClass().getName() + "]");
    }

    public String getStringOrDefault(E setting) {
        if (stored.get(setting) instanceof String) {
            return (String) stored.get(setting);
        } else if (stored.get(setting) == null) {
            return (String) setting.getDefaultValue();
        }
        throw new RuntimeException("SettingStore [2] [" + setting.getDefaultValue().getClass().getName() + "] [" + stored.get(setting).getClass().getName() + "]");
    }

    /**
     * Also accepts an Integer, treating 1 as true and any other number as false, so a stored 0 or
     * 1 reads as a boolean.
     */
    public boolean getBoolean(E setting) {
        if(stored.get(setting) instanceof Boolean)
            return (boolean) stored.get(setting);
        if(stored.get(setting) instanceof Integer)
            return ((int)stored.get(setting)) == 1;
        else
            return (boolean) setting.getDefaultValue();
    }

    /**
     * An Integer is widened, so a stored 5 returns 5L. Any other type, including an absent value,
     * falls to the default, which must be a Long.
     */
    public long getLong(E setting) {
        if (stored.get(setting) instanceof Long) {
            return (long) stored.get(setting);
        } else if(stored.get(setting) instanceof Integer) {
            return (int) stored.get(setting);
        } else {
            return (long) setting.getDefaultValue();
        }
    }

    public double getDouble(E setting) {
        if (stored.get(setting) instanceof Double) {
            return (double) stored.get(setting);
        } else if(stored.get(setting) instanceof Integer) {
            return (int) stored.get(setting);
        } else if(stored.get(setting) == null) {
            return (double) setting.getDefaultValue();
        }
        throw new RuntimeException("SettingStore [2] [" + setting.getDefaultValue().getClass().getName() + "] [" + stored.get(setting).getClass().getName() + "]");
    }

    public float getFloat(E setting) {
        if (stored.get(setting) instanceof  Float) {
            return (float) stored.get(setting);
        } else if(stored.get(setting) == null) {
            return (float) setting.getDefaultValue();
        }
        throw new RuntimeException("SettingStore [2] [" + setting.getDefaultValue().getClass().getName() + "] [" + stored.get(setting).getClass().getName() + "]");
    }

    public short getShort(E setting) {
        if (stored.get(setting) instanceof Short) {
            return (short) stored.get(setting);
        } else if(stored.get(setting) == null) {
            return (short) setting.getDefaultValue();
        }
        throw new RuntimeException("SettingStore [2] [" + setting.getDefaultValue().getClass().getName() + "] [" + stored.get(setting).getClass().getName() + "]");
    }

    protected DatabaseSettings getSettings() {
        return settings;
    }
}
