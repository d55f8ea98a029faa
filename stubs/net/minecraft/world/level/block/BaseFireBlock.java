// Stand-in for Minecraft's BaseFireBlock: fire.
package net.minecraft.world.level.block;

/**
 * Concrete here, whereas Minecraft's BaseFireBlock is abstract.
 */
public class BaseFireBlock extends Block {

    public BaseFireBlock(float destroySpeed, RenderShape shape, boolean fullCube) {
        super(destroySpeed, shape, fullCube, false);
    }
}
