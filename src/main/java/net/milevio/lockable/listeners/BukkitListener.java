/*
 * Enforces the locks through Bukkit events. It blocks hoppers placed under someone else's locked
 * block and refuses right-clicks on locked blocks by anyone but the owner, an overriding moderator
 * or a listed friend. Other clicks on a locked block become an info message instead. Lockable
 * block types are dropped from explosions, and on quit the player's lock deadlines are refreshed
 * through LockedChestHandler.
 */
package net.milevio.lockable.listeners;

import java.util.Iterator;

import net.milevio.lockable.LockableChests;
import net.milevio.lockable.SimpleLanguage;
import net.milevio.lockable.SkyConfigObject;
import net.milevio.lockable.command.StringTime;
import net.milevio.lockable.command.sender.User;
import net.milevio.lockable.database.storage.LockedChestSettings;
import net.milevio.lockable.handlers.LockedChest;
import net.milevio.lockable.util.StringUtils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class BukkitListener implements Listener {

    @EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		if(event.getItemInHand() != null && event.getItemInHand().getType() == Material.HOPPER) {
			// A hopper placed under a locked block could pull items from it, so the block above is
			// looked up, including the other half of a double chest.
			LockedChest chest = LockableChests._instance.getLockedChestHandler().getChest(event.getBlock().getRelative(BlockFace.UP).getLocation());
			if(chest != null && !chest.getOwnerUUID().equals(event.getPlayer().getUniqueId()) && !event.getPlayer().hasPermission("chests.admin")) {
				User.getUser(event.getPlayer()).printError(SimpleLanguage.getCaption("ChestHopperFail"));
				event.setCancelled(true);
			}
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onInteract(PlayerInteractEvent event) {
		if(event.hasBlock()) {
			Block block = event.getClickedBlock();
			if(LockableChests._instance.lockList.contains(block.getType())) {
				User user = User.getUser(event.getPlayer());
				LockedChest chest = LockableChests._instance.getLockedChestHandler().getChest(block.getLocation());
                // Actions other than a left click on an unlocked block fall through with no
                // message.
                if(chest == null && event.getAction() == Action.LEFT_CLICK_BLOCK) {
					user.printError(SimpleLanguage.getCaption("UnlockedChest"));
                    return;
                }
				if(chest != null) {
					if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {
						// Access is granted by ownership, by chests.mod together with an entry in
						// overrides, or by the player's name being listed in MODIFY.
						if (!user.getHandle().getUniqueId().equals(chest.getOwnerUUID()) &&
								(!user.hasPermission("chests.mod") || !LockableChests._instance.overrides.contains(user.getHandle().getUniqueId())) &&
								!isFriend(chest.getSettings().getString(LockedChestSettings.MODIFY), user.getName())) {
							user.printError(SimpleLanguage.getCaption("ChestLocked"));
							event.setCancelled(true);
						}
					} else {
						// Any action on a locked block other than a right click shows the owner,
						// the time left and the friends, and the event is cancelled.
						user.printInfo(SimpleLanguage.getCaption("LockedTo") + ChatColor.YELLOW + chest.getOwnerName(), ".");
						if (user.getPlugin().getSkyConfig().getBoolean(SkyConfigObject.LOCK_EXPIRE)) {
							// getTimeout refreshes the deadline while the owner is online, so the
							// time shown is then the full LOCK_TIMEOUT.
							user.printInfo(SimpleLanguage.getCaption("Timeout") + new StringTime(chest.getTimeout()
									- System.currentTimeMillis(), true).getTimeString(), ".");
						}
						user.printInfo(SimpleLanguage.getCaption("Friends") +
								(StringUtils.isNullOrEmpty(chest.getSettings().getString(LockedChestSettings.MODIFY)) ? "None." : chest.getSettings().getString(LockedChestSettings.MODIFY)));
						event.setCancelled(true);
					}
                }
			}
		}
	}

    @EventHandler
	public void onBlockExplode(BlockExplodeEvent event) {
		Iterator<Block> it = event.blockList().iterator();
		while(it.hasNext()) {
			Block block = it.next();
			// Every block of a lockable type is kept out of the explosion, whether it is locked or
			// not.
			if(LockableChests._instance.lockList.contains(block.getType())) {
				it.remove();
			}
		}
	}

	@EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        User.getUser(event.getPlayer()).updateHandle(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        LockableChests._instance.getLockedChestHandler().updateChests(event.getPlayer().getUniqueId());
    }

    /**
     * MODIFY is a comma-separated list matched entry by entry after trimming, and the match is
     * case-sensitive: "alpha, beta" matches "beta" but not "Beta". A null list or a null or empty
     * name never matches.
     */
    private static boolean isFriend(String friends, String name) {
        if (friends == null || name == null || name.isEmpty()) {
            return false;
        }
        for (String entry : friends.split(",")) {
            if (entry.trim().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
