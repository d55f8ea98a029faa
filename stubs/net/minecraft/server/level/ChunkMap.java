// Stand-in for Minecraft's ChunkMap: which players see which chunks of a level.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {

    /** How far, in chunks, a player sees. */
    private static final int VIEW_DISTANCE = 10;

    private final ServerLevel level;

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** The level's players that see the chunk, or with {@code onlyOnEdge} those that see it at the edge. */
    public List<ServerPlayer> getPlayers(ChunkPos pos, boolean onlyOnEdge) {
        return this.level.players().stream().filter(player -> {
            ChunkPos seen = player.chunkPosition();
            int distance = Math.max(Math.abs(seen.x - pos.x), Math.abs(seen.z - pos.z));
            // View distance is fixed at 10 here, whereas the game takes it from the server
            // settings.
            return onlyOnEdge ? distance == VIEW_DISTANCE : distance <= VIEW_DISTANCE;
        }).toList();
    }
}
