package com.norrivio;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Decides whether a chunk has to be spared from the transformation.
 *
 * <p>The checks run from the cheapest to the most expensive and stop at the first veto.
 */
public final class ChunkProtection {

    /**
     * The verdict on a chunk. {@link #NONE} is the only one that lets the transformation proceed:
     * every other value is a reason to do nothing, and the reason itself is what the player is
     * shown.
     */
    public enum Reason {
        /** Free game: the transformation may proceed. */
        NONE("chunks.state.untouched"),
        /** Transformed once already. Cheap, decided first. */
        ALREADY_DONE("chunks.state.already_transformed"),
        /** Excluded dimension. */
        DIMENSION("chunks.state.excluded_dimension"),
        /** Spared spawn. */
        SPAWN("chunks.state.spawn"),
        /** Holds a structure. Checking needs the chunk loaded. */
        STRUCTURE("chunks.state.structure"),
        /** Holds protecting blocks such as mob spawners. Checking needs the chunk loaded. */
        PROTECTED_BLOCK("chunks.state.protected_block");

        /**
         * Translation key, resolved into text on the receiving side.
         */
        private final String key;

        Reason(String key) {
            this.key = key;
        }

        /** The player-facing explanation, as a translatable component. */
        public Component label() {
            return Component.translatable(this.key);
        }

        /** True for every reason that stops the transformation. */
        public boolean blocks() {
            // Any new enum value blocks the transformation by default. Only NONE lets it through.
            return this != NONE;
        }
    }

    /** Cache rebuilt whenever the list changes: the registry is not read at every border. */
    private static Set<Block> blockCache;
    /**
     * The list the cache was built from. List.equals is order-sensitive, so reordering the entries
     * also rebuilds the cache. A copy is kept so a later change to the config list is still
     * detected.
     */
    private static List<? extends String> cachedBlockIds;

    private ChunkProtection() {
    }

    /**
     * Returns why the chunk at {@code pos} must be spared, or {@link Reason#NONE}.
     */
    public static Reason check(ServerLevel level, ChunkPos pos) {
        // Cheapest first: on a player's border it should stop here before paying for anything else.
        if (TransformedChunks.of(level).isDone(pos)) {
            return Reason.ALREADY_DONE;
        }
        if (isExcludedDimension(level)) {
            return Reason.DIMENSION;
        }
        if (isNearSpawn(level, pos)) {
            return Reason.SPAWN;
        }

        // Beyond here the chunk gets loaded; the cheap refusals above keep a forbidden place from
        // being loaded at all.
        LevelChunk chunk = level.getChunk(pos.x, pos.z);

        // From here on the chunk is loaded. The structure and block checks need its data.
        if (holdsStructure(level, chunk)) {
            return Reason.STRUCTURE;
        }
        if (holdsProtectingBlock(chunk)) {
            return Reason.PROTECTED_BLOCK;
        }
        return Reason.NONE;
    }

    /**
     * A square, not a circle. With radius 2 around spawn chunk (0, 0), chunks with x and z both in
     * -2..2 are spared, which is 5x5.
     */
    public static boolean isNearSpawn(ServerLevel level, ChunkPos pos) {
        if (!Config.SPARE_SPAWN.get()) {
            return false;
        }
        // The spawn point is in the overworld: in another dimension it says nothing.
        if (level.dimension() != Level.OVERWORLD) {
            return false;
        }
        // Converts the spawn block position to chunk coordinates, e.g. block (100, 64, -20) gives
        // chunk (6, -2).
        ChunkPos spawn = new ChunkPos(level.getSharedSpawnPos());
        int radius = Config.SPAWN_RADIUS.get();
        return Math.abs(pos.x - spawn.x) <= radius && Math.abs(pos.z - spawn.z) <= radius;
    }

    public static boolean isExcludedDimension(ServerLevel level) {
        // Compared as text, so entries must be full ids such as "minecraft:the_nether".
        return Config.EXCLUDED_DIMENSIONS.get().contains(level.dimension().location().toString());
    }

