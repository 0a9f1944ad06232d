/*
 * Tests MySQL storage against a local database. Locks become rows of a chests table that is
 * created at start and read back after a restart. Boolean columns of a new settings table get
 * their declared default. An unreachable port makes the plug-in fall back to the flat file.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import net.milevio.lockable.database.DatabaseAPI;
import net.milevio.lockable.database.settings.SettingStore;

import org.junit.Test;

/**
 * Runs against the MariaDB server and test database that .ci/run (or the README's steps) sets up.
 */
public class MySQLStorageTest extends PluginTestBase {
    /**
     * Text for config.yml; String.format fills in the port.
     */
    private static final String SETTINGS = "database:\n  mysql: true\n  host: localhost\n  port: %d\n  name: lockable_test\n"
        + "  username: lockable\n  password: lockable\n";

    @Test
    public void locksAreRowsOfChestsAndAreFoundAfterARestart() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/lockable_test", "lockable", "lockable");
                Statement statement = connection.createStatement()) {
            // Dropping the table first makes the start create it again and print Added Table.
            statement.execute("DROP TABLE IF EXISTS chests");
        }
        writeDataFile("config.yml", String.format(SETTINGS, 3306));
        // The connection is kept so the test can later check that the restart closed it.
        Connection connection = start().getDatabaseConnection();
        assertTrue(said(output(), "CONSOLE", "[DATABASE] Added Table (chests)"));
        run("join alice", "block 1 64 2 chest", "look alice 1 64 2", "alice /lock");
        // Column names carry the che prefix, and chePOS1Y holds the y coordinate given at lock
        // time.
        try (ResultSet row = DatabaseAPI.rawQuery("SELECT cheOWNERNAME, chePOS1Y FROM chests WHERE ID = 1")) {
            assertTrue(row.next());
            assertEquals("alice", row.getString(1));
            assertEquals(64, row.getInt(2));
        }
        restart();
        assertTrue(connection.isClosed());
        assertTrue(said(run("join bob", "block 1 64 2 chest", "click bob left 1 64 2"), "bob", caption("LockedTo") + "alice."));
        run("join alice", "look alice 1 64 2", "alice /unlock");
        // After /unlock, no row remains in the table.
        try (ResultSet count = DatabaseAPI.rawQuery("SELECT COUNT(*) FROM chests")) {
            assertTrue(count.next());
            assertEquals(0, count.getInt(1));
        }
        DatabaseAPI.cleanup();
        // After cleanup, rawQuery returns null.
        assertNull(DatabaseAPI.rawQuery("SELECT 1"));
    }

    @Test
    public void anAddedBooleanColumnDefaultsToItsSetting() throws Exception {
        writeDataFile("config.yml", String.format(SETTINGS, 3306));
        start();
        DatabaseAPI.rawQuery("DROP TABLE IF EXISTS flags");
        // The first store creates the flags table. The second store is made after a row is
        // inserted with only its key, and it loads that row.
        SettingStore.createWithKey(Flags.class, 1).validateDatabase();
        DatabaseAPI.rawQuery("INSERT INTO flags (ID) VALUES (1)");
        SettingStore<Flags> flags = SettingStore.createWithKey(Flags.class, 1);
        flags.load();
        // OPEN was never written, so it reads its declared default, false.
        assertFalse(flags.getBoolean(Flags.OPEN));
    }

    @Test
    public void aFailedConnectionFallsBackToTheFlatFile() throws Exception {
        int port;
        // Binding port 0 picks a free port. The socket is closed again, so nothing listens there
        // when the plug-in connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        writeDataFile("config.yml", String.format(SETTINGS, port));
        start();
        // Counts the fallback notice by splitting the output on it; three prints are expected.
        assertEquals(3, output().split("Unable to Connect, using FlatFile Storage.", -1).length - 1);
        run("join alice", "block 1 64 2 chest", "look alice 1 64 2", "alice /lock");
        // The lock was written to DATABASEchests.yml instead.
        assertEquals("alice", chests().get("chests.ID1.ownername"));
    }
}
