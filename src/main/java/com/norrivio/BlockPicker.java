package com.norrivio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Picks the block a chunk will become.
 *
 * <p>The seed depends on the world seed and the chunk coordinates: two players crossing the same
 * chunk see the same block, and the draw does not depend on the number of players on the server.
 */
public final class BlockPicker {

    /** Cache rebuilt whenever the blocklist changes: the registry scan is not free. */
    private static List<Block> cache;
    /**
     * The blocklist the cache was built from. It is compared as a set, so reordering or repeating
     * entries in the config does not trigger a rebuild.
     */
    private static Set<String> cachedBlocklist;

    private BlockPicker() {
    }

    /**
     * Draws the block for the chunk, or {@code null} if no block passes the filters.
     */
    public static Block draw(ServerLevel level, ChunkPos pos) {
        List<Block> candidates = candidates();
        if (candidates.isEmpty()) {
            return null;
        }
        // Multiplication binds before XOR, so the seed is the world seed XORed with the scaled
        // packed chunk position. The same world and chunk always give the same index, but only
        // while the candidate list is unchanged.
        RandomSource random = RandomSource.create(level.getSeed() ^ pos.toLong() * -7046029254386353131L);
        // The index falls in [0, size), and size is at least 1 here because of the empty check
        // above.
        return candidates.get(random.nextInt(candidates.size()));
    }

    /** Blocks that can be drawn, filters and blocklist applied. Exposed for the commands. */
    public static List<Block> candidates() {
        // Copied into a set so that only the content of the list matters for cache invalidation.
        Set<String> blocklist = new HashSet<>(Config.BLOCKED_BLOCKS.get());
        if (cache == null || !blocklist.equals(cachedBlocklist)) {
            cache = build(blocklist);
            cachedBlocklist = blocklist;
            ChunksMod.LOG.info("[chunks] {} blocks available for the random draw.", cache.size());
        }
        return cache;
    }

    private static List<Block> build(Set<String> blocklist) {
        List<Block> kept = new ArrayList<>();
        // The registry iteration order decides each block's index. Anything that changes the list
        // can move which block a given chunk draws.
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            // Entries only match the full "namespace:path" form, for example "minecraft:stone". A
            // bare path never matches.
            if (id != null && blocklist.contains(id.toString())) {
                continue;
            }
            if (isSuitable(block)) {
                kept.add(block);
            }
        }
        // Immutable, because the same instance is handed to every caller, the commands included.
        return List.copyOf(kept);
    }

    /**
     * Only plain full blocks are kept. Judged from the default state: a mod throwing here must not
     * break the draw for all the others.
     */
    private static boolean isSuitable(Block block) {
        try {
            BlockState state = block.defaultBlockState();
            if (state.isAir()) {
                return false;
            }
            // An inventory: a Chest turned into free loot is probably not what you want.
            if (state.hasBlockEntity()) {
                return false;
            }
            if (block instanceof FallingBlock) {
                return false;
            }
            if (block instanceof LiquidBlock || !state.getFluidState().isEmpty()) {
                return false;
            }
            if (block instanceof BaseFireBlock) {
                return false;
            }
            // Invisible or specially rendered blocks are not terrain blocks.
            if (state.getRenderShape() != RenderShape.MODEL) {
                return false;
            }
            // A negative hardness means indestructible: bedrock and the like.
            if (state.getDestroySpeed(EmptyBlockGetter.INSTANCE, BlockPos.ZERO) < 0) {
                return false;
            }
            // Only full cubes: slabs, stairs and the like would not give a solid floor.
            return state.isCollisionShapeFullBlock(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
        } catch (Exception e) {
            // Any exception excludes only this block. The rest of the registry scan continues.
            return false;
        }
    }

    /** Forgets the cached list. */
    public static void clear() {
        // The next call to candidates() rescans the registry and logs the new count.
        cache = null;
        cachedBlocklist = null;
    }
}
