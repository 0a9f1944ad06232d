/*
 * Tests /toggle. on and off set the override, and no argument flips it. An override ends on its
 * own after 1200 server ticks.
 */
package net.milevio.lockable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

public class ToggleOverrideTest extends PluginTestBase {
    @Test
    public void toggleTurnsOnOffFlipsAndEndsAfter1200Ticks() throws Exception {
        LockableChests plugin = start();
        run("join mod op");
        UUID mod = host.player("mod").getUniqueId();
        assertTrue(said(run("mod /toggle on"), "mod", caption("Toggle") + "ON"));
        assertTrue(plugin.overrides.contains(mod));
        assertTrue(said(run("mod /toggle off"), "mod", caption("Toggle") + "OFF"));
        assertFalse(plugin.overrides.contains(mod));
        assertTrue(said(run("mod /toggle"), "mod", caption("Toggle") + "ON"));
        // After 1199 ticks the override is still on, and the 1200th tick removes it.
        run("tick 1199");
        assertTrue(plugin.overrides.contains(mod));
        run("tick 1");
        assertFalse(plugin.overrides.contains(mod));
    }
}
