/*
 * Keeps each key's settings in one YAML file per table. In that file they sit under the table
 * name, then the table key joined with the key, then one entry per enum constant. Loaded files are
 * cached in a static map by table name, so every store for the same table shares and saves one
 * FileConfiguration. load() fills the inherited stored map from the file or from defaults; save()
 * writes the map back and delete() removes the key's entry, each rewriting the whole file.
 */
package net.milevio.lockable.database.settings;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FlatFileStore<E extends Enum<?> & DatabaseSettings> extends SettingStore<E> {

    /**
     * Shared by all instances: a table's file is read only on the first construction for that
     * table, and later changes on disk are not read again.
     */
    private static Map<String, FileConfiguration> configList = new HashMap<String, FileConfiguration>();
    /**
     * File names are this prefix, the table name and .yml, so table chests gives
     * DATABASEchests.yml in the plugin data folder.
     */
    private static String PREFIX = "DATABASE";

    protected FlatFileStore(final Class<E> clazz, Object key) {
        super(clazz, key);
        try {
            if (!configList.containsKey(getSettings().getTableName())) {
                configList.put(getSettings().getTableName(), YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), PREFIX + getSettings().getTableName() + ".yml")));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the highest numeric key suffix in the table section plus 1. It returns 1 when the
     * section is absent or holds no numeric keys, and -1 when no file is loaded.
     */
    @Override
    public int generateNextID() {
        if (getConfig() == null) {
            plugin.getConsole().printError("[FLATFILE] Error: Unable to load settings without database connection.");
            return -1;
        }
        int resultID = 1;
        ConfigurationSection section = getConfig().getConfigurationSection(getSettings().getTableName());
        if (section == null) {
            return resultID;
        }
        for (String key : section.getValues(false).keySet()) {
            try {
                // Strips the table-key prefix before parsing: with table key id, entries id1 and
                // id3 give 4, and entries whose remainder is not a number are skipped.
                int k = Integer.parseInt(key.substring(getSettings().getTableKey().length()));
                if (k >= resultID) {
                    resultID = k + 1;
                }
            } catch (NumberFormatException e) {
            }
        }
        return resultID;
    }

    /**
     * Returns true only when the table section or this key's entry had to be created, which is
     * also the only case that saves the file.
     */
    @Override
    public boolean load() {
        if (getConfig() == null) {
            plugin.getConsole().printError("[FLATFILE] Error: Unable to load settings without database connection.");
            return false;
        } else if (key == null) {
            plugin.getConsole().printError("[FLATFILE] Error: Unable to load settings with null key.");
            return false;
        }

        boolean newSection = false;
        ConfigurationSection section = getConfig().getConfigurationSection(getSettings().getTableName());
        // getConfigurationSection gives null for a missing path, so writing the first constant's
        // default creates the table section together with this key's entry.
        if (section == null) {
            getConfig().set(getSettings().getTableName() + "." + getKeyString() + "." + getDatabaseName(clazz.getEnumConstants()[0]), clazz.getEnumConstants()[0].getDefaultValue());
            section = getConfig().getConfigurationSection(getSettings().getTableName());
            newSection = true;
        }
        // A table section seeded just above also passes this check, since the seed wrote this
        // key's entry.
        if (section.isSet(getKeyString())) {
            section = section.getConfigurationSection(getKeyString());
            for (E e : clazz.getEnumConstants()) {
                Object obj = section.get(getDatabaseName(e));
                // Missing values fall back to defaults, written to the in-memory config; they
                // reach disk only when a save follows.
                if (obj == null) {
                    stored.put(e, e.getDefaultValue());
                    section.set(getDatabaseName(e), e.getDefaultValue());
                } else {
                    // YAML returns small whole numbers as Integer and decimals as Double, so these
                    // are converted to match Long and Float defaults.
                    if (obj instanceof Integer && e.getDefaultValue() instanceof Long) {
                        obj = section.getLong(getDatabaseName(e));
                    }
                    if (obj instanceof Double && e.getDefaultValue() instanceof Float) {
                        obj = (float) section.getDouble(getDatabaseName(e));
                    }
                    stored.put(e, obj);
                }
            }
        } else {
            newSection = true;
            for (E e : clazz.getEnumConstants()) {
                stored.put(e, e.getDefaultValue());
                section.set(getKeyString() + "." + getDatabaseName(e), e.getDefaultValue());
            }
        }

        if (newSection) {
            try {
                getConfig().save(new File(plugin.getDataFolder(), PREFIX + getSettings().getTableName() + ".yml"));
            } catch (IOException ex) {
                Logger.getLogger(FlatFileStore.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return newSection;
    }

    /**
     * Creates the table section the same way load does if needed, overwrites every constant's
     * entry from stored, then rewrites the file; a constant with no stored value is set to null,
     * which removes its entry.
     */
    @Override
    public void save() {
        if (getConfig() == null) {
            plugin.getConsole().printError("[FLATFILE] Error: Unable to load settings without database connection.");
            return;
        } else if (key == null) {
            plugin.getConsole().printError("[FLATFILE] Error: Unable to load settings with null key.");
            return;
        }

        ConfigurationSection section = getConfig().getConfigurationSection(getSettings().getTableName());
        if (section == null) {
            getConfig().set(getSettings().getTableName() + "." + getKeyString() + "." + getDatabaseName(clazz.getEnumConstants()[0]), clazz.getEnumConstants()[0].getDefaultValue());
            section = getConfig().getConfigurationSection(getSettings().getTableName());
        }
        for (E e : clazz.getEnumConstants()) {
            section.set(getKeyString() + "." + getDatabaseName(e), stored.get(e));
        }
        try {
            getConfig().save(new File(plugin.getDataFolder(), PREFIX + getSettings().getTableName() + ".yml"));
        } catch (IOException ex) {
            Logger.getLogger(FlatFileStore.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Setting the key path to null drops this key's whole entry; the table section is expected to
     * exist already, as it does after load or save.
     */
    @Override
    public void delete() {
        if (getConfig() == null) {
            plugin.getConsole().printError("[FLATFILE] Error: Unable to delete settings without database connection.");
            return;
        } else if (key == null) {
            plugin.getConsole().printError("[FLATFILE] Error: Unable to delete settings with null key.");
            return;
        }
        getConfig().getConfigurationSection(getSettings().getTableName()).set(getKeyString(), null);
        try {
            getConfig().save(new File(plugin.getDataFolder(), PREFIX + getSettings().getTableName() + ".yml"));
        } catch (IOException ex) {
            Logger.getLogger(FlatFileStore.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Only reports a missing file configuration and creates nothing.
     */
    @Override
    public void validateDatabase() {
        if (getConfig() == null) {
            plugin.getConsole().printError("[FLATFILE] Error: Unable to validate '" + getSettings().getTableName() + "' file.");
        }
    }

    /**
     * Joins table key and key, e.g. table key id and key 5 give id5; generateNextID parses the
     * part after this prefix.
     */
    private String getKeyString() {
        return getSettings().getTableKey() + key.toString();
    }

    private FileConfiguration getConfig() {
        return configList.get(getSettings().getTableName());
    }

    /**
     * Entry names are constant names lower-cased with underscores removed, e.g. OWNER_NAME becomes
     * ownername.
     */
    private String getDatabaseName(E e) {
        return e.name().toLowerCase().replace("_", "");
    }

}
