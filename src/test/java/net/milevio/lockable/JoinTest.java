/*
 * Tests that after a player quits and joins again, messages go to the new Player object and not to
 * the one from the first session.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bukkit.entity.Player;
import org.junit.Test;

public class JoinTest extends PluginTestBase {
    @Test
    public void aRejoinedPlayerGetsMessagesOnTheNewHandle() throws Exception {
        start();
        run("join alice", "alice /lock");
        Player first = host.player("alice");
        run("quit alice", "join alice", "alice /lock");
        Player second = host.player("alice");
        // The first handle keeps only the one message sent before the quit.
        assertEquals(1, first.messages.size());
        assertTrue(second.messages.get(0).contains(caption("NotLooking")));
    }
}
