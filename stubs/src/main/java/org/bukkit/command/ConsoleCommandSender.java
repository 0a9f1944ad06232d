// Stand-in for the Bukkit API: the server console; what it is sent prints as "[CONSOLE] text".
package org.bukkit.command;

import org.bukkit.ChatColor;
import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[CONSOLE] " + ChatColor.stripColor(message));
    }
}
