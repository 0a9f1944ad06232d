/*
 * Tests how a locked double chest answers clicks. A right click opens it only for the owner, a
 * listed friend, or an operator who has turned the override on. A left click shows the owner, the
 * timeout and the friends.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChestProtectionTest extends PluginTestBase {
    /**
     * Locks the half at 1 64 2 for alice and adds carol as a friend. bob and mod stay outsiders.
     */
    private void lockDoubleChest() throws Exception {
        start();
        run("join alice", "join bob", "join carol", "join mod op", "block 1 64 2 chest", "block 2 64 2 chest",
            "look alice 1 64 2", "alice /lock", "alice /modify carol");
    }

    @Test
    public void onlyTheOwnerFriendsAndModsWithTheOverrideOpenBothHalves() throws Exception {
        lockDoubleChest();
        String out = run("click bob right 2 64 2");
        assertTrue(said(out, "bob", caption("ChestLocked")));
        assertTrue(out.contains("cancelled"));
        // alice locked 1 64 2 yet opens 2 64 2, so the lock covers both halves.
        assertTrue(run("click alice right 2 64 2").contains("alice opens CHEST at 2 64 2"));
        assertTrue(run("click carol right 1 64 2").contains("carol opens CHEST at 1 64 2"));
        // Being an operator is not enough on its own; the override must also be toggled on.
        assertTrue(said(run("click mod right 1 64 2"), "mod", caption("ChestLocked")));
        assertTrue(run("mod /toggle on", "click mod right 1 64 2").contains("mod opens CHEST at 1 64 2"));
    }

    @Test
    public void leftClickTellsTheOwnerTimeoutAndFriends() throws Exception {
        lockDoubleChest();
        String out = run("click bob left 1 64 2");
        assertTrue(said(out, "bob", caption("LockedTo") + "alice."));
        assertTrue(said(out, "bob", caption("Timeout")));
        assertTrue(said(out, "bob", caption("Friends") + "carol, "));
        assertTrue(out.contains("cancelled"));
        // An unlocked chest is reported as unlocked, and the click is not cancelled.
        out = run("block 9 64 9 chest", "click bob left 9 64 9");
        assertTrue(said(out, "bob", caption("UnlockedChest")));
        assertFalse(out.contains("cancelled"));
    }
}
