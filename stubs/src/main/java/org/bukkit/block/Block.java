// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
    private final Material type;
    private final BlockState state;

    public Block(Material type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    public Material getType() {
        return type;
    }

    /** A copy of the block's state. */
    public BlockState getState() {
        return state.clone();
    }
}
