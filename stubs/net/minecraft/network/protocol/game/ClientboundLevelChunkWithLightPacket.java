// Stand-in for Minecraft's ClientboundLevelChunkWithLightPacket: a whole chunk sent to a client.
package net.minecraft.network.protocol.game;

import java.util.BitSet;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientboundLevelChunkWithLightPacket {

    private final LevelChunk chunk;

    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine light, BitSet skyChanges,
            BitSet blockChanges) {
        // Light and masks are ignored here; Minecraft's packet carries light data from them.
        this.chunk = chunk;
    }

    @Override
    public String toString() {
        return "chunk " + this.chunk.getPos();
    }
}
