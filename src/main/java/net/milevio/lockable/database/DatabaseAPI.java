/*
 * Holds one static Database: initialize() must run first to create and connect it, then cleanup()
 * closes it and rawQuery() forwards SQL text to it.
 */
package net.milevio.lockable.database;

import java.sql.ResultSet;

public class DatabaseAPI {

    private static Database database;

    public static void initialize() {
        database = new Database();
        database.establishConnection();
    }

    public static void cleanup() {
        database.closeConnection();
    }

    public static ResultSet rawQuery(String query) {
        return database.query(query);
    }

}
