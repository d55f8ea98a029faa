// Stand-in for Minecraft's FallingBlock: a block that falls.
package net.minecraft.world.level.block;

public class FallingBlock extends Block {

    public FallingBlock(float destroySpeed, RenderShape shape, boolean fullCube) {
        super(destroySpeed, shape, fullCube, false);
    }
}
