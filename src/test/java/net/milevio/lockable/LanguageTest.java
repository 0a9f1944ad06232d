/*
 * Tests how captions are loaded. The bundled lang.yml is copied into the data folder and read from
 * there, so edits to the copy take effect after a restart. A missing key gives a marked
 * placeholder and a logged warning.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class LanguageTest extends PluginTestBase {
    @Test
    public void captionsAreReadFromTheCopyInTheDataFolder() throws Exception {
        start();
        assertTrue(said(run("join alice", "alice /lock"), "alice", caption("NotLooking")));
        assertEquals(caption("Usage"), YamlConfiguration.loadConfiguration(dataFile("lang.yml")).getString("Usage"));
        // Overwrites the copy with a single key; after the restart its edited text is what alice
        // sees.
        writeDataFile("lang.yml", "NotLooking: Look at a chest first.\n");
        restart();
        assertTrue(said(run("join alice", "alice /lock"), "alice", "Look at a chest first."));
    }

    @Test
    public void aMissingCaptionIsMarkedAndLogged() throws Exception {
        start();
        List<LogRecord> records = new ArrayList<>();
        host.plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // The missing key comes back wrapped in a marker string. The warning record carries the
        // key as its first parameter.
        assertEquals("&c[ -Nothing -]", SimpleLanguage.getCaption("Nothing"));
        assertEquals(Level.WARNING, records.get(0).getLevel());
        assertEquals("Nothing", records.get(0).getParameters()[0]);
    }
}
