package com.norrivio;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Where a chunk actually becomes one block: one pass, every block of the selected range replaced by
 * a single state.
 */
public final class ChunkTransformer {

    /** Outcome of a transformation, for the commands to report back. */
    public record Result(Block block, int blocksReplaced) {
    }

    private ChunkTransformer() {
    }

    /**
     * Transforms the chunk at {@code pos} and returns what happened, or empty if it is spared by
     * the protections or no block can be drawn.
     *
     * <p>{@code force} skips the protections.
     */
    public static Optional<Result> transform(ServerLevel level, ChunkPos pos, boolean force) {
        // With force, every protection is skipped, ALREADY_DONE included, so a chunk can be
        // rewritten again.
        if (!force && ChunkProtection.check(level, pos).blocks()) {
            return Optional.empty();
        }

        // With force, this draw happens before the chunk is fetched, so an empty candidate list
        // returns without loading it.
        Block target = BlockPicker.draw(level, pos);
        if (target == null) {
            ChunksMod.LOG.warn("[chunks] no block passes the filters: nothing to transform.");
            return Optional.empty();
        }

        LevelChunk chunk = level.getChunk(pos.x, pos.z);

        int replaced = rewrite(chunk, target.defaultBlockState());
        // Marked even when nothing was replaced, e.g. when the Y range misses every section.
        TransformedChunks.of(level).mark(pos);

        // Players already tracking the chunk would otherwise keep seeing the old blocks.
        resendToPlayers(level, chunk);

        return Optional.of(new Result(target, replaced));
    }

    /**
     * The one pass. Air is not rewritten, so the terrain keeps its shape.
     */
    private static int rewrite(LevelChunk chunk, BlockState target) {
        boolean keepBedrock = Config.KEEP_BEDROCK.get();
        int yMin = Config.Y_MIN.get();
        int yMax = Config.Y_MAX.get();
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        LevelChunkSection[] sections = chunk.getSections();
        int replaced = 0;

        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection section = sections[i];
            if (section.hasOnlyAir()) {
                continue;
            }
            // Section index to world Y. In a world whose lowest section is -4, index 0 gives baseY
            // -64.
            int baseY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(i));
            // Slice entirely outside of the range: nothing to do, without even reading the blocks.
            if (baseY > yMax || baseY + 15 < yMin) {
                continue;
            }
            for (int y = 0; y < 16; y++) {
                int worldY = baseY + y;
                if (worldY < yMin || worldY > yMax) {
                    continue;
                }
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        BlockState old = section.getBlockState(x, y, z);
                        // Block states are shared instances, so identity is enough. Blocks already
                        // equal to the target are not counted.
                        if (old.isAir() || old == target) {
                            continue;
                        }
                        // Only vanilla bedrock is spared. Other unbreakable blocks get rewritten.
                        if (keepBedrock && old.is(Blocks.BEDROCK)) {
                            continue;
                        }
                        cursor.set(baseX + x, worldY, baseZ + z);
                        // Written straight into the chunk: no neighbour updates, no drops.
                        chunk.setBlockState(cursor, target, false);
                        replaced++;
                    }
                }
            }
        }

        chunk.setUnsaved(true);
        return replaced;
    }

    private static void resendToPlayers(ServerLevel level, LevelChunk chunk) {
        ClientboundLevelChunkWithLightPacket packet =
                new ClientboundLevelChunkWithLightPacket(chunk, level.getLightEngine(), null, null);
        // false selects every player tracking the chunk, not only those at the edge of their view.
        for (ServerPlayer player : level.getChunkSource().chunkMap.getPlayers(chunk.getPos(), false)) {
            player.connection.send(packet);
        }
    }
}
