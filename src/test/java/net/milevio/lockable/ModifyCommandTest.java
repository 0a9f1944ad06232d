/*
 * Tests /modify. The owner adds a friend, who may then open the chest. A missing or unknown player
 * name prints the usage line and an error, and the friend list does not change.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModifyCommandTest extends PluginTestBase {
    @Test
    public void theOwnerAddsAFriendWhoMayThenOpenIt() throws Exception {
        start();
        run("join alice", "join bob", "block 1 64 2 chest", "look alice 1 64 2", "alice /lock");
        String out = run("alice /modify bob", "click bob right 1 64 2");
        assertTrue(said(out, "alice", caption("ChestAddFriend") + "bob"));
        assertTrue(out.contains("bob opens CHEST at 1 64 2"));
        // Friends are stored as one string, with each name followed by a comma and a space.
        assertEquals("bob, ", chests().get("chests.ID1.modify"));
    }

    @Test
    public void aMissingOrUnknownPlayerIsNamedInTheUsageLine() throws Exception {
        start();
        run("join alice", "block 1 64 2 chest", "look alice 1 64 2", "alice /lock");
        String out = run("alice /modify");
        assertTrue(said(out, "alice", caption("Usage") + "/modifychest [user]"));
        assertTrue(said(out, "alice", "Error: You are missing an argument."));
        out = run("alice /modify zed");
        assertTrue(said(out, "alice", caption("Usage") + "/modifychest [user]"));
        assertTrue(said(out, "alice", "Error: zed is not a player."));
        // Neither failed call added a name, so the stored list stays empty.
        assertEquals("", chests().get("chests.ID1.modify"));
    }
}
