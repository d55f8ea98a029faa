// Stand-in for Minecraft's LiquidBlock: a block of fluid.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {

    public LiquidBlock(float destroySpeed, RenderShape shape, boolean fullCube) {
        super(destroySpeed, shape, fullCube, false);
    }
}
