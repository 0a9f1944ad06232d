// Stand-in for the Bukkit API: a player, with the messages it was sent; each also prints as "[NAME] text".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    /** What this player was sent, colour codes stripped. */
    public final List<String> messages = new ArrayList<>();

    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final Location location;
    private boolean online = true;
    private Block target;

    public Player(String name, boolean op, Location location) {
        this.name = name;
        // As an offline-mode server does, the UUID follows from the name.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOp() {
        return op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    /** An op holds every permission; others hold those granted and those plugin.yml gives to all. */
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission) || Bukkit.getServer().defaultPermissions.contains(permission);
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public void setTargetBlock(Block target) {
        this.target = target;
    }

    /** The block this player looks at; the block it stands in when it looks at none. */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        return target != null ? target : location.getBlock();
    }

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        messages.add(text);
        Bukkit.getServer().print("[" + name + "] " + text);
    }
}
