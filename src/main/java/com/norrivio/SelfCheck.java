/*
 * Runs an in-game self-test once the server has started, and only when the JVM system property
 * chunks.check is set. onServerStarted drives run, which works through numbered scenarios on the
 * overworld and reports each result through check into two static counters. An exception thrown
 * from run adds a single failure and skips every scenario still to come. The scenarios change real
 * chunks at (500,500), (600,600), (700,700) and (800,800) and the transformed-chunk memory, and
 * several later steps depend on state left by earlier ones. census and fillWithStone read and
 * write chunk sections directly, and stop ends the process with the result.
 */
package com.norrivio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Self-check of the mod, triggered when the system property {@code chunks.check}
 * is defined.
 *
 * <p>All the scenarios run as soon as the server world is available and rely on
 * the very mechanisms the mod uses in production: {@link ChunkTransformer}, the
 * {@link TransformedChunks} memory and the {@link BlockPicker} picker. The server
 * then stops with exit code 0 if every check passed, 1 otherwise.</p>
 */
public final class SelfCheck {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private SelfCheck() {
    }

    /**
     * These counters are never reset, so if this handler ran a second time in the same JVM the
     * totals would accumulate.
     */
    private static int passed;
    private static int failed;

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Only the property's presence is tested, so an empty value such as -Dchunks.check also
        // enables the check.
        if (System.getProperty("chunks.check") == null) {
            return;
        }

        MinecraftServer server = event.getServer();
        ChunksMod.LOG.info("[check] ================ chunks self-check ================");

        // A thrown exception abandons every scenario after the failing line, so the final totals
        // can be far lower than the full scenario count.
        try {
            run(server);
        } catch (Throwable throwable) {
            // An exception counts as a failure.
            failed++;
            ChunksMod.LOG.error("[check] exception during the self-check", throwable);
        }

