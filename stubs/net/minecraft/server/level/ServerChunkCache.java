// Stand-in for Minecraft's ServerChunkCache: the chunk source of a level.
package net.minecraft.server.level;

/**
 * Holds only the chunk map here, whereas the game's cache also loads and generates chunks.
 */
public class ServerChunkCache {

    public final ChunkMap chunkMap;

    public ServerChunkCache(ChunkMap chunkMap) {
        this.chunkMap = chunkMap;
    }
}
