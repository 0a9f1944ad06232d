/*
 * Tests /lock. A claim stores the chest under chests.ID1 with its world UUID, block position,
 * owner id, owner name and a timeout. The test also checks that /lock refuses an already locked
 * chest, a block that is not lockable, and a claim that another listener cancels.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.Test;

public class LockCommandTest extends PluginTestBase {
    @Test
    public void lockStoresTheChestWithOwnerPositionAndTimeout() throws Exception {
        start();
        long before = System.currentTimeMillis();
        String out = run("join alice", "block 1 64 2 chest", "look alice 1 64 2", "alice /lock");
        assertTrue(said(out, "alice", caption("ChestClaim")));
        ConfigurationSection chest = chests().getConfigurationSection("chests.ID1");
        assertEquals(host.world.getUID().toString(), chest.get("world"));
        assertEquals(1, chest.get("pos1x"));
        assertEquals(64, chest.get("pos1y"));
        assertEquals(2, chest.get("pos1z"));
        assertEquals(host.player("alice").getUniqueId().toString(), chest.get("ownerid"));
        assertEquals("alice", chest.get("ownername"));
        // 604800 seconds is the default one-week timeout. Here it is in milliseconds and added to
        // the time taken before locking.
        assertTrue(chest.getLong("timeout") >= before + 604800 * 1000L);
    }

    @Test
    public void lockRefusesALockedChestAnotherBlockAndAVetoedClaim() throws Exception {
        start();
        run("join alice", "block 1 64 2 chest", "block 5 64 5 stone", "look alice 1 64 2", "alice /lock");
        assertTrue(said(run("alice /lock"), "alice", caption("ChestAlreadyLocked")));
        assertTrue(said(run("look alice 5 64 5", "alice /lock"), "alice", caption("NotLooking")));
        // A listener that cancels every BlockPlaceEvent shows that the claim goes through that
        // event and can be vetoed by it.
        host.server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void veto(BlockPlaceEvent event) {
                event.setCancelled(true);
            }
        }, host.plugin);
        assertTrue(said(run("block 7 64 7 chest", "look alice 7 64 7", "alice /lock"), "alice", caption("ChestClaimFail")));
        // A vetoed claim stores nothing under the next id.
        assertNull(chests().get("chests.ID2"));
    }
}
