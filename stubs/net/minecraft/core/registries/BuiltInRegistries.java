// Stand-in for Minecraft's BuiltInRegistries: the registries fixed by the game, blocks here.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {

    public static final Registry<Block> BLOCK = new Registry<>();

    static {
        // Filled before anyone reads it, whichever class is touched first.
        Blocks.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
