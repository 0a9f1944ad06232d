/*
 * Routes typed commands to registered SkyCommand objects, checking in turn whether the command is
 * disabled, whether the sender has permission and whether the world allows it, and only then
 * invoking it. Unknown commands are passed on for server operators, retried once per leading
 * slash, or answered with a close alias suggestion. Registration works only between initialize()
 * and finishInit(), and finishInit() discards the alias and disabled lists. Lookup, tab completion
 * and suggestions all walk the same commands list in registration order. Console logging happens
 * only for player senders.
 */
package net.milevio.lockable.command;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.milevio.lockable.LockableChests;
import net.milevio.lockable.SimpleLanguage;
import net.milevio.lockable.command.sender.SkyCommandSender;
import net.milevio.lockable.command.sender.User;
import net.milevio.lockable.util.StringUtils;

import org.bukkit.ChatColor;

public final class CommandManager {
    /**
     * PREINIT until initialize(), INITIALIZING while commands are registered, READY after
     * finishInit().
     */
    public enum ManagerState {
        PREINIT,
        INITIALIZING,
        READY;
    }

    /**
     * Kept in registration order, so when aliases collide the earliest registered command wins
     * every lookup.
     */
    private List<SkyCommand> commands;

    private ManagerState state = ManagerState.PREINIT;

    /**
     * Aliases seen so far, used only to report duplicates during registration; null once
     * finishInit() runs.
     */
    private List<String> registeredcommands;

    private List<String> disabledCommands;

    public void initialize() {
        state = ManagerState.INITIALIZING;
        commands = new ArrayList<SkyCommand>();
        registeredcommands = new ArrayList<String>();
        disabledCommands = new ArrayList<String>();
    }

    public void finishInit() {
        // Registration after this point cannot touch the null lists, because the state check
        // throws first.
        disabledCommands = null;
        registeredcommands = null;
        state = ManagerState.READY;
    }

    public void registerCommandClass(Class clazz) {
        if (state != ManagerState.INITIALIZING) {
            throw new IllegalStateException("You cannot register commands before initialization.");
        }

        // getMethods() yields public methods, inherited ones included; NotACommandException marks
        // a method that is not a command and is skipped silently, while any other failure is
        // logged and the loop moves on to the next method.
        for (Method method : clazz.getMethods()) {
            try {
                registerICommand(new MethodCommand(method, disabledCommands));
            }
            catch (NotACommandException nace) {
            }
            catch (Exception rce) {
                LockableChests._instance.getConsole().printError("Command Registration Exception (" + method.getName()
                    + "): " + rce.getLocalizedMessage());
                rce.printStackTrace();
            }
        }
    }

    public void registerCommand(ClassCommand command) {
        if (state != ManagerState.INITIALIZING) {
            throw new IllegalStateException("You cannot register commands before initialization.");
        }

        // A command with no aliases could never be looked up, so it is ignored.
        if (command.getAliases().length > 0) {
            registerICommand(command);
        }
    }

    private void registerICommand(SkyCommand cmd) {
        for (String alias : cmd.getAliases()) {
            // A duplicate alias is only reported: the command is still added, and the earlier
            // holder of the alias shadows it.
            if (registeredcommands.contains(alias)) {
                LockableChests._instance.getConsole().printError("CommandAlias '" + alias + "' is registerd twice!");
            }
            else {
                registeredcommands.add(alias);
            }
        }
        commands.add(cmd);
    }

    /**
     * Returns false only when an operator types an unknown command, so the server or another
     * plugin can handle it; every other path returns true as handled.
     */
    public boolean invokeCommand(LockableChests plugin, SkyCommandSender sender, String commandString, String[] args) {
        // Only this path lower-cases the input; getCommand passes its argument to isAlias as
        // given.
        commandString = commandString.toLowerCase();

        SkyCommand command = null;
        for (SkyCommand cmd : commands) {
            if (cmd.isAlias(commandString)) {
                command = cmd;
                break;
            }
        }
        if (command == null) {
            return checkExternalCommand(plugin, sender, commandString, args);
        }

        // Is this command disabled?
        if (command.isDisabled()) {
            sender.printError(SimpleLanguage.getCaption("CommandDisabled"));
            logCommandDenied(sender, "disabled", commandString, args);
            return true;
        }

        // If they dont have permission, do not allow them to use it.

        if (!command.canUseCommand(sender)) {
            // Console senders get a different message and no log line, since the logging methods
            // only record players.
            if (sender.isPlayer()) {
                logCommandDenied(sender, "no permission", commandString, args);
                sender.printError(SimpleLanguage.getCaption("AccessDenied"));
                return true;
            }
            else {
                // console
                sender.printError(SimpleLanguage.getCaption("NotConsoleCommand"));
                return true;
            }
        }
        if (!command.canUseOnWorld(sender)) {
            sender.printError(SimpleLanguage.getCaption("CommandWorldBlock"));
            logCommandDenied(sender, "not allowed on world", commandString, args);
            return true;
        }
        // The allowed command is logged before it runs, so the log line appears even if invoke
        // fails.
        logCommandAllowed(sender, commandString, args);
        command.invoke(sender, commandString, args);

        return true;
    }

