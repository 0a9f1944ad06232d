/*
 * Wraps one locked block's stored record, keyed by its numeric ID, and reads the world,
 * coordinates, owner and lock expiry out of it. The store starts empty, so load must run before
 * the getters return stored values.
 */
package net.milevio.lockable.handlers;

import java.util.UUID;

import net.milevio.lockable.LockableChests;
import net.milevio.lockable.SkyConfigObject;
import net.milevio.lockable.command.sender.User;
import net.milevio.lockable.database.settings.SettingStore;
import net.milevio.lockable.database.storage.LockedChestSettings;

import org.bukkit.Location;

public class LockedChest {

    private final SettingStore<LockedChestSettings> settings;
    private final LockableChests plugin;
    private final int ID;

    public LockedChest(LockableChests plugin, int ID) {
        this.plugin = plugin;
        this.ID = ID;
        this.settings = SettingStore.createWithKey(LockedChestSettings.class, ID);
    }

    public int getID() {
        return ID;
    }

    /**
     * Returns null when no world is stored, which LockedChestHandler.load treats as an ID with no
     * chest.
     */
    public LockedChest load() {
        this.settings.load();
        if(settings.getString(LockedChestSettings.WORLD) == null || settings.getString(LockedChestSettings.WORLD).isEmpty()) {
            return null;
        }
        return this;
    }
    
    public SettingStore<LockedChestSettings> getSettings() {
        return settings;
    }
    
    /**
     * WORLD holds a world UUID. A malformed value makes UUID.fromString throw, and a world not
     * loaded on the server leaves the Location's world null.
     */
    public Location getLocation() {
    	return new Location(
				plugin.getServer ().getWorld(UUID.fromString(settings.getString(LockedChestSettings.WORLD))),
				settings.getInt(LockedChestSettings.POS_1_X),
				settings.getInt(LockedChestSettings.POS_1_Y),
				settings.getInt(LockedChestSettings.POS_1_Z));
    }
    
    public UUID getOwnerUUID() {
    	return UUID.fromString(settings.getString(LockedChestSettings.OWNER_ID));
    }
    
    public String getOwnerName() {
    	return settings.getString(LockedChestSettings.OWNER_NAME);
    }

    /**
     * While the owner is online, the deadline is pushed to now plus LOCK_TIMEOUT seconds, so a
     * value of 300 gives now + 300000 ms. The change stays in memory until save is called.
     */
    public long getTimeout() {
        if(User.getUser(getOwnerUUID()).isOnline()) {
            getSettings().set(LockedChestSettings.TIMEOUT, System.currentTimeMillis()
                    + (LockableChests._instance.getSkyConfig().getInt(SkyConfigObject.LOCK_TIMEOUT) * 1000L));
        }
        return settings.getLong(LockedChestSettings.TIMEOUT);
    }
    
}