        ChunksMod.LOG.info("[check] ================ {} passed, {} failed ================", passed, failed);
        // A single failure is enough to produce a non-zero exit code. Passed checks do not offset
        // failures.
        stop(server, failed == 0 ? 0 : 1);
    }

    private static void run(MinecraftServer server) {
        // Every scenario runs in the overworld, so TransformedChunks.of(level) always returns the
        // overworld's memory, kept apart from the other dimensions.
        ServerLevel level = server.overworld();

        // --- 0. The list of candidates: no inventory, no fluid, no gravity ---
        List<Block> candidates = BlockPicker.candidates();
        check("the list of drawable blocks is not empty (" + candidates.size() + ")", !candidates.isEmpty());

        // Each candidate is checked again against the same rules the picker is expected to apply.
        // Offenders are counted rather than failed one by one, so the single check below reports
        // all of them and the log names each one.
        int forbidden = 0;
        for (Block block : candidates) {
            BlockState state = block.defaultBlockState();
            if (state.isAir()
                    || state.hasBlockEntity()
                    || block instanceof FallingBlock
                    || block instanceof LiquidBlock
                    || !state.getFluidState().isEmpty()
                    // Unbreakable blocks have a negative hardness, like bedrock.
                    || state.getDestroySpeed(EmptyBlockGetter.INSTANCE, BlockPos.ZERO) < 0.0F

                    // Only blocks with a full collision shape.
                    || !state.isCollisionShapeFullBlock(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)
            ) {
                forbidden++;
                ChunksMod.LOG.error("[check] forbidden candidate: {}", BuiltInRegistries.BLOCK.getKey(block));
            }
        }
        check("no candidate has an inventory, falls, flows or is unbreakable", forbidden == 0);
        // Each spot check targets one rule: bedrock has a negative hardness, the chest has a block
        // entity, sand is a FallingBlock, water is a LiquidBlock and the torch has no full
        // collision shape. Stone and glass meet every rule and must stay in the list.
        check("the list excludes bedrock", !candidates.contains(Blocks.BEDROCK));
        check("the list excludes chests", !candidates.contains(Blocks.CHEST));
        check("the list excludes sand", !candidates.contains(Blocks.SAND));
        check("the list excludes water", !candidates.contains(Blocks.WATER));
        check("the list excludes torches", !candidates.contains(Blocks.TORCH));
        check("the list keeps stone", candidates.contains(Blocks.STONE));
        check("the list keeps glass", candidates.contains(Blocks.GLASS));

        // --- 1. The drawing: stable for a given chunk ---
        ChunkPos target = new ChunkPos(500, 500);
        Block first = BlockPicker.draw(level, target);
        // Comparison is by identity. A null first draw fails this check instead of passing through
        // the equality.
        check("drawing the same chunk twice is stable", first != null && first == BlockPicker.draw(level, target));
        check("a neighbouring chunk still gets a draw",
                BlockPicker.draw(level, new ChunkPos(501, 500)) != null);

        // --- 2. The spawn chunk is turned down ---
        ChunkPos spawn = new ChunkPos(level.getSharedSpawnPos());
        // An empty Optional from transform means the chunk was turned down, and nothing was
        // replaced or recorded.
        check("the spawn chunk is turned down", ChunkTransformer.transform(level, spawn, false).isEmpty());
        check("the spawn chunk is not marked as transformed", !TransformedChunks.of(level).isDone(spawn));

        // --- 3. The core transformation: shape preserved, anything else replaced ---
        Census before = census(level.getChunk(target.x, target.z));
        ChunksMod.LOG.info("[check] before: {} solid blocks, {} bedrock, {} air blocks",
                before.solid, before.bedrock, before.air);

        var result = ChunkTransformer.transform(level, target, false);
        check("an untouched chunk is transformed", result.isPresent());
        // Without a transformation, checks 4 to 8 would be meaningless, so run stops here. The
        // failure was already counted just above.
        if (result.isEmpty()) {
            return;
        }
        Block block = result.get().block();
        ChunksMod.LOG.info("[check] chunk {} cast into {} ({} blocks replaced)", target,
                BuiltInRegistries.BLOCK.getKey(block), result.get().blocksReplaced());
        // This links scenario 1 to scenario 3: the transformation must use the same block the
        // picker drew earlier for this chunk.
        check("the drawn block is the one the picker announced", block == first);

        Census after = census(level.getChunk(target.x, target.z));
        check("the air count is unchanged (terrain shape is preserved)", before.air == after.air);
        check("the solid block count is unchanged", before.solid == after.solid);
        check("bedrock is untouched (" + after.bedrock + ")", before.bedrock == after.bedrock);
        // census counts bedrock apart from perBlock, so the drawn block must fill every non-air,
        // non-bedrock cell. For example, 10000 solid blocks with 300 bedrock must give 9700 of the
        // drawn block.
        check("everything else became " + BuiltInRegistries.BLOCK.getKey(block) + " (" + after.of(block) + " blocks)",
                after.of(block) == after.solid - after.bedrock);
        check("no foreign block is left", after.others(block) == 0);

        // --- 4. Persistence: a chunk is never transformed twice ---
        check("the chunk is remembered as transformed", TransformedChunks.of(level).isDone(target));
        check("a second pass over the same chunk does nothing",
                ChunkTransformer.transform(level, target, false).isEmpty());
        Census after2 = census(level.getChunk(target.x, target.z));
        // The comparison is against the first result, so it proves the second pass changed
        // nothing.
        check("the chunk is identical after the second pass", after2.of(block) == after.of(block) && after2.air == after.air);

        // --- 5. forget: a chunk can be transformed again ---
        TransformedChunks memory = TransformedChunks.of(level);
        // forget returns true only because scenario 3 marked the chunk. The chunk is left
        // forgotten, and later scenarios do not touch it again.
        check("forget() removes the chunk from memory", memory.forget(target));
        check("a forgotten chunk counts as untouched again", !memory.isDone(target));
        check("the memory is flagged for saving", memory.isDirty());

        // --- 6. A spawner chunk is turned down ---
        // Both spawners of the game must protect a chunk.
        check("both of the game's spawners are declared as protecting",
                ChunkProtection.protectingBlocks().contains(Blocks.SPAWNER)
                        && ChunkProtection.protectingBlocks().contains(Blocks.TRIAL_SPAWNER));

        ChunkPos withSpawner = new ChunkPos(700, 700);
        level.getChunk(withSpawner.x, withSpawner.z); // Loads the chunk, as a player exploring it would.
        // Taking column offset 8 and y = -60 puts the spawner inside the chunk, just above the
        // lowest overworld layer.
        BlockPos spawnerPos = new BlockPos(withSpawner.getMinBlockX() + 8, -60, withSpawner.getMinBlockZ() + 8);
        check("the chunk is untouched before a spawner is placed",
                ChunkProtection.check(level, withSpawner) == ChunkProtection.Reason.NONE);

        // setBlockAndUpdate places the spawner through the normal level path, so a protection scan
        // of the loaded chunk can find it.
        level.setBlockAndUpdate(spawnerPos, Blocks.SPAWNER.defaultBlockState());
        check("a chunk holding a spawner is turned down",
                ChunkProtection.check(level, withSpawner) == ChunkProtection.Reason.PROTECTED_BLOCK);
        check("no transformation happens on a spawner chunk",
                ChunkTransformer.transform(level, withSpawner, false).isEmpty());
        check("a spawner chunk is not marked as transformed",
                !TransformedChunks.of(level).isDone(withSpawner));

        level.setBlockAndUpdate(spawnerPos, Blocks.AIR.defaultBlockState());
        check("once the spawner is gone the chunk is transformable again",
                ChunkProtection.check(level, withSpawner) == ChunkProtection.Reason.NONE);
        // A successful transform here also marks chunk (700,700) as done, which leaves it in the
        // saved memory.
        check("and it then transforms normally",
                ChunkTransformer.transform(level, withSpawner, false).isPresent());

        // --- 7. A structure chunk is turned down ---
        Registry<Structure> structures = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        // The first entry in registry order is arbitrary. It is null only when the structure
        // registry is empty.
        Structure structure = structures.stream().findFirst().orElse(null);
        check("the structure registry is available", structure != null);

        if (structure != null) {
            ChunkPos withStructure = new ChunkPos(800, 800);
            LevelChunk chunk = level.getChunk(withStructure.x, withStructure.z);
            check("the chunk is untouched before a structure is placed",
                    ChunkProtection.check(level, withStructure) == ChunkProtection.Reason.NONE);

            // Records a reference to the structure in this chunk.
            chunk.addReferenceForStructure(structure, withStructure.toLong());
            check("a chunk touched by a structure (" + structures.getKey(structure) + ") is turned down",
                    ChunkProtection.check(level, withStructure) == ChunkProtection.Reason.STRUCTURE);
            check("no transformation happens on a structure chunk",
                    ChunkTransformer.transform(level, withStructure, false).isEmpty());
            check("a structure chunk is not marked as transformed",
                    !TransformedChunks.of(level).isDone(withStructure));
            // The third argument set to true bypasses the protection, so chunk (800,800) ends up
            // transformed and marked.
            check("/chunks force overrides the structure protection",
                    ChunkTransformer.transform(level, withStructure, true).isPresent());
        }

        // --- 8. A dense chunk is transformed quickly ---
        ChunkPos dense = new ChunkPos(600, 600);
        LevelChunk solid = level.getChunk(dense.x, dense.z);
        // Every non-bedrock cell from y = -64 to 100 inclusive becomes stone, which is at most 165
        // layers of 256, or 42240 blocks.
        int filled = fillWithStone(solid, -64, 100);

        long start = System.nanoTime();
        var costly = ChunkTransformer.transform(level, dense, false);
        // Only the transform call is timed. Integer division truncates, so 499.9 ms reads as 499
        // ms.
        long elapsedMs = (System.nanoTime() - start) / 1_000_000L;
        check("a dense chunk of " + filled + " blocks is transformed", costly.isPresent());
        if (costly.isPresent()) {
            ChunksMod.LOG.info("[check] {} blocks rewritten in {} ms", costly.get().blocksReplaced(), elapsedMs);
            check("transforming a dense chunk stays under 500 ms (" + elapsedMs + " ms)", elapsedMs < 500L);
        }
    }

    /**
     * Writes go straight into the section storage and bypass the level, so no block updates,
     * neighbour notifications or lighting changes occur. Bounds are inclusive, and the method
     * returns the number of cells it overwrote.
     */
    private static int fillWithStone(LevelChunk chunk, int fromY, int toY) {
        BlockState stone = Blocks.STONE.defaultBlockState();
        int count = 0;
        LevelChunkSection[] sections = chunk.getSections();
        for (int index = 0; index < sections.length; index++) {
            // The section index is converted to its section Y and then multiplied by 16. For
            // example, a section at section Y -4 starts at block y -64.
            int sectionBottom = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(index));
            // Sections with no overlap with the range are skipped whole. A section covering -64 to
            // -49 overlaps fromY = -64 and is kept.
            if (sectionBottom + 15 < fromY || sectionBottom > toY) {
                continue;
            }
            LevelChunkSection section = sections[index];
            for (int y = 0; y < 16; y++) {
                if (sectionBottom + y < fromY || sectionBottom + y > toY) {
                    continue;
                }
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        // Bedrock is left in place so the bedrock count stays comparable before
                        // and after the transformation.
                        if (!section.getBlockState(x, y, z).is(Blocks.BEDROCK)) {
                            section.setBlockState(x, y, z, stone);
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Tallies one chunk in a single pass. solid includes bedrock, while perBlock holds only
     * non-air blocks other than bedrock.
     */
    private static final class Census {
        int air;
        int solid;
        int bedrock;
        final Map<Block, Integer> perBlock = new HashMap<>();

        int of(Block block) {
            return perBlock.getOrDefault(block, 0);
        }

        /**
         * Blocks are compared by identity, and the counts of every block other than kept are added
         * up. Bedrock is never included because it is not in perBlock.
         */
        int others(Block kept) {
            int count = 0;
            for (var entry : perBlock.entrySet()) {
                if (entry.getKey() != kept) {
                    count += entry.getValue();
                }
            }
            return count;
        }
    }

    private static Census census(LevelChunk chunk) {
        Census census = new Census();
        for (LevelChunkSection section : chunk.getSections()) {
            // A section holding only air adds 4096 at once, which saves reading each cell. Every
            // other air state, including cave air, is counted through isAir below.
            if (section.hasOnlyAir()) {
                census.air += 16 * 16 * 16;
                continue;
            }
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        BlockState state = section.getBlockState(x, y, z);
                        if (state.isAir()) {
                            census.air++;
                            continue;
                        }
                        census.solid++;
                        if (state.is(Blocks.BEDROCK)) {
                            census.bedrock++;
                        } else {
                            census.perBlock.merge(state.getBlock(), 1, Integer::sum);
                        }
                    }
                }
            }
        }
        return census;
    }

    /**
     * Every call counts exactly once, as either a pass or a failure, so the totals match the
     * number of checks reached.
     */
    private static void check(String label, boolean ok) {
        if (ok) {
            passed++;
            ChunksMod.LOG.info("[check] OK   {}", label);
        } else {
            failed++;
            ChunksMod.LOG.error("[check] FAIL {}", label);
        }
    }

    /**
     * Stops the server, then halts the JVM with the given code once the server
     * thread has ended, or after 60 seconds at most.
     */
    private static void stop(MinecraftServer server, int exitCode) {
        // The thread is captured before halting so that the watchdog can wait for that exact
        // thread to finish.
        Thread serverThread = server.getRunningThread();

        Thread watchdog = new Thread(() -> {
            try {
                serverThread.join(60_000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            // halt skips shutdown hooks and forces this exit code. It runs after the join returns
            // or times out, and also when the wait is interrupted.
            Runtime.getRuntime().halt(exitCode);
        }, "chunks-check-stop");
        // Not a daemon, so the JVM cannot end normally with code 0 before this thread halts it.
        watchdog.setDaemon(false);
        watchdog.start();

        // Passing false asks the server to stop without blocking this event handler. The server
        // thread can then leave its loop, and the watchdog ends the process.
        server.halt(false);
    }
}
