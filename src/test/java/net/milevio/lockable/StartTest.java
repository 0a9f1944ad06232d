/*
 * Tests how start-up handles config.yml. Every SkyConfigObject key is written, and a quoted port
 * is stored as a number. Unknown materials in lock.types are reported with a suggestion, and debug
 * mode resets all but a few kept keys. An older plugin.version prints the update notice only once.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class StartTest extends PluginTestBase {
    @Test
    public void startWritesEveryKeyAndNamesUnknownMaterials() throws Exception {
        // The port is given as a quoted string, and CHESTT is not a material.
        writeDataFile("config.yml", "database:\n  port: '3306'\nlock:\n  types: [chest, CHESTT]\n");
        LockableChests plugin = start();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        for (SkyConfigObject key : SkyConfigObject.values()) {
            assertTrue(key.lookup, config.isSet(key.lookup));
        }
        // The string '3306' is written back as an integer.
        assertEquals(3306, config.get("database.port"));
        assertEquals(Arrays.asList("chest", "CHESTT"), config.get("lock.types"));
        // lockList keeps only the known material, while the file keeps the list as it was written.
        assertEquals(Collections.singletonList(Material.CHEST), plugin.lockList);
        assertTrue(said(output(), "CONSOLE", "Unknown Material Type 'CHESTT'"));
        assertTrue(said(output(), "CONSOLE", "Did you mean CHEST?"));
    }

    @Test
    public void debugModeResetsAllButThePersistentKeys() throws Exception {
        // Debug mode is on, with a custom database name and timeout and an old version.
        writeDataFile("config.yml", "plugin:\n  debug: true\n  version: 0\ndatabase:\n  name: mine\nlock:\n  timeout: 5\n");
        start();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        assertEquals(true, config.get("plugin.debug"));
        assertEquals("mine", config.get("database.name"));
        // lock.timeout is reset to its default 604800, while database.name is kept.
        assertEquals(604800, config.get("lock.timeout"));
        assertEquals(1, config.get("plugin.version"));
        assertTrue(said(output(), "CONSOLE", "DEBUG MODE"));
        // In debug mode, version 0 is raised to 1 without the update notice.
        assertFalse(output().contains("has been updated"));
    }

    @Test
    public void anOlderVersionPrintsTheUpdateNoticeOnce() throws Exception {
        writeDataFile("config.yml", "plugin:\n  version: 0\n");
        start();
        assertTrue(said(output(), "CONSOLE", "has been updated! (v0 => v1)"));
        restart();
        // The first start wrote version 1, so no notice is printed after the restart.
        assertFalse(output().contains("has been updated"));
    }
}
