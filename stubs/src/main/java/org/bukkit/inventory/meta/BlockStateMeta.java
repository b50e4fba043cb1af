// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;

/**
 * The meta of an item that keeps a block's state, such as a spawner's.
 */
public class BlockStateMeta extends ItemMeta {
    private BlockState blockState;

    public BlockStateMeta(BlockState blockState) {
        this.blockState = blockState;
    }

    /** A copy of the kept state. */
    public BlockState getBlockState() {
        return blockState.clone();
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState.clone();
    }

    @Override
    public BlockStateMeta clone() {
        BlockStateMeta copy = (BlockStateMeta) super.clone();
        copy.blockState = blockState.clone();
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && Objects.equals(spawnedType(), ((BlockStateMeta) other).spawnedType());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), spawnedType());
    }

    private Object spawnedType() {
        return blockState instanceof CreatureSpawner spawner ? spawner.getSpawnedType() : null;
    }
}
