// Stand-in for Minecraft's Blocks: a few of the game's blocks, registered in order.
package net.minecraft.world.level.block;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {

    /**
     * Only these blocks are registered here, a small part of the game's.
     */
    public static final Block AIR = register("air", new Block(0.0F, RenderShape.INVISIBLE, false, false));
    public static final Block STONE = register("stone", plain(1.5F));
    public static final Block DIRT = register("dirt", plain(0.5F));
    public static final Block GRASS_BLOCK = register("grass_block", plain(0.6F));
    public static final Block GLASS;
    public static final Block BEDROCK;
    public static final Block SAND;
    public static final Block WATER;
    public static final Block CHEST;
    public static final Block SPAWNER;
    public static final Block TRIAL_SPAWNER;
    public static final Block TORCH;

    static {
        register("cobblestone", plain(2.0F));
        register("oak_planks", plain(2.0F));
        GLASS = register("glass", plain(0.3F));
        register("frosted_ice", plain(0.5F));
        BEDROCK = register("bedrock", plain(-1.0F));
        SAND = register("sand", new FallingBlock(0.5F, RenderShape.MODEL, true));
        register("gravel", new FallingBlock(0.6F, RenderShape.MODEL, true));
        WATER = register("water", new LiquidBlock(100.0F, RenderShape.INVISIBLE, false));
        register("lava", new LiquidBlock(100.0F, RenderShape.INVISIBLE, false));
        CHEST = register("chest", new Block(2.5F, RenderShape.MODEL, false, true));
        SPAWNER = register("spawner", new Block(5.0F, RenderShape.MODEL, true, true));
        TRIAL_SPAWNER = register("trial_spawner", new Block(50.0F, RenderShape.MODEL, true, true));
        TORCH = register("torch", new Block(0.0F, RenderShape.MODEL, false, false));
        register("fire", new BaseFireBlock(0.0F, RenderShape.MODEL, false));
        register("barrier", new Block(-1.0F, RenderShape.INVISIBLE, true, false));
    }

    private Blocks() {
    }

    /** Touching this class registers its blocks. */
    public static void bootstrap() {
    }

    private static Block plain(float destroySpeed) {
        return new Block(destroySpeed, RenderShape.MODEL, true, false);
    }

    /** Registers the block under minecraft:{@code path}, with its English name, e.g. "Grass Block". */
    private static Block register(String path, Block block) {
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            name.append(name.isEmpty() ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT))
                    .append(word.substring(1));
        }
        // Names are built from the path here, whereas the game reads them from its language files.
        Language.put("block.minecraft." + path, name.toString());
        return BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", path), block);
    }
}
