// Stand-in for the Bukkit API: what a block held before a change; the plug-in only hands it on.
package org.bukkit.block;

public class BlockState {
}