    private boolean checkExternalCommand(LockableChests plugin, SkyCommandSender sender, String commandString,
        String[] args) {
        // Operators are only logged here and get no slash stripping or suggestion.
        if (sender.isOp()) {
            logCommandExternal(sender, commandString, args);

            // Server Operators should be able to use server commands or
            // other plugins commands
            return false;
        }

        // Strips one leading slash and retries, e.g. "/lock" becomes "lock"; each retry shortens
        // the string, so the recursion ends.
        if (commandString.startsWith("/")) {
            return invokeCommand(plugin, sender, commandString.substring(1), args);
        }

        logCommandNotFound(sender, commandString, args);

        sender.printRaw("Unknown command. Type \"help\" for help.");
        suggestCommand(sender, commandString);

        return true;
    }

    /**
     * Prefix matching is case-sensitive and keeps only commands the player may use on this world;
     * with msg "lo" and alias "lock", the result holds "/lock".
     */
    public List<String> onTabComplete(User player, String msg) {
        List<String> completions = new ArrayList<String>();

        if (msg.length() > 1) {
            for (SkyCommand cmd : commands) {
                if (cmd.canUseCommand(player) && cmd.canUseOnWorld(player)) {
                    for (String alias : cmd.getAliases()) {
                        if (alias.startsWith(msg)) {
                            completions.add("/" + alias);
                        }
                    }
                }
            }
            if (completions.isEmpty()) {
                player.printRaw("No suggestions available.");
            }
        }
        else {
            player.printRaw("Not enough characters to make a suggestion.");
        }

        return completions;
    }

    private void suggestCommand(SkyCommandSender sender, String usedcommand) {
        // The lower bound also keeps charAt(0) below from running on an empty string.
        if (usedcommand.length() < 2 || usedcommand.length() > 30) {
            return;
        }

        final int maxdistance = 10;
        // Only distances below 10 qualify; the strict comparison keeps the first alias found on
        // ties.
        int closestMatch = maxdistance;
        String match = null;

        for (SkyCommand cmd : commands) {
            if (cmd.canUseCommand(sender) && cmd.canUseOnWorld(sender)) {
                for (String alias : cmd.getAliases()) {
                    // Aliases are considered only if their first letter matches. For "lokc"
                    // against "lock" the distance is 2, so "lock" is suggested.
                    if (alias.charAt(0) != usedcommand.charAt(0)) {
                        continue;
                    }

                    int distance = StringUtils.getLevenshteinDistance(usedcommand, alias);
                    if (distance < closestMatch) {
                        closestMatch = distance;
                        match = alias;
                    }
                }
            }
        }

        if (match != null) {
            sender.printColor(ChatColor.WHITE, "Did you mean to type " + ChatColor.ITALIC + match + ChatColor.RESET
                + "?");
        }
    }

    private void logCommandExternal(SkyCommandSender sender, String command, String[] args) {
        // External use by non-players, such as the console, is not logged.
        if (sender.isPlayer()) {
            LockableChests._instance.getConsole().printInfo(
                sender.getColoredName() + ChatColor.WHITE + " used the external command: " + ChatColor.YELLOW + command
                    + " " + StringUtils.joinString(args, " "));
        }
    }

    private void logCommandAllowed(SkyCommandSender sender, String command, String[] args) {
        if (sender.isPlayer()) {
            LockableChests._instance.getConsole().printInfo(
                sender.getColoredName() + ChatColor.WHITE + " used the command: " + ChatColor.YELLOW + command + " "
                    + StringUtils.joinString(args, " "));
        }
    }

    private void logCommandDenied(SkyCommandSender sender, String reason, String command, String[] args) {
        if (sender.isPlayer()) {
            LockableChests._instance.getConsole().printInfo(
                sender.getColoredName() + " was denied access to command (" + reason + ") " + command + " "
                    + StringUtils.joinString(args, " "));
        }
    }

    private void logCommandNotFound(SkyCommandSender sender, String command, String[] args) {
        if (sender.isPlayer()) {
            LockableChests._instance.getConsole().printInfo(
                sender.getColoredName() + ChatColor.WHITE + " entered the unknown command: " + ChatColor.YELLOW
                    + command + " " + StringUtils.joinString(args, " "));
        }
    }

    /**
     * Returns the first command in registration order whose isAlias accepts the string, or null if
     * none does.
     */
    public SkyCommand getCommand(String command) {
        for (SkyCommand cmd : commands) {
            if (cmd.isAlias(command)) {
                return cmd;
            }
        }
        return null;
    }

    public List<SkyCommand> getCommands() {
        // A copy, so callers cannot change the registered list.
        return new ArrayList<SkyCommand>(commands);
    }

    /**
     * Filters by permission only; commands blocked on the sender's world stay in the result.
     */
    public List<SkyCommand> getCommands(SkyCommandSender sender) {
        List<SkyCommand> commandList = new ArrayList<SkyCommand>(commands);

        Iterator<SkyCommand> iterator = commandList.iterator();
        while (iterator.hasNext()) {
            SkyCommand cmd = iterator.next();

            if (!cmd.canUseCommand(sender)) {
                iterator.remove();
            }
        }

        return commandList;
    }
}
