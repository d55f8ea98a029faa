// Stand-in for Minecraft's Block: a kind of block, with the one state it has here.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {

    private final BlockState defaultState;

    /** A negative {@code destroySpeed} makes the block unbreakable. */
    public Block(float destroySpeed, RenderShape shape, boolean fullCube, boolean blockEntity) {
        // Each block has just this one state here, whereas the game builds a state for each
        // combination of property values.
        this.defaultState = new BlockState(this, destroySpeed, shape, fullCube, blockEntity,
                new FluidState(!(this instanceof LiquidBlock)));
    }

    public final BlockState defaultBlockState() {
        return this.defaultState;
    }

    public MutableComponent getName() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return Component.translatable("block." + id.namespace() + "." + id.path());
    }
}
