/*
 * Implements the player chest-locking commands, each acting on the block the player looks at
 * within ten blocks. Locking fires a synthetic block-place event so other plugins can veto the
 * claim, then creates, registers and saves a LockedChest record. Unlocking and adding friends
 * require ownership, or the admin permission together with an active entry in the plugin's
 * override set. The toggle command adds that entry with a one-minute expiry and removes it.
 */
package net.milevio.lockable.commands;

import java.util.Arrays;
import java.util.HashSet;

import net.milevio.lockable.LockableChests;
import net.milevio.lockable.SimpleLanguage;
import net.milevio.lockable.SkyConfigObject;
import net.milevio.lockable.command.CommandMethod;
import net.milevio.lockable.command.nullables.NullableBoolean;
import net.milevio.lockable.command.sender.SkyCommandSender;
import net.milevio.lockable.command.sender.User;
import net.milevio.lockable.database.settings.SettingStore;
import net.milevio.lockable.database.storage.LockedChestSettings;
import net.milevio.lockable.handlers.LockedChest;
import net.milevio.lockable.util.StringUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class ChestCommands {
	@CommandMethod(
			aliases = { "toggleoverride", "toggle" },
			usage = "/toggleoverride <toggle>",
			description = "Allows a friend to open a locked chest.",
			permission = "chests.toggle",
			serverCommand = false
	)
	public static void commandToggleOverride(final SkyCommandSender sender, NullableBoolean toggle) {
		// With no argument the state flips: a player not in the override set gets true, and one
		// already in it gets false.
		final boolean state = toggle.orDefault(!sender.getPlugin().overrides.contains(sender.getPlayer().getHandle().getUniqueId()));
		sender.printInfo(SimpleLanguage.getCaption("Toggle") + ChatColor.YELLOW + (state ? "ON" : "OFF"), ".");
		if (state) {
			// Only a fresh entry schedules expiry, so repeating ON while already active queues no
			// extra timers.
			if (!sender.getPlugin().overrides.contains(sender.getPlayer().getHandle().getUniqueId())) {
				sender.getPlugin().overrides.add(sender.getPlayer().getHandle().getUniqueId());
				// Removal runs 1200 server ticks later, which is one minute at the normal 20 ticks
				// per second.
				Bukkit.getScheduler().runTaskLater(sender.getPlugin(), new Runnable() {
					@Override
					public void run() {
						sender.getPlugin().overrides.remove(sender.getPlayer().getHandle().getUniqueId());
					}
				}, 1200l);
			}
		} else {
			sender.getPlugin().overrides.remove(sender.getPlayer().getHandle().getUniqueId());
		}
	}

	@CommandMethod(
			aliases = { "lockchest", "lock" },
			usage = "/lockchest",
			description = "Locks the chest you are looking at (if not already locked)",
			permission = "chests.lockchest",
			serverCommand = false
	)
	public static void commandLockChest(SkyCommandSender sender) {
		// Air is the only block seen through, and the ray stops after 10 blocks; only block types
		// in the plugin's lock list count as chests.
		Block block = sender.getPlayer().getHandle().getTargetBlock(new HashSet<Material>(Arrays.asList(Material.AIR)), 10);
		if (LockableChests._instance.lockList.contains(block.getType())) {
			LockedChest chest = sender.getPlugin().getLockedChestHandler().getChest(block.getLocation());
			if (chest != null) {
				sender.printError(SimpleLanguage.getCaption("ChestAlreadyLocked"));
			} else {
				// Announces to other plugins that the player placed stone at the chest; if a
				// protection plugin cancels this or denies build rights, the claim is refused.
				BlockPlaceEvent event = new BlockPlaceEvent(block, block.getState(), block, new ItemStack(Material.STONE), sender.getPlayer().getHandle(), true);
				sender.getPlugin().getServer().getPluginManager().callEvent(event);
				if (event.isCancelled() || !event.canBuild()) {
					sender.printError(SimpleLanguage.getCaption("ChestClaimFail"));
					return;
				}
				// Gets a new record ID, then stores the world UUID and block coordinates that
				// locate the chest.
				chest = new LockedChest(sender.getPlugin(), SettingStore.createWithoutKey(LockedChestSettings.class).generateNextID());
				chest.getSettings().set(LockedChestSettings.WORLD, block.getWorld().getUID().toString());
				chest.getSettings().set(LockedChestSettings.POS_1_X, block.getX());
				chest.getSettings().set(LockedChestSettings.POS_1_Y, block.getY());
				chest.getSettings().set(LockedChestSettings.POS_1_Z, block.getZ());
				sender.getPlugin().getLockedChestHandler().registerChest(chest);
				chest.getSettings().set(LockedChestSettings.OWNER_ID, sender.getPlayer().getHandle().getUniqueId().toString());
				chest.getSettings().set(LockedChestSettings.OWNER_NAME, sender.getPlayer().getHandle().getName());
				// Starts with an empty friends list, which the modify command appends to.
				chest.getSettings().set(LockedChestSettings.MODIFY, "");
				// The configured timeout is in seconds, and the 1000L forces long arithmetic, so a
				// value of 3600 becomes now plus 3,600,000 ms without int overflow.
				chest.getSettings().set(LockedChestSettings.TIMEOUT, System.currentTimeMillis() + sender.getPlugin().getSkyConfig().getInt(SkyConfigObject.LOCK_TIMEOUT) * 1000L);
				chest.getSettings().save();
				sender.printInfo(SimpleLanguage.getCaption("ChestClaim"));
			}
		} else {
			sender.printError(SimpleLanguage.getCaption("NotLooking"));
		}
	}

	@CommandMethod(
			aliases = { "unlockchest", "unlock" },
			usage = "/lockchest",
			description = "Unlocks the chest you are looking at (if not already locked)",
			permission = "chests.unlockchest",
			serverCommand = false
	)
	public static void commandUnlockChest(SkyCommandSender sender) {
		Block block = sender.getPlayer().getHandle().getTargetBlock(new HashSet<Material>(Arrays.asList(Material.AIR)), 10);
		if (LockableChests._instance.lockList.contains(block.getType())) {
			LockedChest chest = sender.getPlugin().getLockedChestHandler().getChest(block.getLocation());
			if (chest == null) {
				sender.printError(SimpleLanguage.getCaption("ChestNotLocked"));
			} else if (!chest.getOwnerUUID().equals(sender.getPlayer().getHandle().getUniqueId()) && !(sender.hasPermission("chests.admin") && LockableChests._instance.overrides.contains(sender.getPlayer().getHandle().getUniqueId()))) {
				sender.printError(SimpleLanguage.getCaption("NotYourChest"));
			} else {
				// Drops the chest from the handler before deleting its stored settings.
				sender.getPlugin().getLockedChestHandler().unregisterChest(chest);
				chest.getSettings().delete();
				sender.printInfo(SimpleLanguage.getCaption("ChestUnlock"));
			}
		} else {
			sender.printError(SimpleLanguage.getCaption("NotLooking"));
		}
	}

	@CommandMethod(
			aliases = { "modifychest", "modify" },
			usage = "/modifychest [username]",
			description = "Allows a friend to open a locked chest.",
			permission = "chests.modifychest",
			serverCommand = false
	)
	public static void commandModifyChest(SkyCommandSender sender, final User user) {
		Block block = sender.getPlayer().getHandle().getTargetBlock(new HashSet<Material>(Arrays.asList(Material.AIR)), 10);
		if (LockableChests._instance.lockList.contains(block.getType())) {
			LockedChest chest = sender.getPlugin().getLockedChestHandler().getChest(block.getLocation());
			if (chest == null) {
				sender.printError(SimpleLanguage.getCaption("ChestNotLocked"));
			} else if (!chest.getOwnerUUID().equals(sender.getPlayer().getHandle().getUniqueId()) && !(sender.hasPermission("chests.admin") && LockableChests._instance.overrides.contains(sender.getPlayer().getHandle().getUniqueId()))) {
				sender.printError(SimpleLanguage.getCaption("NotYourChest"));
			} else {
				// MODIFY is a comma-separated name list with a trailing separator: an empty list
				// gives "player1, ", and the next friend makes "player1, player2, ". Names are
				// appended without checking for duplicates.
				chest.getSettings().set(LockedChestSettings.MODIFY, StringUtils.isNullOrEmpty(chest.getSettings().getString(LockedChestSettings.MODIFY)) ? (user.getName() + ", ") : chest.getSettings().getString(LockedChestSettings.MODIFY) + user.getName() + ", ");
				chest.getSettings().save();
				sender.printInfo(SimpleLanguage.getCaption("ChestAddFriend") + user.getName());
			}
		} else {
			sender.printError(SimpleLanguage.getCaption("NotLooking"));
		}
	}

}