    /**
     * True if a structure that is not ignored starts in the chunk or references it, so a structure
     * overlapping several chunks protects every one of them. The registry key is only needed to
     * filter the ignored ones.
     */
    public static boolean holdsStructure(ServerLevel level, LevelChunk chunk) {
        if (!Config.SPARE_STRUCTURES.get()) {
            return false;
        }
        // Both maps stay empty on most chunks: do not open the rest.
        if (chunk.getAllStarts().isEmpty() && !chunk.hasAnyStructureReferences()) {
            return false;
        }

        // Rebuilt on each call, but only for chunks that actually carry structure data.
        Set<String> ignored = new HashSet<>(Config.IGNORED_STRUCTURES.get());
        var registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);

        for (Map.Entry<Structure, StructureStart> start : chunk.getAllStarts().entrySet()) {
            // A start can be present without being valid. Only valid starts protect the chunk.
            if (start.getValue() != null && start.getValue().isValid() && !isIgnored(registry, start.getKey(), ignored)) {
                return true;
            }
        }

        for (Map.Entry<Structure, LongSet> reference : chunk.getAllReferences().entrySet()) {
            // An empty reference set points to no starting chunk and does not count.
            if (!reference.getValue().isEmpty() && !isIgnored(registry, reference.getKey(), ignored)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isIgnored(Registry<Structure> registry, Structure structure, Set<String> ignored) {
        // Skips the registry lookup entirely when nothing is ignored.
        if (ignored.isEmpty()) {
            return false;
        }
        ResourceLocation id = registry.getKey(structure);
        // A structure without a registry key can never be ignored, so it always protects the
        // chunk.
        return id != null && ignored.contains(id.toString());
    }

    /**
     * Scans whole sections rather than the heightmap: the block to protect may be a spawner dug
     * underground. The cost stays acceptable because the palette lets a section without any
     * candidate block be rejected in bulk.
     */
    public static boolean holdsProtectingBlock(LevelChunk chunk) {
        Set<Block> protecting = protectingBlocks();
        if (protecting.isEmpty()) {
            return false;
        }

        for (LevelChunkSection section : chunk.getSections()) {
            if (section.hasOnlyAir()) {
                continue;
            }
            // maybeHas answers from the section palette: a negative is reliable, a positive is
            // confirmed by the exact scan below.
            if (!section.maybeHas(state -> protecting.contains(state.getBlock()))) {
                continue;
            }
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        BlockState state = section.getBlockState(x, y, z);
                        // The section may contain air alongside protecting blocks, so air is
                        // skipped before the set lookup.
                        if (!state.isAir() && protecting.contains(state.getBlock())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Resolved protecting blocks, cache invalidated with the list. */
    public static Set<Block> protectingBlocks() {
        List<? extends String> ids = Config.PROTECTING_BLOCKS.get();
        // Rebuilt on the first call and whenever the configured list differs in content or order.
        if (blockCache == null || !ids.equals(cachedBlockIds)) {
            Set<Block> blocks = new HashSet<>();
            for (String text : ids) {
                ResourceLocation id = ResourceLocation.tryParse(text);
                // A malformed id is logged and skipped. The remaining ids still resolve.
                if (id == null) {
                    ChunksMod.LOG.warn("[chunks] invalid protecting block id: {}", text);
                    continue;
                }
                // Unknown ids are warned about once per rebuild, not once per checked chunk.
                BuiltInRegistries.BLOCK.getOptional(id).ifPresentOrElse(blocks::add,
                        () -> ChunksMod.LOG.warn("[chunks] unknown protecting block: {}", text));
            }
            // Immutable, because the same set is shared by every check until the next rebuild.
            blockCache = Set.copyOf(blocks);
            cachedBlockIds = List.copyOf(ids);
        }
        return blockCache;
    }

    /** Forgets the cached blocks. */
    public static void clear() {
        // The next protectingBlocks() call re-resolves the ids and repeats any warnings.
        blockCache = null;
        cachedBlockIds = null;
    }
}
