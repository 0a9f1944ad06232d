/*
 * Tests flat-file persistence and setting stores. A lock survives a restart with its friends and
 * timeout, and a new lock takes the id after the highest stored one. A typed setting refuses a
 * value of another boxed type, and unset settings read their declared defaults.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import net.milevio.lockable.database.settings.SettingStore;
import net.milevio.lockable.database.storage.LockedChestSettings;

import org.junit.Test;

public class PersistenceTest extends PluginTestBase {
    @Test
    public void locksFriendsAndTimeoutsSurviveARestart() throws Exception {
        start();
        // The quit sets the stored timeout, which is read next and compared after the restart.
        run("join alice", "join bob", "block 1 64 2 chest", "look alice 1 64 2", "alice /lock", "alice /modify bob", "quit alice");
        long timeout = chests().getLong("chests.ID1.timeout");
        LockableChests plugin = restart();
        // The block is placed again after the restart, and the stored lock is matched to it by
        // position.
        String out = run("join bob", "block 1 64 2 chest", "click bob left 1 64 2", "click bob right 1 64 2");
        assertTrue(said(out, "bob", caption("LockedTo") + "alice."));
        assertTrue(said(out, "bob", caption("Friends") + "bob, "));
        assertTrue(out.contains("bob opens CHEST at 1 64 2"));
        assertEquals(timeout, plugin.getLockedChestHandler().getChest(host.world.getBlockAt(1, 64, 2).getLocation()).getTimeout());
    }

    @Test
    public void aNewLockIsNumberedAfterTheHighestStoredOne() throws Exception {
        start();
        // Locks 1 64 2 as ID1 and 5 64 5 as ID2, unlocks ID1, then locks 9 64 9.
        run("join alice", "block 1 64 2 chest", "block 5 64 5 chest", "block 9 64 9 chest", "look alice 1 64 2", "alice /lock",
            "look alice 5 64 5", "alice /lock", "look alice 1 64 2", "alice /unlock", "look alice 9 64 9", "alice /lock");
        // The new lock is ID3, not the freed ID1, because numbering continues after the highest
        // stored id.
        assertEquals(Arrays.asList("ID2", "ID3"), Arrays.asList(chests().getConfigurationSection("chests").getValues(false).keySet().toArray()));
        assertEquals(9, chests().get("chests.ID3.pos1x"));
    }

    @Test
    public void settingsRefuseAValueOfAnotherType() throws Exception {
        start();
        SettingStore<LockedChestSettings> settings = SettingStore.createWithKey(LockedChestSettings.class, 1);
        settings.set(LockedChestSettings.TIMEOUT, 5L);
        try {
            // An Integer for the Long TIMEOUT setting throws, and the stored 5L stays in place.
            settings.set(LockedChestSettings.TIMEOUT, 5);
            fail("an Integer was taken for a Long setting");
        } catch (RuntimeException expected) {
            assertEquals(5L, settings.getLong(LockedChestSettings.TIMEOUT));
        }
    }

    @Test
    public void unsetSettingsReadTheirDefault() throws Exception {
        start();
        SettingStore<Flags> flags = SettingStore.createWithKey(Flags.class, 1);
        // Neither value was set, so the declared defaults 0f and (short) 0 are read.
        assertEquals(0f, flags.getFloat(Flags.RATE), 0f);
        assertEquals(0, flags.getShort(Flags.SIZE));
    }
}
