// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit;

/**
 * A place in a world; the stand-in server has no worlds, so it holds nothing.
 */
public class Location {
}
