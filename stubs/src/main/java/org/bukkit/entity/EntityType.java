// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.entity;

public enum EntityType {
    BLAZE,
    CREEPER,
    ENDER_DRAGON,
    ENDERMAN,
    GHAST,
    PIG,
    SKELETON,
    SPIDER,
    WITHER_SKELETON,
    ZOMBIE
}
