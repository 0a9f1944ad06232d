/*
 * Names the fields of a locked chest's record in the chests table keyed by ID, each with a default
 * whose class fixes the type SettingStore.set accepts.
 */
package net.milevio.lockable.database.storage;

import net.milevio.lockable.database.settings.DatabaseSettings;

public enum LockedChestSettings implements DatabaseSettings {

    WORLD(""),
    POS_1_X(0),
    POS_1_Y(0),
    POS_1_Z(0),
    OWNER_ID(""),
    OWNER_NAME(""),
    /**
     * Long rather than Integer, so millisecond timestamps pass set's exact class check.
     */
    TIMEOUT(0L),
    MODIFY(" ");

    final Object defaultValue;

    LockedChestSettings(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public String getTableName() {
        return "chests";
    }

    @Override
    public String getTableKey() {
        return "ID";
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

}
