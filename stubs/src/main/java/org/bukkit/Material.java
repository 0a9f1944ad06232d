// Stand-in for the Bukkit API: the block types the plug-in names, and a few common ones.
package org.bukkit;

public enum Material {
    AIR,
    STONE,
    FURNACE,
    DISPENSER,
    HOPPER,
    CHEST,
    TRAPPED_CHEST,
    BED_BLOCK,
    WOODEN_DOOR,
    SPRUCE_DOOR,
    BIRCH_DOOR,
    JUNGLE_DOOR,
    ACACIA_DOOR,
    DARK_OAK_DOOR,
    IRON_DOOR_BLOCK;

    /** The material of that name, ignoring case, spaces and dashes; null when there is none. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase().replaceAll("[\\s-]+", "_"));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
