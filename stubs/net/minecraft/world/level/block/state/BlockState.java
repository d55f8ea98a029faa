// Stand-in for Minecraft's BlockState: a block as it stands in the world.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {

    private final Block block;
    private final float destroySpeed;
    private final RenderShape shape;
    private final boolean fullCube;
    private final boolean blockEntity;
    private final FluidState fluid;

    public BlockState(Block block, float destroySpeed, RenderShape shape, boolean fullCube, boolean blockEntity,
            FluidState fluid) {
        this.block = block;
        this.destroySpeed = destroySpeed;
        this.shape = shape;
        this.fullCube = fullCube;
        this.blockEntity = blockEntity;
        this.fluid = fluid;
    }

    public Block getBlock() {
        return this.block;
    }

    public boolean is(Block other) {
        return this.block == other;
    }

    public boolean isAir() {
        return this.block == Blocks.AIR;
    }

    public boolean hasBlockEntity() {
        return this.blockEntity;
    }

    public FluidState getFluidState() {
        return this.fluid;
    }

    public RenderShape getRenderShape() {
        return this.shape;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return this.destroySpeed;
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        // This is a fixed flag here, whereas the game checks the collision shape at that position.
        return this.fullCube;
    }
}
