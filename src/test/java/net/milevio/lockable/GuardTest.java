/*
 * Tests the block guards. Placing a hopper beneath another player's locked chest is cancelled, but
 * the owner and an operator may place one, and explosions spare lockable blocks.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bukkit.Material;
import org.junit.Test;

public class GuardTest extends PluginTestBase {
    @Test
    public void aHopperUnderAStrangersLockedChestIsCancelledUnlessChestsAdmin() throws Exception {
        start();
        run("join alice", "join bob", "join admin op", "block 1 64 2 chest", "block 2 64 2 chest", "look alice 1 64 2",
            "alice /lock");
        // 2 64 2 is the half of alice's double chest that she did not target, yet a hopper below
        // it is still refused.
        String out = run("place bob hopper 2 63 2");
        assertTrue(said(out, "bob", caption("ChestHopperFail")));
        assertTrue(out.contains("cancelled"));
        assertTrue(run("place alice hopper 1 63 2").contains("alice placed HOPPER at 1 63 2"));
        assertTrue(run("place admin hopper 2 63 2").contains("admin placed HOPPER at 2 63 2"));
    }

    @Test
    public void explosionsLeaveLockableBlocks() throws Exception {
        start();
        String out = run("block 1 64 2 trapped_chest", "block 2 64 2 stone", "explode 1 64 2 2 64 2");
        // Only the stone is destroyed; the trapped chest in the same blast stays.
        assertEquals("destroyed STONE at 2 64 2", out);
        assertEquals(Material.TRAPPED_CHEST, host.world.getBlockAt(1, 64, 2).getType());
    }
}
