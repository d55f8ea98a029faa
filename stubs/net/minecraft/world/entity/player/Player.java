// Stand-in for Minecraft's Player: the entity a person plays as.
package net.minecraft.world.entity.player;

import java.util.UUID;

public abstract class Player {

    public abstract UUID getUUID();
}
