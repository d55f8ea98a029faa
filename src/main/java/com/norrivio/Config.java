/*
 * Defines the mod's common config once, in a static initializer, grouped into protection,
 * transformation and display sections. Other classes call get() at each use, so they follow the
 * current file. BlockPicker and ChunkProtection compare the list values with their cached copies
 * to know when to rebuild.
 */
package com.norrivio;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** Common config of the mod. */
public final class Config {

    /**
     * ChunksMod registers this as the COMMON config; it is assigned last, after every value is
     * defined on the builder.
     */
    public static final ForgeConfigSpec SPEC;

    // region Protection

    public static final ForgeConfigSpec.BooleanValue SPARE_SPAWN;
    /**
     * Offsets from the spawn chunk are tested on each axis separately, so with radius 1 and the
     * spawn in chunk (4, -2), chunks x 3..5 and z -3..-1 are spared.
     */
    public static final ForgeConfigSpec.IntValue SPAWN_RADIUS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_DIMENSIONS;

    public static final ForgeConfigSpec.BooleanValue SPARE_STRUCTURES;
    /**
     * These entries, like the dimension and blocked block ids, are matched as exact namespace:path
     * strings, so a bare mineshaft matches nothing.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> IGNORED_STRUCTURES;
    /**
     * Unlike the other lists, these ids are parsed and looked up in the block registry: a
     * malformed or unknown one is logged as a warning and skipped.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> PROTECTING_BLOCKS;

    // endregion

    // region Transformation

    public static final ForgeConfigSpec.BooleanValue KEEP_BEDROCK;
    public static final ForgeConfigSpec.IntValue Y_MIN;
    /**
     * Both bounds are inclusive, so y_min 0 with y_max 15 rewrites exactly rows 0 to 15. Nothing
     * ties the two together, and if y_min ends above y_max, no row passes.
     */
    public static final ForgeConfigSpec.IntValue Y_MAX;
    /**
     * BlockPicker applies this list before its automatic filters, so an entry here can only shrink
     * the draw, never add a block.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCKED_BLOCKS;

    // endregion

    // region Display

    public static final ForgeConfigSpec.BooleanValue ANNOUNCE;
    public static final ForgeConfigSpec.BooleanValue PLAY_SOUND;
    /**
     * The tracker records a spectator's new chunk before this test, so leaving spectator mode
     * inside a chunk does not transform it.
     */
    public static final ForgeConfigSpec.BooleanValue IGNORE_SPECTATORS;

    // endregion

    static {
        // Each push opens a nested section and needs its pop before the next push, or the
        // following keys would nest inside the wrong section.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment("Which chunks are left alone").push("protection");

        SPARE_SPAWN = b.comment("Never transform the chunk holding the world spawn point (Overworld only).")
                .define("spare_spawn_chunk", true);
        SPAWN_RADIUS = b.comment(
                        "Radius, in chunks, spared around the spawn point. 0 = the spawn chunk only,",
                        "1 = a 3x3 square, 2 = 5x5, and so on.")
                .defineInRange("spawn_radius", 0, 0, 32);

        EXCLUDED_DIMENSIONS = b.comment(
                        "Dimensions left completely alone, e.g. [\"minecraft:the_end\", \"minecraft:the_nether\"].")
                .defineListAllowEmpty("excluded_dimensions", List.of(), entry -> entry instanceof String);

        SPARE_STRUCTURES = b.comment(
                        "Never transform a chunk touched by a generated structure: village, temple,",
                        "mineshaft, woodland mansion, pillager outpost, ruined portal, fortress...",
                        "A chunk counts as touched as soon as a piece of the structure overlaps it,",
                        "not only the chunk the structure starts in, so structures are never cut in half.")
                .define("spare_chunks_with_structures", true);
        IGNORED_STRUCTURES = b.comment(
                        "Structures that do NOT protect their chunk, by full id.",
                        "Mineshafts cover a huge amount of ground below the surface: put",
                        "[\"minecraft:mineshaft\"] here if too many underground chunks stay untouched.")
                .defineListAllowEmpty("ignored_structures", List.of(), entry -> entry instanceof String);

        PROTECTING_BLOCKS = b.comment(
                        "A chunk containing any of these blocks is never transformed.",
                        "Defaults to both of the game's mob spawners. Any block id works, modded ones",
                        "included: add chests here if you also want to preserve loot.")
                .defineListAllowEmpty("protecting_blocks",
                        List.of("minecraft:spawner", "minecraft:trial_spawner"),
                        entry -> entry instanceof String);
        b.pop();

        b.comment("What gets rewritten inside a chunk").push("transformation");

        KEEP_BEDROCK = b.comment(
                        "Leave bedrock untouched. Strongly recommended: without it, a chunk turned",
                        "into a block that melts or falls opens straight into the void.")
                .define("keep_bedrock", true);
        Y_MIN = b.comment("Lowest rewritten height. The extreme defaults cover the whole world.")
                .defineInRange("y_min", -2048, -2048, 2047);
        Y_MAX = b.comment("Highest rewritten height.")
                .defineInRange("y_max", 2048, -2047, 2048);
        BLOCKED_BLOCKS = b.comment(
                        "Blocks that can never be drawn, by full id.",
                        "Blocks with an inventory, fluids, fire, falling blocks, unbreakable blocks",
                        "and anything that is not a full cube are already excluded automatically.")
                .defineListAllowEmpty("blocked_blocks", List.of("minecraft:frosted_ice"),
                        entry -> entry instanceof String);
        b.pop();

        b.comment("Feedback given to the player").push("display");

        ANNOUNCE = b.comment("Show the name of the drawn block above the hotbar.")
                .define("announce_block", true);
        PLAY_SOUND = b.comment("Play a sound when a chunk is transformed.")
                .define("play_sound", true);
        IGNORE_SPECTATORS = b.comment("A player in spectator mode triggers no transformation.")
                .define("ignore_spectators", true);
        b.pop();

        SPEC = b.build();
    }

    private Config() {
    }
}
