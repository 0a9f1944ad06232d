/*
 * Represents a player as a command sender, backed by a static cache that maps UUIDs to User
 * objects. getUser is the entry point: it returns the cached instance or builds a new one, caching
 * it only while the player is online. Permission checks, names and messages delegate to the
 * wrapped Bukkit Player.
 */
package net.milevio.lockable.command.sender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milevio.lockable.LockableChests;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class User extends SkyCommandSender<Player> {
	public User(LockableChests plugin, UUID uuid) {
		super(plugin, Bukkit.getPlayer(uuid));
		this.uuid = uuid;
	}

	private UUID uuid;

	/**
	 * Shared across the plugin and keyed by player UUID; isLoaded reports membership in this map
	 * only.
	 */
	private static final Map<UUID, User> users = new HashMap<>();

	public static User getUser(Player player) {
		return getUser(player.getUniqueId());
	}

	public static User getUser(UUID uuid) {
		if (uuid == null) {
			return null;
		}
		if (users.containsKey(uuid)) {
			return users.get(uuid);
		}
		User user = new User(LockableChests._instance, uuid);
		Player player = Bukkit.getPlayer(uuid);
		// Offline or unknown players get a fresh, uncached User on each call, and its handle is
		// null because Bukkit.getPlayer finds no online player.
		if (player != null && player.isOnline()) {
			users.put(player.getUniqueId(), user);
		}
		return user;
	}

	/**
	 * Walks online players only, resolving each through getUser, which also caches them.
	 */
	public static List<User> getUsersWithPermission(String permission) {
		List<User> list = new ArrayList<>();
		for (Player target : Bukkit.getOnlinePlayers()) {
			if (User.getUser(target).hasPermission(permission)) {
				list.add(User.getUser(target));
			}
		}
		return list;
	}

	public static boolean isLoaded(Player player) {
		return users.containsKey(player.getUniqueId());
	}

	public static boolean isLoaded(UUID uuid) {
		return users.containsKey(uuid);
	}

	@Override
	public CommandSenderType getType() {
		return CommandSenderType.PLAYER;
	}

	@Override
	public String getName() {
		return getHandle().getName();
	}

	@Override
	public String getColoredName() {
		return getHandle().getDisplayName();
	}

	@Override
	public boolean hasPermission(String perm) {
		return getHandle().hasPermission(perm);
	}

	@Override
	public void printRaw(String message) {
		// A User built for an offline player has no handle, so output is silently dropped in that
		// case.
		if (getHandle() != null) {
			getHandle().sendMessage(message);
		}
	}

	public World getWorld() {
		return getHandle().getWorld();
	}

	public Location getLocation() {
		return getHandle().getLocation();
	}

	public boolean isOnline() {
		return getHandle() != null && getHandle().isOnline();
	}
}
