/*
 * Holds one JDBC connection to a MySQL server, opened from the plug-in's configuration and used by
 * every query. establishConnection must run before query. If MySQL is turned off in the
 * configuration or the connection fails, the field stays null, so query prints an error and
 * returns null. Every SQLException is printed to the plug-in console, and none is thrown on.
 */
package net.milevio.lockable.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.milevio.lockable.LockableChests;
import net.milevio.lockable.SkyConfig;
import net.milevio.lockable.SkyConfigObject;

/**
 * The connection behind DatabaseAPI, opened to the configured MySQL database when database.mysql
 * is true.
 */
public class Database {
    private Connection connection;

    public void establishConnection() {
        LockableChests plugin = LockableChests._instance;
        SkyConfig config = plugin.getSkyConfig();
        // With database.mysql off, nothing is opened, so later queries return null rather than
        // throw.
        if (!config.getBoolean(SkyConfigObject.DATABASE_MYSQL)) {
            return;
        }
        try {
            connection = DriverManager.getConnection("jdbc:mysql://" + config.getString(SkyConfigObject.DATABASE_HOST) + ":" + config.getInt(SkyConfigObject.DATABASE_PORT) + "/" + config.getString(SkyConfigObject.DATABASE_NAME), config.getString(SkyConfigObject.DATABASE_USERNAME), config.getString(SkyConfigObject.DATABASE_PASSWORD));
        } catch (SQLException e) {
            plugin.getConsole().printError("[DATABASE] Error: " + e.getLocalizedMessage());
        }
    }

    public void closeConnection() {
        try {
            // The field is null when MySQL was off or the connection failed, so there is nothing
            // to close.
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            LockableChests._instance.getConsole().printError("[DATABASE] Error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Runs any SQL; gives its ResultSet, or null when it has none or fails.
     */
    public ResultSet query(String query) {
        if (connection == null) {
            LockableChests._instance.getConsole().printError("[DATABASE] Error: Unable to run a query without database connection.");
            return null;
        }
        try {
            Statement statement = connection.createStatement();
            // execute returns true only when the SQL yields a result set, as a SELECT does.
            // Updates and table changes fall through, and their statement is closed at once.
            if (statement.execute(query)) {
                // Closed with the ResultSet that the caller closes.
                statement.closeOnCompletion();
                return statement.getResultSet();
            }
            statement.close();
            return null;
        } catch (SQLException e) {
            LockableChests._instance.getConsole().printError("[DATABASE] Error: " + e.getLocalizedMessage());
            return null;
        }
    }
}
