// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.block;

import org.bukkit.entity.EntityType;

/**
 * A spawner's state: the entity type it spawns, null when it spawns nothing.
 */
public class CreatureSpawner extends BlockState {
    private EntityType spawnedType;

    public CreatureSpawner(EntityType spawnedType) {
        this.spawnedType = spawnedType;
    }

    public EntityType getSpawnedType() {
        return spawnedType;
    }

    public void setSpawnedType(EntityType spawnedType) {
        this.spawnedType = spawnedType;
    }

    @Override
    public CreatureSpawner clone() {
        return (CreatureSpawner) super.clone();
    }
}
