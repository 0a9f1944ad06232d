/*
 * Tests how typed commands are routed. It covers sender and permission checks, a suggestion for a
 * mistyped alias, turning a command off after it throws, tab completion, and optional parameters
 * declared with NullableInt and NullableParameter. Optional parameters are filled when an argument
 * fits them and take their default otherwise.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import net.milevio.lockable.command.CommandManager;
import net.milevio.lockable.command.CommandMethod;
import net.milevio.lockable.command.nullables.NullableInt;
import net.milevio.lockable.command.nullables.NullableParameter;
import net.milevio.lockable.command.sender.SkyCommandSender;
import net.milevio.lockable.command.sender.User;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class CommandDispatchTest extends PluginTestBase {
    @Test
    public void theConsoleAndPlayersWithoutThePermissionAreRefused() throws Exception {
        start();
        // /lock needs a player, so the console is refused. bob, joined without op, is refused
        // /toggle.
        assertTrue(said(run("console /lock"), "CONSOLE", caption("NotConsoleCommand")));
        assertTrue(said(run("join bob", "bob /toggle"), "bob", caption("AccessDenied")));
    }

    @Test
    public void anUnknownCommandGetsTheNearestAlias() throws Exception {
        LockableChests plugin = start();
        run("join bob");
        host.server.output.clear();
        // onCommand still returns true for an unknown alias. The reply suggests lock for the
        // mistyped lokc.
        assertTrue(plugin.onCommand(host.player("bob"), new Command("lokc"), "lokc", new String[0]));
        assertTrue(said(output(), "bob", "Unknown command. Type \"help\" for help."));
        assertTrue(said(output(), "bob", "Did you mean to type lock?"));
    }

    @Test
    public void aCommandThatThrowsIsDisabled() throws Exception {
        start();
        run("join alice", "block 1 64 2 chest", "look alice 1 64 2", "alice /lock");
        YamlConfiguration chests = chests();
        // A stored owner id that is not a UUID makes /unlock throw once the lock is read back
        // after the restart.
        chests.set("chests.ID1.ownerid", "not a uuid");
        chests.save(dataFile("DATABASEchests.yml"));
        restart();
        run("join alice", "block 1 64 2 chest", "look alice 1 64 2");
        // The first failure reports an internal error. The second call gets CommandDisabled, so
        // one exception turns the command off for later calls.
        assertTrue(said(run("alice /unlock"), "alice", caption("InternalError")));
        assertTrue(said(run("alice /unlock"), "alice", caption("CommandDisabled")));
    }

    @Test
    public void tabCompletionSuggestsTheAliasesThatStartWithTheText() throws Exception {
        LockableChests plugin = start();
        run("join bob");
        User bob = User.getUser(host.player("bob"));
        // Suggestions come back with a leading slash. bob, who is refused /toggle, gets no
        // suggestion for "to".
        assertEquals(new HashSet<>(Arrays.asList("/lockchest", "/lock")), new HashSet<>(plugin.getCommandManager().onTabComplete(bob, "lo")));
        assertEquals(Arrays.asList(), plugin.getCommandManager().onTabComplete(bob, "to"));
    }

    /** Commands with optional parameters, declared as the plug-in declares its own. */
    public static class OptionalCommands {
        @CommandMethod(aliases = "give", usage = "", description = "", permission = "chests.lockchest", serverCommand = false)
        public static void commandGive(SkyCommandSender sender, NullableInt amount, User target) {
            // orDefault(1) supplies the count when no integer argument was given.
            sender.printInfo("give " + amount.orDefault(1) + " to " + target.getName());
        }

        @CommandMethod(aliases = "say", usage = "", description = "", permission = "chests.lockchest", serverCommand = false)
        public static void commandSay(SkyCommandSender sender, NullableInt times, String[] words) {
            sender.printInfo("say " + times.orDefault(1) + " " + words.length);
        }

        @CommandMethod(aliases = "name", usage = "", description = "", permission = "chests.lockchest", serverCommand = false)
        public static void commandName(SkyCommandSender sender, NullableParameter<String> text) {
            sender.printInfo("name " + text.orDefault("none"));
        }
    }

    @Test
    public void optionalParametersAreFilledOrSkipped() throws Exception {
        LockableChests plugin = start();
        // A separate manager keeps these test commands apart from the plug-in's own. initialize,
        // registerCommandClass and finishInit are called in that order before any invokeCommand.
        CommandManager manager = new CommandManager();
        manager.initialize();
        manager.registerCommandClass(OptionalCommands.class);
        manager.finishInit();
        run("join bob");
        User bob = User.getUser(host.player("bob"));
        host.server.output.clear();
        // Only "bob" is given, so amount is skipped and bob fills target, which prints give 1 to
        // bob.
        manager.invokeCommand(plugin, bob, "give", new String[] {"bob"});
        // With no arguments, times takes its default 1 and words is an empty array, which prints
        // say 1 0.
        manager.invokeCommand(plugin, bob, "say", new String[0]);
        // A present argument fills the NullableParameter, so the default none is not used.
        manager.invokeCommand(plugin, bob, "name", new String[] {"box"});
        assertTrue(said(output(), "bob", "give 1 to bob"));
        assertTrue(said(output(), "bob", "say 1 0"));
        assertTrue(said(output(), "bob", "name box"));
    }
}
