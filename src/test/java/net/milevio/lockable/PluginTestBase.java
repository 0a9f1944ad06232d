package net.milevio.lockable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import net.milevio.lockable.command.sender.User;
import net.milevio.lockable.database.settings.DatabaseSettings;
import net.milevio.lockable.database.settings.FlatFileStore;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

import standin.Host;

/**
 * Starts the plug-in through the example host on a fresh server folder and drives it with the
 * host's lines, as the start command does.
 */
public abstract class PluginTestBase {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    protected Host host;

    protected LockableChests start() throws Exception {
        // A server loads a plug-in afresh at each start, so its static caches begin empty.
        for (Field field : Arrays.asList(FlatFileStore.class.getDeclaredField("configList"), User.class.getDeclaredField("users"))) {
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        Field language = SimpleLanguage.class.getDeclaredField("language");
        language.setAccessible(true);
        language.set(null, null);
        host = new Host(folder.getRoot());
        return (LockableChests) host.plugin;
    }

    protected LockableChests restart() throws Exception {
        host.stop();
        return start();
    }

    /** Runs the lines and gives what the server printed meanwhile. */
    protected String run(String... lines) {
        host.server.output.clear();
        for (String line : lines) {
            host.run(line);
        }
        return output();
    }

    /** What the server printed since it started or since the last run. */
    protected String output() {
        return String.join("\n", host.server.output);
    }

    /** Whether a line of the output went to that player (or CONSOLE) and holds the text. */
    protected static boolean said(String output, String name, String text) {
        return Arrays.stream(output.split("\n")).anyMatch(line -> line.startsWith("[" + name + "] ") && line.contains(text));
    }

    protected static String caption(String key) {
        Map<String, String> captions = new Yaml().load(PluginTestBase.class.getResourceAsStream("/lang.yml"));
        return captions.get(key);
    }

    protected File dataFile(String name) {
        return new File(folder.getRoot(), "plugins/LockableChests/" + name);
    }

    protected void writeDataFile(String name, String text) throws IOException {
        dataFile(name).getParentFile().mkdirs();
        Files.write(dataFile(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected YamlConfiguration chests() {
        return YamlConfiguration.loadConfiguration(dataFile("DATABASEchests.yml"));
    }

    /** A settings table, as a plug-in declares one, with the value types that chests lacks. */
    public enum Flags implements DatabaseSettings {
        OPEN(false),
        RATE(0f),
        SIZE((short) 0);

        private final Object defaultValue;

        Flags(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public String getTableName() {
            return "flags";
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
}
