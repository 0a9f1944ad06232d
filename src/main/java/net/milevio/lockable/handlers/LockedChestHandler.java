/*
 * Keeps every loaded LockedChest in memory by ID and finds the one covering a given block. At
 * startup, load reads IDs from 1 up to the next free ID. getChest matches by world and block
 * coordinates, also checks the other half of doors, beds and double chests, and deletes expired
 * locks it meets when expiry is on. updateChests refreshes and saves an owner's deadlines when
 * that owner leaves.
 */
package net.milevio.lockable.handlers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.milevio.lockable.LockableChests;
import net.milevio.lockable.SkyConfigObject;
import net.milevio.lockable.database.settings.SettingStore;
import net.milevio.lockable.database.storage.LockedChestSettings;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class LockedChestHandler {

	private final Map<Integer, LockedChest> blocks;
	private final LockableChests plugin;

	public LockedChestHandler(LockableChests plugin) {
        this.plugin = plugin;
        this.blocks = new HashMap<>();
    }

    public void load() {
  		int max = SettingStore.createWithoutKey(LockedChestSettings.class).generateNextID();
  		// IDs below generateNextID are tried in turn. Gaps left by deleted records load as null
  		// and are skipped.
  		for(int i = 1;i < max;i++) {
         LockedChest chest = new LockedChest(plugin, i).load();
         if(chest != null) {
             blocks.put(i, chest);
         }
        }
    }

    public LockedChest getChest(Location loc) {
        return getChest(loc, true);
    }
    
    private LockedChest getChest(Location loc, boolean checkAround) {

        // Linear scan over all chests. The explicit iterator lets expired entries be removed
        // without a ConcurrentModificationException.
        Iterator<LockedChest> it = blocks.values().iterator();
        while(it.hasNext()) {
            LockedChest chest = it.next();
            Location chestLocation = chest.getLocation();
            // Chests whose world is not loaded have a null world and never match. loc must have a
            // world, or this line throws.
            if(chestLocation.getWorld() != null && chestLocation.getWorld().getUID().equals(loc.getWorld().getUID()) &&
                    chestLocation.getBlockX() == loc.getBlockX() &&
                    chestLocation.getBlockY() == loc.getBlockY() &&
                    chestLocation.getBlockZ() == loc.getBlockZ()) {
                if(plugin.getSkyConfig().getBoolean(SkyConfigObject.LOCK_EXPIRE)) {
                    // An expired lock is removed from storage and from the map, and the scan
                    // continues, so the block then reads as unlocked.
                    if (chest.getTimeout() <= System.currentTimeMillis()) {
                        chest.getSettings().delete();
                        it.remove();
                        continue;
                    }
                }
                return chest;
            }
        }
		
		if(checkAround) {
            Block block = loc.getBlock();
            BlockFace[] faces = getFaces(block.getType());
            // Only the first neighbour of the same type is searched. The recursion passes
            // checkAround as false, so it stops after one step.
            for(BlockFace face : faces) {
                Block relative = block.getRelative(face);
                if(relative.getType() == block.getType()) {
                    return getChest(relative.getLocation(), false);
                }
            }
        }
		
		return null;
	}
	
    public void registerChest(LockedChest chest) {
        blocks.put(chest.getID(), chest);
    }

    public void unregisterChest(LockedChest chest) {
        blocks.remove(chest.getID());
    }
    
    /**
     * Doors pair vertically, while beds and chests pair horizontally. Other types get no
     * neighbours, so only their own block is checked.
     */
    private BlockFace[] getFaces(Material type) {
    	switch(type) {
	    	case WOODEN_DOOR:
	        case SPRUCE_DOOR:
	        case IRON_DOOR_BLOCK:
	        case BIRCH_DOOR:
	        case JUNGLE_DOOR:
	        case ACACIA_DOOR:
	        case DARK_OAK_DOOR:
	        	return new BlockFace[]{BlockFace.UP, BlockFace.DOWN};
			case BED_BLOCK:
	        	return new BlockFace[]{BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};
	        case CHEST:
	        case TRAPPED_CHEST:
	        	return new BlockFace[]{BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};
	        default:
	        	return new BlockFace[0];
    	}
    }
    
    public void updateChests(UUID player) {
    	for(LockedChest chest : blocks.values()) {
    		// The deadline is set to now plus LOCK_TIMEOUT seconds and saved at once, so the
    		// expiry counts from the moment the owner leaves.
    		if(chest.getOwnerUUID() != null && chest.getOwnerUUID().equals(player)) {
    			chest.getSettings().set(LockedChestSettings.TIMEOUT, System.currentTimeMillis()
                    + (LockableChests._instance.getSkyConfig().getInt(SkyConfigObject.LOCK_TIMEOUT) * 1000L));
                chest.getSettings().save();
    		}
    	}
    }
	
}
