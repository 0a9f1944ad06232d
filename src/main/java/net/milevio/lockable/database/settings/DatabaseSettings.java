/*
 * Names a settings table and its key, and gives a setting's default.
 */
package net.milevio.lockable.database.settings;

public interface DatabaseSettings {

    public String getTableName();

    public String getTableKey();

    public Object getDefaultValue();

}
