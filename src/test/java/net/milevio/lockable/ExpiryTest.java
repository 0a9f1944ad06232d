/*
 * Tests that a lock with a one-second timeout holds while its owner is online. The lock expires
 * one timeout after the owner quits, and its stored entry is deleted.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExpiryTest extends PluginTestBase {
    @Test
    public void aLockExpiresOnceItsOwnerHasBeenAwayForTheTimeout() throws Exception {
        writeDataFile("config.yml", "lock:\n  timeout: 1\n");
        start();
        run("join alice", "join bob", "block 1 64 2 chest", "look alice 1 64 2", "alice /lock");
        Thread.sleep(1100);
        // The timeout has passed while alice is still online, yet the lock holds.
        assertTrue(said(run("click bob left 1 64 2"), "bob", caption("LockedTo") + "alice"));
        long quit = System.currentTimeMillis();
        run("quit alice");
        // Quitting sets the stored timeout to at least the quit time plus 1000 milliseconds.
        assertTrue(chests().getLong("chests.ID1.timeout") >= quit + 1000);
        Thread.sleep(1100);
        assertTrue(said(run("click bob left 1 64 2"), "bob", caption("UnlockedChest")));
        assertNull(chests().get("chests.ID1"));
    }
}
