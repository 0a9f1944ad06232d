/*
 * Tests /unlock. The owner removes a lock and its stored entry, and a second try reports that the
 * chest is not locked. Any other player, operators included, needs the override on.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UnlockCommandTest extends PluginTestBase {
    @Test
    public void theOwnerUnlocksAndTheLockIsDeleted() throws Exception {
        start();
        run("join alice", "block 1 64 2 chest", "look alice 1 64 2", "alice /lock");
        assertTrue(said(run("alice /unlock"), "alice", caption("ChestUnlock")));
        assertNull(chests().get("chests.ID1"));
        assertTrue(said(run("alice /unlock"), "alice", caption("ChestNotLocked")));
    }

    @Test
    public void othersNeedChestsAdminWithTheOverrideOn() throws Exception {
        start();
        run("join alice", "join bob", "join admin op", "block 1 64 2 chest", "look alice 1 64 2", "look bob 1 64 2",
            "look admin 1 64 2", "alice /lock");
        assertTrue(said(run("bob /unlock"), "bob", caption("NotYourChest")));
        // An operator without the override is refused like anyone else.
        assertTrue(said(run("admin /unlock"), "admin", caption("NotYourChest")));
        // Once the override is on, the operator's unlock succeeds and the entry is deleted.
        assertTrue(said(run("admin /toggle on", "admin /unlock"), "admin", caption("ChestUnlock")));
        assertNull(chests().get("chests.ID1"));
    }
}
