// Stand-in for the Bukkit API: a configuration kept in a file, with defaults for missing strings.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    private ConfigurationSection defaults;

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    @Override
    public String getString(String path) {
        String value = super.getString(path);
        return value == null && defaults != null ? defaults.getString(path) : value;
    }

    public abstract void save(File file) throws IOException;
}
