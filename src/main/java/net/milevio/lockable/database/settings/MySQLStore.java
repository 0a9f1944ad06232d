/*
 * Stores each key's settings as one row of a MySQL table, with the key in the table-key column and
 * one column per enum constant, over the plugin's database connection. validateDatabase() creates
 * the table and any missing columns, typing each column from its constant's default value. It also
 * makes the key column the primary key, which save() needs for its upsert. load() reads the row
 * into the inherited stored map, or, when there is none, fills defaults and inserts them through
 * save(); delete() removes the row and clears the map.
 */
package net.milevio.lockable.database.settings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milevio.lockable.LockableChests;
import net.milevio.lockable.SkyConfigObject;

public class MySQLStore<E extends Enum<?> & DatabaseSettings> extends SettingStore<E> {


    protected MySQLStore(final Class<E> clazz, Object key) {
        super(clazz, key);
    }

    /**
     * Fetched from the plugin on each call rather than held by the store.
     */
    private final Connection getConnection() {
        return plugin.getDatabaseConnection();
    }

    /**
     * Returns the largest key value plus 1, e.g. 8 when the largest is 7. An empty table leaves
     * next() false and gives 1, as does an SQL error after it is logged; a missing connection
     * gives -1.
     */
    @Override
    public int generateNextID() {
        if (getConnection() == null) {
            plugin.getConsole().printError("[DATABASE] Error: Unable to load settings without database connection.");
            return -1;
        }
        PreparedStatement statement = null;
        ResultSet result = null;
        int resultID = 1;
        try {
            // The subquery finds the MAX of the key column and the outer query returns that row's
            // key, which is read back as an int.
            statement = LockableChests._instance.getDatabaseConnection().prepareStatement(
                    "SELECT " + getSettings().getTableKey() + " FROM `" + getSettings().getTableName() + "` WHERE "
                            + getSettings().getTableKey() + " in (SELECT MAX(" + getSettings().getTableKey() + ") FROM `" + getSettings().getTableName() + "`)");
            result = statement.executeQuery();
            if (result.next()) {
                resultID = result.getInt(getSettings().getTableKey()) + 1;
            }
        } catch (SQLException ex) {
            Logger.getLogger(SettingStore.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (result != null) {
                    result.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(SettingStore.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return resultID;
    }

    /**
     * Returns true only when no row existed and defaults were stored and inserted; a missing or
     * closed connection, a null key or an SQL error gives false.
     */
    @Override
    public boolean load() {
        PreparedStatement statement = null;
        ResultSet result = null;
        boolean created = false;
        try {
            if (getConnection() == null || getConnection().isClosed()) {
                plugin.getConsole().printError("[DATABASE] Error: Unable to load settings without database connection.");
                return false;
            } else if (key == null) {
                plugin.getConsole().printError("[DATABASE] Error: Unable to load settings with null key.");
                return false;
            }

            // Cleared first, so a failed query leaves no values from an earlier load.
            stored.clear();
            statement = getConnection().prepareStatement(
                    "SELECT * FROM `" + getSettings().getTableName() + "` WHERE `"
                            + getSettings().getTableKey() + "`=?");
            statement.setObject(1, key);
            result = statement.executeQuery();
            if (result.next()) {
                for (E e : clazz.getEnumConstants()) {
                    // Each value is read by column name exactly as the driver returns it, with no
                    // conversion to the default's type.
                    stored.put(e, result.getObject(getDatabaseName(e)));
                }
            } else {
                for (E e : clazz.getEnumConstants()) {
                    stored.put(e, e.getDefaultValue());
                }
                created = true;
                // Inserts the defaults so the row exists on the next load.
                save();
            }
        } catch (SQLException ex) {
            Logger.getLogger(SettingStore.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (result != null) {
                    result.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(SettingStore.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return created;
    }

    /**
     * Writes all values in one upsert: for constants A and B the text is INSERT INTO `table` (key,
     * A, B) values (?, ?, ?) ON DUPLICATE KEY UPDATE A=values(A), B=values(B), with the column
     * names taken from getDatabaseName.
     */
    @Override
    public void save() {
        if (getConnection() == null) {
            plugin.getConsole().printError("[DATABASE] Error: Unable to load settings without database connection.");
            return;
        } else if (key == null) {
            plugin.getConsole().printError("[DATABASE] Error: Unable to load settings with null key.");
            return;
        }

        PreparedStatement statement = null;
        try {
            StringBuilder prepared = new StringBuilder(200);
            prepared.append("INSERT INTO `");
            prepared.append(getSettings().getTableName());
            prepared.append("` (");
            prepared.append(getSettings().getTableKey());
            for (E e : clazz.getEnumConstants()) {
                prepared.append(", ");
                prepared.append(getDatabaseName(e));
            }
            prepared.append(") values (?");
            // One placeholder per constant after the key's, so the count matches the column list.
            for (int i = 0; i < clazz.getEnumConstants().length; i++) {
                prepared.append(", ?");
            }
            // The update branch only fires when the key column is a primary or unique key, as
            // validateDatabase creates it; without one, each call adds a new row.
            prepared.append(") ON DUPLICATE KEY UPDATE ");
            boolean first = true;
            for (E e : clazz.getEnumConstants()) {
                if (first) {
                    first = false;
                } else {
                    prepared.append(", ");
                }
                prepared.append(getDatabaseName(e));
                prepared.append("=values(");
                prepared.append(getDatabaseName(e));
                prepared.append(")");
            }

            statement = LockableChests._instance.getDatabaseConnection().prepareStatement(prepared.toString());
            // Parameter 1 is the key; parameters from 2 on follow enum order, the same order used
            // to build the column list.
            statement.setObject(1, key);
            int i = 2;
            for (E e : clazz.getEnumConstants()) {
                statement.setObject(i++, stored.get(e));
            }
            statement.executeUpdate();
            // The second close in finally does nothing more, since closing an already closed JDBC
            // statement has no effect.
            statement.close();
        } catch (SQLException ex) {
            Logger.getLogger(SettingStore.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(SettingStore.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Removes the key's row and then empties stored; if the update throws, the error is logged and
     * stored keeps its values.
     */
    @Override
    public void delete() {
        if (getConnection() == null) {
            plugin.getConsole().printError("[DATABASE] Error: Unable to delete settings without database connection.");
            return;
        } else if (key == null) {
            plugin.getConsole().printError("[DATABASE] Error: Unable to delete settings with null key.");
            return;
        }

        PreparedStatement statement = null;
        try {
            String prepared = "DELETE FROM `" + getSettings().getTableName() + "` WHERE `"
                    + getSettings().getTableKey() + "`=?";
            statement = LockableChests._instance.getDatabaseConnection().prepareStatement(prepared);
            statement.setObject(1, key);
            statement.executeUpdate();
            stored.clear();
            statement.close();
        } catch (SQLException ex) {
            Logger.getLogger(SettingStore.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(SettingStore.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Brings the table in line with the enum by looking it up in information_schema under the
     * configured schema name. If it is absent, the table is created with only the key column. A
     * column is then added for each constant not yet present.
     */
    @Override
    public void validateDatabase() {
        if (getConnection() == null) {
            plugin.getConsole().printError("[DATABASE] Error: Unable to validate '" + getSettings().getTableName() + "' table.");
            return;
        }
        String databasename = plugin.getSkyConfig().getString(SkyConfigObject.DATABASE_NAME);
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            statement = plugin.getDatabaseConnection().prepareStatement(
                    "SELECT * FROM information_schema.tables WHERE table_schema = ? AND table_name = ?;");
            statement.setString(1, databasename);
            statement.setString(2, getSettings().getTableName());
            result = statement.executeQuery();
            if (!result.next()) {
                plugin.getConsole().printError("[DATABASE] Missing Table (" + getSettings().getTableName() + ")");
                statement.close();
                // The key column's type follows the runtime class of key, e.g. an Integer key
                // gives INT and a String key gives VARCHAR (255).
                statement = plugin.getDatabaseConnection().prepareStatement(
                        "CREATE TABLE `" + getSettings().getTableName() + "` (" + getSettings().getTableKey() + " " + getDatabaseType(key)
                                + " NOT NULL, PRIMARY KEY (" + getSettings().getTableKey() + "))");
                statement.executeUpdate();
                statement.close();
                plugin.getConsole().printError("[DATABASE] Added Table (" + getSettings().getTableName() + ")");
            }
            result.close();
            statement.close();
            // The table is certain to exist at this point, so its current column names are listed
            // next.
            statement = plugin.getDatabaseConnection().prepareStatement(
                    "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE table_schema = ? AND TABLE_NAME = ?;");
            statement.setString(1, databasename);
            statement.setString(2, getSettings().getTableName());
            result = statement.executeQuery();
            List<String> columnNames = new ArrayList<String>();
            while (result.next()) {
                columnNames.add(result.getString("COLUMN_NAME"));
            }
            result.close();
            for (E e : clazz.getEnumConstants()) {
                String column = getDatabaseName(e);
                // Columns that already exist are never altered or dropped, so a changed default
                // type or a removed constant leaves the old column untouched.
                if (!columnNames.contains(column)) {
                    plugin.getConsole().printError("[DATABASE] Missing Column (" + column + ")");
                    statement = plugin.getDatabaseConnection().prepareStatement(
                            "ALTER TABLE `" + getSettings().getTableName() + "` ADD COLUMN `" + column + "` " + getDatabaseType(e) + " DEFAULT ?;");
                    // The column default is bound as a parameter rather than joined into the SQL
                    // text.
                    statement.setObject(1, getMySQLDefault(e));
                    statement.executeUpdate();
                    statement.close();
                    plugin.getConsole().printError("[DATABASE] Added Column (" + column + ")");
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(SettingStore.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (result != null) {
                    result.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(SettingStore.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * A Boolean default is written as 1 or 0 for the column default.
     */
    private Object getMySQLDefault(E e) {
        if (e.getDefaultValue() instanceof Boolean) {
            return (Boolean) e.getDefaultValue() ? 1 : 0;
        }
        return e.getDefaultValue();
    }

    /**
     * Column names are the first three letters of the table name lower-cased, then the constant
     * name upper-cased without underscores, e.g. table chests and OWNER_NAME give cheOWNERNAME. A
     * table name shorter than three characters makes substring throw.
     */
    private String getDatabaseName(E e) {
        return getSettings().getTableName().substring(0, 3).toLowerCase() + e.name().substring(0, 1).toUpperCase() + e.name().substring(1).toUpperCase().replace("_", "");
    }

    private String getDatabaseType(E e) {
        return getDatabaseType(e.getDefaultValue());
    }

    /**
     * Maps a value's runtime class to a column type; anything else, including String and null,
     * falls back to VARCHAR (255).
     */
    private String getDatabaseType(Object obj) {
        if (obj instanceof Integer) {
            return "INT";
        }
        if (obj instanceof Long) {
            return "BIGINT(40)";
        }
        if (obj instanceof Boolean) {
            return "TINYINT(1)";
        }
        if (obj instanceof Float) {
            return "FLOAT";
        }
        if (obj instanceof Double) {
            return "DOUBLE";
        }
        return "VARCHAR (255)"; // Default Database Type
    }

}
